/*
 * Binds contacts to rows, each item being an index label and a contact paired with a checked flag.
 * A row shows its label only where that label starts a run of equal labels, and its check box only
 * when the adapter was made checkable. Holder caches each row's four content views in the row's
 * tag so that getView can rebind a recycled row. onMovedToScrapHeap uses that tag to clear the
 * icon. setItems swaps the list without notifying the list view.
 */
package com.melvodor.lobi.sdk.activity.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts with their index labels (shown on the first row of each label) and, when checkable, a
 * check box that shows each item's flag.
 */
public class ContactListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /**
     * Takes content slots 0 to 3 of the ListRow in the layout's order; each cast fails if the
     * layout puts a different view in that slot.
     */
    static final class Holder {
        final TextView index;
        final FramedImageLoader icon;
        final ListRow.TwoLine twoLine;
        final CheckBox checkbox;

        Holder(ListRow row) {
            index = (TextView) row.getContent(0);
            icon = (FramedImageLoader) row.getContent(1);
            twoLine = (ListRow.TwoLine) row.getContent(2);
            checkbox = (CheckBox) row.getContent(3);
        }
    }

    private final LayoutInflater mInflater;
    private final boolean mCheckable;
    /**
     * Each element is ((index label, contact), checked flag); getView reads first.first as the
     * label and second as the check state.
     */
    private List<MutablePair<Pair<String, UserContactValue>, Boolean>> mItems = new ArrayList<MutablePair<Pair<String, UserContactValue>, Boolean>>();

    public ContactListAdapter(Context context, boolean checkable) {
        mInflater = LayoutInflater.from(context);
        mCheckable = checkable;
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show on the next bind;
     * nothing here calls notifyDataSetChanged.
     */
    public void setItems(List<MutablePair<Pair<String, UserContactValue>, Boolean>> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.lobi_contact_list_item, parent, false);
            // The holder is made once per inflated row and found again through the tag when the
            // row is reused.
            row.setTag(new Holder((ListRow) row));
        }
        Holder holder = (Holder) row.getTag();
        MutablePair<Pair<String, UserContactValue>, Boolean> item = mItems.get(position);
        String label = item.first.first;
        // The label shows only when it differs from the previous item's: labels A, A, B give "A",
        // "", "B". If equal labels are not next to each other, a label can show more than once.
        holder.index.setText(position == 0 || !label.equals(mItems.get(position - 1).first.first) ? label : "");
        holder.icon.loadImage(item.first.second.getIcon());
        holder.twoLine.setText(0, item.first.second.getName());
        holder.twoLine.setText(1, item.first.second.getDescription());
        holder.checkbox.setVisibility(mCheckable ? View.VISIBLE : View.GONE);
        // Set even while the box is hidden, so a reused row never keeps the previous item's state;
        // the flag is unboxed, so it must not be null.
        holder.checkbox.setChecked(item.second);
        return row;
    }

    /**
     * Clears the icon of a row leaving the screen so it can't show an old image when reused; every
     * row has a Holder tag because getView sets one on inflation.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((Holder) view.getTag()).icon.setImageDrawable(null);
    }
}
