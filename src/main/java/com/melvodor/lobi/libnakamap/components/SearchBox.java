/*
 * A FrameLayout that holds one single-line UIEditText, which callers reach through getEditText().
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A search field: one UIEditText.
 */
public class SearchBox extends FrameLayout {
    private final UIEditText mEditText;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes go to the frame, not to the inner field, so layout attributes style
        // only the container.
        mEditText = new UIEditText(context, null);
        mEditText.setSingleLine();
        addView(mEditText);
    }

    public UIEditText getEditText() {
        return mEditText;
    }
}
