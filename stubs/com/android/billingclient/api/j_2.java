/*
 * Stand-in for the billing service's client library (not the real service): the params of a SKU
 * details query: its SKUs (a).
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public final class j_2 {
    public ArrayList a;
}
