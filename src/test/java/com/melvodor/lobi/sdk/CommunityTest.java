/*
 * Robolectric tests drive the community browser, the group search screen, the recommended-ad
 * manager and the ad value parser against the fake server that ChatTestBase provides. Each test
 * checks the requests that reach that server and what the screens then show. The shown, tap and
 * back helpers get the current category list, click a data row past any headers, and press back,
 * and each of them calls settle so queued work finishes before the next assertion. server.received
 * lists requests per endpoint in the order they arrived, so an index such as get(2) counts every
 * earlier request to that endpoint in the same test. The ad test sets AdManager's static fields
 * itself before it starts, because getInstance returns one manager that reads them.
 */
package com.melvodor.lobi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.ChatTestBase;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.utils.AdManager;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.sdk.chat.activity.community.CommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.community.SearchCommunityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends ChatTestBase {

    /**
     * Casts the root view of the fragment tagged FRAGMENT_TAG to a ListView. Tests call this again
     * after each navigation so that they read the list under the tag at that moment, not one
     * fetched earlier.
     */
    private static ListView shown(CommunityActivity screen) {
        return (ListView) screen.getSupportFragmentManager().findFragmentByTag(CommunityActivity.FRAGMENT_TAG).getView();
    }

    private static void tap(ListView list, int row) throws Exception {
        // Rows are counted from the first data row, and header views come first in the adapter, so
        // with one header, row 0 is adapter position 1. The same number is passed as both position
        // and id.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    private static void back(Activity screen) throws Exception {
        screen.onBackPressed();
        settle();
    }

    @Test
    public void rootShowsTopicsAndBackPopsCategoriesThenCloses() throws Exception {
        CommunityActivity screen = open(CommunityActivity.class, path(CommunityActivity.PATH_COMMUNITY));
        // The root screen's tree request is the first one and carries no category parameter.
        assertFalse(server.received("/1/public_groups/tree").get(0).params.containsKey("category"));
        assertEquals("Communities", title(screen));
        ListView list = shown(screen);
        // Position 0 is read with no header offset, so here it holds the topics view and not a
        // category row. Its two text children are compared as a set, so their order does not
        // matter.
        ViewGroup topics = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(new HashSet<String>(Arrays.asList("New this week", "Busy now")), new HashSet<String>(Arrays.asList(
                ((TextView) topics.getChildAt(0)).getText().toString(), ((TextView) topics.getChildAt(1)).getText().toString())));
        assertEquals(Arrays.asList("Strategy", "Casual"), rows(list, R.id.lobi_community_category_item_title));

        // Tapping a category opens its children in the same activity, and the title changes to
        // that category's name.
        tap(list, 0);
        assertEquals("Strategy", title(screen));
        assertEquals(Arrays.asList("Guilds"), rows(shown(screen), R.id.lobi_community_category_item_title));
        // The first back returns to the root. The assertion on isFinishing shows that the activity
        // stays open.
        back(screen);
        assertEquals("Communities", title(screen));
        assertEquals(Arrays.asList("Strategy", "Casual"), rows(shown(screen), R.id.lobi_community_category_item_title));
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());
        // Only one tree request was made in the whole walk, so the child categories and the return
        // to the root were served without asking the server again.
        assertEquals(1, server.received("/1/public_groups/tree").size());
    }

    @Test
    public void aLinkOpensItsCategoryAndBackLoadsTheParentsUpToTheRoot() throws Exception {
        // A view link that names category c3 in its query. Opening it finishes the activity at
        // once and starts a forwarded intent, which the next line picks up and opens.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nakamapapp-yurudora://app/community?category=c3")).putExtras(path("/community"));
        assertTrue(Robolectric.buildActivity(CommunityActivity.class, link).setup().get().isFinishing());
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class, forwarded).setup().get();
        settle();
        assertEquals("Guilds", title(screen));
        // The first page leaves the footer in view, so the next page of groups follows it.
        assertEquals(Arrays.asList("Dragon Lovers", "Puzzle Room", "Collectors"), rows(shown(screen), R.id.lobi_community_category_item_title));
        // The second tree request asks for page 2, because the first page left the footer in view.
        // This adds Collectors after the first page's two groups.
        assertEquals("2", server.received("/1/public_groups/tree").get(1).params.get("page"));
        back(screen);
        assertEquals("Strategy", title(screen));
        // Back from Guilds fetches its parent, and the third tree request names c1, whose title is
        // Strategy.
        assertEquals("c1", server.received("/1/public_groups/tree").get(2).params.get("category"));
        back(screen);
        assertEquals("Communities", title(screen));
        back(screen);
        assertTrue(screen.isFinishing());

        // With EXTRAS_LOAD_PARENT_VALUE set and category c5, a single back finishes the screen, so
        // no parent is shown for c5.
        Bundle event = path("/community");
        event.putString(CommunityActivity.EXTRA_CATEGORY_ID, "c5");
        event.putBoolean(CommunityActivity.EXTRAS_LOAD_PARENT_VALUE, true);
        CommunityActivity eventScreen = open(CommunityActivity.class, event);
        back(eventScreen);
        assertTrue(eventScreen.isFinishing());

        // A parent that fails to load leaves no category, so the error's back finishes.
        event.putString(CommunityActivity.EXTRA_CATEGORY_ID, "c3");
        CommunityActivity failing = open(CommunityActivity.class, event);
        // The current user is swapped only after the screen has opened. This way the parent
        // request made on back is the one that uses the "expired" account.
        AccountDatastore.setCurrentUser(new UserValue("expired", "u1", "Player", null, null, true, null));
        back(failing);
        assertTrue(failing.isFinishing());
    }

    @Test
    public void aGroupOpensAsAChatWithTheCategoryItCameFrom() throws Exception {
        // Maps the chat path to a plain Activity so the router can start it. The test only checks
        // the intent that was started.
        PathRouter.registerPath("/grouplist/chat", Activity.class);
        Bundle args = path("/community");
        args.putString(CommunityActivity.EXTRA_CATEGORY_ID, "c2");
        CommunityActivity screen = open(CommunityActivity.class, args);
        // Row 1 of category c2 is group g4. Its /1/group request is the latest one, so the last
        // entry is read rather than the first.
        tap(shown(screen), 1);
        assertEquals("g4", server.received("/1/group").get(server.received("/1/group").size() - 1).params.get("uid"));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat intent carries the path, the group id, the type "Public", a stream host that
        // matches the fake server's address, and the category c2 the group came from.
        assertEquals(Arrays.asList("/grouplist/chat", "g4", "Public", "127.0.0.1:18083", "c2"), Arrays.asList(chat.getStringExtra("path"),
                chat.getStringExtra("gid"), chat.getStringExtra("type"), chat.getStringExtra("streamHost"), chat.getStringExtra("EXTRA_CATEGORY_ID")));
    }

    @Test
    public void groupSearchSendsOneSearchPerPauseAndOpensTheTappedGroup() throws Exception {
        Bundle args = path(SearchCommunityActivity.PATH_COMMUNITY_SEARCH);
        args.putString(SearchCommunityActivity.EXTRA_GID, "c1");
        SearchCommunityActivity screen = open(SearchCommunityActivity.class, args);
        SearchBox box = (SearchBox) screen.findViewById(R.id.lobi_search_box);
        box.getEditText().setText("x");
        // Typing "x" and then "r" 150 ms later sends no search for "x". After 200 ms of quiet,
        // exactly one search is sent, and it carries "r".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        box.getEditText().setText("r");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        assertEquals(1, server.received("/1/public_groups/search").size());
        assertEquals(Arrays.asList(me.getToken(), "c1", "r"), Arrays.asList(server.received("/1/public_groups/search").get(0).params.get("token"),
                server.received("/1/public_groups/search").get(0).params.get("category"), server.received("/1/public_groups/search").get(0).params.get("q")));
        ListView list = (ListView) screen.findViewById(R.id.lobi_search_friend_list);
        assertEquals(Arrays.asList("Dragon Lovers", "Puzzle Room", "Collectors"), rows(list, R.id.lobi_group_public_list_item_name));
        int padding = screen.getResources().getDimensionPixelSize(R.dimen.lobi_padding_low);
        // The first result row has twice the lobi_padding_low top padding, and the rows after it
        // have the single value.
        assertEquals(Arrays.asList(padding * 2, padding), Arrays.asList(list.getAdapter().getView(0, null, list).getPaddingTop(),
                list.getAdapter().getView(1, null, list).getPaddingTop()));
        tap(list, 1);
        // Tapping result row 1 makes the first /1/group request, for g2.
        assertEquals("g2", server.received("/1/group").get(0).params.get("uid"));
    }

    @Test
    public void recommendedAdsAreFetchedOnceADayAndReadFromMemoryStoreOrNetwork() throws Exception {
        AdManager.sLastUpdateDate = null;
        AdManager.sRecommendAdValue = null;
        AdManager ads = AdManager.getInstance();
        ads.updateAdRecommend(RuntimeEnvironment.getApplication());
        settle();
        ads.updateAdRecommend(RuntimeEnvironment.getApplication());
        settle();
        assertEquals(1, server.received("/1/ad/recommends").size());
        // The request sends the user's token and inline=1. The response stores a chat ad value
        // whose inline interval is 5.
        assertEquals(Arrays.asList(me.getToken(), "1"), Arrays.asList(server.received("/1/ad/recommends").get(0).params.get("token"),
                server.received("/1/ad/recommends").get(0).params.get("inline")));
        assertEquals(5, TransactionDatastore.getChatAdValue().getInlineInterval());
        // While the in-memory value is set, getRecommendAdValue answers with that same instance.
        assertSame(AdManager.sRecommendAdValue, received(ads));

        // With memory cleared, the answer comes from the store: Dragon Rush, and the request count
        // stays at 1.
        AdManager.sRecommendAdValue = null;
        assertEquals("Dragon Rush", received(ads).getAds().get(0).getName());
        assertEquals(1, server.received("/1/ad/recommends").size());

        // A last update exactly UPDATE_INTERVAL ago counts as due. The update clears the stored
        // chat ad value before the response arrives, which is why the null check comes before
        // settle.
        AdManager.sLastUpdateDate = new Date(System.currentTimeMillis() - AdManager.UPDATE_INTERVAL);
        ads.updateAdRecommend(RuntimeEnvironment.getApplication());
        assertNull(TransactionDatastore.getChatAdValue());
        settle();
        assertEquals(2, server.received("/1/ad/recommends").size());

        // With both memory and store empty, getRecommendAdValue fetches from the network, which is
        // the third request.
        AdManager.sRecommendAdValue = null;
        TransactionDatastore.deleteChatAdValue();
        assertTrue(received(ads).isInlineEnabled());
        assertEquals(3, server.received("/1/ad/recommends").size());

        AdManager.sRecommendAdValue = null;
        TransactionDatastore.deleteChatAdValue();
        // With the "expired" account, the fetch reports an error, so the helper returns null.
        AccountDatastore.setCurrentUser(new UserValue("expired", "u1", "Player", null, null, true, null));
        assertNull(received(ads));
    }

    /** What getRecommendAdValue answers; null for an error. */
    private static RecommendAdValue received(AdManager ads) throws Exception {
        // One-element arrays let the anonymous callback hand its results back to this method.
        final RecommendAdValue[] answer = new RecommendAdValue[1];
        final boolean[] error = new boolean[1];
        ads.getRecommendAdValue(RuntimeEnvironment.getApplication(), new AdManager.GetRecommendAdValueCallback() {
            public void onRecommendAdValue(RecommendAdValue value) {
                answer[0] = value;
            }

            public void onError() {
                error[0] = true;
            }
        });
        settle();
        // Exactly one callback must fire: a null answer must come with onError, and a non-null
        // answer without it.
        assertEquals(answer[0] == null, error[0]);
        return answer[0];
    }

    @Test
    public void recommendAdValueReadsOnlyTheStringOneAsEnabled() throws Exception {
        // The string "true" reads as disabled, and the string "1" reads as enabled. A missing
        // interval gives 10. The non-object 7 in ads is skipped, leaving one ad. An empty is_new
        // gives 0, and a missing name gives null.
        RecommendAdValue value = new RecommendAdValue(new JSONObject("{\"inline\":{\"enabled\":\"true\"},\"admenu\":{\"enabled\":\"1\"},"
                + "\"ads\":[{\"ad_id\":\"a\",\"is_new\":\"\"},7]}"));
        assertEquals(Arrays.asList(false, 10, true, 1, 0), Arrays.asList(value.isInlineEnabled(), value.getInlineInterval(),
                value.isAdmenuEnabled(), value.getAds().size(), value.getAds().get(0).getIsNew()));
        assertNull(value.getAds().get(0).getName());
        // A numeric enabled of 1 also reads as enabled, and the string interval "3" parses to 3. A
        // missing admenu is disabled, and missing ads give an empty list.
        value = new RecommendAdValue(new JSONObject("{\"inline\":{\"enabled\":1,\"interval\":\"3\"}}"));
        assertEquals(Arrays.asList(true, 3, false, 0), Arrays.asList(value.isInlineEnabled(), value.getInlineInterval(),
                value.isAdmenuEnabled(), value.getAds().size()));
    }
}
