/*
 * Stand-in for the billing service's client library (not the real service): a billing result, its
 * response code (a) and debug message (b).
 */
package com.android.billingclient.api;

public class f_2 {
    public int a;
    public String b;
}
