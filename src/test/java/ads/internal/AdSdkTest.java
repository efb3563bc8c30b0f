/*
 * Robolectric tests for the ad SDK cover its settings, request signing, response codes, request
 * queue, campaign cache, ping switch and start task, each run against a local ad server. Before
 * each test, start clears the SdkSettings singleton, gives the SIM an operator name, starts the
 * server with site 123 and its key, and initializes settings to match, so every test begins with
 * valid stored settings; stop shuts the server down afterwards. Tests build requests with stored()
 * and HTTP responses with response(), and read or plant SDK state in the shared preferences
 * returned by prefs().
 */
package ads.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;


import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import standin.AdServer;
import standin.RecordingServer;
import tasks.SdkTask;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * A new server for each test instance; it records every request it receives, in order, and
     * sites maps a site id to the key whose digest it accepts.
     */
    private final AdServer server = new AdServer();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Clearing the singleton makes initialize build new settings instead of keeping the
        // previous test's instance.
        SdkSettings.instance = null;
        shadowOf((TelephonyManager) context.getSystemService("phone")).setSimOperatorName("sim");
        server.start();
        server.sites.put(123, "secret");
        // Site 123 with mode 0, env 0 and the same key the server holds for 123, so signed
        // requests pass by default.
        SdkSettings.initialize(context, 123, 0, 0, "secret");
    }

    @After
    public void stop() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("appdriver_shared_prefs", 0);
    }

    /**
     * The varargs are read as key/value pairs into params; an odd count reaches past the array end
     * at i + 1 and throws ArrayIndexOutOfBoundsException.
     */
    private static ParamsRequest stored(int type, String... keyValues) {
        ParamsRequest request = new ParamsRequest(type);
        for (int i = 0; i < keyValues.length; i += 2) {
            request.params.put(keyValues[i], keyValues[i + 1]);
        }
        return request;
    }

    /**
     * An HTTP/1.1 response with an empty reason phrase; the headers are read as name/value pairs.
     */
    private static BasicHttpResponse response(int status, String... headers) {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        for (int i = 0; i < headers.length; i += 2) {
            response.addHeader(headers[i], headers[i + 1]);
        }
        return response;
    }

    @Test
    public void settingsAreCheckedStoredAndRebuiltFromPreferences() {
        // Each row holds a site id, mode, key and the expected message prefix: site id 0, an empty
        // key and mode 4 are each rejected with their own message.
        for (Object[] bad : new Object[][] {{0, 0, "k", "siteId must"}, {1, 0, "", "siteKey can not"}, {1, 4, "k", "unsupport mode4"}}) {
            try {
                SdkSettings.initialize(context, (Integer) bad[0], (Integer) bad[1], 0, (String) bad[2]);
                fail();
            } catch (SettingsException e) {
                assertTrue(e.getMessage().startsWith((String) bad[3]));
            }
        }
        // With preferences and the singleton both cleared, getInstance has nothing to rebuild from
        // and must throw.
        prefs().edit().clear().commit();
        SdkSettings.instance = null;
        try {
            SdkSettings.getInstance(context);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof SettingsException);
        }

        try {
            SdkSettings.initialize(context, 123, 1, 1, "secret");
        } catch (SettingsException e) {
            fail();
        }
        // The uuid is read before the reset and compared after getInstance rebuilds from
        // preferences, which shows it is stored, not generated again.
        String uuid = SdkSettings.instance.getUuid();
        SdkSettings.instance = null;
        SdkSettings settings = SdkSettings.getInstance(context);
        assertEquals(Arrays.asList(123, "secret", 1, 1), Arrays.asList(settings.siteId, settings.siteKey, settings.mode, settings.env));
        assertEquals(uuid, settings.getUuid());
        // Settings whose context has been collected have no stored id to give.
        SdkSettings orphan = new SdkSettings(context);
        orphan.contextRef.clear();
        assertNull(orphan.getUuid());
        assertEquals("1.2-15", settings.getAppVersion());
        assertEquals("yurudora://appdriver/", settings.getSchemeHost());
        // Mode 1 sends the scheme and host back as the refresh target; sandbox env picks its domain.
        assertEquals("0;URL=yurudora://appdriver/", new ParamsRequest(0).buildParams(context).get("refresh"));
        assertEquals("http://127.0.0.1:18082/sandbox/", ApiRequest.getApiDomain(context));
    }

    @Test
    public void requestUrlIsSignedWithTheSiteKeyAndAccepted() throws Exception {
        CampaignListRequest list = new CampaignListRequest(new Bundle());
        assertEquals(1, new HttpRequestTask(context, list).runRequest());
        RecordingServer.Received received = server.received.get(0);
        // The site id 123 appears in the path; the parameter names arrive in alphabetical order
        // with digest appended last.
        assertEquals("/2.123li", received.path);
        assertEquals(Arrays.asList("app", "carrier", "cross_media_id", "identifier", "model", "privileged", "sdk", "spn",
                "system", "digest"), new ArrayList<String>(received.params.keySet()));
        assertEquals(Arrays.asList("1.2-15", "0", "3.0.0"), Arrays.asList(received.params.get("app"),
                received.params.get("cross_media_id"), received.params.get("sdk")));

        // Preset entries are sent as they are, to the gyro domain for a gyro type.
        ParamsRequest pay = stored(4, "amount", "100 yen", "user", "u1");
        // Type 4 goes to the gyro path, and preset values are form-encoded, so "100 yen" is sent
        // as "100+yen" and the digest is added after them.
        assertTrue(pay.buildUrl(context).startsWith("http://127.0.0.1:18082/gyro/1.123t?amount=100+yen&user=u1&digest="));
        assertEquals(1, new HttpRequestTask(context, pay).runRequest());

        // Another key does not sign for this site.
        server.sites.put(123, "other");
        // With the server now expecting another key, the digest no longer verifies and runRequest
        // returns 3, the same result as a 500.
        assertEquals(3, new HttpRequestTask(context, stored(0, "a", "1")).runRequest());
    }

    @Test
    public void responsesMapToResults() {
        ApiRequest request = stored(0);
        // Status codes map to results: 500 gives 3, 307 gives 2, 200 gives 1 and 204 gives 0.
        assertEquals(3, request.handleResponse(context, response(500)));
        assertEquals(2, request.handleResponse(context, response(307)));
        assertEquals(1, request.handleResponse(context, response(200)));
        assertEquals(0, request.handleResponse(context, response(204)));
        assertFalse(ApiRequest.isRefundLimitActive(context));
        // A Retry-After of 60 turns an otherwise successful 200 into 3 and stores REFUND_LIMIT as
        // epoch milliseconds about 60000 ahead; the check allows 5 seconds of drift.
        assertEquals(3, request.handleResponse(context, response(200, "Retry-After", "60")));
        assertTrue(ApiRequest.isRefundLimitActive(context));
        long limit = Long.parseLong(prefs().getString("REFUND_LIMIT", null));
        assertTrue(Math.abs(limit - System.currentTimeMillis() - 60000) < 5000);
        // A negative Retry-After on a 307 with Location gives 4, makes the limit inactive again,
        // and keeps Location as redirectUrl, which buildParams then sends as the refresh value.
        assertEquals(4, request.handleResponse(context, response(307, "Location", "http://back", "Retry-After", "-10")));
        assertFalse(ApiRequest.isRefundLimitActive(context));
        assertEquals("http://back", request.redirectUrl);
        assertEquals("0;URL=http://back", request.buildParams(context).get("refresh"));
    }

    @Test
    public void dispatchRequeuesStoresAndRedirects() throws Exception {
        RequestQueue queue = new RequestQueue(context, null);
        LinkedList pending = queue.requests;
        ApiRequest retried = stored(1, "k", "v");
        // With priority 2, three dispatches with result 3 put the request back twice; the third
        // adds nothing, so priority bounds how often it is requeued.
        retried.priority = 2;
        for (int pass = 0; pass < 3; pass++) {
            retried.dispatch(context, 3, queue);
        }
        assertEquals(Arrays.asList(retried, retried), pending);
        // Results 1 and 5 leave the queue as it was, at two entries.
        retried.dispatch(context, 1, queue);
        retried.dispatch(context, 5, queue);
        assertEquals(2, pending.size());

        retried.redirectUrl = "http://moved";
        // Result 4 with a redirectUrl sets queue.target, which is what SdkTask opens in an
        // activity once the queue is drained.
        retried.dispatch(context, 4, queue);
        assertEquals("http://moved", queue.target);

        // A failure stores the whole queue; it comes back equal, type by type.
        pending.clear();
        ParamsRequest[] all = {stored(0, "a", "1"), stored(1, "b", "2"), new ParamsRequest(3, "t", 5), new ParamsRequest(7, "t", 4),
                new ParamsRequest(5, "t", 2), new ParamsRequest(6, "z", 3)};
        all[2].params.put("click_id", "c9");
        for (ApiRequest sent : all) {
            // Each request builds its URL before it is queued, as one that had already been sent
            // would have.
            sent.buildUrl(context);
            pending.add(sent);
        }
        // Result 2 empties the in-memory queue into preferences; loadQueuedRequests reads it back
        // in the same order and removes the QUEUE_REQ entry.
        retried.dispatch(context, 2, queue);
        assertTrue(pending.isEmpty());
        LinkedList loaded = new CampaignCache(context, 0).loadQueuedRequests(context).requests;
        assertNull(prefs().getString("QUEUE_REQ", null));
        assertEquals(all.length, loaded.size());
        for (int i = 0; i < all.length; i++) {
            // compareWith returns 0 for an equal request, so each reloaded request matches its
            // original for all six types used.
            assertEquals(0, all[i].compareWith((ApiRequest) loaded.get(i)));
        }
        assertNotEquals(0, all[0].compareWith(all[1]));

        try {
            retried.dispatch(context, 0, queue);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void campaignListIsCachedUntilItExpiresAndOnlyUnhandledCampaignsCount() throws Exception {
        // Two campaigns: c1 opens a market link that a store activity (registered below) resolves,
        // while nothing resolves c2; expiredTime is in seconds, one hour ahead.
        server.campaigns = new JSONArray("[{\"c\":\"c1\",\"u\":\"market://details?id=x\"},{\"c\":\"c2\",\"u\":\"nowhere://x\"}]");
        server.expiredTime = System.currentTimeMillis() / 1000 + 3600;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);

        assertEquals(1, new HttpRequestTask(context, new CampaignListRequest(new Bundle())).runRequest());
        // Only c2, the campaign no installed app handles, is kept in the cached list.
        assertEquals(Arrays.asList("c2"), new CampaignCache(context, 1).loadCampaignList());
        // A second list request before expiry returns 5 from the cache, and the server still shows
        // one request.
        assertEquals(5, new HttpRequestTask(context, new CampaignListRequest(new Bundle())).runRequest());
        assertEquals(1, server.received.size());

        JSONObject cached = new JSONObject(prefs().getString("SHOTAPP_CAMPAIGN_LIST", null));
        // Setting expired_time to 1, long past, makes the next list request fetch from the server
        // again.
        prefs().edit().putString("SHOTAPP_CAMPAIGN_LIST", cached.put("expired_time", 1).toString()).commit();
        assertEquals(1, new HttpRequestTask(context, new CampaignListRequest(new Bundle())).runRequest());
        assertEquals(2, server.received.size());
    }

    @Test
    public void pingWithARejectedKeyTurnsTheSuperSwitchOffForThisBuild() {
        // The server now rejects the key, so the ping on path "/1.123z" fails verification.
        server.sites.put(123, "other");
        SdkSettings settings = SdkSettings.getInstance(context);
        settings.sendPing();
        assertEquals("/1.123z", server.received.get(0).path);
        // The switch is stored under a key ending in 15, the build number of app version "1.2-15".
        assertEquals("off", prefs().getString("SUPER_SWITCH_15", null));
        assertFalse(settings.isSuperSwitchOn());
        // With the switch off, the second ping sends nothing and the server count stays at one.
        settings.sendPing();
        assertEquals(1, server.received.size());
    }

    @Test
    public void achievedRequestIsFoundInTheCompletedList() throws Exception {
        // The completed list is stored under list_req_completed; a match needs the same type and
        // achieve value, while click_id may differ.
        ApiRequest achieved = stored(0, "achieve", "7", "click_id", "c1");
        assertFalse(achieved.isAchieveCompleted(context));
        JSONArray completed = new JSONArray().put(stored(0, "achieve", "8").toJson()).put(stored(0, "achieve", "7").toJson());
        prefs().edit().putString("ACHIEVE_COMPLETED", new JSONObject().put("list_req_completed", completed).toString()).commit();
        assertTrue(achieved.isAchieveCompleted(context));
        assertFalse(stored(1, "achieve", "7").isAchieveCompleted(context));
        // A malformed stored value gives false instead of throwing.
        prefs().edit().putString("ACHIEVE_COMPLETED", "{").commit();
        assertFalse(achieved.isAchieveCompleted(context));
    }

    @Test
    public void startTaskPingsAndResendsTheStoredQueueThenOpensTheRedirect() throws Exception {
        // One queued achieve request is stored, and the server answers it with a redirect that
        // must reach the activity.
        prefs().edit().putString("QUEUE_REQ", new JSONArray().put(stored(0, "achieve", "7").toJson()).toString()).commit();
        server.redirect = "yurudora://appdriver/done";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTask task = new SdkTask(9);
        task.context = context;
        task.activity = activity;
        // The task runs on its own thread rather than the test thread; join waits up to 20
        // seconds.
        Thread thread = new Thread(task);
        thread.start();
        thread.join(20000);
        // The ping goes out before the queued request, which is resent on its achieve path with
        // its stored params.
        assertEquals(Arrays.asList("/1.123z", "/1.123a"), Arrays.asList(server.received.get(0).path, server.received.get(1).path));
        assertEquals("7", server.received.get(1).params.get("achieve"));
        assertNull(prefs().getString("QUEUE_REQ", null));
        assertEquals(Uri.parse("yurudora://appdriver/done"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void initAsyncStoresTheSettingsThenPingsAndResendsInTheBackground() throws Exception {
        SdkSettings.instance = null;
        server.sites.put(321, "key2");
        // A stored type 1 request, later resent to the gyro path of the newly initialized site
        // 321.
        prefs().edit().putString("QUEUE_REQ", new JSONArray().put(stored(1, "pay", "300").toJson()).toString()).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppDriverFactory.getInstance().initAsync(activity, 321, "key2", 0, null);
        // initAsync stores the site id and key before it returns; the ping and resend happen in
        // the background.
        assertEquals(321, prefs().getInt("SITE_ID", 0));
        assertEquals("key2", prefs().getString("SITE_KEY", null));
        // The loop polls up to 100 times at 100 ms, about 10 seconds, until both requests have
        // arrived.
        for (int wait = 0; wait < 100 && server.received.size() < 2; wait++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("/1.321z", "/gyro/1.321t"), Arrays.asList(server.received.get(0).path, server.received.get(1).path));
        assertEquals("300", server.received.get(1).params.get("pay"));
    }

    @Test
    public void adDialogFinishesItsHostWhenBackIsReleased() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdDialogFragment dialog = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putInt("style", 0);
        dialog.setArguments(args);
        // A layout is handed to the dialog before show, which builds its content from it.
        dialog.layout = new FrameLayout(host);
        dialog.show(host.getSupportFragmentManager(), "ad");
        host.getSupportFragmentManager().executePendingTransactions();
        assertSame(host, dialog.activity);
        assertTrue(dialog.getDialog().isShowing());
        // A back key press alone leaves the host running; only its release finishes it.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(host.isFinishing());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }
}
