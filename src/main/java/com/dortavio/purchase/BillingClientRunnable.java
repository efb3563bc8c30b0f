/*
 * Runs one of two billing steps, chosen by kind. Kind 0 builds a new client from
 * GoogleBilling.mActivity and two AppDriverFactory listener objects. It stores that client in the
 * shared static GoogleBilling.mBillingClient and calls its h method with a BillingAdapter unless
 * d() returns true. Any other kind calls f on the stored client with a BillingResponseHandler tied
 * to requestId, so kind 0 must have run first or that field is dereferenced unset.
 */
package com.dortavio.purchase;

import android.app.Activity;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.w_2;

import adapters.BillingAdapter;
import ads.internal.AppDriverFactory;

public final class BillingClientRunnable implements Runnable {

    /**
     * Only read by the non-zero kinds, where it is handed to the BillingResponseHandler that
     * reports the outcome; kind 0 ignores it.
     */
    public final long requestId;
    public final int kind;

    public BillingClientRunnable(int kind, long requestId) {
        this.kind = kind;
        this.requestId = requestId;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                Activity activity = GoogleBilling.mActivity;
                a_2 builder = new a_2(activity);
                builder.c = new AppDriverFactory(10);
                builder.a = new AppDriverFactory(8);
                if (activity == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                if (builder.c == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                if (builder.a == null) {
                    throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
                }

                c_2 client;
                if (builder.c != null) {
                    // w_2 extends c_2 and both are given the same arguments, so either choice can
                    // be stored in the same field.
                    client = builder.a() ? new w_2(builder.a, activity, builder.c) : new c_2(builder.a, activity, builder.c);
                } else {
                    client = builder.a() ? new w_2(builder.a, activity) : new c_2(builder.a, activity);
                }
                GoogleBilling.mBillingClient = client;
                if (!GoogleBilling.mBillingClient.d()) {
                    GoogleBilling.mBillingClient.h(new BillingAdapter(this, 8));
                }
                return;
            default:
                GoogleBilling.mBillingClient.f(new BillingResponseHandler(requestId));
        }
    }
}
