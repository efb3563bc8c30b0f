/*
 * Shows the group list as a two-page pager, with private groups at index 0 and public groups at
 * index 1, under an action bar that has notifications, a close button and a menu drawer. onCreate
 * builds the action bar and the account popup with its add-account footer, then the pager and its
 * fragments. It then picks the starting page and may switch tabs for a tutorial; later account
 * changes repeat the user, pager and page steps through onAccountChange. Fragments register their
 * tags so refresh can find them, and TutorialUtil flags decide which dialog or hint chain appears
 * on each resume.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.cache.CacheManager;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.FixedTab;
import com.melvodor.lobi.libnakamap.components.InterceptableViewPager;
import com.melvodor.lobi.libnakamap.components.ListPopupWindow;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.MenuDrawer;
import com.melvodor.lobi.libnakamap.components.PathRouterEventReceiver;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.utils.AdManager;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.lobi.libnakamap.utils.NotificationUtil;
import com.melvodor.lobi.libnakamap.utils.TutorialUtil;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.activity.group.sdk.UserAccountAdapter;
import com.melvodor.lobi.sdk.chat.R;
import com.melvodor.lobi.sdk.chat.activity.community.PublicGroupListFragment;
import com.melvodor.lobi.sdk.service.chat.GroupEventManager;
import com.melvodor.lobi.sdk.utils.SDKBridge;
import com.melvodor.lobi.ui.fragment.RefreshableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * グループ一覧を表示するアクティビティ.
 */
public class GroupListActivity extends PathRoutedActivity {
    protected static final String TAG = "[groups]";

    /** アクションバー. */
    ActionBar mActionBar;
    /**
     * The action bar content viewed as SelectAccountContent; setUserData writes the title into it.
     */
    ActionBar.SelectAccountContent mActionBarcontent;
    /**
     * Set to this activity in onCreate before the popup footer is inflated and before setActionBar
     * builds buttons with it.
     */
    Context mContext;
    DrawerLayout mDrawerLayout;
    ListPopupWindow mUserAccountPopupWindow;
    /**
     * initGroupPager reads it to decide whether the footer is visible; it starts at 0, which is
     * PAGE_PRIVATE_GROUP.
     */
    int mPage;
    InterceptableViewPager mViewPager;
    UserValue mUser;

    private static final String[] PAGE_NAME = { "private_group", "public_group" };

    /**
     * Created in initViewPager. initGroupPager swaps its fragment list, so initViewPager has to
     * run first.
     */
    GroupPagerAdapter mAdapter;

    private CustomProgressDialog mProgressDialog;

    /**
     * Stored by setActionBarNotice. initGroupPager and getNotificationsFromServer dereference it,
     * so setActionBar must run before either of them.
     */
    ActionBar.TextButton mNotificationActionBarButton;

    /**
     * Pager positions, matching the order in which initGroupPager adds fragments: private first,
     * public second.
     */
    public final static int PAGE_PRIVATE_GROUP = 0;
    public final static int PAGE_PUBLIC_GROUP  = 1;

    /**
     * Set from EXTRA_OPEN_NOTIFICATION in onCreate and cleared the first time
     * getNotificationsFromServer acts on it, so the notification opens at most once.
     */
    private boolean mOpenNotification;
    /**
     * onCreate sets it when the activity follows signup or the user is not the default one, and
     * onAccountChange resets it to true; fragments read it through shouldLoadFromNetwork.
     */
    private boolean mShouldLoadFromNetwork = true;
    public static final String EXTRA_AUTO_BIND_USER = "auto_bind_user";
    public static final String EXTRA_AFTER_SIGNUP = "after_signup";
    public static final String EXTRA_OPEN_NOTIFICATION = "open_notification";
    public static final String EXTRA_OPEN_PRIVATE_TAB = "open_private_tab";

