/*
 * Creates a random UUID the first time it is asked and stores it under "uuid" in the private
 * preferences "lobi_device". Later calls read the stored value back, and each call hands the id to
 * the callback before returning.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id, made once and kept.
 */
public class DeviceUUID {
    public interface OnGetUUID {
        void onGetUUID(String uuid);
    }

    public static void getUUID(Context context, OnGetUUID callback) {
        SharedPreferences preferences = context.getSharedPreferences("lobi_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes to disk synchronously, so the new id is saved before the callback
            // receives it.
            preferences.edit().putString("uuid", uuid).commit();
        }
        callback.onGetUUID(uuid);
    }
}
