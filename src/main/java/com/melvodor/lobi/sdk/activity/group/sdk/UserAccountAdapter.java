/*
 * Lists the accounts offered for selection. load rebuilds the list from AccountDatastore's current
 * user, so it holds one entry, or none when no one is signed in. getView fills a search-friend row
 * with that user's icon and name. The listener set through setOnHasUnreadListener is only stored
 * here.
 */
package com.melvodor.lobi.sdk.activity.group.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that the app can switch between: in this version, the signed-in user. The listener
 * is kept for news of unread items on an account, which no account carries in this version.
 */
public class UserAccountAdapter extends BaseAdapter {
    public interface OnHasUnreadListener {
        void onHasUnread(boolean hasUnread);
    }

    private final LayoutInflater mInflater;
    private final List<UserValue> mUsers = new ArrayList<UserValue>();
    private OnHasUnreadListener mListener;

    public UserAccountAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first means repeated loads never stack duplicates; the list view is not notified
     * here.
     */
    public void load() {
        mUsers.clear();
        if (AccountDatastore.getCurrentUser() != null) {
            mUsers.add(AccountDatastore.getCurrentUser());
        }
    }

    /**
     * Same as load: the list is rebuilt from the current user.
     */
    public void reloadUser() {
        load();
    }

    public void setOnHasUnreadListener(OnHasUnreadListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public UserValue getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.lobi_search_friend_list_item, parent, false);
        }
        ListRow row = (ListRow) view;
        ((FramedImageLoader) row.getContent(0)).loadImage(getItem(position).getIcon());
        ((ListRow.TwoLine) row.getContent(1)).setText(0, getItem(position).getName());
        return view;
    }
}