    /**
     * Tags of fragments registered for refresh. Duplicates are kept, and unregisterListener drops
     * only the first match.
     */
    private ArrayList mFragmentTagList = new ArrayList();

    /**
     * Handed to super.onCreate so path routing events reach this activity.
     */
    private final PathRouterEventReceiver mPathRouterEventReceiver = new GroupPathRouterEventReceiver(this, this);
    /**
     * Registered in onCreate for the account-change and refresh actions, and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver mBroadcastReceiver = new GroupListBroadcastReceiver(this);

    /**
     * isHome is the negation of isDefault. The default user lands on the private page with the
     * invite footer, and any other user lands on the public page with the search footer.
     */
    protected void changeGroupList() {
        final boolean isDefault = AccountDatastore.getCurrentUser().isDefault();
        final int index = isDefault ? PAGE_PRIVATE_GROUP : PAGE_PUBLIC_GROUP;
        setGroupFooter(!isDefault);
        mViewPager.setCurrentItem(index);
    }

    public void checkShowHintAndTutorial() {
        // Acts only after the user has joined a public group. The popular-group dialog comes
        // first; the intro hint chain starts only once that dialog is marked shown and the chain
        // itself has not been shown.
        if (TutorialUtil
                .getIsShownForNewUser("JOINED_PUBLIC_GROUP")) {
            if (!TutorialUtil
                    .getIsShownForNewUser("TUTORIAL_GROUP_JOIN_SHOWN")) {
                showPopularGroupJoined();
            } else {
                if (!TutorialUtil.getIsShown("INTRO_HINT_CHAIN_SHOWN")) {
                    startIntroductionHintChain();
                }
            }
        }
    }

    /**
     * Order matters: the title is refreshed first, then the page and footer, a fresh set of
     * fragments, the intent's initial page, notifications, the drawer menu and finally the
     * tutorial tab switch with no bound user.
     */
    protected void onAccountChange() {
        setUserData();

        mShouldLoadFromNetwork = true;

        changeGroupList();
        initGroupPager();
        selectInitialPage();
        getNotificationsFromServer();
        MenuDrawer.setMenuItems(mDrawerLayout, R.id.lobi_popup_menu_home);
        showTutorialWindow(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the popular-group dialog and the hint chain from opening twice; the chain also refuses
     * to start while the dialog is up.
     */
    boolean mPopularGroupDialogShowing;
    boolean mHintChainShowing;

    private void initGroupPager() {
        final ActionBar.TextButton notificationButton = mNotificationActionBarButton;
        // Needs the notification button from setActionBar. The footer below is hidden only for a
        // non-default user while mPage is the private page, and is visible otherwise.
        notificationButton.hideTopImage();
        ((FixedTab) findViewById(R.id.lobi_sample_fixed_tab)).setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.lobi_group_list_footer_container))
                .setVisibility((!AccountDatastore.getCurrentUser().isDefault() && mPage == PAGE_PRIVATE_GROUP) ? View.GONE
                        : View.VISIBLE);

        // New instances are built on every call, added in PAGE_PRIVATE_GROUP then
        // PAGE_PUBLIC_GROUP order.
        final List fragments = new ArrayList();
        fragments.add(new PrivateGroupListFragment());
        fragments.add(new PublicGroupListFragment());
        mAdapter.setFragments(fragments);
    }

    /**
     * Overrides the page changeGroupList chose. EXTRA_OPEN_PRIVATE_TAB true gives page 0, and
     * false or absent gives page 1.
     */
    private void selectInitialPage() {
        final Intent intent = getIntent();
        final boolean openPrivateTab = intent.getBooleanExtra(EXTRA_OPEN_PRIVATE_TAB, false);
        final int initialIndex = openPrivateTab ? PAGE_PRIVATE_GROUP : PAGE_PUBLIC_GROUP;
        mViewPager.setCurrentItem(initialIndex);
    }

