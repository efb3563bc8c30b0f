/*
 * Wraps a PathRouter start of the given bundle in a Runnable so it can be posted and run later.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;

final class OpenGroupChatRunnable implements Runnable {
    private final CommunityActivity.GroupJoinCallback mCallback;
    private final Bundle mBundle;

    OpenGroupChatRunnable(CommunityActivity.GroupJoinCallback callback, Bundle bundle) {
        mCallback = callback;
        mBundle = bundle;
    }

    @Override
    public void run() {
        PathRouter.startPath(mBundle);
    }
}
