/*
 * Checks the screens that list a user's public groups and let the signed-in user set each group's
 * visibility, against a recording server that the tests query by endpoint. Helpers either open a
 * screen and let it settle, or only start it so that a test can hold the SDK's worker with a
 * latch, open screens, release the worker and then settle. The groups list pages through
 * /1/user/visible_groups for other users and /1/me/visible_groups for the signed-in user. It asks
 * for a further page whenever its footer row is in view.
 */
package com.melvodor.lobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.ChatTestBase;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsVisibilityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.RecordingServer;
import standin.SignIn;

@RunWith(RobolectricTestRunner.class)
public class ProfileGroupsTest extends ChatTestBase {

    /**
     * Puts the uid and display name into the routing bundle and opens the groups screen with it;
     * the tests read the server's requests straight after, so they expect the first pages to have
     * been served by then.
     */
    private ProfilePublicGroupsActivity groupsOf(String uid, String name) throws Exception {
        Bundle args = path(ProfilePublicGroupsActivity.PATH_PROFILE_PUBLIC_GROUPS);
        args.putString(ProfilePublicGroupsActivity.EXTRA_USER_UID, uid);
        args.putString(ProfilePublicGroupsActivity.EXTRA_USER_NAME, name);
        return open(ProfilePublicGroupsActivity.class, args);
    }

    /** Routes to a user's public groups and builds the screen, without waiting for its requests. */
    private static ProfilePublicGroupsActivity started(String uid) {
        Bundle args = path(ProfilePublicGroupsActivity.PATH_PROFILE_PUBLIC_GROUPS);
        args.putString(ProfilePublicGroupsActivity.EXTRA_USER_UID, uid);
        PathRouter.startPath(args);
        // The router starts the screen through the application, so the intent is taken from the
        // application's list of started activities and the activity is built from it; pages asked
        // for during setup may still be on the worker when this returns.
        return Robolectric.buildActivity(ProfilePublicGroupsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
    }

    /** Makes the SDK's worker wait until the latch that this gives is counted down. */
    private static CountDownLatch holdWorker() {
        final CountDownLatch latch = new CountDownLatch(1);
        // The task blocks the worker on the latch, so whatever the screens submit after it queues
        // behind it until the test counts down; an interrupt ends the wait with an
        // IllegalStateException.
        CoreAPI.getExecutorService().execute(new Runnable() {
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return latch;
    }

    /** Scrolls the list so that its last row, the footer, is in view. */
    private static void scrollToFooter(ListView list) throws Exception {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // A first visible row of 0, with the visible and total counts both equal to the row count,
        // marks every row as on screen, the footer included, and that is what makes the screen ask
        // for its next page; settle then lets any such request finish.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        settle();
    }

    @Test
    public void anotherUsersGroupsArePagedAsTheFooterComesIntoView() throws Exception {
        ProfilePublicGroupsActivity screen = groupsOf("u6", "Dave");
        ListView list = (ListView) screen.findViewById(R.id.lobi_profile_public_group_list);
        // The first page leaves the footer in view, so the next page follows it.
        List<RecordingServer.Received> pages = server.received("/1/user/visible_groups");
        // Both requests carry the viewed user's uid; the first sends an empty cursor and the
        // second sends cursor "2".
        assertEquals(Arrays.asList("u6", "", "u6", "2"), Arrays.asList(pages.get(0).params.get("uid"), pages.get(0).params.get("cursor"),
                pages.get(1).params.get("uid"), pages.get(1).params.get("cursor")));
        // The three titles from the two pages end up in one list, in the order of the replies.
        assertEquals(Arrays.asList("Dragon Lovers", "Puzzle Room", "Collectors"), rows(list, R.id.lobi_profile_public_groups_list_title));
        View row = list.getAdapter().getView(1, null, list);
        // For another user's groups the visibility line is gone; the second group shows the leader
        // mark and a member count of 2.
        assertEquals(View.GONE, row.findViewById(R.id.lobi_profile_public_groups_list_visibility).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lobi_profile_public_groups_list_leader).getVisibility());
        assertEquals("2", ((TextView) row.findViewById(R.id.lobi_profile_public_groups_list_number)).getText().toString());

        // The last page came with cursor "0": no more requests, the footer stays hidden.
        scrollToFooter(list);
        assertEquals(2, server.received("/1/user/visible_groups").size());
        // Index 3 is the row after the three groups, which is the footer.
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).getVisibility());

        // A user with no groups shown leaves nothing to load, so the footer stays hidden too.
        ListView empty = (ListView) groupsOf("u2", "alice").findViewById(R.id.lobi_profile_public_group_list);
        scrollToFooter(empty);
        // With no groups the footer is the only row, at index 0.
        assertEquals(View.GONE, empty.getAdapter().getView(0, null, empty).getVisibility());
    }

    @Test
    public void eachScreenPagesItsOwnUsersGroups() throws Exception {
        // The worker waits until a second user's screen has opened over the first.
        CountDownLatch latch = holdWorker();
        // Both screens start while the worker is held, so their first requests run only after the
        // second screen exists; the first screen's list must still hold u6's groups, not u3's.
        ProfilePublicGroupsActivity dave = started("u6");
        started("u3");
        latch.countDown();
        settle();
        ListView list = (ListView) dave.findViewById(R.id.lobi_profile_public_group_list);
        assertEquals(Arrays.asList("Dragon Lovers", "Puzzle Room", "Collectors"), rows(list, R.id.lobi_profile_public_groups_list_title));
    }

