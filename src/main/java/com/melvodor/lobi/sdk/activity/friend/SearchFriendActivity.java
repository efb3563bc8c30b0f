/*
 * Lets the user search for other users as they type and open a chosen user's profile. Each text
 * change cancels any queued search and posts a new SEARCH_USER message to a main-looper handler
 * with a 200 ms delay. When that message fires, searchUser sends the query with the current user's
 * token to CoreAPI.getUsersSearch. The response callback hands the result list to the adapter on
 * the UI thread, which replaces every row. Tapping a row reads the user stored in its holder and
 * opens that profile, passing along the optional gid extra.
 */
package com.melvodor.lobi.sdk.activity.friend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.components.UIEditText;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends PathRoutedActivity {
    public static final String PATH_SEARCH_FRIEND = "/grouplist/search_friend";
    public static final String PATH_ADD_FRIEND_SEARCH = "/add_friend/search";

    /**
     * Optional intent extra key; its value, or null when the extras lack it, is forwarded to the
     * profile screen on a row tap.
     */
    public static final String EXTRA_OPT_GID = "gid";

    /**
     * Read once when the activity object is built, so every search uses this user's token.
     */
    private final UserValue mUserValue = AccountDatastore.getCurrentUser();
    private Adapter mAdapter;

    /**
     * The debounce works only because every SEARCH_USER message goes through this one handler, so
     * removeMessages can drop the pending ones; the main looper makes searches start on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Time of the previous handled message, starting at handler creation; it feeds only the
        // verbose log of the gap between messages.
        private long mPrevTime = System.currentTimeMillis();

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            Log.v(TAG, "diff: " + (now - mPrevTime) + " ms");
            mPrevTime = now;

            if (msg.what == SEARCH_USER) {
                searchUser((String) msg.obj);
            }
        }
    };


    /**
     * The adapter is changed only inside runOnUiThread, since BaseAdapter data and
     * notifyDataSetChanged belong to the UI thread; each response replaces the whole list.
     */
    private final CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch> mOnGetUsersSearch =
            new CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch>(this) {
        @Override
        public void onResponse(final APIRes.GetUsersSearch res) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setUsers(res.users);
                }
            });
        }
    };

    /**
     * The tag is the ItemHolder set in getView, and bindView keeps its userValue current, so a
     * recycled row opens the user it shows now.
     */
    private final View.OnClickListener mOnUserClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            String gid = getIntent().getExtras().getString(EXTRA_OPT_GID);
            ProfileActivity.startProfileFromContactList(AccountDatastore.getCurrentUser(), holder.userValue, gid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_add_friend_search_friend);


        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        // The content is cast to BackableContent, so the layout's action bar must supply that
        // type; its back button only finishes the activity.
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SearchBox searchBox = (SearchBox) findViewById(R.id.lobi_search_box);
        searchBox.getEditText().setHint(R.string.lobi_sdk_friend_search_hint);
        searchBox.getEditText().setOnTextChangedListener(
                new com.melvodor.lobi.libnakamap.components.UIEditText.OnTextChangedListener() {

                    @Override
                    public void onTextChanged(UIEditText view, CharSequence s, int start,
                            int before, int count) {
                        String search = view.getText().toString();
                        // Pending searches are cancelled. For example, typing "abc" with keys
                        // 100 ms apart leaves only the last message, so one search for "abc" runs
                        // 200 ms after the final key.
                        mHandler.removeMessages(SEARCH_USER);
                        Message msg = mHandler.obtainMessage(SEARCH_USER, search);
                        mHandler.sendMessageDelayed(msg, SEARCH_INTERVAL);
                    }
                });

        mAdapter = new Adapter(this, mOnUserClickedListener);
        ListView friendFinderList = (ListView) findViewById(R.id.lobi_search_friend_list);
        friendFinderList.setAdapter(mAdapter);
    }

    protected static final String TAG = "[search]";

    /**
     * Message code for a pending search; SEARCH_INTERVAL is the debounce delay in milliseconds.
     */
    protected static final int SEARCH_USER = 2000;
    protected static final long SEARCH_INTERVAL = 200;

    /**
     * The query is sent as typed, which includes an empty string when the box is cleared.
     */
    protected void searchUser(String query) {
        Map<String, String> endpointParams = new HashMap<String, String>();
        endpointParams.put("token", mUserValue.getToken());
        endpointParams.put("q", query);
        CoreAPI.getUsersSearch(endpointParams, mOnGetUsersSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private static final class Adapter extends BaseAdapter {

        private final List<UserValue> mUsers = new ArrayList<UserValue>();
        private final LayoutInflater mInflater;
        private final View.OnClickListener mOnUserClickedListener;

        Adapter(Context context, View.OnClickListener l) {
            mInflater = LayoutInflater.from(context);
            mOnUserClickedListener = l;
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

        /**
         * The given list is copied into mUsers rather than kept; users must be non-null, since
         * addAll of null throws.
         */
        public void setUsers(List<UserValue> users) {
            mUsers.clear();
            mUsers.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no convertView to reuse; the holder and click
            // listener are attached once at inflation, while bindView refreshes content on every
            // call.
            View row = convertView;
            if (row == null) {
                row = mInflater.inflate(R.layout.lobi_search_friend_list_item, null);

                ItemHolder holder = new ItemHolder((ListRow) row);
                row.setTag(holder);
                row.setOnClickListener(mOnUserClickedListener);
            }
            bindView(row, getItem(position));

            return row;
        }

        /**
         * Storing userValue in the holder is what lets the click listener know which user a row
         * shows.
         */
        private void bindView(View row, UserValue userValue) {
            ItemHolder holder = (ItemHolder) row.getTag();

            holder.userValue = userValue;

            holder.icon.loadImage(userValue.getIcon());
            holder.twoLine.setText(0, userValue.getName());
            holder.twoLine.setText(1, userValue.getDescription());
        }
    }

    private static final class ItemHolder {
        final FramedImageLoader icon;
        final ListRow.TwoLine twoLine;

        UserValue userValue;

        ItemHolder(ListRow listRow) {
            icon = (FramedImageLoader) listRow.getContent(0);
            twoLine = (ListRow.TwoLine) listRow.getContent(1);
        }
    }
}
