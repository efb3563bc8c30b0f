/*
 * Searches public groups. The activity reads an optional category id from its launching intent and
 * wires an action bar back button, a search box listener and a result list. searchPublicGroups
 * sends a query with the current user's token to CoreAPI.getPublicGroupsSearch, and the response
 * goes to the mOnGetPublicGroupsSearch callback. GroupSearchAdapter wraps each GroupDetailValue in
 * a GroupSearchItem and binds it into a recycled row through the view holder kept in the row's
 * tag.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.TimeUtil;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公開グループを検索するためのアクティビティ.
 */
public class SearchCommunityActivity extends PathRoutedActivity {
    protected static final String TAG = "[search]";

    protected static final int SEARCH_PUBLIC_GROUPS = 2000;
    protected static final long SEARCH_INTERVAL = 200;

    /** ユーザ情報. */
    private final UserValue mUserValue = AccountDatastore.getCurrentUser();
    private CustomProgressDialog mProgress;
    /**
     * Category id taken from the EXTRA_GID extra; it stays null when that extra is absent, and
     * searches are then sent without a category.
     */
    private String mGuid;

    /**
     * Created in onCreate and attached to the result list there, so it is null before onCreate
     * runs.
     */
    GroupSearchAdapter mAdapter;

    /** メインルーパー上で動くハンドラ. */
    final Handler mHandler = new SearchHandler(this, Looper.getMainLooper());

    public SearchCommunityActivity() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns null when the extras hold no gid, but getExtras itself must not be
        // null, so the launching intent has to carry some extras.
        mGuid = getIntent().getExtras().getString(EXTRA_GID);
        setContentView(R.layout.lobi_public_groups_search);

        // Setup ActionBar.
        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        actionBar.removeAllActionBarButton();
        content.setText(R.string.lobi_search_public_groups);
        content.setOnBackButtonClickListener(new SearchBackClickListener(this));

        // グループ検索のためのエディットボックス.
        final SearchBox searchBox = (SearchBox) findViewById(R.id.lobi_search_box);
        // Typing in the search box is reported to a listener that holds this activity.
        searchBox.getEditText().setOnTextChangedListener(new SearchTextChangedListener(this));
        // The adapter starts empty; rows appear only after setGroups or addGroups is called.
        mAdapter = new GroupSearchAdapter(this);

        // 公開グループの検索結果の表示領域.
        final ListView searchResultList = (ListView) findViewById(R.id.lobi_search_friend_list);
        searchResultList.setAdapter(mAdapter);
        searchResultList.setOnItemClickListener(new SearchResultClickListener(this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 公開グループの検索を行う.
     *
     * @param query 検索で使用するクエリー
     */
    protected void searchPublicGroups(String query) {
        // One request carries the user token, the optional category and the raw query text under
        // the key "q".
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mUserValue.getToken());
        // Without a gid extra the category key is left out entirely rather than sent empty.
        if(mGuid != null) {
            params.put("category", mGuid);
        }
        params.put("q", query);
        // Nothing is returned here; the outcome is delivered to mOnGetPublicGroupsSearch, a field
        // initializer that exists before onCreate and so before any search can start.
        CoreAPI.getPublicGroupsSearch(params, mOnGetPublicGroupsSearch);
    }

    /** 公開グループの検索APIのコールバック. */
    private final CoreAPI.DefaultAPICallback mOnGetPublicGroupsSearch =
        new PublicGroupsSearchCallback(this, this);

    static final class GroupSearchAdapter extends BaseAdapter {
        /**
         * Raw list that holds only the GroupSearchItem objects built in addGroups; getGroup casts
         * each entry back.
         */
        private final List items = new ArrayList();
        private final LayoutInflater inflater;
        /**
         * Base top padding in pixels, read once from lobi_padding_low; getView doubles it for the
         * first row.
         */
        private final int padding;
        private final Context context;
        GroupSearchAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            padding = context.getResources().
                    getDimensionPixelSize(R.dimen.lobi_padding_low);
        }

        /**
         * Requires the view's tag to be the GroupSearchViewHolder set in getView. It fills the
         * icon, the item's name, the last chat time formatted by TimeUtil and the member count as
         * text.
         */
        private void bindItemView(View view, GroupSearchItem item) {
            GroupDetailValue value = item.group;

            GroupSearchViewHolder holder = (GroupSearchViewHolder) view.getTag();
            holder.icon.loadImage(value.getIcon(), 128);
            holder.name.setText(item.name);
            holder.lastChatAt.setText(TimeUtil.getLongTime(value.getLastChatAt()));
            holder.totalUsers.setText(String.valueOf(value.getTotalUsers()));
        }


        public GroupSearchItem getGroup(int position) {
            return (GroupSearchItem) items.get(position);
        }

        /**
         * Replaces all rows by clearing the list and reusing addGroups, so an empty argument
         * leaves the adapter empty and still notifies the list.
         */
        public void setGroups(List groups) {
            items.clear();
            addGroups(groups);
        }

        /**
         * Appends to the existing rows. Each element must be a GroupDetailValue, or the cast
         * throws ClassCastException. The list is notified once per call, after the whole batch is
         * added.
         */
        public void addGroups(List groups) {
            for (Object value : groups) {
                items.add(new GroupSearchItem(context, (GroupDetailValue) value));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift when setGroups replaces the rows.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A view is inflated and given a holder only when none is passed in; a recycled view
            // keeps the holder from its first inflation.
            if (view == null) {
                view = inflater.inflate(R.layout.lobi_group_public_list_item, null);
                view.setTag(new GroupSearchViewHolder(view));
            }

            final int top;
            // The first row gets double top padding. With padding of 8 px, row 0 gets 16 px and
            // every other row gets 8 px.
            if (position == 0) {
                top = padding * 2;
            } else {
                top = padding;
            }
            // Top padding is set on every bind because a recycled view may earlier have been row 0
            // and would otherwise keep the doubled value.
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(),
                    view.getPaddingBottom());
            bindItemView(view, getGroup(position));

            return view;
        }
    }
    public static final String PATH_COMMUNITY_SEARCH = "/community/search";
    public static final String PATH_TUTORIAL_COMMUNITY_SEARCH = "/tutorial_search";
    /**
     * Intent extra key that onCreate reads as the category id.
     */
    public static final String EXTRA_GID = "gid";
}
