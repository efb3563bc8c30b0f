/*
 * Routes broadcasts to the group list screen by their action.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An account change rebuilds the user's data; ACTION_REFRESH reloads the registered pages.
 */
final class GroupListBroadcastReceiver extends BroadcastReceiver {
    private final GroupListActivity mActivity;

    GroupListBroadcastReceiver(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than ACTION_REFRESH, including a null action, is handled as an account
        // change, since equals on the constant gives false for null.
        if (GroupListActivity.ACTION_REFRESH.equals(intent.getAction())) {
            mActivity.refresh();
        } else {
            mActivity.onAccountChange();
        }
    }
}
