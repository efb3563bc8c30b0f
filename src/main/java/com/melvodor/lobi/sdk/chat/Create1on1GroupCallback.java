/*
 * Turns a group-fetch result into the game's LobiCoreAPI.APICallback result. Success carries a
 * JSON object with the group's uid and name. A server error gives RESPONSE_ERROR and a thrown
 * error gives NETWORK_ERROR, each with null data. The base callback is given a null context.
 */
package com.melvodor.lobi.sdk.chat;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCoreAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the game with the one-to-one group ({"uid", "name"}) or the kind of failure.
 */
final class Create1on1GroupCallback extends CoreAPI.DefaultAPICallback<APIRes.GetGroup> {
    private final LobiCoreAPI.APICallback mCallback;

    Create1on1GroupCallback(LobiCoreAPI.APICallback callback) {
        super(null);
        mCallback = callback;
    }

    @Override
    public void onResponse(APIRes.GetGroup res) {
        try {
            mCallback.onResult(LobiCoreAPI.APICallback.SUCCESS, new JSONObject().put("uid", res.group.getUid()).put("name", res.group.getName()));
        } catch (JSONException e) {
            // A JSON failure takes the Throwable path, so the game gets NETWORK_ERROR rather than
            // a success without data.
            onError(e);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Base error handling runs first, then the game is told.
        super.onError(code, message);
        mCallback.onResult(LobiCoreAPI.APICallback.RESPONSE_ERROR, null);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        mCallback.onResult(LobiCoreAPI.APICallback.NETWORK_ERROR, null);
    }
}
