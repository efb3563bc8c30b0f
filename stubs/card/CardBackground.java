/*
 * Stand-in for a renamed third-party piece: a card's rounded background.
 */
package card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a rounded rectangle of the set radius in its stored bounds; shadowWidth and both padding
 * flags are never read here.
 */
public final class CardBackground extends Drawable {
    public float radius;
    public float shadowWidth;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    // A null rect takes the drawable's own bounds.
    public void updateBounds(Rect rect) {
        bounds.set(rect == null ? getBounds() : rect);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
