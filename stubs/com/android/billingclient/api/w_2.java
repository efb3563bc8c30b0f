/*
 * Stand-in for the billing service's client library (not the real service): the client with
 * alternative billing; it works as c_2 does.
 */
package com.android.billingclient.api;

import android.content.Context;

public class w_2 extends c_2 {
    public w_2(Object pendingPurchases, Context context, PurchasesUpdatedListener listener) {
        super(pendingPurchases, context, listener);
    }

    public w_2(Object pendingPurchases, Context context) {
        super(pendingPurchases, context);
    }
}
