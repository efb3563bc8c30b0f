/*
 * Delivers the delayed search messages on the given looper to the search screen; the message's obj
 * holds the query text.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the search that a message carries, with its text.
 */
final class SearchHandler extends Handler {
    private final SearchCommunityActivity mActivity;

    SearchHandler(SearchCommunityActivity activity, Looper looper) {
        super(looper);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what code are ignored.
        if (msg.what == SearchCommunityActivity.SEARCH_PUBLIC_GROUPS) {
            mActivity.searchPublicGroups((String) msg.obj);
        }
    }
}
