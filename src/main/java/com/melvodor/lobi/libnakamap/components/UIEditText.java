/*
 * An EditText with a narrower text-change listener that receives the field itself along with each
 * change, so one listener can serve several fields.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class UIEditText extends EditText {
    public interface OnTextChangedListener {
        void onTextChanged(UIEditText view, CharSequence s, int start, int before, int count);
    }

    public UIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds a new TextWatcher instead of replacing the previous one. Calling it twice
     * delivers every change to both listeners.
     */
    public void setOnTextChangedListener(final OnTextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this callback is forwarded. Its arguments mean that "before" characters
                // starting at "start" were replaced by "count" new ones.
                listener.onTextChanged(UIEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
