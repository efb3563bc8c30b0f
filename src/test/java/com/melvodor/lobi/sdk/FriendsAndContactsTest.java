/*
 * Robolectric tests cover the friend search screen and the profile it opens, the contact deletion
 * screen, the index labels ListRow builds, two-key values in AccountDatastore, and contact
 * ordering in TransactionDatastore. The names helper reads both kinds of list item these screens
 * use, so the search list and the checkable contact list share it. Requests are checked through
 * ChatTestBase's fake server, whose per-endpoint counts grow across a test, so later counts
 * include earlier screens. TransactionDDL.UserContact.Order.NAME is one shared object whose flags
 * the last test changes with setters.
 */
package com.melvodor.lobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.ChatTestBase;
import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDDL;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.activity.friend.SearchFriendActivity;
import com.melvodor.lobi.sdk.activity.group.ContactDeleteListActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SignIn;

@RunWith(RobolectricTestRunner.class)
public class FriendsAndContactsTest extends ChatTestBase {

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a UserValue is cast to the checkable contact pair, whose
            // first.second holds the contact. An item of another type would fail the cast.
            names.add(item instanceof UserValue ? ((UserValue) item).getName()
                    : ((MutablePair<Pair<String, UserContactValue>, Boolean>) item).first.second.getName());
        }
        return names;
    }

    @Test
    public void friendSearchSendsOneSearchPerPauseAndOpensTheTappedProfile() throws Exception {
        Bundle args = path(SearchFriendActivity.PATH_SEARCH_FRIEND);
        args.putString(SearchFriendActivity.EXTRA_OPT_GID, "g7");
        SearchFriendActivity search = open(SearchFriendActivity.class, args);
        EditText box = ((SearchBox) search.findViewById(R.id.lobi_search_box)).getEditText();
        box.setText("a");
        // "a" and then "al" 100 ms later. After 199 more ms there is still no request, although
        // 299 ms have passed since "a". So each edit restarts the wait, and the search fires 200
        // ms after the last edit, with "al" only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        box.setText("al");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertTrue(server.received("/1/users/search").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        settle();
        assertEquals(1, server.received("/1/users/search").size());
        assertEquals(Arrays.asList("al", me.getToken()), Arrays.asList(server.received("/1/users/search").get(0).params.get("q"),
                server.received("/1/users/search").get(0).params.get("token")));
        ListView list = (ListView) search.findViewById(R.id.lobi_search_friend_list);
        assertEquals(Arrays.asList("alice", "Alex"), names(list.getAdapter()));

        // Clicks the row view itself rather than sending an item click through the list.
        list.getAdapter().getView(1, null, list).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.PATH_PROFILE, profile.getStringExtra("path"));
        // The group id given to the search screen is passed on to the profile, along with the
        // tapped user, u1.
        assertEquals("g7", profile.getStringExtra(ProfileActivity.EXTRA_GID));
        assertEquals("u1", ((UserValue) profile.getParcelableExtra(ProfileActivity.EXTRA_USER)).getUid());
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        assertEquals("Alex", title(screen));
        assertEquals("Guild leader", ((TextView) screen.findViewById(R.id.lobi_profile_description)).getText().toString());
    }

    @Test
    public void checkedContactsAreRemovedOnTheServerAndInTheStore() throws Exception {
        ContactDeleteListActivity screen = open(ContactDeleteListActivity.class, path(ContactDeleteListActivity.PATH_CONTACTS_DELETE));
        ListView list = (ListView) screen.findViewById(R.id.lobi_group_contacts_list);
        ActionBar actionBar = (ActionBar) screen.findViewById(R.id.lobi_action_bar);
        // Contacts are listed by name without regard to case. The loading dialog has closed, and
        // one contacts request was made.
        assertEquals(Arrays.asList("Alex", "alice", "Bob", "carol"), names(list.getAdapter()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.received("/1/me/contacts").size());

        // Within ten minutes a new screen reads the store.
        ContactDeleteListActivity again = open(ContactDeleteListActivity.class, path(ContactDeleteListActivity.PATH_CONTACTS_DELETE));
        assertEquals(4, ((ListView) again.findViewById(R.id.lobi_group_contacts_list)).getAdapter().getCount());
        assertEquals(1, server.received("/1/me/contacts").size());

        // Row 2 is clicked twice, which checks it and then unchecks it, so only row 0 stays
        // checked and the title reads "1 selected".
        for (int position : new int[] {0, 2, 2}) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        assertEquals("1 selected", title(screen));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("2 selected", title(screen));

        // The action bar's second child starts the deletion, which first asks for confirmation in
        // a dialog.
        actionBar.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), TextView.class, "OK").performClick();
        assertFalse(dialog.isShowing());
        settle();
        // Rows 0 and 1 (Alex and alice) are sent as their uids, each followed by a comma,
        // including the last.
        assertEquals("u5,u2,", server.received("/1/me/contacts/remove").get(0).params.get("user"));
        // After the removal, the contacts are fetched again, which is the second request, and the
        // title goes back to its normal text.
        assertEquals(Arrays.asList("Bob", "carol"), names(list.getAdapter()));
        assertEquals(2, server.received("/1/me/contacts").size());
        assertEquals("Delete contacts", title(screen));
        TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
        // The store for u1 now holds only the two contacts left.
        assertEquals(2, TransactionDatastore.getUserContacts("u1", order).size());
    }

    @Test
    public void anEmptyContactListClosesTheScreen() throws Exception {
        // Signing in as u2 gives a contact list that is empty, and the screen finishes as soon as
        // it opens.
        SignIn.signIn("u2");
        assertTrue(open(ContactDeleteListActivity.class, path(ContactDeleteListActivity.PATH_CONTACTS_DELETE)).isFinishing());
    }

    @Test
    public void indexLabelsAreFirstLettersSortedStably() {
        // Each label is the first letter of its string, and an empty string gets an empty label.
        // Items are sorted by label and keep their input order within a label, so ALICE stays
        // before ALEX. Every item starts unchecked.
        List<MutablePair<Pair<String, String>, Boolean>> items = ListRow.appendIndexMapCheckable(
                Arrays.asList("BOB", "ALICE", "", "ALEX"), new ListRow.IndexTarget<String>() {
                    public String pickup(String s) {
                        return s;
                    }
                });
        List<String> seen = new ArrayList<String>();
        for (MutablePair<Pair<String, String>, Boolean> item : items) {
            assertFalse(item.second);
            seen.add(item.first.first + ":" + item.first.second);
        }
        assertEquals(Arrays.asList(":", "A:ALICE", "A:ALEX", "B:BOB"), seen);
    }

    @Test
    public void twoKeyValuesFallBackToTheirDefault() {
        // An unset entry returns the given default, and the default's type sets the type of the
        // result.
        assertEquals(Long.valueOf(-1L), AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L));
        AccountDatastore.setKKValue("UPDATE_AT", "GET_ME_CONTACTS", 5L);
        assertEquals(Long.valueOf(5L), AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L));
        // A different second key is a separate entry, so it still falls back to its default.
        assertEquals("none", AccountDatastore.getKKValue("UPDATE_AT", "OTHER", "none"));
        // The single-key getValue with "UPDATE_AT" does not see the two-key entry.
        assertFalse(AccountDatastore.getValue("UPDATE_AT", false));
        AccountDatastore.deleteKKValue("UPDATE_AT", "GET_ME_CONTACTS");
        assertEquals(Long.valueOf(-1L), AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L));
    }

    @Test
    public void storedContactsFollowTheOrdersFlags() {
        TransactionDatastore.setUserContacts(Arrays.asList(new UserContactValue("a", "bob", null, null),
                new UserContactValue("b", "Carol", null, null), new UserContactValue("c", "alice", null, null)), "o");
        TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
        // NAME is a shared constant, so its flags stay as a test leaves them. Both flags are set
        // here before the first read.
        order.setCaseInsensitive(false);
        order.setDesc(false);
        // A case-sensitive ascending sort puts the capitalised "Carol" before the lowercase names.
        assertEquals(Arrays.asList("Carol", "alice", "bob"), contactNames(TransactionDatastore.getUserContacts("o", order)));
        order.setCaseInsensitive(true);
        assertEquals(Arrays.asList("alice", "bob", "Carol"), contactNames(TransactionDatastore.getUserContacts("o", order)));
        // Descending reverses the case-insensitive order. Another owner's list is empty.
        order.setDesc(true);
        assertEquals(Arrays.asList("Carol", "bob", "alice"), contactNames(TransactionDatastore.getUserContacts("o", order)));
        assertTrue(TransactionDatastore.getUserContacts("other", order).isEmpty());
    }

    private static List<String> contactNames(List<UserContactValue> contacts) {
        List<String> names = new ArrayList<String>();
        for (UserContactValue contact : contacts) {
            names.add(contact.getName());
        }
        return names;
    }
}
