package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A target and a queue of requests: b starts as the context (an exit dialog's activity) and takes a
 * redirect URL when ApiRequest.dispatch leaves one; c holds the queued requests in order.
 */
public final class l_2 {
    public Object b;
    public final LinkedList c;

    public l_2(final Context context, final ArrayList list) {
        this.b = context;
        this.c = list == null ? new LinkedList() : new LinkedList(list);
    }
}
