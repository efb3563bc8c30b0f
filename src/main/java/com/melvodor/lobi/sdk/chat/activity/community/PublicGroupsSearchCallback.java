/*
 * Receives the public group search answer and hands its groups to the search screen's adapter on
 * the UI thread.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;

/**
 * Each answer replaces the listed groups.
 */
final class PublicGroupsSearchCallback extends CoreAPI.DefaultAPICallback<APIRes.GetPublicGroupsSearch> {
    private final SearchCommunityActivity mActivity;

    PublicGroupsSearchCallback(SearchCommunityActivity activity, Context context) {
        super(context);
        mActivity = activity;
    }

    @Override
    public void onResponse(final APIRes.GetPublicGroupsSearch res) {
        // The adapter backs a list view, so its groups are replaced only on the UI thread; res is
        // final so the posted runnable can read it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.mAdapter.setGroups(res.groups);
            }
        });
    }
}