    /**
     * Tab and pager are kept in step by listeners on both sides. Tab moves go to
     * TabPositionChangeListener, and page changes go to PageChangeListener, which holds the tab.
     */
    private void initViewPager() {
        mViewPager = (InterceptableViewPager) findViewById(R.id.lobi_sample_view_pager);
        final FixedTab fixedTab = (FixedTab) findViewById(R.id.lobi_sample_fixed_tab);
        fixedTab.setPosition(PAGE_PRIVATE_GROUP);
        fixedTab.setOnPositionChangeListener(new TabPositionChangeListener(this));
        fixedTab.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new PageChangeListener(this, fixedTab));
        mAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        mViewPager.setCurrentItem(PAGE_PUBLIC_GROUP);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Clears the existing buttons before adding the notification and close buttons, so calling it
     * again does not duplicate them.
     */
    private void setActionBar() {
        DebugAssert.assertNotNull(mActionBar);
        mActionBar.removeAllActionBarButton();

        setActionBarNotice();
        setActionBarMenu();
    }

    private void setActionBarMenu() {
        DebugAssert.assertNotNull(mActionBar);
        ActionBar.SelectAccountContent content = (ActionBar.SelectAccountContent) mActionBar.getContent();
        final View selectAccount = content.findViewById(R.id.lobi_action_bar_account);
        // The account selector view is hidden, the menu button gets its listener, and its new mark
        // is refreshed.
        selectAccount.setVisibility(View.INVISIBLE);
        content.setOnMenuButtonClickListener(new MenuButtonClickListener(this));
        content.setNewMarkForMenuActionButton();
    }

    private void setActionBarNotice() {
        DebugAssert.assertNotNull(mActionBar);
        mNotificationActionBarButton = NotificationUtil.setupActionBarNotifications(mContext, mActionBar);

        // The close button goes after the notification buttons, separated from them.
        ActionBar.Button closeButton = new ActionBar.Button(mContext);
        closeButton.setOnClickListener(new CloseButtonClickListener(this));
        closeButton.setIconImage(R.drawable.lobi_action_bar_close_selector);
        mActionBar.addActionBarButtonWithSeparator(closeButton);
    }

    /**
     * isHome true gives the search icon and false the invite icon. The footer is always made
     * visible here, and its click listener receives the same flag.
     */
    final void setGroupFooter(boolean isHome) {
        final int resId = isHome ? R.drawable.lobi_btn_home_search
                : R.drawable.lobi_btn_home_invite;
        final FrameLayout footer = (FrameLayout) findViewById(R.id.lobi_group_list_footer_container);
        footer.setVisibility(View.VISIBLE);

        final ImageView icon = (ImageView) findViewById(R.id.lobi_group_list_footer_icon);
        icon.setImageResource(resId);
        footer.setOnClickListener(new FooterClickListener(this, isHome));
    }

    /**
     * The title shows the user's own name for the default user and the bound app's name for any
     * other user.
     */
    private void setUserData() {
        mUser = AccountDatastore.getCurrentUser();
        DebugAssert.assertNotNull(mActionBarcontent);
        if (mUser.isDefault()) {
            mActionBarcontent.setText(mUser.getName());
        } else {
            mActionBarcontent.setText(mUser.getApp().getName());
        }
    }

