/*
 * Records the selected page on the group list screen and moves the tab indicator to match.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.support.v4.view.ViewPager;

import com.melvodor.lobi.libnakamap.components.FixedTab;

/**
 * Keeps the tabs and the current page in step with the pager.
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GroupListActivity mActivity;
    private final FixedTab mFixedTab;

    PageChangeListener(GroupListActivity activity, FixedTab fixedTab) {
        mActivity = activity;
        mFixedTab = fixedTab;
    }

    @Override
    public void onPageSelected(int position) {
        // mPage keeps the last selected index, whether the page changed by a swipe or by a tab tap
        // that set the pager's item.
        mActivity.mPage = position;
        mFixedTab.setPosition(position);
    }
}
