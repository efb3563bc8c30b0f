/*
 * Stand-in for the billing service's client library (not the real service): the client, unpaid. It
 * connects, owns nothing, gives details for each SKU asked, and a billing flow ends with no
 * purchase. Queries before a connection answer SERVICE_DISCONNECTED (-1); a consume answers
 * ITEM_NOT_OWNED (8).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import adapters.BillingAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Answers every call at once on the caller's thread. h marks the client connected and reports 0;
 * before that, and after b, each result carries -1 with a disconnected message. Queries list no
 * purchases, SKU details come back as in-app items, billing flows report no purchases, and a
 * consume reports 8.
 */
public class c_2 extends b_2 {
    public final Object pendingPurchases;
    public final Context context;
    public final PurchasesUpdatedListener listener;
    private boolean connected;

    public c_2(Object pendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.pendingPurchases = pendingPurchases;
        this.context = context;
        this.listener = listener;
    }

    public c_2(Object pendingPurchases, Context context) {
        this(pendingPurchases, context, null);
    }

    protected BillingResult result(int responseCode) {
        return new BillingResult(connected ? responseCode : -1, connected ? "" : "Service disconnected.");
    }

    @Override
    public boolean d() {
        return connected;
    }

    @Override
    public void h(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(result(0));
    }

    @Override
    public void f(h_2 purchasesListener) {
        purchasesListener.a(result(0), new ArrayList());
    }

    @Override
    public void g(j_2 params, SkuDetailsResponseListener detailsListener) {
        ArrayList details = new ArrayList();
        try {
            for (Object sku : params.a) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", "inapp")
                        .put("packageName", context.getPackageName()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        detailsListener.onSkuDetailsResponse(result(0), details);
    }

    @Override
    public f_2 e(Activity activity, d_2 params) {
        BillingResult launched = result(0);
        listener.onPurchasesUpdated(launched, new ArrayList());
        return launched;
    }

    @Override
    public void a(ConsumeResponseListener consumeListener, BillingAdapter params) {
        consumeListener.onConsumeResponse(result(8), params.token);
    }

    @Override
    public void b() {
        connected = false;
    }
}
