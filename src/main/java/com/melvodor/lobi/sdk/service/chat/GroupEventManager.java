package com.melvodor.lobi.sdk.service.chat;

import android.content.Context;

/**
 * Polls for group events while a chat needs them. Nothing in this version starts polling, so
 * stopping finds nothing to stop.
 */
public class GroupEventManager {
    private static GroupEventManager sManager;

    public static synchronized GroupEventManager getManager(Context context) {
        if (sManager == null) {
            sManager = new GroupEventManager();
        }
        return sManager;
    }

    public void stopPolling() {
    }
}
