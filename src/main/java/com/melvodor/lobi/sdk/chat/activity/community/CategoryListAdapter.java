/*
 * Backs a category page's list with (kind tag, item) pairs. addItems appends, so loaded pages add
 * up, and clearItems empties the list. getView picks the display by the item's runtime type. A
 * GroupDetailValue shows its name and total users; anything else is cast to PublicCategoryValue
 * and shows its title with a blank count. Neither clearItems nor addItems notifies the list;
 * NextPageListener calls notifyDataSetChanged after adding.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ImageLoaderView;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupInterface;
import com.melvodor.lobi.libnakamap.value.PublicCategoryValue;
import com.melvodor.lobi.sdk.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's items: child categories by title, groups by name with their member count.
 */
final class CategoryListAdapter extends BaseAdapter {
    /**
     * The first of each pair is the kind tag that CategoryItemClickListener checks ("group" for
     * groups); this adapter reads only the second.
     */
    private final List<Pair<String, GroupInterface>> mItems = new ArrayList<Pair<String, GroupInterface>>();
    private final LayoutInflater mInflater;

    CategoryListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    void clearItems() {
        mItems.clear();
    }

    /**
     * Appends in order and keeps duplicates.
     */
    void addItems(List<Pair<String, GroupInterface>> items) {
        mItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Pair<String, GroupInterface> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows are inflated once and reused; views are looked up by id on every bind because
            // no holder is kept.
            view = mInflater.inflate(R.layout.lobi_community_category_item, parent, false);
        }
        GroupInterface item = getItem(position).second;
        ((ImageLoaderView) view.findViewById(R.id.lobi_community_category_item_icon)).loadImage(item.getIcon());
        TextView title = (TextView) view.findViewById(R.id.lobi_community_category_item_title);
        TextView users = (TextView) view.findViewById(R.id.lobi_community_category_item_users);
        // The display is chosen by the item's type, not by the pair's tag.
        if (item instanceof GroupDetailValue) {
            title.setText(((GroupDetailValue) item).getName());
            users.setText(String.valueOf(((GroupDetailValue) item).getTotalUsers()));
        } else {
            title.setText(((PublicCategoryValue) item).getTitle());
            // Cleared so a reused row that last showed a group doesn't keep its member count.
            users.setText("");
        }
        return view;
    }
}
