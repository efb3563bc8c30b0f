/*
 * Stand-in for the billing service's client library (not the real service): a purchase: its JSON
 * form (a), signature (b) and parsed JSON (c); a() lists its SKUs.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    public ArrayList<String> a() {
        ArrayList<String> skus = new ArrayList<String>();
        JSONArray productIds = c.optJSONArray("productIds");
        if (productIds == null) {
            skus.add(c.optString("productId"));
        } else {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.optString(i));
            }
        }
        return skus;
    }
}
