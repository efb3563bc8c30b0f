/*
 * Posts a request for a one-to-one group with the user of the given external id, sent with the
 * current account's token; the answer goes to the callback.
 */
package com.melvodor.lobi.sdk.net;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat calls that the game makes by external ids.
 */
public class NakamapApi {
    public static void create1on1GroupWithUserExternalId(String userExId, CoreAPI.DefaultAPICallback<APIRes.GetGroup> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Needs a current user in AccountDatastore to read the token from.
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("user_ex_id", userExId);
        CoreAPI.postGroup1on1WithExId(params, callback);
    }
}
