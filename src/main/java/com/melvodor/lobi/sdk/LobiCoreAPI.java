package com.melvodor.lobi.sdk;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;

import org.json.JSONObject;

/**
 * How the SDK's calls from the game answer: a code and, for SUCCESS, the response.
 */
public class LobiCoreAPI {
    public interface APICallback {
        int SUCCESS = 0;
        int NOT_LOGGED_IN = 1;
        int NETWORK_ERROR = 2;
        int RESPONSE_ERROR = 3;

        void onResult(int code, JSONObject response);
    }

    /**
     * With no signed-in user the callback is answered NOT_LOGGED_IN and this returns true.
     */
    public static boolean callbackErrorIfCurrentUserNotSet(APICallback callback) {
        if (AccountDatastore.getCurrentUser() != null) {
            return false;
        }
        callback.onResult(APICallback.NOT_LOGGED_IN, null);
        return true;
    }
}
