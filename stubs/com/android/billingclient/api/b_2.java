/*
 * Stand-in for the billing service's client library (not the real service): the client: isReady
 * (d), startConnection (h), queryPurchases (f), querySkuDetails (g), launchBillingFlow (e), consume
 * (a) and endConnection (b).
 */
package com.android.billingclient.api;

import android.app.Activity;

import adapters.BillingAdapter;

public abstract class b_2 {
    public abstract boolean d();

    public abstract void h(BillingClientStateListener listener);

    public abstract void f(h_2 listener);

    public abstract void g(j_2 params, SkuDetailsResponseListener listener);

    public abstract f_2 e(Activity activity, d_2 params);

    public abstract void a(ConsumeResponseListener listener, BillingAdapter params);

    public abstract void b();
}
