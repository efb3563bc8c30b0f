/*
 * Stand-in for the billing service's client library (not the real service): the listener of a SKU
 * details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(f_2 result, List skuDetailsList);
}
