/*
 * Drives the conversion tracking SDK through its public calls and through EeafRequest, against a
 * local tracking server that records each request's path and its parameters in order, and answers
 * the flag check from per-csid settings in flags. Each test uses the game activity as context and
 * runs a call. It then settles by waiting on the SDK's worker and idling the main looper, before
 * reading the requests, the shared preferences and any browser intent or WebView load. The
 * conversion tests cover the status that the flag check returns: 1 opens a CPI URL in the browser,
 * 2 loads an ad-truth URL in a WebView, and another value sends prepare requests.
 */
package jp.co.belvotor.eeafsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.cl.support.EeafSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.torvinia.yurudora.Yurudora;
import standin.RecordingServer;
import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EeafTest.RecordingWebView.class)
public class EeafTest {
    /**
     * These are the parameter names of the CPI and ad-truth URLs in the order they are sent; the
     * tests compare them with the parsed key set as lists, so order matters as well as content.
     */
    private static final List<String> CPI_KEYS = Arrays.asList("conversion_time", "ver", "csid", "im", "app_uri", "cp",
            "result", "uid", "ad_init", "upid", "carrier", "os_type", "model");

    /**
     * Shadow used for every WebView in this class; it records each URL after the normal shadow
     * handling, and start clears the static list before each test.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(url);
        }
    }

    private final TrackingServer server = new TrackingServer();
    private Yurudora activity;

    @Before
    public void start() throws Exception {
        RecordingWebView.loaded.clear();
        server.start();
        // Each test passes this activity as the context for SDK calls and reads its started
        // activities and preferences.
        activity = Robolectric.buildActivity(Yurudora.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void settle() throws Exception {
        // An empty task returns only after the tasks queued before it on the worker, with a
        // ten-second limit so that a hung request fails the test; the main looper is idled
        // afterwards so that callbacks posted to it from the worker also run.
        EeafSdkMain.worker.submit(new Runnable() {
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // Mode 0 is the private mode; the SDK keeps its flags, cp point and ids in this file.
        return activity.getSharedPreferences("eeafRequestPreference", 0);
    }

    private static Map<String, String> query(String url) throws Exception {
        return RecordingServer.parse(Uri.parse(url).getEncodedQuery());
    }

    private RecordingServer.Received only(String path) {
        // Fails unless exactly one request reached the path, then returns that request.
        assertEquals(1, server.received(path).size());
        return server.received(path).get(0);
    }

    @Test
    public void initializeMarksAdInitAndSendsTheDau() throws Exception {
        // The model set here must come back unchanged as the DAU's model parameter.
        ShadowBuild.setModel("Pixel 8 Pro");
        EeafSupport.initialize(true);
        settle();
        assertTrue(prefs().getBoolean("ad_init", false));
        Map<String, String> dau = only("/qsp_dau_trac").params;
        // The DAU carries only these five parameters, in this order.
        assertEquals(Arrays.asList("csid", "upid", "carrier", "os_type", "model"), new ArrayList<String>(dau.keySet()));
        assertEquals("1001", dau.get("csid"));
        assertEquals(prefs().getString("upid", null), dau.get("upid"));
        assertEquals("android", dau.get("os_type"));
        assertEquals("Pixel 8 Pro", dau.get("model"));
    }

    @Test
    public void firstConversionWithStatus1OpensTheCpiUrlThenLaterOnesSendCpa() throws Exception {
        // The flag check for csid 1001 answers status 1 with cp point 7, and 7 ends up stored as
        // cp_point.
        server.flags.put("1001", new String[] {"1", "7"});
        EeafSupport.initialize(true);
        // cp 0 is the first conversion: it runs the flag check once and then starts a browser view
        // of the CPI URL.
        EeafSupport.sendConversion(0, "user1");
        settle();
        assertEquals("1001", only("/qsdk_cp").params.get("csid"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("/qsp_cpi_trac", browser.getData().getPath());
        Map<String, String> cpi = query(browser.getDataString());
        assertEquals(CPI_KEYS, new ArrayList<String>(cpi.keySet()));
        assertEquals(Arrays.asList("7.0.2", "0", "0", "user1", "1", "android-app://jp.torvinia.yurudora"),
                Arrays.asList(cpi.get("ver"), cpi.get("cp"), cpi.get("result"), cpi.get("uid"), cpi.get("ad_init"), cpi.get("app_uri")));
        // The im parameter repeats the stored upid.
        assertEquals(prefs().getString("upid", null), cpi.get("im"));
        assertEquals("7", prefs().getString("cp_point", null));
        assertTrue(prefs().getBoolean("brws_flag", false));
        assertTrue(prefs().getBoolean("request_send", false));

        // A numeric cp goes out as CPA; result is 1 only for the stored cp point.
        EeafSupport.sendConversion(3, "user1");
        settle();
        EeafSupport.sendConversion(7, "user1");
        settle();
        List<RecordingServer.Received> cpa = server.received("/qsp_cpa_trac");
        assertEquals(Arrays.asList("conversion_time", "ver", "csid", "im", "cp", "result", "sales", "uid", "ad_init",
                "upid", "carrier", "os_type", "model"), new ArrayList<String>(cpa.get(0).params.keySet()));
        assertEquals(Arrays.asList("3", "0", "0"), Arrays.asList(cpa.get(0).params.get("cp"), cpa.get(0).params.get("result"), cpa.get(0).params.get("sales")));
        assertEquals(Arrays.asList("7", "1"), Arrays.asList(cpa.get(1).params.get("cp"), cpa.get(1).params.get("result")));
        // Later conversions skip the flag check and open no browser.
        assertEquals(1, server.received("/qsdk_cp").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstConversionWithStatus2LoadsTheAdTruthUrlInAWebView() throws Exception {
        // With status 2, the cp point 0 is stored, and result in the ad-truth URL is 1, unlike the
        // 0 in the CPI URL.
        server.flags.put("1001", new String[] {"2", "0"});
        EeafSupport.initialize(true);
        EeafSupport.sendConversion(0, "u2");
        settle();
        assertEquals(1, RecordingWebView.loaded.size());
        String url = RecordingWebView.loaded.get(0);
        assertTrue(url.startsWith("http://127.0.0.1:18081/qadtruth?conversion_time="));
        Map<String, String> adTruth = query(url);
        assertEquals(CPI_KEYS, new ArrayList<String>(adTruth.keySet()));
        assertEquals("1", adTruth.get("result"));
        assertEquals("0", prefs().getString("cp_point", null));
        assertTrue(prefs().getBoolean("brws_flag", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstConversionWithOtherStatusSendsPrepareAndSoDoLaterOnes() throws Exception {
        // initialize is not called here; with status 9 the browser flag stays false while the
        // request still counts as sent.
        server.flags.put("1001", new String[] {"9", "4"});
        EeafSupport.sendConversion(0, "u3");
        settle();
        assertFalse(prefs().getBoolean("brws_flag", true));
        assertTrue(prefs().getBoolean("request_send", false));
        EeafSupport.sendConversion(5, "u3");
        settle();
        // Both the first and the later conversion go out as prepare requests, carrying cp, uid and
        // sales 0.
        List<RecordingServer.Received> prepare = server.received("/qsp_cp_socket_trac");
        assertEquals(2, prepare.size());
        assertEquals(Arrays.asList("conversion_time", "ver", "csid", "im", "cp", "uid", "sales", "upid", "carrier",
                "os_type", "model"), new ArrayList<String>(prepare.get(0).params.keySet()));
        assertEquals(Arrays.asList("0", "u3", "0"), Arrays.asList(prepare.get(0).params.get("cp"), prepare.get(0).params.get("uid"), prepare.get(0).params.get("sales")));
        assertEquals("5", prepare.get(1).params.get("cp"));
        assertTrue(server.received("/qsp_cpa_trac").isEmpty());
    }

    @Test
    public void conversionsThatCannotGoOnSendNothingMore() throws Exception {
        // No flag setting for this csid: the check fails and nothing is stored.
        EeafSupport.sendConversion(0, "u4");
        settle();
        // The single request recorded is the flag check itself.
        assertEquals(1, server.received.size());
        assertFalse(prefs().getBoolean("request_send", false));

        // A cp that is not a number stops before any request.
        EeafSdkMain.sendConversion(activity, "abc", "u4");
        settle();
        assertEquals(1, server.received.size());
    }

    @Test
    public void dauIsSentOnceALocalDay() throws Exception {
        // These EeafRequest calls are checked without settle, so each DAU request has completed by
        // the time the call returns.
        EeafRequest request = new EeafRequest();
        request.sendDAURequest(activity);
        request.sendDAURequest(activity);
        assertEquals(1, server.received("/qsp_dau_trac").size());
        // The stored date is today's local date as yyyy-MM-dd; a different stored date makes the
        // next call send again.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), request.dau_date(activity));
        request.updateDauDate(activity, "2099-01-01");
        request.sendDAURequest(activity);
        assertEquals(2, server.received("/qsp_dau_trac").size());
    }

    @Test
    public void resignSendsTheWithdrawalWithCommonParametersOnly() throws Exception {
        new EeafRequest().sendResignRequest(activity);
        Map<String, String> resign = only("/qsp_unreg_cp").params;
        assertEquals(Arrays.asList("withdrawal_time", "ver", "csid", "im"), new ArrayList<String>(resign.keySet()));
        // withdrawal_time is in seconds; the 60-second margin keeps the check stable on a slow
        // run.
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(Math.abs(now - Long.parseLong(resign.get("withdrawal_time"))) < 60);
    }

    @Test
    public void checkpointsAreKeptAndResetAndTheTimeoutComesFromMetaData() throws Exception {
        EeafRequest request = new EeafRequest();
        // After the flag check there are nine checkpoints, and only checkpoint 6 is set.
        request.sendFlgCheckRequest(activity);
        Map<Integer, Boolean> points = request.enumCheckPoint(activity);
        assertEquals(9, points.size());
        for (Map.Entry<Integer, Boolean> point : points.entrySet()) {
            assertEquals(point.getKey() == 6, point.getValue());
        }
        Map<Integer, Boolean> marked = new HashMap<Integer, Boolean>();
        marked.put(1, false);
        marked.put(4, false);
        // Before the reset, checkpoints 1 and 4 are stored false, ad_init is set and cp_point is
        // 7.
        request.updateAllCheckPoint(activity, marked);
        request.updateAdInit(activity);
        prefs().edit().putString("cp_point", "7").commit();

        request.resetSendStatus(activity);
        points = request.enumCheckPoint(activity);
        // After the reset, checkpoint 1 stays false while 4 and 6 are true, ad_init and the DAU
        // date are cleared, and cp_point is untouched.
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(points.get(1), points.get(4), points.get(6)));
        assertFalse(request.isAdInit(activity));
        assertEquals("", request.dau_date(activity));
        assertEquals("7", prefs().getString("cp_point", null));

        request.sendResignRequest(activity);
        // timeout is private, so it is read by reflection; 3000 is the value the request took from
        // the app's meta-data.
        Field timeout = EeafRequest.class.getDeclaredField("timeout");
        timeout.setAccessible(true);
        assertEquals(3000, timeout.getInt(request));

        // With no meta-data at all the timeout is the default; a join with nothing to send returns.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        prefs().edit().putBoolean("request_send", true).commit();
        // With request_send true and cp "0" the join returns early, but it still sets timeout
        // before it does.
        request.sendJoinRequest(activity, "0", "u5", 0);
        assertEquals(5000, timeout.getInt(request));
    }
}
