/*
 * Runs the visible-groups request through CoreAPI.call, so it must not be called on the main
 * thread. Transport, HTTP status and parse failures all come out as APISyncException with the
 * original exception as the cause.
 */
package com.melvodor.lobi.libnakamap.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * The blocking forms of CoreAPI's calls: the request runs on the caller's thread.
 */
public class APISync {
    public static class APISyncException extends Exception {
        public APISyncException(Throwable cause) {
            super(cause);
        }
    }

    public static APIRes.GetMeProfileVisibleGroups getMeProfileVisibleGroups(Map<String, String> params) throws APISyncException {
        try {
            // The constructor is called directly rather than reflectively, so its JSONException is
            // caught here unwrapped.
            return new APIRes.GetMeProfileVisibleGroups(new JSONObject(CoreAPI.call("GET", "/1/me/visible_groups", params)));
        } catch (IOException | JSONException e) {
            throw new APISyncException(e);
        }
    }
}
