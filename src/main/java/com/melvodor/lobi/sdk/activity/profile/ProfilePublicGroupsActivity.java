/*
 * Lists the groups shown on a user's profile, pages more of them in from the server as the list
 * scrolls, and opens a group's chat when a row is tapped. onCreate reads the profile uid from the
 * intent, and getPublicGroups sends the first request. It goes through GroupLoaderCurrentUser when
 * that uid is the signed-in user's, and through GroupLoader otherwise. Each loader forwards its
 * response to an activity callback, which on the UI thread collapses the loading footer, stores
 * the next cursor in mCursor and appends the groups to the adapter. When the end of the list comes
 * into view, the scroll listener reopens the footer and asks the same loader for the page after
 * mCursor. It keys that request by the last row's group uid. A tapped row fetches its group,
 * stores the details and routes to the chat path.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes.GetGroup;
import com.melvodor.lobi.libnakamap.net.APIRes.GetMeProfileVisibleGroups;
import com.melvodor.lobi.libnakamap.net.APIRes.GetUserVisibleGroups;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.net.CoreAPI.DefaultAPICallback;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.utils.TimeUtil;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePublicGroupsActivity extends PathRoutedActivity {

    /**
     * Intent extra keys read in onCreate. The uid decides which loader is used and whose groups
     * are requested; the name only fills the action bar title.
     */
    public static final String EXTRA_USER_UID = "EXTRA_USER_UID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String TAG = "Profile_Public_Groups";
    private ProfilePublicGroupsAdapter mAdapter;
    private GroupLoader mGroupLoader;
    private GroupLoaderCurrentUser mGroupLoaderCurrentUser;
    private ListView mListView;
    private View mLoadingFooterView;
    /**
     * The uid whose groups this screen shows. GroupLoader gets it when it is made and puts it in
     * its requests, so each screen pages its own user's groups.
     */
    private String mUserUid;
    /**
     * Paging cursor shared by both loaders. It starts empty for the first request and is then
     * replaced by each response's nextCursor. The loaders treat a value of "0" as meaning there is
     * no further page.
     */
    private String mCursor = "";
    /**
     * Session token of the signed-in user, read once in onCreate and sent with every group-list
     * and group request.
     */
    private String mToken;
    public static final String PATH_PROFILE_PUBLIC_GROUPS = "/profile/public_groups";
    private String mUserName;
    /**
     * Key and value put into the routing bundle when a tapped group's chat is opened.
     */
    public static final String TYPE = "type";
    public static final String PUBLIC = "Public";
    /**
     * Footer height saved by the scroll listener before the footer is collapsed to 1, so that it
     * can be restored the next time the end of the list is reached.
     */
    private int mFooterHeight = 0;
    /**
     * Visibility codes compared against the second value of each row's pair. They are only
     * consulted when the signed-in user views their own profile.
     */
    public static final String VISIBILITY_PRIVATE = "0";
    public static final String VISIBILITY_FRIENDS = "1";
    public static final String VISIBILITY_PUBLIC = "2";

    /**
     * Collapses the loading footer. It is called by both response callbacks and by the scroll
     * listener when an empty list has nothing in flight. The null check covers responses that
     * arrive after onDestroy has cleared the footer.
     */
    private void hideFooter() {
        if (mLoadingFooterView != null) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams)mLoadingFooterView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            // A height of exactly 1 is the marker the scroll listener tests for. It tells the
            // listener to restore mFooterHeight instead of saving the current height.
            lp.height = 1;
            mLoadingFooterView.setLayoutParams(lp);
            mLoadingFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must carry EXTRA_USER_UID; the rest of the screen compares against that uid
        // to choose between the two loaders.
        final Bundle extra = getIntent().getExtras();
        DebugAssert.assertNotNull(extra);
        mUserUid = extra.getString(EXTRA_USER_UID);
        mUserName = extra.getString(EXTRA_USER_NAME);
        DebugAssert.assertNotNull(mUserUid);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lobi_profile_publics_groups);
        // Both loaders are built with the same token. Their callback fields are already set,
        // because field initializers run when the activity object is created, before onCreate.
        mToken = AccountDatastore.getCurrentUser().getToken();
        mGroupLoader = new GroupLoader(mToken, mOnGetPublicGroups, mUserUid);
        // Passing null makes this loader's mGid "0". That value is never sent, because the
        // current-user request carries no uid.
        mGroupLoaderCurrentUser = new GroupLoaderCurrentUser(mToken, mOnGetPublicGroupsCurrentUser, null);
        setActionBar();
        // The adapter, list and footer must exist before the first response arrives, since the
        // response callbacks write into them.
        initAdapter(this);
        getPublicGroups();
    }

    /**
     * Sends the first page request with the current cursor, which is empty on first use. The
     * profile uid is used as the loader's repeat key, so a second call before any row is added is
     * refused by the loader.
     */
    protected void getPublicGroups() {
        UserValue user = AccountDatastore.getCurrentUser();
        // Viewing one's own profile uses the endpoint without a uid. Every other uid goes through
        // GroupLoader, which sends mUserName's uid explicitly.
        if (user.getUid().equals(mUserUid)) {
            mGroupLoaderCurrentUser.loadGroups(mUserUid, getCursor());
        } else {
            mGroupLoader.loadGroups(mUserUid, getCursor());
        }
    }

    protected void setActionBar() {
        ActionBar actionBar = (ActionBar)findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        final ActionBar.BackableContent content = (ActionBar.BackableContent)actionBar.getContent();
        // The profile owner's name is formatted into the title string resource. A missing
        // EXTRA_USER_NAME leaves the argument null.
        content.setText(getString(R.string.lobi_profile_public_group, mUserName));
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the adapter and attaches the loading footer and the listeners. The visibility column
     * is enabled only when the profile belongs to the signed-in user.
     */
    protected void initAdapter(Context context) {
        UserValue user = AccountDatastore.getCurrentUser();
        LayoutInflater inflator = LayoutInflater.from(this);
        mAdapter = new ProfilePublicGroupsAdapter(context, user.getUid().equals(mUserUid));
        mAdapter.clearAll();
        // The footer starts hidden and is shown only by the scroll listener when the last row
        // comes into view.
        mLoadingFooterView = inflator.inflate(R.layout.lobi_loading_footer, null);
        mLoadingFooterView.setVisibility(View.GONE);
        mListView = (ListView)findViewById(R.id.lobi_profile_public_group_list);
        mListView.addFooterView(mLoadingFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is a list row whose position equals the adapter's count, so this
                // check ignores taps on it.
                if (position < mAdapter.getCount()) {
                    CustomProgressDialog dialog = new CustomProgressDialog(ProfilePublicGroupsActivity.this);
                    dialog.setMessage(ProfilePublicGroupsActivity.this
                            .getString(R.string.lobi_loading_loading));
                    dialog.show();

                    OnGetPublicGroup onGetGroup = new OnGetPublicGroup(
                            ProfilePublicGroupsActivity.this);
                    // The progress dialog is handed to the group callback, and the request uses
                    // the tapped row's group uid.
                    onGetGroup.setProgress(dialog);
                    GroupDetailValue group = mAdapter.getItem(position).first;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", mToken);
                    params.put("uid", group.getUid());
                    CoreAPI.getGroup(params, onGetGroup);
                }
            }
        });
    }

    /**
     * Receives other users' group pages from GroupLoader, which has already cleared its loading
     * flag. The UI work is posted with runOnUiThread because the response thread is not assumed to
     * be the main thread.
     */
    private final DefaultAPICallback<GetUserVisibleGroups> mOnGetPublicGroups = new DefaultAPICallback<GetUserVisibleGroups>(
            this) {
        @Override
        public void onResponse(final GetUserVisibleGroups t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideFooter();
                    // The next cursor is stored before the rows are added, so the next
                    // scroll-triggered request uses the page after this one.
                    setCursor(t.nextCursor);
                    loadGroups(t.groupDetails);
                }
            });
        }
    };

    /**
     * Same handling as mOnGetPublicGroups, but for the signed-in user's own groups, whose pairs
     * carry a visibility code.
     */
    private final DefaultAPICallback<GetMeProfileVisibleGroups> mOnGetPublicGroupsCurrentUser = new DefaultAPICallback<GetMeProfileVisibleGroups>(
            this) {
        @Override
        public void onResponse(final GetMeProfileVisibleGroups t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideFooter();
                    setCursor(t.nextCursor);
                    // Copies the response's pairs into a new list before handing them to the
                    // adapter.
                    List<Pair<GroupDetailValue, String>> pairlist = new ArrayList<Pair<GroupDetailValue,String>>();
                    for (Pair<GroupDetailValue, String> pair : t.groupDetails) {
                        pairlist.add(pair);
                    }
                    loadGroups(pairlist);
                }
            });
        }
    };

    /**
     * Appends to the adapter, which drops pairs already present. A page that repeats earlier rows
     * therefore adds nothing.
     */
    protected void loadGroups(List<Pair<GroupDetailValue, String>> response) {
        mAdapter.addGroups(response);
    }

    protected void setCursor(String cursor) {
        mCursor = cursor;
    }

    protected String getCursor() {
        return mCursor;
    }

    /**
     * Loads one page at a time of another user's visible groups and forwards each result or error
     * to the activity's callback. mLock guards the repeat key and the loading flag, which are read
     * from the UI thread and written from response callbacks.
     */
    static class GroupLoader extends DefaultAPICallback<GetUserVisibleGroups> {
        final String mToken;
        /**
         * The uid sent with every request. It is set once from the constructor and becomes "0"
         * when null is passed.
         */
        final String mGid;
        final DefaultAPICallback<GetUserVisibleGroups> mOnGetPublicGroups;
        private String mPrevId;
        /**
         * Lock for mPrevId and mIsLoading, so that the check-and-set of the repeat key and the
         * loading flag happen together.
         */
        final Object mLock = new Object();

        private boolean mIsLoading = false;

        GroupLoader(String token, DefaultAPICallback<GetUserVisibleGroups> onGetPublicGroups, String uid) {
            super(null);
            mToken = token;
            mGid = uid == null ? "0" : uid;
            mOnGetPublicGroups = onGetPublicGroups;
        }

        boolean isLoading() {
            synchronized (mLock) {
                return mIsLoading;
            }
        }

        @Override
        public void onResponse(GetUserVisibleGroups t) {
            // The flag is cleared before forwarding, so the scroll listener can request the next
            // page as soon as these rows are shown.
            setIsLoading(false);
            mOnGetPublicGroups.onResponse(t);
        }

        @Override
        public void onError(int code, String message) {
            Log.w(TAG, "onError: " + code + " " + message);
            // Only the loading flag is reset on error; mPrevId keeps the key of the failed
            // request, so the same key is refused afterwards.
            setIsLoading(false);
            mOnGetPublicGroups.onError(code, message);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            setIsLoading(false);
            mOnGetPublicGroups.onError(e);
        }

        /**
         * The uid argument only feeds the repeat check; the request itself always asks for the
         * loader's mGid, the screen's user. A second call with the same uid as the previous one
         * returns false without sending anything, so each distinct uid triggers at most one
         * request.
         */
        boolean loadGroups(String uid, String cursor) {
            synchronized (mLock) {
                if (TextUtils.equals(mPrevId, uid)) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            params.put("uid", mGid);
            params.put("cursor", cursor);
            CoreAPI.getUserVisibleGroups(params, this);
            return true;
        }

        /**
         * Requests the page after the given cursor. A cursor of "0" returns false without a
         * request. So does a uid equal to the last request's key. For example, if the last row is
         * g9 and the previous call also used g9, no rows were added since then, and the call
         * returns false so the scroll listener collapses the footer.
         */
        boolean loadNextPage(String uid, String cursor) {
            if (!"0".equals(cursor)) {
                synchronized (mLock) {
                    if (TextUtils.equals(mPrevId, uid)) {
                        return false;
                    }
                    mPrevId = uid;
                    setIsLoading(true);
                }
                final Map<String, String> params = new HashMap<String, String>();
                params.put("token", mToken);
                params.put("uid", mGid);
                params.put("cursor", cursor);
                CoreAPI.getUserVisibleGroups(params, this);
                return true;
            } else {
                return false;
            }
        }

        public void setIsLoading(boolean isLoading) {
            synchronized (mLock) {
                mIsLoading = isLoading;
            }
        }
    }

    /**
     * Same paging scheme as GroupLoader, but for the signed-in user's own profile. Its requests
     * carry only the token and cursor, and the server picks the user from the token.
     */
    static class GroupLoaderCurrentUser extends DefaultAPICallback<GetMeProfileVisibleGroups> {
        final String mToken;
        final String mGid;
        final DefaultAPICallback<GetMeProfileVisibleGroups> mOnGetPublicGroups;
        private String mPrevId;
        final Object mLock = new Object();

        private boolean mIsLoading = false;

        GroupLoaderCurrentUser(String token, DefaultAPICallback<GetMeProfileVisibleGroups> onGetPublicGroups, String uid) {
            super(null);
            mToken = token;
            // mGid is kept for symmetry with GroupLoader but is not sent by either request method.
            mGid = uid == null ? "0" : uid;
            mOnGetPublicGroups = onGetPublicGroups;
        }

        boolean isLoading() {
            synchronized (mLock) {
                return mIsLoading;
            }
        }

        @Override
        public void onResponse(GetMeProfileVisibleGroups t) {
            setIsLoading(false);
            mOnGetPublicGroups.onResponse(t);
        }

        @Override
        public void onError(int code, String message) {
            Log.w(TAG, "onError: " + code + " " + message);
            setIsLoading(false);
            mOnGetPublicGroups.onError(code, message);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            setIsLoading(false);
            mOnGetPublicGroups.onError(e);
        }

        /**
         * The uid only serves as the repeat key; a call with the same key as the previous one
         * returns false without a request.
         */
        boolean loadGroups(String uid, String cursor) {
            synchronized (mLock) {
                if (TextUtils.equals(mPrevId, uid)) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }
            final Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            params.put("cursor", cursor);
            CoreAPI.getMeProfileVisibleGroups(params, this);
            return true;
        }

        /**
         * Same rules as GroupLoader.loadNextPage: no request for cursor "0" or for a key equal to
         * the previous one.
         */
        boolean loadNextPage(String uid, String cursor) {
            if (!"0".equals(cursor)) {
                synchronized (mLock) {
                    if (TextUtils.equals(mPrevId, uid)) {
                        return false;
                    }
                    mPrevId = uid;
                    setIsLoading(true);
                }
                final Map<String, String> params = new HashMap<String, String>();
                params.put("token", mToken);
                params.put("cursor", cursor);
                CoreAPI.getMeProfileVisibleGroups(params, this);
                return true;
            } else {
                return false;
            }
        }

        public void setIsLoading(boolean isLoading) {
            synchronized (mLock) {
                mIsLoading = isLoading;
            }
        }
    }

    /**
     * Holds the pairs of group details and visibility codes, in arrival order. It renders each as
     * a row and reuses row views through ItemHolder tags. Its scroll callbacks are empty, and
     * mOnScrollListener calls them before doing its own work.
     */
    private class ProfilePublicGroupsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        private final List<Pair<GroupDetailValue, String>> mData = new ArrayList<Pair<GroupDetailValue, String>>();
        private final LayoutInflater mLayoutInflater;
        /**
         * True only when the profile is the signed-in user's, matching the loader that returns
         * visibility codes.
         */
        private final boolean mShowVisibility;
        /**
         * Base top padding in pixels. The first row gets twice this value; for example, 6 px gives
         * the first row 12 px and each later row 6 px.
         */
        private final int mFirstItemPadding;

        public ProfilePublicGroupsAdapter(Context context, boolean showVisibility) {
            Resources res = context.getResources();
            mLayoutInflater = LayoutInflater.from(context);
            mData.clear();
            mShowVisibility = showVisibility;
            mFirstItemPadding = res.getDimensionPixelSize(R.dimen.lobi_padding_low);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Pair<GroupDetailValue, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends items not already in mData, using List.contains, so what counts as a duplicate
         * follows Pair's equals. It notifies the list once after the whole batch.
         */
        public void addGroups(Collection<Pair<GroupDetailValue, String>> items) {
            for (final Pair<GroupDetailValue, String> item : items) {
                if (!mData.contains(item)) {
                    mData.add(item);
                }
            }
            notifyDataSetChanged();
        }

        public void clearAll() {
            mData.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view. The holder stored as the tag
            // caches the child lookups for later reuse.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.lobi_profile_public_groups_item, null);
                view.setTag(new ItemHolder(view));
            }
            // Padding is set on every call because a recycled view may have been the first row
            // before.
            int paddingTop = position == 0 ? mFirstItemPadding * 2 : mFirstItemPadding;
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(),
                    view.getPaddingBottom());

            final Pair<GroupDetailValue, String> item = getItem(position);
            final GroupDetailValue group = item.first;
            final ItemHolder holder = (ItemHolder)view.getTag();

            holder.name.setText(group.getName());
            holder.totalUsers.setText(Integer.toString(group.getTotalUsers()));
            holder.lastChat.setText(TimeUtil.getLongTime(group.getLastChatAt()));
            holder.icon.loadImage(group.getIcon(), 128);

            // The leader marker is shown only for groups whose type is "mine". The else branch
            // hides it again on a recycled view.
            if (group.getType().equals("mine")) {
                holder.leaderMarker.setVisibility(View.VISIBLE);
            } else {
                holder.leaderMarker.setVisibility(View.GONE);
            }

            // On other users' profiles the whole visibility block is hidden, and the item's second
            // value is ignored.
            if (mShowVisibility) {
                holder.visibilityHolder.setVisibility(View.VISIBLE);
                // Each code sets the icon, label and label colour together: "0" private in gray,
                // "1" friends in blue, "2" public in green.
                if (VISIBILITY_PRIVATE.equals(item.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                    holder.visibilityText.setText(R.string.lobi_visibility_private);
                    holder.visibilityText.setTextColor(view.getContext().getResources()
                            .getColor(R.color.lobi_gray));
                } else if (VISIBILITY_FRIENDS.equals(item.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_firend);
                    holder.visibilityText.setText(R.string.lobi_visibility_friends);
                    holder.visibilityText.setTextColor(view.getContext().getResources()
                            .getColor(R.color.lobi_blue_groups_visibility));
                } else if (VISIBILITY_PUBLIC.equals(item.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_public);
                    holder.visibilityText.setText(R.string.lobi_visibility_public);
                    holder.visibilityText.setTextColor(view.getContext().getResources()
                            .getColor(R.color.lobi_green_groups_visibility));
                }
            } else {
                holder.visibilityHolder.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    }

    /**
     * Child views of one group row, looked up once when the row is inflated and kept as the view's
     * tag.
     */
    static class ItemHolder {
        final TextView name;
        final TextView totalUsers;
        final TextView lastChat;
        final FramedImageLoader icon;
        final ImageView leaderMarker;
        final LinearLayout visibilityHolder;
        final ImageView visibilityImage;
        final TextView visibilityText;

        ItemHolder(View view) {
            name = (TextView)view.findViewById(R.id.lobi_profile_public_groups_list_title);
            totalUsers = (TextView)view.findViewById(R.id.lobi_profile_public_groups_list_number);
            lastChat = (TextView)view.findViewById(R.id.lobi_profile_public_groups_list_time);
            icon = (FramedImageLoader)view.findViewById(R.id.lobi_profile_public_groups_list_icon);
            leaderMarker = (ImageView)view.findViewById(R.id.lobi_profile_public_groups_list_leader);
            visibilityHolder = (LinearLayout)view.findViewById(R.id.lobi_profile_public_groups_list_visibility);
            visibilityImage = (ImageView)view.findViewById(R.id.lobi_profile_public_groups_list_visibility_image);
            visibilityText = (TextView)view.findViewById(R.id.lobi_profile_public_groups_list_visibility_text);
        }
    }

    /**
     * Drives paging. When the footer row comes into view, it shows the footer and asks the active
     * loader for the next page. If the loader refuses, it collapses the footer again.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mAdapter.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // The footer counts in totalItemCount, so this holds when the footer is at least
            // partly visible, including when the list has no group rows.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams)mLoadingFooterView.getLayoutParams();
                // Height 1 means hideFooter or a refused request collapsed the footer, so the
                // saved height is put back. Any other height is saved for later restoring.
                if (lp.height == 1) {
                    lp.height = mFooterHeight;
                    mLoadingFooterView.setLayoutParams(lp);
                } else {
                    mFooterHeight = lp.height;
                }
                mLoadingFooterView.setVisibility(View.VISIBLE);
                // Nothing is requested while the list is empty or a page is already on its way.
                // The isLoading check stops repeated scroll events from sending duplicate
                // requests.
                int count = mAdapter.getCount();
                UserValue user = AccountDatastore.getCurrentUser();
                if (user.getUid().equals(mUserUid)) {
                    if (count > 0 && !mGroupLoaderCurrentUser.isLoading()) {
                        // The last row's group uid becomes the repeat key. A new request is sent
                        // only after a response has added a row with a different uid.
                        GroupDetailValue group = mAdapter.getItem(count - 1).first;
                        if (!mGroupLoaderCurrentUser.loadNextPage(group.getUid(), getCursor())) {
                            // A refused request means either the end of the list (cursor "0") or
                            // no new rows since the last request. Either way the footer is
                            // collapsed to the height-1 marker.
                            mLoadingFooterView.setVisibility(View.GONE);
                            lp.height = 1;
                            mLoadingFooterView.setLayoutParams(lp);
                        }
                    }
                } else {
                    // Same steps as above for another user's profile, using GroupLoader.
                    if (count > 0 && !mGroupLoader.isLoading()) {
                        GroupDetailValue group = mAdapter.getItem(count - 1).first;
                        if (!mGroupLoader.loadNextPage(group.getUid(), getCursor())) {
                            mLoadingFooterView.setVisibility(View.GONE);
                            lp.height = 1;
                            mLoadingFooterView.setLayoutParams(lp);
                        }
                    }
                }
                // An empty list with no page on its way has nothing to load, so the footer is
                // collapsed again.
                if (count == 0 && !mGroupLoader.isLoading() && !mGroupLoaderCurrentUser.isLoading()) {
                    hideFooter();
                }
            }
        }
    };

    /**
     * Handles the group fetched for a tapped row. It saves the converted group details for the
     * signed-in user and opens that group's chat through PathRouter.
     */
    private static final class OnGetPublicGroup extends
            CoreAPI.DefaultAPICallback<GetGroup> {

        private final Activity mActivity;

        public OnGetPublicGroup(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        public void onResponse(final GetGroup t) {
            // The parent's handling runs first; the routing work is then posted to the UI thread.
            super.onResponse(t);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupValue group = t.group;
                    UserValue user = AccountDatastore.getCurrentUser();
                    final GroupDetailValue detailedGroup = GroupValueUtils
                            .convertToGroupDetailValue(group);
                    // If the group cannot be converted, nothing is stored and no chat is opened.
                    if (detailedGroup != null) {
                        // The current user is written back and the group details are saved under
                        // that user's uid before routing, so the chat screen can read them.
                        AccountDatastore.setCurrentUser(user);
                        TransactionDatastore.setGroupDetail(detailedGroup, user.getUid());
                        Bundle routing = new Bundle();
                        // The route carries the group uid, the Public type and the group's stream
                        // host.
                        routing.putString("path", "/grouplist/chat");
                        routing.putString("gid", detailedGroup.getUid());
                        routing.putString(TYPE, PUBLIC);
                        routing.putString("streamHost",
                                detailedGroup.getStreamHost());
                        PathRouter.startPath(routing);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The footer is detached and cleared here, so hideFooter does nothing for responses that
        // arrive after the screen is gone.
        mListView.removeFooterView(mLoadingFooterView);
        mLoadingFooterView = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
