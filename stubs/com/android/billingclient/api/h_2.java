/*
 * Stand-in for the billing service's client library (not the real service): the listener of a
 * purchases query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface h_2 {
    void a(f_2 result, List purchases);
}
