package com.melvodor.lobi.sdk.chat.activity.group;

import android.view.View;

/**
 * Adding a game account happens in the game's sign-in, not here: the popup just closes.
 */
final class AddAccountClickListener implements View.OnClickListener {
    private final GroupListActivity mActivity;

    AddAccountClickListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.mUserAccountPopupWindow.dismiss();
    }
}
