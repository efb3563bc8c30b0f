/*
 * Turns a tab position change into a pager page change, the reverse of PageChangeListener, so tab
 * and pager stay on one index.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import com.melvodor.lobi.libnakamap.components.FixedTab;

final class TabPositionChangeListener implements FixedTab.OnPositionChangeListener {
    private final GroupListActivity mActivity;

    TabPositionChangeListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPositionChange(int position) {
        mActivity.mViewPager.setCurrentItem(position);
    }
}
