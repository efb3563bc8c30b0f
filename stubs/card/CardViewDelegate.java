/*
 * Stand-in for a renamed third-party piece: a card view's delegate: its background, the card and
 * the shadow padding that setShadowPadding sets.
 */
package card;

import android.graphics.Rect;

public final class CardViewDelegate {
    public final Rect shadowPadding = new Rect();
    public Object cardBackground;
    public Object cardView;

    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
    }
}
