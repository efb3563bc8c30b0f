/*
 * Robolectric tests for the game's billing bridge, GoogleBilling, whose static purchase, restore
 * and consume calls each take a callback id and report back through the ShadowGoogleBilling lists.
 * launch clears those static lists, builds the game activity and connects; settle waits on the
 * bridge's worker and then the GL thread's queue so reported results have landed before
 * assertions. assertFinished compares the recorded (callback id, result code) pairs in order, and
 * payments holds the purchases handed to the game. PaidClient replaces the connected client with
 * one that keeps its own purchase list, so a purchase can succeed and later be restored or
 * consumed.
 */
package com.dortavio.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import ads.internal.AppDriverFactory;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;

import adapters.BillingAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.torvinia.yurudora.Yurudora;
import standin.ShadowGoogleBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /** A client that owns what it sells: set up by this test alone. */
    static final class PaidClient extends c_2 {
        /**
         * Purchases in the order they were made, unless a test reorders them; the query and
         * consume overrides read this list.
         */
        final List<Purchase> owned = new ArrayList<Purchase>();
        /**
         * Each own() call uses the clock and advances it, so later purchases have later
         * purchaseTime values: the first has purchaseTime 1000 and token "token-gem_1001", because
         * the token reads the clock after the increment.
         */
        long clock = 1000;

        PaidClient(Context context, PurchasesUpdatedListener listener) {
            // The given listener is the bridge's own, so purchase updates from this client reach
            // the bridge as the connected client's would.
            super(null, context, listener);
        }

        Purchase own(String sku) throws Exception {
            Purchase purchase = new Purchase(new JSONObject().put("productId", sku).put("purchaseTime", clock++)
                    .put("purchaseToken", "token-" + sku + clock).put("purchaseState", 1).toString(), "sig-" + sku);
            owned.add(purchase);
            return purchase;
        }

        @Override
        public void f(h_2 listener) {
            // Hands back a copy of every owned purchase with result 0, so listeners can't change
            // the client's list.
            listener.a(result(0), new ArrayList<Purchase>(owned));
        }

        @Override
        public f_2 e(Activity activity, d_2 params) {
            try {
                Purchase bought = own(((SkuDetails) params.d.get(0)).b.getString("productId"));
                this.listener.onPurchasesUpdated(result(0), Arrays.asList(bought));
            } catch (Exception e) {
                // Wrapped because the overridden method declares no checked exception.
                throw new IllegalStateException(e);
            }
            return result(0);
        }

        @Override
        public void a(ConsumeResponseListener listener, BillingAdapter params) {
            // Consumes by purchase token: a match is removed and answered with 0, no match with 8.
            // Returning right after remove keeps the for-each from stepping on through the changed
            // list, which would throw ConcurrentModificationException.
            for (Purchase purchase : owned) {
                if (purchase.c.optString("purchaseToken").equals(params.token)) {
                    owned.remove(purchase);
                    listener.onConsumeResponse(result(0), params.token);
                    return;
                }
            }
            listener.onConsumeResponse(result(8), params.token);
        }
    }

    private Yurudora activity;

    @Before
    public void launch() {
        // These lists are static, so results from earlier tests would otherwise remain.
        ShadowGoogleBilling.actionsFinished.clear();
        ShadowGoogleBilling.payments.clear();
        activity = Robolectric.buildActivity(Yurudora.class).setup().get();
        GoogleBilling.connect();
    }

    private static void settle() throws Exception {
        // Two empty tasks in turn let work the worker queued in the meantime run first; the GL
        // event then lets results posted to the GL thread land.
        for (int i = 0; i < 2; i++) {
            GoogleBilling.worker.submit(new Runnable() {
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
        }
        final CountDownLatch gl = new CountDownLatch(1);
        Yurudora.glSurfaceView.queueEvent(new Runnable() {
            public void run() {
                gl.countDown();
            }
        });
        assertTrue(gl.await(10, TimeUnit.SECONDS));
    }

    /**
     * Varargs are read as callback id and result code pairs, compared in order against everything
     * reported so far.
     */
    private static void assertFinished(long... callbackAndCode) {
        List<List<Long>> expected = new ArrayList<List<Long>>();
        for (int i = 0; i < callbackAndCode.length; i += 2) {
            expected.add(Arrays.asList(callbackAndCode[i], callbackAndCode[i + 1]));
        }
        assertEquals(expected, ShadowGoogleBilling.actionsFinished);
    }

    @Test
    public void connectBuildsAReadyClientForTheGameActivity() throws Exception {
        settle();
        assertSame(activity, GoogleBilling.mActivity);
        assertTrue(GoogleBilling.mBillingClient.d());
        // Purchase updates from the client go to the AppDriverFactory instance.
        assertTrue(((c_2) GoogleBilling.mBillingClient).listener instanceof AppDriverFactory);
    }

    @Test
    public void unpaidPurchaseEndsWithNoPurchaseAndUpdatesMapToTheirCodes() throws Exception {
        GoogleBilling.purchase("gem_100", 77);
        settle();
        // The purchase call leaves 10001 in mRequestCode.
        assertEquals(10001, GoogleBilling.mRequestCode);
        assertFinished(77, GoogleBilling.PURCHASE_FAIL);

        PurchasesUpdatedListener updates = ((c_2) GoogleBilling.mBillingClient).listener;
        // Later updates with codes 1, 7 and 6 are reported against the last purchase callback, 77,
        // as canceled, already purchased and fail.
        updates.onPurchasesUpdated(new BillingResult(1, ""), null);
        updates.onPurchasesUpdated(new BillingResult(7, ""), null);
        updates.onPurchasesUpdated(new BillingResult(6, ""), null);
        assertFinished(77, GoogleBilling.PURCHASE_FAIL, 77, GoogleBilling.PURCHASE_USER_CANCELED,
                77, GoogleBilling.PURCHASE_ALREADY_PURCHASED, 77, GoogleBilling.PURCHASE_FAIL);
        assertTrue(ShadowGoogleBilling.payments.isEmpty());
    }

    @Test
    public void restoreWithNothingOwnedFailsAndAfterEndConnectionErrs() throws Exception {
        // Restore before endConnection fails because nothing is owned; after it, restore reports
        // an error and a purchase fails.
        GoogleBilling.restore(5);
        GoogleBilling.endConnection();
        GoogleBilling.restore(6);
        GoogleBilling.purchase("gem_100", 7);
        settle();
        assertFalse(GoogleBilling.mBillingClient.d());
        assertFinished(5, GoogleBilling.RESTORERECEIPT_FAIL, 6, GoogleBilling.RESTORERECEIPT_ERROR, 7, GoogleBilling.PURCHASE_FAIL);
    }

    @Test
    public void consumeOfASkuNotOwnedFails() throws Exception {
        GoogleBilling.consume("gem_100", 9);
        settle();
        assertFinished(9, GoogleBilling.CONSUME_FAIL);
    }

    @Test
    public void paidPurchaseReachesTheGameThenRestoresAndConsumes() throws Exception {
        settle();
        PaidClient paid = new PaidClient(activity, ((c_2) GoogleBilling.mBillingClient).listener);
        paid.h(new BillingAdapter(null, 8));
        // Swapped in after settle so the bridge's later calls go to this client.
        GoogleBilling.mBillingClient = paid;

        GoogleBilling.purchase("gem_100", 11);
        settle();
        Purchase bought = paid.owned.get(0);
        // A paid purchase is reported as a payment (sku, token field a, signature, "0") and adds
        // no finished action.
        assertEquals(Arrays.asList(Arrays.asList("gem_100", bought.a, "sig-gem_100", "0")), ShadowGoogleBilling.payments);
        assertFinished();

        // The latest purchase is restored, wherever it stands in the list.
        paid.own("gem_500");
        // gem_50 has the latest purchaseTime but is moved to the front, so restore must choose by
        // time, not by position.
        Purchase latest = paid.own("gem_50");
        paid.owned.remove(latest);
        paid.owned.add(0, latest);
        GoogleBilling.restore(12);
        // The first consume removes the only gem_100 purchase; the second finds none and fails.
        GoogleBilling.consume("gem_100", 13);
        GoogleBilling.consume("gem_100", 14);
        settle();
        assertEquals(Arrays.asList("gem_50", latest.a, "sig-gem_50", "0"), ShadowGoogleBilling.payments.get(1));
        assertFinished(12, GoogleBilling.RESTORERECEIPT_SUCCESS, 13, GoogleBilling.CONSUME_SUCCESS, 14, GoogleBilling.CONSUME_FAIL);
    }
}
