/*
 * Stand-in for the billing service's client library (not the real service): the listener of a
 * consume.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(f_2 result, String purchaseToken);
}