    @Test
    public void aFailedPageIsNotAskedAgainForTheSameLastGroup() throws Exception {
        // The worker waits until the first page is asked for; the server stops before the second.
        CountDownLatch latch = holdWorker();
        ProfilePublicGroupsActivity screen = started("u6");
        latch.countDown();
        // An empty task on the worker returns only once the first page request ahead of it has
        // run, so the server is down before the follow-up page goes out, and that request fails
        // during settle.
        CoreAPI.getExecutorService().submit(new Runnable() {
            public void run() {
            }
        }).get();
        server.stop();
        settle();
        // The server is restarted so that any new request would be recorded; a single request in
        // all shows that the failed page was not asked for again when the footer came back into
        // view.
        server.start();
        ListView list = (ListView) screen.findViewById(R.id.lobi_profile_public_group_list);
        scrollToFooter(list);
        assertEquals(1, server.received("/1/user/visible_groups").size());
    }

    @Test
    public void theCurrentUsersOwnGroupsShowTheirVisibility() throws Exception {
        // u1 is the signed-in user, so the screen uses the /1/me endpoint and shows each group's
        // visibility text instead of hiding it.
        ProfilePublicGroupsActivity screen = groupsOf("u1", "Player");
        ListView list = (ListView) screen.findViewById(R.id.lobi_profile_public_group_list);
        assertEquals(2, server.received("/1/me/visible_groups").size());
        assertEquals(Arrays.asList("Everyone", "Friends", "Only me", "Everyone"), rows(list, R.id.lobi_profile_public_groups_list_visibility_text));
        assertTrue(server.received("/1/user/visible_groups").isEmpty());
    }

    @Test
    public void aTappedGroupIsLoadedStoredAndOpenedAsAPublicChat() throws Exception {
        // Registering the chat path to a plain Activity gives the router a target for the intent
        // checked below.
        PathRouter.registerPath("/grouplist/chat", Activity.class);
        ProfilePublicGroupsActivity screen = groupsOf("u6", "Dave");
        ListView list = (ListView) screen.findViewById(R.id.lobi_profile_public_group_list);
        // Position 1 is the second group, g2; the click fetches the group by uid, opens the chat
        // route with the group id, the Public type and the stream host, and writes the group to
        // the local database.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle();
        assertEquals("g2", server.received("/1/group").get(0).params.get("uid"));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Arrays.asList("/grouplist/chat", "g2", "Public", "127.0.0.1:18083"), Arrays.asList(chat.getStringExtra("path"),
                chat.getStringExtra("gid"), chat.getStringExtra("type"), chat.getStringExtra("streamHost")));
        // Opens the SDK's transaction database read-only; the stored row keeps the owner u1 and
        // the group name.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(screen.getDatabasePath("lobi_transaction.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor stored = db.rawQuery("SELECT owner, name FROM group_details WHERE uid = ?", new String[] {"g2"});
        assertTrue(stored.moveToFirst());
        assertEquals(Arrays.asList("u1", "Puzzle Room"), Arrays.asList(stored.getString(0), stored.getString(1)));
        stored.close();
        db.close();
    }

    @Test
    public void visibilityScreenFetchesAllPagesAndPostsTheChosenLevel() throws Exception {
        ProfilePublicGroupsVisibilityActivity screen = open(ProfilePublicGroupsVisibilityActivity.class,
                path(ProfilePublicGroupsVisibilityActivity.PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY));
        // This screen reads every page up front: no cursor on the first request and "2" on the
        // second.
        assertEquals(Arrays.asList(null, "2"), Arrays.asList(server.received("/1/me/visible_groups").get(0).params.get("cursor"),
                server.received("/1/me/visible_groups").get(1).params.get("cursor")));
        ListView list = (ListView) screen.findViewById(R.id.lobi_profile_public_group_visibility_list);
        assertEquals(Arrays.asList("Dragon Lovers", "Puzzle Room", "Quiet Corner", "Daily Quests"), rows(list, R.id.lobi_line_0));
        assertEquals(Arrays.asList("Everyone", "Friends", "Only me", "Everyone"), rows(list, R.id.lobi_line_1_text));

        // Position 2 opens the level dialog for Puzzle Room (g2), which is the second entry in the
        // rows list; the dialog marks the group's current level, Friends, at index 1.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView levels = find(dialog.getWindow().getDecorView(), ListView.class, null);
        assertEquals(1, levels.getCheckedItemPosition());
        // Index 0 is Only me: the row text changes at once, and after settle the server has
        // received level "0" for g2 and stored it in u1's memberships.
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        assertEquals("Only me", rows(list, R.id.lobi_line_1_text).get(1));
        settle();
        assertEquals(Arrays.asList("g2", "0"), Arrays.asList(server.received("/1/group/visibility").get(0).params.get("uid"),
                server.received("/1/group/visibility").get(0).params.get("level")));
        assertEquals("0", server.memberships.get("u1").get("g2"));
    }

    @Test
    public void visibilityScreenWithNoGroupsShowsNoList() throws Exception {
        // u2 has no groups, so the screen makes one request and the list gets no adapter.
        SignIn.signIn("u2");
        ProfilePublicGroupsVisibilityActivity screen = open(ProfilePublicGroupsVisibilityActivity.class,
                path(ProfilePublicGroupsVisibilityActivity.PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY));
        assertEquals(1, server.received("/1/me/visible_groups").size());
        assertNull(((ListView) screen.findViewById(R.id.lobi_profile_public_group_visibility_list)).getAdapter());
    }
}
