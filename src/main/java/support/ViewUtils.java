package support;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.g2_2;
import androidx.appcompat.widget.h0;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.c0_2;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers for colors, layout offsets, attributes, logging and tooltips.
 */
public abstract class ViewUtils {

    /**
     * Looks up a certificate related to the given one; implemented by subclasses.
     */
    public abstract X509Certificate checkCertificateAbstract(X509Certificate cert);

    /**
     * The ratio weights color1 and 1 - ratio weights color2. Alpha is dropped, so the result is
     * opaque. Channels are truncated, not rounded. For example, ratio 0.25 with red 200 against 40
     * gives (int)(40*0.75 + 200*0.25) = 80. Keep the ratio within 0..1 so each channel stays
     * within 0..255.
     */
    public static int blendColors(double ratio, int color1, int color2) {
        int red = Color.red(color2);
        int red1 = Color.red(color1);
        int green = Color.green(color2);
        int green1 = Color.green(color1);
        int blue = Color.blue(color2);
        int blue1 = Color.blue(color1);
        double ratio2 =  1 - ratio;
        final int r = (int) (red * ratio2 + red1 * ratio);
        final int g = (int) (green * ratio2 + green1 * ratio);
        final int b = (int) (blue * ratio2 + blue1 * ratio);
        return Color.rgb(r, g, b);
    }