    private void showPopularGroupJoined() {
        // Returns early while the dialog is already up, so repeated resumes do not stack dialogs.
        if (mPopularGroupDialogShowing) {
            return;
        }

        mPopularGroupDialogShowing = true;
        CustomDialog dialog = CustomDialog.createTextDialog(this,
                getString(R.string.lobi_public_group_list_join_popular_description));
        dialog.setTitle(getString(R.string.lobi_public_group_list_join_popular_title));
        dialog.setCancelButton(getString(R.string.lobi_ok), new PopularGroupDialogOkListener(this, dialog));
        dialog.setOnDismissListener(new PopularGroupDialogDismissListener(this));
        dialog.show();

        // Marked shown right after display, so on the next resume checkShowHintAndTutorial moves
        // on to the hint chain instead of showing this dialog again.
        TutorialUtil.setIsShown("TUTORIAL_GROUP_JOIN_SHOWN");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The path router receiver goes to the base class before any view is built.
        super.onCreate(savedInstanceState, mPathRouterEventReceiver);
        setContentView(R.layout.lobi_group_list_activity);

        mUser = AccountDatastore.getCurrentUser();

        // Setup ActionBar.
        mActionBar = (ActionBar) findViewById(R.id.lobi_action_bar);

        DebugAssert.assertNotNull(mActionBar);
        mActionBarcontent = (ActionBar.SelectAccountContent) mActionBar.getContent();

        mContext = this;
        final UserAccountAdapter adapter = new UserAccountAdapter(this);
        final HasUnreadListener reloadUserListener = new HasUnreadListener(this);
        // The account list is loaded before the unread listener is attached.
        adapter.load();
        adapter.setOnHasUnreadListener(reloadUserListener);

        SDKBridge.setBackButtonForSDK(this, mActionBar);

        final ViewGroup container = (ViewGroup) findViewById(R.id.content_frame);
        final DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout = MenuDrawer.setMenuDrawer(this, dl, container);

        mUserAccountPopupWindow = new ListPopupWindow(this);
        mUserAccountPopupWindow.setLayoutId(R.layout.lobi_main_popup_menu);

        final Resources r = getResources();
        View footer = LayoutInflater.from(mContext).inflate(R.layout.lobi_group_user_accounts_list_footer, null, false);
        ListRow listRow = (ListRow) footer.findViewById(R.id.lobi_group_user_accounts_list_item_listrow);
        ImageView imageView = (ImageView) listRow.getContent(0);
        ListRow.TwoLine texts = (ListRow.TwoLine) listRow.getContent(1);
        texts.getTextView(0).setTextColor(mContext.getResources().getColor(R.color.lobi_gray));
        texts.getTextView(1).setTextColor(mContext.getResources().getColor(R.color.lobi_gray));
        texts.setText(0, r.getString(R.string.lobi_add_game_account_title));
        texts.setText(1, r.getString(R.string.lobi_add_game_account_description));
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.lobi_thumb_add));
        listRow.setOnClickListener(new AddAccountClickListener(this));
        mUserAccountPopupWindow.addFooter(footer);

        final FrameLayout contentView = (FrameLayout) mUserAccountPopupWindow.getContentView();
        // These three ad views are removed from the popup content before the adapter is set.
        final int[] adIds = new int[] {
                R.id.lobi_ad_0, R.id.lobi_ad_1, R.id.lobi_ad_2,
        };
        for (int adId : adIds) {
            AdComponent comp = (AdComponent) contentView.findViewById(adId);
            contentView.removeView(comp);
        }

        mUserAccountPopupWindow.setAdapter(adapter);
        mUserAccountPopupWindow.setOnItemClickListener(new AccountItemClickListener(this, adapter));

        // Network loading is wanted right after signup or for any non-default user; a default user
        // who is not coming from signup starts with false.
        mShouldLoadFromNetwork = getIntent().getBooleanExtra(EXTRA_AFTER_SIGNUP, false) || !AccountDatastore.getCurrentUser().isDefault();
        Log.v("nakamap [load_from_network", "EXTRA_AFTER_SIGNUP: " + getIntent().getBooleanExtra(EXTRA_AFTER_SIGNUP, false));
        Log.v("nakamap [load_from_network]", "mShouldLoadFromNetwork: " + mShouldLoadFromNetwork);

        mOpenNotification = getIntent().getBooleanExtra(EXTRA_OPEN_NOTIFICATION, false);
        final UserValue autoBindUser = getIntent().getParcelableExtra(EXTRA_AUTO_BIND_USER);

        // Order matters. setActionBar stores the button that initGroupPager uses, and
        // initViewPager creates the adapter that initGroupPager fills. selectInitialPage runs
        // after changeGroupList so the intent's tab choice wins, and showTutorialWindow may still
        // switch to the public tab afterwards.
        setActionBar();

        initViewPager();
        initGroupPager();
        changeGroupList();
        selectInitialPage();

        showTutorialWindow(autoBindUser);

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.melvodor.lobi.libnakamap.activity.group.ON_ACCOUNT_CHANGE");
        filter.addAction(ACTION_REFRESH);

        // Listens on NakamapBroadcastManager for the account-change action and ACTION_REFRESH.
        final NakamapBroadcastManager manager = NakamapBroadcastManager.getInstance(this);
        manager.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Open popups and dialogs are dismissed before the activity ends, so their windows do not
        // outlive it.
        if (mUserAccountPopupWindow != null && mUserAccountPopupWindow.isShowing()) {
            mUserAccountPopupWindow.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        final NakamapBroadcastManager manager = NakamapBroadcastManager.getInstance(this);
        // Pairs with the registration in onCreate.
        manager.unregisterReceiver(mBroadcastReceiver);

        SDKBridge.onGroupListActivityDestroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        SDKBridge.updateLastSeenAt();
        // Group event polling is stopped while this screen is resumed.
        GroupEventManager.getManager(getApplicationContext()).stopPolling();
        setUserData();

        // Maybe refresh new mark.
        ActionBar.MenuButtonContent menuButton = (ActionBar.MenuButtonContent) mActionBar.getContent();
        // The same action bar content is cast to MenuButtonContent here to refresh the menu's new
        // mark.
        menuButton.setNewMarkForMenuActionButton();

        final UserAccountAdapter adapter =
                (UserAccountAdapter) mUserAccountPopupWindow.getAdapter();

        // The account list in the popup is reloaded and re-notified on every resume.
        if (adapter != null) {
            adapter.load();
            adapter.reloadUser();
            adapter.notifyDataSetChanged();
        }

        final ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
        // View.setAlpha exists only from API level 11, so older versions skip resetting the
        // content to fully opaque.
        if (Build.VERSION.SDK_INT >= 11) {
            content.setAlpha(1f);
        }
        mDrawerLayout.isDrawerVisible(Gravity.START);

        MenuDrawer.setMenuItems(mDrawerLayout, R.id.lobi_popup_menu_home);
        getNotificationsFromServer();
        // Tutorial checks run after notifications on every resume.
        checkShowHintAndTutorial();

        AdManager.getInstance().updateAdRecommend(this);
    }

    @Override
    protected void onStop() {
        // Cache sync starts and the drawer closes whenever the activity stops.
        CacheManager.startSyncCache();
        mDrawerLayout.closeDrawers();
        super.onStop();
    }

    /**
     * Stores the fragment's tag rather than the fragment, so refresh looks the fragment up again
     * in the fragment manager.
     */
    public void registerListener(RefreshableFragment fragment) {
        mFragmentTagList.add(fragment.getTag());
    }

    public boolean shouldLoadFromNetwork() {
        return mShouldLoadFromNetwork;
    }

    public void showTutorialWindow(UserValue userValue) {
        // Only the default user gets this tutorial handling.
        if (!AccountDatastore.getCurrentUser().isDefault()) {
            return;
        }

        boolean shown = TutorialUtil.getIsShown("ACCOUNT_CHANGE_HINT_SHOWN");
        // With a bound user and the account-change hint still unseen, the hint is only marked seen
        // and the tab is left alone. In every other case the public tab is selected, unless the
        // user has joined a public group since signup.
        if (userValue != null && !shown) {
            TutorialUtil.setIsShown("ACCOUNT_CHANGE_HINT_SHOWN");
        } else {
            // ユーザー登録後、一度でもパブリックグループに参加した場合はタブを切り替えない
            if (!TutorialUtil.getIsShownForNewUser("JOINED_PUBLIC_GROUP")) {
                mViewPager.setCurrentItem(PAGE_PUBLIC_GROUP);
            }
        }
    }

    public void startIntroductionHintChain() {
        if (mPopularGroupDialogShowing) {
            return;
        }
        if (mHintChainShowing) {
            return;
        }
        if (!AccountDatastore.getCurrentUser().isDefault()) {
            return;
        }
        mHintChainShowing = true;
        // The three hints run as a chain: privateTab's dismiss listener is given publicTab,
        // publicTab's is given accountSwitch, and only privateTab is displayed here.
        TutorialUtil.CommonTutorial.Tutorial privateTab = TutorialUtil.TutorialPrivateGroup
                .build(this);
        TutorialUtil.CommonTutorial.Tutorial publicTab = TutorialUtil.TutorialPublicGroup
                .build(this);
        TutorialUtil.CommonTutorial.Tutorial accountSwitch = TutorialUtil.TutorialAccountSwitch
                .build(this);
        privateTab.setOnDismissListener(new PrivateTabHintDismissListener(this, publicTab));
        publicTab.setOnDismissListener(new PublicTabHintDismissListener(this, accountSwitch));
        accountSwitch.setOnDismissListener(new AccountSwitchHintDismissListener(this));
        privateTab.display();
    }

    /**
     * Removes one occurrence of the tag; an unknown tag leaves the list unchanged.
     */
    public void unregisterListener(RefreshableFragment fragment) {
        mFragmentTagList.remove(fragment.getTag());
    }

    private void getNotificationsFromServer() {
        NotificationUtil.getNotifications(mContext, mActionBar);
        // The flag is cleared before posting so later calls from onResume do not open the
        // notification again. Posting defers the open until the button's message queue runs it.
        if (mOpenNotification) {
            Log.i(TAG, "open notification");
            mOpenNotification = false;
            mNotificationActionBarButton.post(new OpenNotificationRunnable(this));
        }
    }

    public void refresh() {
        // Fragments whose tag is no longer found in the fragment manager are skipped.
        for (String fragmentTag : (ArrayList<String>) mFragmentTagList) {
            RefreshableFragment fragment = (RefreshableFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }

    /**
     * getItemPosition returns POSITION_NONE, so after setFragments the pager drops every page and
     * rebuilds it. Each set of fragments has its own item ids, so the pager adds the new instances
     * under new tags instead of reattaching the old ones it finds by position.
     */
    public static class GroupPagerAdapter extends FragmentPagerAdapter {
        /**
         * Replaced wholesale by setFragments, which keeps the list it is given rather than a copy.
         */
        private List fragments = new ArrayList();
        private int mFragmentSet = 0;

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public RefreshableFragment getFragment(int position) {
            return (RefreshableFragment) fragments.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public void setFragments(List newFragments) {
            fragments = newFragments;
            mFragmentSet++;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The set counter fills the high 32 bits and the position the low ones. For set 2 and
            // position 1 this gives (2 << 32) + 1 = 8589934593.
            return ((long) mFragmentSet << 32) + position;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return getFragment(pos);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    public void removeTutorialGroupListFragment(final Fragment fragment) {
    }
    public static final String PATH_GROUP_LIST = "/grouplist";
    /**
     * For example, this gives
     * "com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity.GROUP_LIST_REFRESHED".
     */
    public static final String GROUP_LIST_REFRESHED = GroupListActivity.class.getCanonicalName() + ".GROUP_LIST_REFRESHED";
    /**
     * Broadcast action that this activity registers for in onCreate.
     */
    public static final String ACTION_REFRESH = "com.melvodor.lobi.libnakamap.activity.group.REFRESH";
    public static final String ON_ACCEPT_TERMS_OF_USE = "onAcceptTermsOfUse";
}
