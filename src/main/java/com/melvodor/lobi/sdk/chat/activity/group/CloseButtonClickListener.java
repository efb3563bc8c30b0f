package com.melvodor.lobi.sdk.chat.activity.group;

import android.view.View;

/**
 * Closes the group list, back to the game.
 */
final class CloseButtonClickListener implements View.OnClickListener {
    private final GroupListActivity mActivity;

    CloseButtonClickListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
