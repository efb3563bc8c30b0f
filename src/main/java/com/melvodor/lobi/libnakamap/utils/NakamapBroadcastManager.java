/*
 * Wraps the support library's LocalBroadcastManager, so SDK code registers, unregisters and sends
 * intents only within this process. getInstance builds a new wrapper on each call, but each
 * wrapper calls LocalBroadcastManager.getInstance, which keeps one manager per process. A receiver
 * registered through one wrapper therefore gets broadcasts sent through another.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's broadcasts, kept inside the app.
 */
public class NakamapBroadcastManager {
    private final LocalBroadcastManager mManager;

    private NakamapBroadcastManager(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    public static NakamapBroadcastManager getInstance(Context context) {
        return new NakamapBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Pass the same receiver object that was given to registerReceiver.
        mManager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        mManager.sendBroadcast(intent);
    }
}
