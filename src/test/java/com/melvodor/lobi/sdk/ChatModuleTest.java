/*
 * Robolectric tests for the chat SDK's public LobiChat calls, run with the user that ChatTestBase
 * signs in against its chat server. Most calls start RootActivity: throughRoot and root build it,
 * expect it to finish during setup, settle the worker and main looper, and return the intent it
 * started next, which show builds as a screen. Tests then check that screen's title, the intent
 * extras, the requests, chats and memberships recorded on the server, and values kept in the SDK's
 * datastores.
 */
package com.melvodor.lobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvodor.lobi.ChatTestBase;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.utils.TutorialUtil;
import com.melvodor.lobi.sdk.activity.InvitationActivity;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.chat.LobiChat;
import com.melvodor.lobi.sdk.chat.activity.community.SearchCommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest extends ChatTestBase {
    /**
     * Every app link passed to the listener is collected here, in order.
     */
    private final List<String> links = new ArrayList<String>();
    private final LobiChat.AppLinkCallback listener = new LobiChat.AppLinkCallback() {
        public void onAppLink(String data) {
            links.add(data);
        }
    };

    /**
     * Pops the next intent the application started, or null when there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the SDK's entry that the last call started, and gives what it started in turn. */
    private static Intent throughRoot() throws Exception {
        Intent started = next();
        assertEquals(RootActivity.class.getName(), started.getComponent().getClassName());
        return root(started);
    }

    private static Intent root(Intent intent) throws Exception {
        // RootActivity is expected to finish during setup: it routes to another screen and does
        // not stay open itself.
        assertTrue(Robolectric.buildActivity(RootActivity.class, intent).setup().get().isFinishing());
        settle();
        return next();
    }

    private static Activity show(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return screen;
    }

    private static Intent link(String uri) throws Exception {
        return root(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void appLinksReachTheListenerOrWaitForIt() throws Exception {
        // The manifest must resolve a browsable view of the app-link scheme to RootActivity, or
        // links would never reach the SDK.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-yurudora://app/shop")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RootActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(app, 0).activityInfo.name);
        LobiChat.setAppLinkListener(null);
        // With no listener, the path after "/app/" is URL-decoded to "quest?id=7" and cached;
        // setting a listener later delivers the cached value and clears it.
        assertNull(link("nakamapapp-yurudora://app/quest%3Fid%3D7"));
        assertEquals("quest?id=7", TransactionDatastore.getValue("applinkDataCache"));
        LobiChat.setAppLinkListener(listener);
        assertEquals(Arrays.asList("quest?id=7"), links);
        assertNull(TransactionDatastore.getValue("applinkDataCache"));

        // With a listener set, a link is delivered at once; an https link with the same path shape
        // delivers nothing, so only "shop" is added.
        assertNull(link("nakamapapp-yurudora://app/shop"));
        assertNull(link("https://example.com/app/other"));
        assertEquals(Arrays.asList("quest?id=7", "shop"), links);
    }

    @Test
    public void theJoinExtraWinsOverThePeekAndNoExtrasFallThrough() throws Exception {
        // Both extras name the same group: the join is used, hitting the join endpoint once and
        // the peek endpoint never, and the server answers guild-1 with group id g1.
        Intent chat = root(new Intent().putExtra("target_join_group_exid", "guild-1").putExtra("target_peek_group_exid", "guild-1"));
        assertEquals(Arrays.asList("/grouplist/chat", "g1"), Arrays.asList(chat.getStringExtra("path"), chat.getStringExtra("gid")));
        assertEquals(1, server.received("/1/group/join_with_ex_id").size());
        assertTrue(server.received("/1/group/with_ex_id").isEmpty());

        // An intent without extras starts nothing, while a path extra routes to the matching
        // screen.
        assertNull(root(new Intent()));
        assertEquals(GroupListActivity.class.getName(), root(new Intent().putExtra("path", "/grouplist")).getComponent().getClassName());
        assertEquals(SearchCommunityActivity.class.getName(), root(new Intent().putExtra("path", "/tutorial_search")).getComponent().getClassName());
    }

    @Test
    public void theGamesChatCallsReachTheirScreens() throws Exception {
        // Until the terms are accepted on the chat screen, a message waits there; declining sends nothing.
        for (String answer : new String[] {"Decline", "Accept"}) {
            LobiChat.openChatWithGroupExternalIdWithMessage("guild-1", "hello");
            Intent pending = throughRoot();
            assertEquals(Arrays.asList("guild-1", "hello"), Arrays.asList(pending.getStringExtra("pending_group_ex_id"), pending.getStringExtra("pending_message")));
            Activity terms = show(pending);
            assertEquals("guild-1", title(terms));
            assertTrue(server.chats.isEmpty());
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, answer).performClick();
            settle();
            assertTrue(terms.isFinishing());
        }
        // Only the accepted pass sends the message; the chat screen then shows the server's group
        // name and the joined-public-group tutorial is marked shown.
        assertEquals(Arrays.asList("u1: hello"), server.chats.get("g1"));
        assertEquals("Dragon Lovers", title(show(next())));
        assertTrue(TutorialUtil.getIsShown("JOINED_PUBLIC_GROUP"));
        // Once the terms are accepted, a further message is posted straight away and the chat for
        // g1 opens without the terms screen.
        LobiChat.openChatWithGroupExternalIdWithMessage("guild-1", "again");
        settle();
        assertEquals(Arrays.asList("u1: hello", "u1: again"), server.chats.get("g1"));
        assertEquals("g1", next().getStringExtra("gid"));

        // An unknown external id creates a group with the given name and makes the user a member
        // of it.
        LobiChat.openChatWithGroupExternalId("guild-9", "New Guild");
        Intent chat = throughRoot();
        assertEquals("New Guild", title(show(chat)));
        assertTrue(server.memberships.get("u1").containsKey(chat.getStringExtra("gid")));

        // Peeking uses the lookup endpoint once and opens the existing group g1.
        LobiChat.peekChatWithGroupExternalId("guild-1");
        assertEquals("g1", throughRoot().getStringExtra("gid"));
        assertEquals(1, server.received("/1/group/with_ex_id").size());

        LobiChat.presentGroupList();
        assertEquals(GroupListActivity.class.getName(), throughRoot().getComponent().getClassName());
        // The private list type reaches the started intent as a true EXTRA_OPEN_PRIVATE_TAB extra.
        LobiChat.presentGroupListWithGroupListType(LobiChat.GroupListType.Private);
        assertTrue(next().getBooleanExtra(GroupListActivity.EXTRA_OPEN_PRIVATE_TAB, false));

        // Friend ids are stored comma-joined in their given order.
        LobiChat.setFriendList(new String[] {"player-3", "player-6"});
        assertEquals("player-3,player-6", AccountDatastore.getValue("customFriendListExids", ""));
    }

    @Test
    public void invitationsOpenInTheSdkOrInABrowser() throws Exception {
        // An invitation link returns true and opens InvitationActivity, which loads the link in
        // its WebView and starts the group list as well.
        assertTrue(LobiChat.showInvitation("https://lobi.co/invite/abc"));
        InvitationActivity invitation = (InvitationActivity) show(next());
        assertEquals(GroupListActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("https://lobi.co/invite/abc", shadowOf((WebView) invitation.findViewById(R.id.lobi_invitation_web)).getLastLoadedUrl());

        // Any other URL returns false and is handed to a view intent for a browser.
        assertFalse(LobiChat.showInvitation("http://127.0.0.1:18083/page"));
        Intent browser = next();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "http://127.0.0.1:18083/page"), Arrays.asList(browser.getAction(), browser.getDataString()));
    }

    @Test
    public void aOneToOneGroupIsMadeOnceAndCallsNeedAUserAndTheSetup() throws Exception {
        final List<String> results = new ArrayList<String>();
        LobiCoreAPI.APICallback callback = new LobiCoreAPI.APICallback() {
            public void onResult(int code, JSONObject response) {
                // Each result is recorded as the code plus the response's uid and name, or "null"
                // when there is no response.
                results.add(code + " " + (response == null ? null : response.optString("uid") + " " + response.optString("name")));
            }
        };
        LobiChat.create1on1GroupWithUserExternalId("player-3", callback);
        settle();
        LobiChat.create1on1GroupWithUserExternalId("player-3", callback);
        settle();
        LobiChat.create1on1GroupWithUserExternalId("nobody", callback);
        settle();
        // Asking twice for the same user gives the same group g8, so it is created only once; an
        // unknown user gives code 3 with no response.
        assertEquals(Arrays.asList("0 g8 Player & Bob", "0 g8 Player & Bob", "3 null"), results);

        // Without a current user, the call answers 1 at once, before any settle.
        AccountDatastore.deleteKKValue("CURRENT_USER", "");
        LobiChat.create1on1GroupWithUserExternalId("player-3", callback);
        assertEquals("1 null", results.get(3));

        // Clearing the LobiCore singleton by reflection leaves the SDK without its setup, so each
        // listed call must throw IllegalStateException.
        Field instance = LobiCore.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (Runnable call : Arrays.<Runnable>asList(
                () -> LobiChat.openChatWithGroupExternalId("g", "n"), () -> LobiChat.openChatWithGroupExternalIdWithMessage("g", "m"),
                () -> LobiChat.openChatWithGroupID("g"), () -> LobiChat.peekChatWithGroupExternalId("g"),
                () -> LobiChat.setFriendList(new String[0]), () -> LobiChat.showInvitation("https://lobi.co/invite/a"),
                () -> LobiChat.create1on1GroupWithUserExternalId("player-3", callback))) {
            try {
                call.run();
                fail();
            } catch (IllegalStateException expected) {
            }
        }
    }
}
