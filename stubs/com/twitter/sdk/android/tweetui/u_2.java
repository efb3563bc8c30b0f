/*
 * Stand-in for a renamed third-party piece: a card view's delegate: its background (b), the card
 * (c) and the shadow padding that n sets (a).
 */
package com.twitter.sdk.android.tweetui;

import android.graphics.Rect;

public final class u_2 {
    public final Rect a = new Rect();
    public Object b;
    public Object c;

    public void n(int left, int top, int right, int bottom) {
        a.set(left, top, right, bottom);
    }
}
