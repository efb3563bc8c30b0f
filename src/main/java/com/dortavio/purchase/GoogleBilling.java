package com.dortavio.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's billing bridge. The game's native code calls the entry points below; each job runs in
 * order on one worker thread, off the UI thread, and its result reaches the game through the
 * native callbacks.
 */
public class GoogleBilling {
    public static final int PURCHASE_FAIL = 1;
    public static final int PURCHASE_USER_CANCELED = 2;
    public static final int PURCHASE_ALREADY_PURCHASED = 3;
    public static final int RESTORERECEIPT_SUCCESS = 4;
    public static final int RESTORERECEIPT_FAIL = 5;
    public static final int RESTORERECEIPT_ERROR = 6;
    public static final int CONSUME_SUCCESS = 7;
    public static final int CONSUME_FAIL = 8;
    public static final int CONSUME_ERROR = 9;

    public static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Activity mActivity;
    public static b_2 mBillingClient;
    public static int mRequestCode;
    // The callback of the purchase in flight
    private static long mPurchaseCallback;

    public static native void nativeactionFinished(long callback, int code);

    public static native void nativepaymentTransaction(String sku, String receipt, String signature, int quantity);

    public static void connect() {
        mActivity = (Activity) Cocos2dxActivity.getContext();
        worker.execute(new BillingClientRunnable(0, 0));
    }

    public static void restore(long callback) {
        worker.execute(new BillingClientRunnable(1, callback));
    }

    public static void purchase(String sku, long callback) {
        mPurchaseCallback = callback;
        worker.execute(new BillingTask(sku, callback, 1));
    }

    public static void consume(String sku, long callback) {
        worker.execute(new BillingTask(callback, sku));
    }

    public static void endConnection() {
        worker.execute(new EndConnectionRunnable());
    }

    public static long getCallbackAddressForPurchase() {
        return mPurchaseCallback;
    }

    public static String getSkuFromPurchase(Purchase purchase) {
        return purchase.a().get(0);
    }

    // The engine is told on its GL thread.
    public static void paymentTransaction(String sku, String receipt, String signature, int quantity) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new PaymentTransactionRunnable(sku, receipt, signature, quantity));
    }

    public static void consumePurchase(Purchase purchase, long callback) {
        worker.execute(new BillingTask(purchase, callback, 2));
    }
}
