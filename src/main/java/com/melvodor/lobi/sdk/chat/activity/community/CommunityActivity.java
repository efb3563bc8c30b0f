/*
 * Browses a tree of public community categories and opens public group chats. loadPublicGroupsTree
 * shows a progress dialog and an empty CategoryFragment, then requests a category from CoreAPI.
 * Its callback hands the response to ShowPublicGroupsTreeRunnable on the UI thread. enterCategory
 * pushes categories onto mCategoryStack and sets the current category and the action bar title.
 * onBackPressed walks back down that stack, or in load-parent mode reloads the parent category
 * from the server. openPublicGroup fetches a group, and GroupJoinCallback stores the updated group
 * and posts a bundle that opens its chat.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.LobiFragment;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.utils.IntentUtils;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.utils.NotificationUtil;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupInterface;
import com.melvodor.lobi.libnakamap.value.GroupValue;
import com.melvodor.lobi.libnakamap.value.PublicCategoryValue;
import com.melvodor.lobi.libnakamap.value.TopicsValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.chat.R;
import com.melvodor.lobi.sdk.utils.SDKBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CommunityActivity extends PathRoutedActivity {

	public static final String TAG = "[community]";
	public static final String FRAGMENT_TAG = "community:category";

	public static final String PATH_COMMUNITY = "/community";

	/**
	 * Categories entered through enterCategory, the last being the one shown; onBackPressed pops
	 * it only while more than one entry remains.
	 */
	private ArrayList mCategoryStack = new ArrayList();

	/**
	 * Null before the first category is entered and while a parent category reloads; in both cases
	 * back finishes the activity.
	 */
	PublicCategoryValue mCurrentCategory;

	protected static final String CATEGORY_DATA = "Data";
	protected static final String CATEGORY = "Category";
	protected static final String PUBLIC = "Public";

	public static final String EXTRA_CATEGORY_ID = "categoryId";
	public static final String EXTRAS_LOAD_PARENT_VALUE = "loadParentValue";

	public static final String TYPE = "type";

	/**
	 * Read from the intent extras; chooses whether back may reload a parent category from the
	 * server.
	 */
	private boolean mLoadParentValue;
	private ActionBar.BackableContent mActionBarContent;

	/**
	 * True only for a non-null category whose first item has a non-empty icon; an empty item list
	 * gives false.
	 */
	final boolean canDisplayChildIcon(PublicCategoryValue category) {
		if (category == null) {
			return false;
		}
		final List<Pair<String, GroupInterface>> items = category.getItems();
		if (items.size() == 0
				|| TextUtils.isEmpty(items.get(0).second.getIcon())) {
			return false;
		}
		return true;
	}

	/**
	 * Picks at random either one "group" topic or two "groups" /
	 * "ad_communities" topics.
	 * 
	 * @param topics
	 *            topics to choose from
	 * @return the chosen topics, empty if there are not enough
	 */
	public static List chooseTopics(List topics) {
		List groupTopics = new ArrayList();
		List adTopics = new ArrayList();
		List result = new ArrayList();

		// Topics of any type other than "group", "groups" or "ad_communities" are dropped.
		for (Iterator iter = topics.iterator(); iter.hasNext();) {
			TopicsValue topic = (TopicsValue) iter.next();

			if ("group".equals(topic.getType())) {
				groupTopics.add(topic);
			} else if ("groups".equals(topic.getType())
					|| "ad_communities".equals(topic.getType())) {
				adTopics.add(topic);
			}

		}

		// The ad pool needs at least two topics because that branch takes two.
		final boolean hasAdGroup = adTopics.size() >= 2;
		final boolean hasGroup = groupTopics.size() >= 1;

		int choice = 0;

		if (hasAdGroup && hasGroup) {
			// 1 or 2 at random
			choice = Double.valueOf((1 + Math.random() * (3 - 1))).intValue();
		} else if (hasAdGroup) {
			choice = 2;
		} else if (hasGroup) {
			choice = 1;
		} else {
			return result;
		}

		if (choice == 1) {
			// Shuffling the local lists and taking the head gives a random pick without reordering
			// the caller's list.
			Collections.shuffle(groupTopics);
			result.add(groupTopics.get(0));
		} else if (choice == 2) {
			Collections.shuffle(adTopics);
			result.add(adTopics.get(0));
			result.add(adTopics.get(1));
		}

		return result;
	}

	/**
	 * With a null categoryId the "category" parameter is left out of the request.
	 */
	final void loadPublicGroupsTree(String categoryId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", AccountDatastore.getCurrentUser().getToken());
		if (categoryId != null) {
			param.put("category", categoryId);
		}
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this);
		progressDialog.setMessage(getString(R.string.lobi_loading_loading));
		progressDialog.show();

		PublicGroupsTreeCallback callback = new PublicGroupsTreeCallback(this);
		callback.setProgress(progressDialog);

		// Show an empty category fragment until the tree is loaded
		createFragment(null);

		// The empty fragment is committed first. Its null category makes onCreateView skip
		// binding, so the list stays empty until the response arrives.
		CoreAPI.getPublicGroupsTree(param, callback);
	}

	/**
	 * Replaces the shown category fragment and hides its loading footer.
	 */
	public final void createFragment(PublicCategoryValue publicCategoryValue) {
		// Each call adds its transaction to the back stack, which lets onBackPressed step back a
		// fragment at a time.
		final CategoryFragment fragment = CategoryFragment
				.newInstance(publicCategoryValue);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		trans.setCustomAnimations(R.anim.lobi_slide_in_right,
				R.anim.lobi_slide_out_left, R.anim.lobi_slide_in_left,
				R.anim.lobi_slide_out_right);
		trans.replace(R.id.lobi_fragment_container, fragment, FRAGMENT_TAG);
		trans.addToBackStack(null);
		trans.commit();

		// Hide the loading footer
		final View footer = fragment.getFooter();
		if (footer != null) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) footer
					.getLayoutParams();
			// Supplies list layout params when the footer has none yet, so the height can be set.
			if (params == null) {
				params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			footer.setVisibility(View.GONE);
			params.height = 1;
			footer.setLayoutParams(params);
		}
	}

	/**
	 * On error it logs and calls activity.onBackPressed. With no current category, as during the
	 * first load or a parent reload, that finishes the activity.
	 */
	static final class PublicGroupsTreeCallback extends
			CoreAPI.DefaultAPICallback {

		final CommunityActivity activity;

		public PublicGroupsTreeCallback(CommunityActivity activity) {
			super(activity);
			this.activity = activity;
		}

		public void onTreeLoaded(APIRes.GetPublicGroupsTree res) {
			super.onResponse(res);
			// The response may arrive off the UI thread, so view work is passed through
			// runOnUiThread.
			activity.runOnUiThread(new ShowPublicGroupsTreeRunnable(this, res));
		}

		@Override
		public void onError(int code, String msg) {
			Log.w(CommunityActivity.TAG, "onError: " + code + " " + msg);
			activity.onBackPressed();
		}

		@Override
		public void onResponse(Object res) {
			onTreeLoaded((APIRes.GetPublicGroupsTree) res);
		}
	}

	/**
	 * Wraps the groups of a topic in a category value.
	 */
	public PublicCategoryValue convertTopicValue(TopicsValue topic) {
		// Every group is tagged "group", so bindCategory treats the result as a group list. Its
		// parent "-1" makes onBackPressed never try to load a parent for it.
		List<Pair<String, GroupInterface>> items = new ArrayList<Pair<String, GroupInterface>>();
		for (GroupDetailValue group : topic.getGroups()) {
			items.add(new Pair<String, GroupInterface>("group", group));
		}

		return new PublicCategoryValue("", topic.getTtile(), topic.getDescription(), "group", "-1", "", "", true, true, null, new PublicCategoryValue.RelatedAd(new JSONObject()), items);

	}

	/**
	 * With animation false only the stack and title change; the shown fragment is not told.
	 * Entering the same category twice pushes it twice.
	 */
	public void enterCategory(PublicCategoryValue group, boolean animation) {
		if (animation) {
			final CategoryFragment fragment = (CategoryFragment) getSupportFragmentManager()
					.findFragmentByTag(FRAGMENT_TAG);
			if (fragment != null) {
				fragment.showCategory(group);
			}
		}
		mCategoryStack.add(group);
		storeCurrentCategory(group);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Worked example without load-parent mode: stack [A,B,C], then back gives [A,B] with B
		// current, then [A], then finish.
		if (mCurrentCategory == null) {
			finish();
		} else {
			if (!mLoadParentValue) {
				// Go back one category while there is more than one
				if (mCategoryStack.size() > 1) {
					super.onBackPressed();
					mCategoryStack.remove(mCategoryStack.size() - 1);
					storeCurrentCategory((PublicCategoryValue) mCategoryStack
							.get(mCategoryStack.size() - 1));
					return;
				}
			} else {
				final String parent = mCurrentCategory.getParent();
				// A root category falls through to finish even when the stack holds more than one
				// entry.
				if ("root".equals(mCurrentCategory.getType())) {
					// The root category closes the activity below
				} else if (mCategoryStack.size() > 1) {
					super.onBackPressed();
					mCategoryStack.remove(mCategoryStack.size() - 1);
					storeCurrentCategory((PublicCategoryValue) mCategoryStack
							.get(mCategoryStack.size() - 1));
					return;
				} else if (TextUtils.isEmpty(parent) == false
						&& "-1".equals(parent) == false) {
					// Load the parent category from the server
					storeCurrentCategory(null);
					mCategoryStack.clear();
					final FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.popBackStack();
					loadPublicGroupsTree(parent);
					return;
				} else {
					Log.i(TAG, "parent value is empty!");
				}
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intents with data are forwarded to the public groups tree
		final Intent intent = getIntent();
		final Uri data = intent.getData();
		// Intents with data never build this screen; they finish at once and start the public
		// groups tree instead.
		if (data != null) {
			finish();
			IntentUtils.startPublicGroupsTree(this, data);
			return;
		}

		setContentView(R.layout.lobi_community_activity);

		ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
		DebugAssert.assertNotNull(actionBar);
		mActionBarContent = (ActionBar.BackableContent) actionBar.getContent();
		mActionBarContent
				.setOnBackButtonClickListener(new CommunityBackButtonListener(this));

		NotificationUtil.setupActionBarNotifications(this, actionBar);

		NotificationUtil.getNotifications(this, actionBar);

		final SearchBox box = (SearchBox) findViewById(R.id.lobi_search_box);
		// Not focusable, so a tap reaches the click listener instead of starting text input.
		box.getEditText().setFocusable(false);
		box.getEditText().setOnClickListener(new SearchBoxClickListener(
						this));

		final Bundle extras = getIntent().getExtras();
		// If EXTRA_CATEGORY_ID is absent, null is passed on and no category parameter is sent.
		mLoadParentValue = extras.getBoolean(EXTRAS_LOAD_PARENT_VALUE, false);
		loadPublicGroupsTree(extras.getString(EXTRA_CATEGORY_ID));
	}

	private void setActionBarTitle(String title) {
		mActionBarContent.setText(title);
	}

	private void storeCurrentCategory(PublicCategoryValue category) {
		// Null clears the current category, so that back finishes while a parent is loading or
		// after its load failed. Null or an empty title keeps the previous action bar title.
		mCurrentCategory = category;
		if (category != null) {
			if (mCurrentCategory.getTitle().equals("") == false) {
				setActionBarTitle(category.getTitle());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// GroupJoinCallback reads this value, so clearing it here keeps a later group open from
		// passing a stale category.
		TransactionDatastore.deleteValue("FROM_CATEGORY_ID");
	}

	/**
	 * Shows the items of one category, with a topics, prize or
	 * authorized-root header where it applies.
	 */
	public static class CategoryFragment extends LobiFragment {

		private ListView listView;

		/**
		 * Handles paging; bindCategory sets its next page from each bound category.
		 */
		final NextPageLoader pager = new NextPageLoader(
						new NextPageListener(this, null));

		PublicCategoryValue category;
		CategoryListAdapter adapter;

		boolean loadingMore = false;
		int pageIndex = 0;
		View footer;

		/**
		 * A null category is allowed; onCreateView then skips binding and shows an empty list.
		 */
		public static final CategoryFragment newInstance(
				PublicCategoryValue category) {
			CategoryFragment f = new CategoryFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("ARGS_PUBLIC_CATEGORY", category);
			f.setArguments(bundle);
			return f;
		}

		private void addTopicsHeader(ListView view) {
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			View topicsView = SDKBridge.communityGetTopics(this, inflater);
			view.addHeaderView(topicsView);
		}

		private void preloadGroup(String uid) {
			// Each call creates its own single-thread executor for the preload; its thread ends
			// once the preload has run.
			ExecutorService preloader = Executors.newSingleThreadExecutor();
			preloader.execute(new PreloadGroupRunnable(this,
							uid));
			preloader.shutdown();
		}

		private void addPrizeHeader(ListView view) {
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			View prizeView = inflater.inflate(R.layout.lobi_prize_groups_header, null);
			view.addHeaderView(prizeView);
		}

		private void refreshAdapter() {
			adapter.clearItems();
			adapter.addItems(category.getItems());
			adapter.notifyDataSetChanged();
		}

		private void addAuthorizedRootHeader(ListView view) {
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			View authorizedRootHeader = inflater.inflate(R.layout.lobi_authorized_root_header, null);

			authorizedRootHeader.findViewById(R.id.lobi_authorized_root_header_btn)
					.setOnClickListener(new AuthorizedRootHeaderClickListener(this));
			view.addHeaderView(authorizedRootHeader);
		}

		/**
		 * Refills the adapter from the category's items. It then adds at most one header: topics
		 * for a root category listing subcategories, prize for a group list with a prize, and
		 * authorized-root for a non-group authorized root.
		 */
		private void bindCategory(PublicCategoryValue category) {
			this.category = category;

			refreshAdapter();

			final CategoryScrollListener contentListener = new CategoryScrollListener(this);

			ListView listView = getListView();
			// Without an activity, or with no items, no header or scroll listener is added, but
			// the adapter and pager are still set.
			if (getActivity() != null && category.getItems().size() > 0) {
				// A category whose first item is a group lists groups
				final boolean hasGroup = "group".equals(((Pair) category.getItems().get(0)).first);
				if (hasGroup) {
					final GroupDetailValue groupDetailValue = (GroupDetailValue) ((Pair) category.getItems().get(0)).second;
					// Only the first group is preloaded, and only when it is authorized.
					if (groupDetailValue.isAuthorized()) {
						preloadGroup(groupDetailValue.getUid());
					}
					// The scroll listener is attached only to group lists, so only they page on
					// scroll.
					listView.setOnScrollListener(contentListener);
				}
				if (hasGroup == false && "root".equals(category.getType())) {
					addTopicsHeader(listView);
				} else if (hasGroup && category.hasPrize()) {
					addPrizeHeader(listView);
				} else if (hasGroup == false && category.isAuthorizedRoot()) {
					addAuthorizedRootHeader(listView);
				}
			}
			// Headers are added before the adapter is set, because older Android versions reject
			// addHeaderView on a list that already has an adapter.
			listView.setAdapter(adapter);
			pager.setNextPage(category.getNextPage());
		}

		private ListView getListView() {
			return listView;
		}

		private void setListView(ListView listView) {
			this.listView = listView;
		}

		public PublicCategoryValue getCategory() {
			return category;
		}

		public View getFooter() {
			return footer;
		}

		public void showCategory(PublicCategoryValue category) {
			bindCategory(category);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			final FragmentActivity context = getActivity();
			final ListView listView = (ListView) inflater.inflate(R.layout.lobi_community_activity_list, null);
			adapter = new CategoryListAdapter(context);
			footer = inflater.inflate(R.layout.lobi_loading_footer, null);
			// The loading footer starts hidden; createFragment also collapses it.
			footer.setVisibility(View.GONE);
			footer.setBackgroundResource(R.drawable.lobi_bg_light_repeat);
			listView.addFooterView(footer);
			listView.setOnItemClickListener(new CategoryItemClickListener(this,
							listView, context));
			setListView(listView);
			PublicCategoryValue category;
			// A category from the arguments takes priority over one bound earlier on this
			// fragment.
			if (getArguments().getParcelable("ARGS_PUBLIC_CATEGORY") != null) {
				category = getArguments().getParcelable("ARGS_PUBLIC_CATEGORY");
			} else {
				category = getCategory();
			}
			if (category != null) {
				bindCategory(category);
			}
			return listView;
		}
	}

	/**
	 * Merges the fetched group into the detail it was opened with. It returns without opening
	 * anything when the merge yields null. Otherwise it stores the result under the current user's
	 * uid and posts a bundle that opens the group chat.
	 */
	static final class GroupJoinCallback extends CoreAPI.DefaultAPICallback {

		public CustomProgressDialog progressDialog;
		/**
		 * Bound to the main looper, so the open-chat runnable runs on the UI thread whichever
		 * thread delivers the response.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		public GroupDetailValue groupDetail;

		public GroupJoinCallback(final Context context,
				GroupDetailValue groupDetail) {
			super(context);
			this.groupDetail = groupDetail;
		}

		public void attachProgress(CustomProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
			setProgress(progressDialog);
		}

		public void onGroupLoaded(APIRes.GetGroup res) {

			GroupValue group = res.group;
			UserValue user = AccountDatastore.getCurrentUser();

			final GroupDetailValue groupDetailValue = GroupValueUtils
					.updateGroupDetailValue(groupDetail, group);

			if (groupDetailValue == null) {
				return;
			}

			// Store again the user read before the group update
			AccountDatastore.setCurrentUser(user);
			TransactionDatastore.setGroupDetail(groupDetailValue,
					user.getUid());

			final Bundle bundle = new Bundle();
			// The bundle routes to "/grouplist/chat" with TYPE set to "Public", the group's uid
			// and its stream host.
			bundle.putString("path", "/grouplist/chat");
			bundle.putString("gid", groupDetailValue.getUid());
			bundle.putString(TYPE, PUBLIC);
			bundle.putString("streamHost",
					groupDetailValue.getStreamHost());

			// Pass on the category the group was opened from
			final String fromCategoryId = (String) TransactionDatastore
					.getValue("FROM_CATEGORY_ID");
			if (fromCategoryId != null) {
				bundle.putString("EXTRA_CATEGORY_ID", fromCategoryId);
			}

			handler.post(new OpenGroupChatRunnable(this, bundle));
		}

		@Override
		public void onResponse(Object res) {
			onGroupLoaded((APIRes.GetGroup) res);
		}
	}

	public static void openPublicGroup(GroupDetailValue groupDetail,
			Context context) {
		// A null context does nothing; no dialog appears and no request is sent.
		if (context != null) {
			final CustomProgressDialog progressDialog = new CustomProgressDialog(
					context);
			progressDialog.setMessage(context
					.getString(R.string.lobi_loading_loading));
			// The dialog can be cancelled by the user while the request runs.
			progressDialog.setCancelable(true);
			progressDialog.show();

			Map<String, String> param = new HashMap<String, String>();
			param.put("token", AccountDatastore.getCurrentUser().getToken());
			param.put("uid", groupDetail.getUid());

			GroupJoinCallback callback = new GroupJoinCallback(context,
					groupDetail);
			callback.attachProgress(progressDialog);

			CoreAPI.getGroup(param, callback);
		}
	}
}
