/*
 * Handles taps on a category page's list. The list position is shifted past header views into an
 * adapter index. Items tagged "group" store the current category id in TransactionDatastore, then
 * open the group through CommunityActivity. Every other item is taken as a child category: the
 * activity creates its fragment, then enters it.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupInterface;
import com.melvodor.lobi.libnakamap.value.PublicCategoryValue;

/**
 * A category item enters that category on a new page; a group item opens the group, remembering
 * the category it was opened from.
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private final CommunityActivity.CategoryFragment mFragment;
    private final ListView mListView;
    private final Context mContext;

    CategoryItemClickListener(CommunityActivity.CategoryFragment fragment, ListView listView, Context context) {
        mFragment = fragment;
        mListView = listView;
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views: with one header, position 3 is adapter item 2.
        // Taps on a header (negative index) or past the items, such as a footer, are ignored.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0 || index >= mFragment.adapter.getCount()) {
            return;
        }
        Pair<String, GroupInterface> item = mFragment.adapter.getItem(index);
        if ("group".equals(item.first)) {
            // The category id is stored before the group is opened.
            TransactionDatastore.setValue("FROM_CATEGORY_ID", mFragment.category.getId());
            CommunityActivity.openPublicGroup((GroupDetailValue) item.second, mContext);
        } else {
            // Non-"group" items must be PublicCategoryValue, or the casts throw; the fragment is
            // created before the category is entered.
            CommunityActivity activity = (CommunityActivity) mFragment.getActivity();
            activity.createFragment((PublicCategoryValue) item.second);
            activity.enterCategory((PublicCategoryValue) item.second, false);
        }
    }
}
