package com.melvodor.lobi.sdk.chat.activity.group;

import android.view.Gravity;
import android.view.View;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;

/**
 * Opens the side menu; from then on the menu is no longer new.
 */
final class MenuButtonClickListener implements View.OnClickListener {
    private final GroupListActivity mActivity;

    MenuButtonClickListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        TutorialUtil.setIsShown("MENU_OPENED");
        mActivity.mActionBarcontent.setNewMarkForMenuActionButton();
        mActivity.mDrawerLayout.openDrawer(Gravity.START);
    }
}
