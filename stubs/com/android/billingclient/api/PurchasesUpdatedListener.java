/*
 * Stand-in for the billing service's client library (not the real service): the listener of the
 * purchases a billing flow made.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List purchases);
}
