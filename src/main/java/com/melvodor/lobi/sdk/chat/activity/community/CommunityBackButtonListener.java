/*
 * Sends the action bar's back button through the activity's onBackPressed, so it takes the same
 * path as the system back key.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.view.View;

final class CommunityBackButtonListener implements View.OnClickListener {
    private final CommunityActivity mActivity;

    CommunityBackButtonListener(CommunityActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
    }
}
