package com.melvodor.lobi.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.melvodor.lobi.sdk.LobiCore;

public class UnityUtils {
    /**
     * Brings the Unity player's activity to the front where the host app is a Unity one; in any
     * other app (this one runs on cocos2d-x) there is none, and nothing is started.
     */
    public static void startUnityPlayerActivity() {
        Context context = LobiCore.sharedInstance().getContext();
        try {
            Class<?> player = Class.forName("com.unity3d.player.UnityPlayerActivity");
            context.startActivity(new Intent(context, player).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } catch (ClassNotFoundException e) {
            // not a Unity app
        }
    }
}
