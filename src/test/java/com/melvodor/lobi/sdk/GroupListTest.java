/*
 * Robolectric tests drive the group list activity and two views it uses. They check which page
 * opens, the action bar label and footer target for each user, and the refresh and account-change
 * broadcasts. They also cover the first-run dialogs and hint chain, the notification extra, the ad
 * banner driven by nakamapad links from its web view, and how the shout button stores its state.
 * The groupList helper puts the group list path into the caller's bundle and opens the screen. The
 * footerPath and message helpers read, in turn, the intent the footer starts and the text of a
 * dialog. Dialog checks use ShadowDialog.getLatestDialog, so a test can tell that no new dialog
 * appeared when it gets back the same instance.
 */
package com.melvodor.lobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.lobi.ChatTestBase;
import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.lobi.libnakamap.utils.TutorialUtil;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.chat.LobiChat;
import com.melvodor.lobi.sdk.chat.activity.ChatEditShoutButton;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;
import com.melvodor.lobi.libnakamap.components.InterceptableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import standin.SignIn;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends ChatTestBase {

    private GroupListActivity groupList(Bundle args) throws Exception {
        // Writes into the caller's bundle, so the bundle then holds the path as well as the
        // caller's extras.
        args.putString("path", GroupListActivity.PATH_GROUP_LIST);
        return open(GroupListActivity.class, args);
    }

    private static int page(GroupListActivity screen) {
        return ((InterceptableViewPager) screen.findViewById(R.id.lobi_sample_view_pager)).getCurrentItem();
    }

    private static String footerPath(GroupListActivity screen) {
        screen.findViewById(R.id.lobi_group_list_footer_container).performClick();
        // Takes the next started intent, so it must be the one this click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path");
    }

    private static String message(Dialog dialog) {
        // Reads the second child of the first view under the dialog's content. This relies on the
        // dialog's layout.
        return ((TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aDefaultUserLandsOnThePublicPageWithTheInviteFooter() throws Exception {
        GroupListActivity screen = groupList(new Bundle());
        // A default user opens on the public page, and the action bar shows the account name
        // "Player".
        assertEquals(GroupListActivity.PAGE_PUBLIC_GROUP, page(screen));
        assertEquals("Player", find(screen.findViewById(R.id.lobi_action_bar), TextView.class, "Player").getText().toString());
        // One groups request is made for each type. Their order is not fixed, so they are compared
        // as a set.
        assertEquals(new HashSet<String>(Arrays.asList("private", "public")), new HashSet<String>(Arrays.asList(
                server.received("/1/me/groups").get(0).params.get("type"), server.received("/1/me/groups").get(1).params.get("type"))));
        assertEquals("/add_friend/search", footerPath(screen));
        // No dialog is shown to this user.
        assertNull(ShadowDialog.getLatestDialog());

        // The refresh broadcast reloads both registered pages.
        NakamapBroadcastManager.getInstance(screen).sendBroadcast(new Intent(GroupListActivity.ACTION_REFRESH));
        settle();
        // The broadcast adds two more groups requests, which makes four.
        assertEquals(4, server.received("/1/me/groups").size());
    }

    @Test
    public void anotherUsersListShowsItsAppNameAndTheSearchFooterAndKeepsThePrivateTab() throws Exception {
        SignIn.signIn("u6");
        Bundle args = new Bundle();
        args.putBoolean(GroupListActivity.EXTRA_OPEN_PRIVATE_TAB, true);
        GroupListActivity screen = groupList(args);
        // User u6 with EXTRA_OPEN_PRIVATE_TAB opens on the private page. The action bar names the
        // app, and the footer leads to community search.
        assertEquals(GroupListActivity.PAGE_PRIVATE_GROUP, page(screen));
        assertNotNull(find(screen.findViewById(R.id.lobi_action_bar), TextView.class, "Yurudora"));
        assertEquals("/community/search", footerPath(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lobi_group_list_footer_container).getVisibility());

        // An account change puts fresh pages in the pager.
        SignIn.signIn("u1");
        // Switches to u1 and then sends the account-change action. Both pages of the new adapter
        // are added afterwards.
        NakamapBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.melvodor.lobi.libnakamap.activity.group.ON_ACCOUNT_CHANGE"));
        settle();
        GroupListActivity.GroupPagerAdapter pages = (GroupListActivity.GroupPagerAdapter) ((InterceptableViewPager) screen.findViewById(R.id.lobi_sample_view_pager)).getAdapter();
        assertTrue(pages.getFragment(GroupListActivity.PAGE_PRIVATE_GROUP).isAdded());
        assertTrue(pages.getFragment(GroupListActivity.PAGE_PUBLIC_GROUP).isAdded());
    }

    @Test
    public void aJoinedDefaultUserSeesThePopularGroupDialogOnceThenTheHintChain() throws Exception {
        // Opening a chat by external id through RootActivity comes first. Only after that does the
        // group list show the popular-group dialog.
        LobiChat.openChatWithGroupExternalId("guild-1", null);
        Robolectric.buildActivity(RootActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        GroupListActivity screen = groupList(new Bundle());
        Dialog popular = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.lobi_public_group_list_join_popular_description), message(popular));
        find(popular.getWindow().getDecorView(), TextView.class, "OK").performClick();
        settle();
        // After OK, each hint appears once the one before it is dismissed, in this order: private
        // groups, public groups, account switch.
        for (int hint : new int[] {R.string.lobi_hint_private_groups, R.string.lobi_hint_public_groups, R.string.lobi_hint_account_switch}) {
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(hint), message(shown));
            shown.dismiss();
            settle();
        }
        assertTrue(TutorialUtil.getIsShown("INTRO_HINT_CHAIN_SHOWN"));
        Dialog last = ShadowDialog.getLatestDialog();
        groupList(new Bundle());
        // Opening the list again creates no new dialog, because the chain's flag is now set.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aJoinedOtherUserGetsNoHintChain() throws Exception {
        SignIn.signIn("u6");
        // A u6 user already marked as joined gets one dialog. After it is dismissed, nothing
        // follows and the chain's flag stays unset.
        TutorialUtil.setIsShown("JOINED_PUBLIC_GROUP");
        groupList(new Bundle());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TutorialUtil.getIsShown("INTRO_HINT_CHAIN_SHOWN"));
    }

    @Test
    public void theNotificationExtraOpensTheNotificationsOnce() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean(GroupListActivity.EXTRA_OPEN_NOTIFICATION, true);
        args.putString("path", GroupListActivity.PATH_GROUP_LIST);
        // The extra is sent through PathRouter, and the activity is built from the intent the
        // router started.
        PathRouter.startPath(args);
        ActivityController<GroupListActivity> controller = Robolectric.buildActivity(GroupListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        GroupListActivity screen = controller.get();
        // The action bar shows one unread item, and the notifications open in a dialog at start.
        assertNotNull(find(screen.findViewById(R.id.lobi_action_bar), TextView.class, "News (1)"));
        Dialog news = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to the community\nAlex joined Dragon Lovers", message(news));
        news.dismiss();
        // A pause and resume does not open the notifications again, so the latest dialog is still
        // the one dismissed.
        controller.pause().resume();
        settle();
        assertSame(news, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAdBannerAsksForItsPageAndResizesAndHidesAsThePageSays() throws Exception {
        // Inflating the popup layout makes the first banner load the ad URL on the fake server,
        // with its page id, the user's token and the client id.
        ViewGroup popup = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.lobi_main_popup_menu, null);
        AdComponent banner = (AdComponent) popup.findViewById(R.id.lobi_ad_0);
        WebView web = (WebView) banner.getChildAt(0);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18083/1/ad/banner", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        assertEquals(Arrays.asList("android_public_chat", me.getToken(), "yurudora"), Arrays.asList(url.getQueryParameter("page"),
                url.getQueryParameter("token"), url.getQueryParameter("client_id")));

        // A resize link with type countdown shows the banner at the given size and starts an
        // animation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nakamapad://resize?width=100&height=50&type=countdown");
        assertEquals(Arrays.asList(View.VISIBLE, 100, 50), Arrays.asList(banner.getVisibility(), web.getLayoutParams().width, web.getLayoutParams().height));
        assertNotNull(banner.getAnimation());
        // Hide keeps the banner visible until its animation ends. Running the animation to its end
        // makes it GONE.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nakamapad://hide");
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getAnimation().setStartTime(0);
        banner.getAnimation().getTransformation(Long.MAX_VALUE, new android.view.animation.Transformation());
        assertEquals(View.GONE, banner.getVisibility());

        // Any other type shows and hides at once.
        AdComponent plain = (AdComponent) popup.findViewById(R.id.lobi_ad_1);
        // With another type, resizing starts no animation, and hiding takes effect at once.
        plain.setType("banner");
        plain.resizeWebView(80, 40);
        assertNull(plain.getAnimation());
        plain.startHidingWebView();
        assertEquals(View.GONE, plain.getVisibility());

        // A banner with no page id loads nothing, and a link that no installed app handles is
        // dropped.
        AdComponent bare = new AdComponent(Robolectric.buildActivity(Activity.class).setup().get(), null);
        WebView bareWeb = (WebView) bare.getChildAt(0);
        assertNull(shadowOf(bareWeb).getLastLoadedUrl());
        // With checkActivities on, starting an intent that no activity resolves would throw. The
        // link is still reported as handled, so the web view does not load it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(bareWeb).getWebViewClient().shouldOverrideUrlLoading(bareWeb, "nowhere://ad"));
    }

    @Test
    public void theShoutButtonTogglesAndStoresAsEachCallSays() {
        ChatEditShoutButton shout = new ChatEditShoutButton(RuntimeEnvironment.getApplication(), null);
        ImageView image = (ImageView) shout.findViewById(R.id.lobi_chat_edit_shout_image);
        // toggleAndSave turns shout on, shows the "on" icon and stores true.
        shout.toggleAndSave();
        assertTrue(shout.isShout());
        assertEquals(R.drawable.lobi_icn_btn_chat_shout_on, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(AccountDatastore.getValue("SHOUT_ENABLE", false));
        // toggleOnly changes the flag and the icon but leaves the stored value true.
        shout.toggleOnly();
        assertFalse(shout.isShout());
        assertEquals(R.drawable.lobi_icn_btn_chat_shout, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(AccountDatastore.getValue("SHOUT_ENABLE", false));
        // toggle(false) writes false to the store, which reads false even when true is passed as
        // the default.
        shout.toggle(false);
        assertFalse(AccountDatastore.getValue("SHOUT_ENABLE", true));
    }
}
