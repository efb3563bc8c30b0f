/*
 * Loads an image from a URL on the CoreAPI executor, optionally scaled to a square, and hands it
 * to the UI thread with post. mUrl records the latest request, so a finished load is shown only if
 * no other URL was requested since.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * An image fetched from its URL in the background. A later call wins over an earlier one that is
 * still loading.
 */
public class ImageLoaderView extends ImageView {
    private String mUrl;

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadImage(url, 0);
    }

    public void loadImage(final String url, final int size) {
        mUrl = url;
        // The old image is cleared at once rather than left up while the new one loads; an empty
        // or null URL leaves the view blank.
        setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CoreAPI.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap decoded = BitmapFactory.decodeStream(in);
                    in.close();
                    // With a size above 0 the bitmap is scaled to a size by size square whatever
                    // its aspect, so 64 gives 64x64. A size of 0 keeps the bitmap as decoded,
                    // which is null if it could not be decoded.
                    final Bitmap bitmap = size > 0 && decoded != null ? Bitmap.createScaledBitmap(decoded, size, size, true) : decoded;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The result is dropped if loadImage was called with another URL in
                            // the meantime.
                            if (url.equals(mUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and the view stays blank.
                    Log.w("[image]", url + ": " + e);
                }
            }
        });
    }
}
