/*
 * Gives each child a click handler once inflation finishes. The handler selects that child through
 * setPosition, then reports its index to the listener if one is set. setPosition does not call the
 * listener, so selecting a tab from code raises no event.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs (its children in the layout), one of them selected. A tap selects a tab and tells
 * the listener its position.
 */
public class FixedTab extends LinearLayout {
    public interface OnPositionChangeListener {
        void onPositionChange(int position);
    }

    private OnPositionChangeListener mListener;

    public FixedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Each handler captures its own copy of the index in this final local.
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position);
                    if (mListener != null) {
                        mListener.onPositionChange(position);
                    }
                }
            });
        }
    }

    public void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every other child is deselected, so at most one tab is selected; a position out of
            // range deselects all of them.
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mListener = listener;
    }
}
