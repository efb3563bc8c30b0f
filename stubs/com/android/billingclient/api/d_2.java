/*
 * Stand-in for the billing service's client library (not the real service): the params of a billing
 * flow.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    public boolean a;
    public Object b;
    public List c;
    public ArrayList d;
}
