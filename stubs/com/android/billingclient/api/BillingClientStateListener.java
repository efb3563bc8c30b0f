/*
 * Stand-in for the billing service's client library (not the real service): the listener of the
 * connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
