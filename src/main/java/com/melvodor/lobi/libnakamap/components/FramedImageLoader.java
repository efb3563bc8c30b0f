package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageLoaderView in a frame (its background).
 */
public class FramedImageLoader extends ImageLoaderView {
    public FramedImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
