package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list row whose contents are its children, left to right.
 */
public class ListRow extends LinearLayout {
    public interface IndexTarget<T> {
        String pickup(T t);
    }

    public ListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.view.View getContent(int index) {
        return getChildAt(index);
    }

    /**
     * Each item with its index label, the first letter of what the target picks up, unchecked and
     * sorted by label; items with the same label keep their order.
     */
    public static <T> List<MutablePair<Pair<String, T>, Boolean>> appendIndexMapCheckable(List<T> items, IndexTarget<T> target) {
        List<MutablePair<Pair<String, T>, Boolean>> result = new ArrayList<MutablePair<Pair<String, T>, Boolean>>();
        for (T item : items) {
            String picked = target.pickup(item);
            String label = picked.length() > 0 ? picked.substring(0, picked.offsetByCodePoints(0, 1)) : "";
            result.add(new MutablePair<Pair<String, T>, Boolean>(new Pair<String, T>(label, item), false));
        }
        Collections.sort(result, new Comparator<MutablePair<Pair<String, T>, Boolean>>() {
            @Override
            public int compare(MutablePair<Pair<String, T>, Boolean> a, MutablePair<Pair<String, T>, Boolean> b) {
                return a.first.first.compareTo(b.first.first);
            }
        });
        return result;
    }

    /**
     * Two lines of text, one over the other: the layout's own children, or by default two text
     * views (lobi_line_0 and lobi_line_1).
     */
    public static class TwoLine extends LinearLayout {
        public TwoLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            if (getChildCount() == 0) {
                for (int id : new int[] {R.id.lobi_line_0, R.id.lobi_line_1}) {
                    TextView line = new TextView(getContext());
                    line.setId(id);
                    addView(line);
                }
            }
        }

        public void setText(int index, CharSequence text) {
            getTextView(index).setText(text);
        }

        public TextView getTextView(int index) {
            return (TextView) findViewById(index == 0 ? R.id.lobi_line_0 : R.id.lobi_line_1);
        }
    }
}
