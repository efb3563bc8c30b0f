/*
 * Lets the signed-in user choose, for each group, who may see it on their profile: private,
 * friends or everyone. onCreate sets up the layout and action bar, then runs
 * fetchMeProfileVisibleGroups on a background executor. That method pages through the
 * visible-groups API and hands the whole list to the UI thread, where showGroups fills the list.
 * Each row is backed by a mutable pair of group and level. Tapping a row opens a single-select
 * dialog whose OnSelectVisibility listener rewrites that pair's level, redraws the list and posts
 * the new level to the server. The click handler, the listener and the adapter all share one list
 * of pairs, so the screen shows a change before the server replies.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.ImageLoaderView;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.APISync;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.ApiUtils;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePublicGroupsVisibilityActivity extends PathRoutedActivity {

    public static final String PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY = "/profile/public_groups_visibility";

    private static final String TAG                     = "group-visibility";

    /**
     * Visibility levels as held in each row's pair and sent as the "level" parameter. The dialog
     * lists its options in this same order, so option positions 0, 1 and 2 map straight onto these
     * values.
     */
    public static final int GROUP_VISIBILIY_PRIVATE     = 0;
    public static final int GROUP_VISIBILIY_FRIENDS     = 1;
    public static final int GROUP_VISIBILIY_ALL         = 2;

    /**
     * Account read in onCreate; its token authorizes both the paged fetch and each visibility
     * update.
     */
    private UserValue mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = AccountDatastore.getCurrentUser();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lobi_profile_public_groups_visibility);
        setActionBar();

        // The fetch uses blocking APISync calls, so it runs off the main thread and reaches the
        // views only through runOnUiThread.
        CoreAPI.getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                fetchMeProfileVisibleGroups();
            }
        });
    }

    /**
     * Sets the action bar title, and makes the back button finish the screen.
     */
    protected void setActionBar() {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);

        DebugAssert.assertNotNull(actionBar);

        final ActionBar.BackableContent backableContent = (ActionBar.BackableContent)actionBar.getContent();
        backableContent.setText(R.string.lobi_select_show_groups);
        backableContent.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Collects every page before touching the UI. The cursor "0" means "first page" on the way
     * out, where no cursor parameter is sent, and "no more pages" in a reply. For example, replies
     * with nextCursor "a" and then "0" give two requests, and only the second one carries
     * cursor=a.
     */
    protected void fetchMeProfileVisibleGroups() {

        final List<Pair<GroupDetailValue, String>> groups = new ArrayList<Pair<GroupDetailValue, String>>();
        try {
            String cursor = "0";
            while(true) {
                APIRes.GetMeProfileVisibleGroups res;
                {
                    final Map<String, String> apiArgs = new HashMap<String, String>();
                    if(!TextUtils.equals("0", cursor)) {
                        apiArgs.put("cursor", cursor);
                    }
                    apiArgs.put("token", mUser.getToken());

                    res = APISync.getMeProfileVisibleGroups(apiArgs);
                }
                // Each entry pairs a group with its visibility level as a string; showGroups later
                // parses that string to an int.
                groups.addAll(res.groupDetails);
                if(TextUtils.equals("0", res.nextCursor)) {
                    break;
                }
                else {
                    cursor = res.nextCursor;
                }
            }
            Log.v(TAG, "load complete!");
        } catch (APISync.APISyncException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(groups.size() == 0) {
                    showEmptyView();
                } else {
                    showGroups(groups);
                }
            }
        });
    }

    /**
     * Does nothing as written, so an empty result leaves the list blank; it is protected so a
     * subclass can supply an empty state.
     */
    protected void showEmptyView() {

    }

    /**
     * Runs on the UI thread. Builds the header and adapter, converts each level string with
     * Integer.parseInt, so a non-numeric level throws here, and wires the row-tap dialog. The
     * header is added before setAdapter, which older Android ListView versions require.
     */
    protected void showGroups(List<Pair<GroupDetailValue, String>> groups) {

        mUser = ApiUtils.checkNullValue(mUser);

        final ListView view = (ListView) findViewById(R.id.lobi_profile_public_group_visibility_list);

        final View header = LayoutInflater.from(this).inflate(R.layout.lobi_profile_groups_visibility_item_header, null);
        // Setting even a null listener makes the header clickable, so taps on it stay with the
        // header view and do not reach the item-click handler below.
        header.setOnClickListener(null);

        view.addHeaderView(header);

        final GroupSettingAdapter adapter = new GroupSettingAdapter(this);

        final List<MutablePair<GroupDetailValue, Integer>> mutableGroups = new ArrayList<MutablePair<GroupDetailValue,Integer>>();
        for(final Pair<GroupDetailValue, String> pair : groups) {
            mutableGroups.add(new MutablePair<GroupDetailValue, Integer>(pair.first, Integer.parseInt(pair.second)));
        }
        adapter.setItems(mutableGroups);
        adapter.notifyDataSetChanged();
        view.setAdapter(adapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Holds the dialog for the most recent tap; each tap replaces it.
            CustomDialog mDialog;

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    int position, long id) {

                // List positions include the header, so subtracting getHeaderViewsCount gives the
                // adapter index. With one header, tapping the first group gives position 1 and
                // index 0.
                final MutablePair<GroupDetailValue, Integer> value = (MutablePair<GroupDetailValue, Integer>) adapter.getItem(position - view.getHeaderViewsCount());
                final int visibility = value.second;

                // The flag on each option marks the row's current level, so the dialog preselects
                // it. The order private, friends, public must match the position mapping in
                // OnSelectVisibility.
                final List<Pair<String, Boolean>> selectable = new ArrayList<Pair<String,Boolean>>();
                selectable.add(new Pair<String, Boolean>(ProfilePublicGroupsVisibilityActivity.this.getString(R.string.lobi_visibility_private), visibility == GROUP_VISIBILIY_PRIVATE));
                selectable.add(new Pair<String, Boolean>(ProfilePublicGroupsVisibilityActivity.this.getString(R.string.lobi_visibility_friends), visibility == GROUP_VISIBILIY_FRIENDS));
                selectable.add(new Pair<String, Boolean>(ProfilePublicGroupsVisibilityActivity.this.getString(R.string.lobi_visibility_public), visibility == GROUP_VISIBILIY_ALL));

                // The listener reads its fields only when an option is tapped, so filling them
                // after the dialog is created is fine as long as it happens before show.
                final OnSelectVisibility multiClickListener = new OnSelectVisibility();
                mDialog = CustomDialog.createMultiLineWithSingleSelectDialog(ProfilePublicGroupsVisibilityActivity.this, selectable, multiClickListener);
                multiClickListener.setUser(mUser);
                multiClickListener.setGroupUid(value.first.getUid());
                multiClickListener.setActivity(ProfilePublicGroupsVisibilityActivity.this);
                multiClickListener.setAdapter(adapter);
                multiClickListener.setIndex(position - view.getHeaderViewsCount());
                multiClickListener.setDialog(mDialog);
                mDialog.setTitle(ProfilePublicGroupsVisibilityActivity.this.getString(R.string.lobi_change_visibility_title));
                mDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Inflates one row and stores its child views in a Holder as the row tag, which getView reads
     * back when it recycles rows. Content slot 0 is the icon frame, slot 1 the two-line text block
     * and slot 2 an image. The Holder's visibility icon and label are the line-1 image and text
     * inside the two-line block.
     */
    private static final ListRow listRowBuilder(final Context context) {
        final ListRow row = (ListRow)LayoutInflater.from(context).inflate(R.layout.lobi_profile_public_groups_visibility_item, null);
        final ImageView visibilityImage = (ImageView) row.getContent(2);
        // Keeps this child from taking focus or clicks, so taps reach the list's item-click
        // handler.
        visibilityImage.setFocusable(false);
        visibilityImage.setClickable(false);
        final ListRow.TwoLine content = (ListRow.TwoLine) row.getContent(1);
        final FrameLayout image = (FrameLayout) row.getContent(0);
        final TextView text0 = (TextView)content.findViewById(R.id.lobi_line_0);
        final ImageView image1 = (ImageView)content.findViewById(R.id.lobi_line_1_image);
        final TextView text1 = (TextView)content.findViewById(R.id.lobi_line_1_text);
        row.setTag(new Holder(image, text0, image1, text1));
        return row;
    }

    /**
     * Handles a choice in the visibility dialog for one row. Every setter must be called before
     * the user picks an option, because onItemClick reads all of these fields.
     */
    private static final class OnSelectVisibility implements AdapterView.OnItemClickListener {
        private ProfilePublicGroupsVisibilityActivity mActivity;
        private CustomDialog mDialog;
        private String mGroupUid;
        private UserValue mUser;
        private GroupSettingAdapter mAdapter;
        private int mIndex;

        public void setActivity(ProfilePublicGroupsVisibilityActivity activity) {
            mActivity = activity;
        }

        public void setDialog(CustomDialog dialog) {
            mDialog = dialog;
        }

        public void setGroupUid(String group) {
            mGroupUid = group;
        }

        public void setUser(UserValue user) {
            mUser = user;
        }

        public void setAdapter(GroupSettingAdapter adapter) {
            mAdapter = adapter;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // mIndex is an adapter index with the header already subtracted, so it fetches the
            // same pair the dialog was opened for.
            final MutablePair<GroupDetailValue, Integer> value = (MutablePair<GroupDetailValue, Integer>) mAdapter.getItem(mIndex);

            // A position outside 0 to 2 leaves the pair unchanged but still sends level "0".
            String level = "0";

            if (position == 0) {
                level = "0";
                value.second = GROUP_VISIBILIY_PRIVATE;
            } else if (1 == position) {
                level = "1";
                value.second = GROUP_VISIBILIY_FRIENDS;
            } else if (2 == position) {
                level = "2";
                value.second = GROUP_VISIBILIY_ALL;
            }
            // Redraws the row from the updated pair straight away, before the server request is
            // made.
            mAdapter.notifyDataSetChanged();

            final Map<String, String> params = new HashMap<String, String>();

            params.put("token", mUser.getToken());
            params.put("uid", mGroupUid);
            params.put("level", level);

            // Sends the update asynchronously with the default callback bound to the activity,
            // then closes the dialog without waiting for the reply.
            CoreAPI.postGroupVisibility(params, new CoreAPI.DefaultAPICallback<APIRes.PostGroupVisibility>(mActivity){});
            mDialog.dismiss();
        }
    }

    /**
     * Cached child views of one row, so getView does not have to look them up again on each bind.
     */
    private static final class Holder {

        public final FrameLayout image;
        public final TextView text;
        public final ImageView visibilityImage;
        public final TextView visibilityText;

        public Holder(FrameLayout image, TextView text, ImageView visibilityImage, TextView visibilityText) {
            this.image = image;
            this.text = text;
            this.visibilityImage = visibilityImage;
            this.visibilityText = visibilityText;
        }

        public void bind(Value value) {
            final ImageLoaderView imageLoaderView = (ImageLoaderView) image.findViewById(R.id.lobi_list_row_content_left_image_loader);
            imageLoaderView.loadImage(value.url, 128);
            text.setText(value.text);
            // Any level other than 1 or 2, including unknown values, is shown as private.
            switch (value.visibilityImage) {
            case GROUP_VISIBILIY_PRIVATE:
                visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                visibilityText.setText(R.string.lobi_visibility_private);
                break;
            case GROUP_VISIBILIY_FRIENDS:
                visibilityImage.setImageResource(R.drawable.lobi_icn_view_firend);
                visibilityText.setText(R.string.lobi_visibility_friends);
                break;
            case GROUP_VISIBILIY_ALL:
                visibilityImage.setImageResource(R.drawable.lobi_icn_view_public);
                visibilityText.setText(R.string.lobi_visibility_public);
                break;
            default:
                visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                visibilityText.setText(R.string.lobi_visibility_private);
                break;
            }
        }
    }

    /**
     * Plain carrier passed from the adapter to Holder.bind; visibilityImage holds the level
     * number, not an image.
     */
    public static final class Value {
        public final String url;
        public final String text;
        public final int visibilityImage;//0: private 1: friends 2: public

        public Value(String url, String text, int visibilityImage) {
            this.url = url;
            this.text = text;
            this.visibilityImage = visibilityImage;
        }
    }

    /**
     * Backs the list with the shared list of pairs. setItems keeps the caller's list reference, so
     * pairs changed by OnSelectVisibility are the ones drawn on the next notifyDataSetChanged.
     */
    public static final class GroupSettingAdapter extends BaseAdapter {

        private final Context mContext;
        private List<MutablePair<GroupDetailValue, Integer>> mItems = new ArrayList<MutablePair<GroupDetailValue, Integer>>();

        public GroupSettingAdapter(Context context) {
            mContext = context;
        }

        public void setItems(List<MutablePair<GroupDetailValue, Integer>> items) {
            mItems = items;
        }

        public List<MutablePair<GroupDetailValue, Integer>> getItems() {
            return mItems;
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
            // Uses the position itself as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRow row;
            // A fresh row is built only when there is no view to recycle; a recycled view already
            // carries its Holder tag.
            if (convertView == null) {
                row = listRowBuilder(mContext);
            } else {
                row = (ListRow) convertView;
            }
            final Holder holder = (Holder) row.getTag();
            @SuppressWarnings("unchecked")
            final MutablePair<GroupDetailValue, Integer> item = (MutablePair<GroupDetailValue, Integer>) getItem(position);
            // Rebuilds the Value from the group's icon URL, its name and the current level on
            // every bind.
            holder.bind(new Value(item.first.getIcon(), item.first.getName(), item.second));
            return row;
        }
    }

}
