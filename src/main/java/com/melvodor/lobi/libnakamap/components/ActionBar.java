package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.sdk.R;

/**
 * The screens' title bar: a content view first (the layout's first child, or one set later), then
 * the buttons added after it.
 */
public class ActionBar extends LinearLayout {
    private View mContent;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public View getContent() {
        return mContent;
    }

    public void setContent(View content) {
        removeView(mContent);
        mContent = content;
        addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addActionBarButton(View button) {
        addView(button);
    }

    public void removeAllActionBarButton() {
        removeViews(1, getChildCount() - 1);
    }

    /**
     * A back button and the title.
     */
    public static class BackableContent extends LinearLayout {
        private final TextView mBack;
        private final TextView mText;

        public BackableContent(Context context) {
            this(context, null);
        }

        public BackableContent(Context context, AttributeSet attrs) {
            super(context, attrs);
            setGravity(Gravity.CENTER_VERTICAL);
            mBack = new TextView(context);
            mBack.setText(R.string.lobi_back);
            mBack.setPadding(16, 0, 16, 0);
            addView(mBack);
            mText = new TextView(context);
            addView(mText);
        }

        public void setText(String text) {
            mText.setText(text);
        }

        public void setText(int resId) {
            mText.setText(resId);
        }

        public void setOnBackButtonClickListener(View.OnClickListener listener) {
            mBack.setOnClickListener(listener);
        }
    }

    /**
     * A button that shows a text.
     */
    public static class TextButton extends android.widget.Button {
        public TextButton(Context context) {
            super(context);
        }
    }

    public static class Button extends ImageButton {
        public Button(Context context) {
            super(context);
        }

        public void setIconImage(int resId) {
            setImageResource(resId);
        }
    }
}
