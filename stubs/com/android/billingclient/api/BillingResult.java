/*
 * Stand-in for the billing service's client library (not the real service): the billing result
 * under its other name.
 */
package com.android.billingclient.api;

public class BillingResult extends f_2 {
    public BillingResult(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }
}
