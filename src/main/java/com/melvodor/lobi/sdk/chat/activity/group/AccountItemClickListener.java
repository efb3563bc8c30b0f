/*
 * Handles a tap in the account popup list: it makes the tapped account the current user, closes
 * the popup, then sends ON_ACCOUNT_CHANGE through the SDK's broadcast manager.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.lobi.sdk.activity.group.sdk.UserAccountAdapter;

/**
 * Switches to the chosen account and tells the screens of the change.
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupListActivity mActivity;
    private final UserAccountAdapter mAdapter;

    AccountItemClickListener(GroupListActivity activity, UserAccountAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows at or past getCount() carry no account; with two accounts, a tap at position 2 does
        // nothing.
        if (position >= mAdapter.getCount()) {
            return;
        }
        // The current user is set before the broadcast, so receivers that read it already see the
        // new account.
        AccountDatastore.setCurrentUser(mAdapter.getItem(position));
        mActivity.mUserAccountPopupWindow.dismiss();
        NakamapBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.melvodor.lobi.libnakamap.activity.group.ON_ACCOUNT_CHANGE"));
    }
}