    public static int computeStartOffset(RecyclerView.State state, OrientationHelper helper,
                                  View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                  boolean isVisibleInOtherDimension) {
        // Returns 0 when there are no children, when the state count is 0, or when either end
        // child is missing.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
                || endChild == null) {
            return 0;
        }
        if (!isVisibleInOtherDimension) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) startChild
                    .getLayoutParams();
            RecyclerView.LayoutParams endLp = (RecyclerView.LayoutParams) endChild
                    .getLayoutParams();
            // The number of rows from the start child to the end child, both counted.
            return Math.abs(lp.getViewLayoutPosition() - endLp.getViewLayoutPosition()) + 1;
        }
        final int extraSpan
                = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
        // The span is capped at helper.getTotalSpace().
        return Math.min(helper.getTotalSpace(), extraSpan);
    }

    public static int computeEndOffset(RecyclerView.State state, OrientationHelper helper,
                                View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
                                boolean isVisibleInOtherDimension) {
        // Same early 0 as computeStartOffset. Otherwise, when not visible in the other dimension,
        // it returns state.getItemCount().
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
                || endChild == null) {
            return 0;
        }
        if (isVisibleInOtherDimension) {
            final int visibleSpanSize = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) startChild
                    .getLayoutParams();
            RecyclerView.LayoutParams endLp = (RecyclerView.LayoutParams) endChild
                    .getLayoutParams();
            final int visibleRows = Math.abs(lp.getViewLayoutPosition() - endLp.getViewLayoutPosition()) + 1;
            // The laid-out span per row, times the number of items.
            return (int) ((float) visibleSpanSize / visibleRows * state.getItemCount());
        } else {
            return state.getItemCount();
        }
    }

    public static void logDebug(String tag, String key, Object anyParam) {
        if (Log.isLoggable(makeLogTag(tag), Log.DEBUG)) {
            String param = String.format(key, anyParam);
        }
    }

    /**
     * Applies a tint color to the drawable.
     */
    public static void applyTint(Drawable drawable, int tintColor) {
        drawable.setTint(tintColor);
    }

    /**
     * Builds the set of pinned certificate hashes.
     */
    public static pinning.CertificatePins createPinnedCertificates() {
        com.android.billingclient.api.j_2 builder = new com.android.billingclient.api.j_2();
        builder.a = new ArrayList<>();
        builder.a("sha1/I0PRSKJViZuUfUYaeX7ATP7RcLc=");
        builder.a("sha1/VRmyeKyygdftp6vBg5nDu2kEJLU=");
        builder.a("sha1/Eje6RRfurSkm/cHN/r7t8t7ZFFw=");
        builder.a("sha1/Wr7Fddyu87COJxlD/H8lDD32YeM=");
        builder.a("sha1/GiG0lStik84Ys2XsnA6TTLOB5tQ=");
        builder.a("sha1/IvGeLsbqzPxdI0b0wuj2xVTdXgc=");
        builder.a("sha1/7WYxNdMb1OymFMQp4xkGn5TBJlA=");
        builder.a("sha1/sYEIGhmkwJQf+uiVKMEkyZs0rMc=");
        builder.a("sha1/PANDaGiVHPNpKri0Jtq6j+ki5b0=");
        builder.a("sha1/u8I+KQuzKHcdrT6iTb30I70GsD0=");
        builder.a("sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=");
        builder.a("sha1/cTg28gIxU0crbrplRqkQFVggBQk=");
        builder.a("sha1/sBmJ5+/7Sq/LFI9YRjl2IkFQ4bo=");
        builder.a("sha1/vb6nG6txV/nkddlU0rcngBqCJoI=");
        builder.a("sha1/nKmNAK90Dd2BgNITRaWLjy6UONY=");
        builder.a("sha1/h+hbY1PGI6MSjLD/u/VR/lmADiI=");
        builder.a("sha1/Xk9ThoXdT57KX9wNRW99UbHcm3s=");
        builder.a("sha1/1S4TwavjSdrotJWU73w4Q2BkZr0=");
        builder.a("sha1/gzF+YoVCU9bXeDGQ7JGQVumRueM=");
        builder.a("sha1/aDMOYTWFIVkpg6PI0tLhQG56s8E=");
        builder.a("sha1/Vv7zwhR9TtOIN/29MFI4cgHld40=");

        // The LinkedHashSet drops duplicate pins and keeps insertion order.
        return new pinning.CertificatePins(new LinkedHashSet<>(builder.a), null);
    }

    /**
     * Read attributes from Theme and Config.
     */
    public static c0_2 readThemeValue(TypedArray a,
                                      XmlPullParser parser, Resources.Theme theme, String attrName, int attrResId) {
        // Only attributes present in the android namespace of the XML are read. Absent ones give a
        // c0_2 built with 0.
        if (hasAttribute(parser, attrName)) {
            TypedValue tv = new TypedValue();
            a.getValue(attrResId, tv);
            // Color literals are used directly. Any other value is passed as a resource id to
            // c0_2.b.
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                final int color = tv.data;
                return new c0_2(null, null, color);
            }
            Resources resources = a.getResources();
            // The id is 0 when the value is not a reference.
            int resId = a.getResourceId(attrResId, 0);
            c0_2 value = null;
            try {
                value = c0_2.b(resources, resId, theme);
            } catch (Exception e) {
                // falls back to the default below
            }
            if (value != null) {
                return value;
            }
        }
        return new c0_2(null, null, 0);
    }

    /**
     * Attempts to obtain a string from the given XmlPullParser and returns
     * the value at the given index in the given TypedArray.
     *
     * @param a The styled attributes TypedArray to read the requested value from in case it exists.
     * @param parser The XmlPullParser to check for the attribute before attempting to read it
     *               from the styled attributes TypedArray.
     * @param attr The name of the attribute to retrieve.
     * @param index The index value of the attribute to retrieve.
     *
     * @return Returns a string.
     */
    public static String readStringAttribute(TypedArray a,
                                             XmlPullParser parser,
                                             String attr, int index) {
        // Returns null when the XML lacks the attribute, even if a style supplies a value in the
        // TypedArray.
        if (!hasAttribute(parser, attr)) {
            return null;
        } else {
            return a.getString(index);
        }
    }

    public static boolean hasAttribute(XmlPullParser parser, String attribute) {
        // Checks only the android: namespace. An app-namespace attribute of the same name is not
        // seen.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attribute) != null;
    }

    /**
     * Formats the given length of time into a readable of the form H:mm:ss, with the hours value
     * being dropped if it is zero.
     *
     * @param durationMs Duration, in milliseconds.
     * @return Formatted string, localized for default Locale.
     */
    public static String formatDuration(long durationMs) {
        // Integer division truncates, so 59999 ms shows as 0:59 and 3725000 ms as 1:02:05.
        // Durations over Integer.MAX_VALUE seconds overflow the cast.
        int totalSeconds = (int) (durationMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Locale locale = Locale.getDefault();
        if (hours > 0) {
            return String.format(locale, "%1$d:%2$02d:%3$02d", hours, minutes, seconds);
        } else {
            return String.format(locale, "%1$d:%2$02d", minutes, seconds);
        }
    }

    /**
     * Prefixes the tag; below API 26 the result is cut to 23 characters.
     */
    public static String makeLogTag(String str) {
        // Before API 26, tags over 23 characters are rejected by Log. "TRuntime." takes 9 of them,
        // leaving 14 for str before the cut.
        if (Build.VERSION.SDK_INT < 26) {
            str = "TRuntime." + str;
            return str.length() > 23 ? str.substring(0, 23) : str;
        } else {
            return "TRuntime." + str;
        }
    }

    /**
     * Obtains the attributes from {@code theme} if it is not null, otherwise from {@code resources}.
     * @param resources used to load attribute sets.
     * @param theme optional theme to read the attributes from.
     * @param attributeSet the attribute set to read.
     * @param attrs the attributes to retrieve.
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }
        // Zero defStyleAttr and defStyleRes mean no default style is applied.
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    /**
     * Sets the tooltip text which is displayed in a small popup next to the view.
     *
     * @see View#setTooltipText(CharSequence)
     */
    public static void setTooltip(CharSequence tooltipText, View view) {
        // From API 26 the call goes to h0.z. Below that, g2_2 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            h0.z(tooltipText, view);
        } else {
            g2_2 pendingTooltip = g2_2.j;
            // A pending g2_2 entry for this same view is cleared first.
            if (pendingTooltip != null && pendingTooltip.a == view) {
                g2_2.b(null);
            }
            // Null or empty text calls a() on the current entry if it belongs to this view. It
            // also drops the long-click and hover listeners.
            if (TextUtils.isEmpty(tooltipText)) {
                g2_2 oldTooltip = g2_2.k;
                if (oldTooltip != null && oldTooltip.a == view) {
                    oldTooltip.a();
                }
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
            } else {
                // The instance is not kept here.
                new g2_2(tooltipText, view);
            }
        }
    }
}
