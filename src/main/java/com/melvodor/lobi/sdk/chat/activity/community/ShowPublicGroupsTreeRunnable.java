package com.melvodor.lobi.sdk.chat.activity.community;

import com.melvodor.lobi.libnakamap.net.APIRes;

/**
 * Shows the loaded category in the screen's fragment and makes it the current one.
 */
final class ShowPublicGroupsTreeRunnable implements Runnable {
    private final CommunityActivity.PublicGroupsTreeCallback mCallback;
    private final APIRes.GetPublicGroupsTree mRes;

    ShowPublicGroupsTreeRunnable(CommunityActivity.PublicGroupsTreeCallback callback, APIRes.GetPublicGroupsTree res) {
        mCallback = callback;
        mRes = res;
    }

    @Override
    public void run() {
        mCallback.activity.enterCategory(mRes.category, true);
    }
}
