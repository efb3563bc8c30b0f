/*
 * Stand-in for the billing service's client library (not the real service): the client's builder.
 */
package com.android.billingclient.api;

import android.content.Context;

public final class a_2 {
    public final Context b;
    public Object a;
    public PurchasesUpdatedListener c;

    public a_2(Context context) {
        this.b = context;
    }

    // Whether the client with alternative billing (w_2) is wanted: this stand-in has none.
    public boolean a() {
        return false;
    }
}
