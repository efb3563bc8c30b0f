/*
 * Builds the screens' title bar and the views that fill it. The bar keeps its content view at
 * child index 0, and removeAllActionBarButton depends on that by clearing every child from index 1
 * on, separators included. The nested views are built in code: a back button with a title, a menu
 * button with a new-mark tied to the MENU_OPENED tutorial flag, a title placed after that menu
 * button, a text button with a top icon, and an image button.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;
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
        // This runs after inflation so the first child from XML becomes the content; it is null if
        // the layout has no children.
        mContent = getChildAt(0);
    }

    public View getContent() {
        return mContent;
    }

    public void setContent(View content) {
        // The old content comes out before the new one goes in at index 0, so the buttons stay
        // after it. A width of 0 with weight 1 lets the content fill whatever space the buttons
        // leave.
        removeView(mContent);
        mContent = content;
        addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addActionBarButton(View button) {
        addView(button);
    }

    /**
     * Adds the button after a thin line that sets it apart.
     */
    public void addActionBarButtonWithSeparator(View button) {
        View separator = new View(getContext());
        // The separator is an opaque grey strip one pixel wide and as tall as the bar.
        separator.setBackgroundColor(0xFF999999);
        addView(separator, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        addView(button);
    }

    public void removeAllActionBarButton() {
        // With content, a separator and a button, this is removeViews(1, 2); with only the content
        // it removes 0 views.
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
            // The label comes from the lobi_back string and has 16 pixels of padding on each side.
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
     * The menu button, with a mark while the menu is new to the user (until it is first opened).
     */
    public static class MenuButtonContent extends LinearLayout {
        private final TextView mMenuButton;
        private final View mNewMark;

        public MenuButtonContent(Context context, AttributeSet attrs) {
            super(context, attrs);
            setGravity(Gravity.CENTER_VERTICAL);
            mMenuButton = new TextView(context);
            mMenuButton.setText(R.string.lobi_menu);
            mMenuButton.setPadding(16, 0, 4, 0);
            addView(mMenuButton);
            mNewMark = new View(context);
            mNewMark.setBackgroundColor(0xFFCC2222);
            // The mark is a red square of 12 by 12 pixels placed after the menu label.
            addView(mNewMark, new LinearLayout.LayoutParams(12, 12));
        }

        public void setOnMenuButtonClickListener(View.OnClickListener listener) {
            mMenuButton.setOnClickListener(listener);
        }

        public void setNewMarkForMenuActionButton() {
            // The mark is hidden once MENU_OPENED has been recorded as shown. The constructor
            // leaves it visible, so callers must call this to bring it up to date.
            mNewMark.setVisibility(TutorialUtil.getIsShown("MENU_OPENED") ? GONE : VISIBLE);
        }
    }

    /**
     * The menu button, then the title and the account's own view (its children in the layout).
     */
    public static class SelectAccountContent extends MenuButtonContent {
        private final TextView mText;

        public SelectAccountContent(Context context, AttributeSet attrs) {
            super(context, attrs);
            mText = new TextView(context);
            mText.setPadding(16, 0, 16, 0);
            // The title is added after the menu label and the mark, so it comes third in the row.
            addView(mText);
        }

        public void setText(String text) {
            mText.setText(text);
        }
    }

    /**
     * A button that shows a text, with an image above it until hideTopImage.
     */
    public static class TextButton extends android.widget.Button {
        public TextButton(Context context) {
            super(context);
            // The notification icon sits above the text; hideTopImage clears it by passing 0 for
            // every side.
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lobi_icn_notification, 0, 0);
        }

        public void hideTopImage() {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
