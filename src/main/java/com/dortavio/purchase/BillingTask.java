/*
 * Runs one of three billing operations against the shared GoogleBilling.mBillingClient, chosen by
 * kind and fed by payload. Kind 0, set by the two-argument constructor, passes a PurchaseConsumer
 * for the SKU string to the client's f method. Kind 1 wraps the SKU in a one-element list inside a
 * j_2 and hands it to g with a BillingResponseHandler. Any other kind treats payload as a Purchase
 * and passes its token in a BillingAdapter to the client's a method.
 */
package com.dortavio.purchase;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.j_2;

import java.util.ArrayList;

import org.json.JSONObject;

import adapters.BillingAdapter;

public final class BillingTask implements Runnable {

    /**
     * Its type depends on kind: a String SKU for kinds 0 and 1, a Purchase otherwise; a mismatch
     * fails with ClassCastException in run.
     */
    public final Object payload;
    public final long requestId;

    public final int kind;

    public BillingTask(long requestId, String sku) {
        this.kind = 0;
        this.requestId = requestId;
        this.payload = sku;
    }

    public BillingTask(Object payload, long requestId, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.requestId = requestId;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                GoogleBilling.mBillingClient.f(new PurchaseConsumer(requestId, (String) payload));
                return;
            case 1:
                ArrayList arrayList = new ArrayList();
                arrayList.add((String) payload);
                j_2 queryParams = new j_2();
                queryParams.a = new ArrayList(arrayList);
                GoogleBilling.mBillingClient.g(queryParams, new BillingResponseHandler(requestId));
                return;
            default:
                Purchase purchaseObj = (Purchase)payload;
                String sku = GoogleBilling.getSkuFromPurchase(purchaseObj);
                b_2 billingClient = GoogleBilling.mBillingClient;
                JSONObject json = purchaseObj.c;
                // The token key wins over purchaseToken; when neither key exists the result is an
                // empty string rather than null.
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                } else {
                    BillingAdapter consumeParams = new BillingAdapter(6, false);
                    consumeParams.token = purchaseToken;
                    billingClient.a(new BillingResponseHandler(sku, requestId), consumeParams);
                }
        }
    }
}
