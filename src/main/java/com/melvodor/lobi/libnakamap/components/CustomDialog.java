/*
 * Builds dialogs stacked in one vertical layout: a title row hidden until set, the caller's
 * content, and a row of equal-width buttons. Two factories supply the content, either a plain text
 * message or a single-choice list built from label and flag pairs. The positive, negative and
 * cancel setters all add a button the same way, so buttons appear in the order they are set, not
 * by role.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of a title, its content and a row of buttons.
 */
public class CustomDialog extends Dialog {
    private final TextView mTitle;
    private final LinearLayout mButtons;

    protected CustomDialog(Context context, View content) {
        super(context);
        // This must run before setContentView below; the window's own title is dropped because the
        // dialog draws its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout has 24 pixels of padding on each side.
        layout.setPadding(24, 24, 24, 24);
        mTitle = new TextView(context);
        mTitle.setVisibility(View.GONE);
        layout.addView(mTitle);
        layout.addView(content);
        mButtons = new LinearLayout(context);
        layout.addView(mButtons);
        setContentView(layout);
    }

    public static CustomDialog createTextDialog(Context context, String message) {
        TextView text = new TextView(context);
        text.setText(message);
        return new CustomDialog(context, text);
    }

    /**
     * One row per item, the items whose flag is set marked as chosen; a tap goes to the listener.
     */
    public static CustomDialog createMultiLineWithSingleSelectDialog(Context context, List<Pair<String, Boolean>> items,
            AdapterView.OnItemClickListener listener) {
        List<String> labels = new ArrayList<String>();
        ListView list = new ListView(context);
        // In single-choice mode each checked item unchecks the others, so if several flags are
        // true only the last one stays checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (Pair<String, Boolean> item : items) {
            labels.add(item.first);
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
        for (int i = 0; i < items.size(); i++) {
            list.setItemChecked(i, items.get(i).second);
        }
        list.setOnItemClickListener(listener);
        return new CustomDialog(context, list);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String label, View.OnClickListener listener) {
        addButton(label, listener);
    }

    public void setNegativeButton(String label, View.OnClickListener listener) {
        addButton(label, listener);
    }

    public void setCancelButton(String label, View.OnClickListener listener) {
        addButton(label, listener);
    }

    private void addButton(String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly, so three buttons each get a third.
        mButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
