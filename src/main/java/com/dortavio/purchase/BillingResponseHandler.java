/*
 * Turns billing callback results into status codes sent through
 * GoogleBilling.nativeactionFinished, each time with the requestId captured at construction. The a
 * method picks the purchase with the greatest purchaseTime from a list, forwards it to
 * GoogleBilling.paymentTransaction and reports a restore status. onConsumeResponse reports consume
 * success or failure. onSkuDetailsResponse either reports a purchase failure or cancel, or builds
 * a d_2 parameter object from the first SKU detail and passes it with GoogleBilling.mActivity to
 * the shared client's e method.
 */
package com.dortavio.purchase;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.google.android.gms.internal.play_billing.zzco;

import java.util.ArrayList;
import java.util.List;

import ads.internal.AppDriverFactory;

import org.json.JSONObject;

public final class BillingResponseHandler implements h_2, SkuDetailsResponseListener, ConsumeResponseListener {

    /**
     * The handler's only state; every status it reports carries this value, and the String
     * constructor also stores only this.
     */
    public final long requestId;

    public BillingResponseHandler(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void a(f_2 result, List list) {
        // Only code 0 leads to inspecting the list; any other code reports RESTORERECEIPT_ERROR
        // without touching it.
        int responseCode = result.a;
        long requestId2 = this.requestId;
        if (responseCode == 0) {
            // The list must be non-null when the code is 0, since isEmpty is called on it
            // directly; an empty list reports RESTORERECEIPT_FAIL.
            if (!list.isEmpty()) {
                Purchase latestPurchase = null;
                // Keeps the purchase with the largest purchaseTime; the comparison is strict, so
                // on a tie the earlier entry stays. Example: times 100, 300, 300 keep the second
                // entry.
                for (int i = 0; i < list.size(); i++) {
                    Purchase purchase = (Purchase) list.get(i);
                    String productId = GoogleBilling.getSkuFromPurchase(purchase);
                    String tk = purchase.a;
                    JSONObject jsonObject = purchase.c;
                    String orderId = jsonObject.optString("orderId");
                    TextUtils.isEmpty(orderId);
                    long purchaseTime = jsonObject.optLong("purchaseTime");
                    String devPayload = jsonObject.optString("developerPayload");

                    long latestpurchaseTime;

                    if(latestPurchase == null){
                        latestPurchase = purchase;
                    }
                    else {
                        // The current latest time is re-read from its JSON on each step; a missing
                        // key reads as 0, so such a purchase loses to any purchase with a positive
                        // time.
                        latestpurchaseTime = latestPurchase.c.optLong("purchaseTime");
                        if(latestpurchaseTime < purchaseTime){
                            latestPurchase = purchase;
                        }
                    }
                }
                // Non-null here because the list had at least one element and the first element is
                // always taken.
                JSONObject jsonObject = latestPurchase.c;
                // optInt falls back to 1, so JSON without purchaseState goes down the success
                // path; only a state of exactly 4 reports RESTORERECEIPT_FAIL.
                if (jsonObject.optInt("purchaseState", 1) != 4) {
                    String productId2 = GoogleBilling.getSkuFromPurchase(latestPurchase);
                    String orderId2 = jsonObject.optString("orderId");
                    TextUtils.isEmpty(orderId2);
                    long purchaseTime = jsonObject.optLong("purchaseTime");
                    String devPayload = jsonObject.optString("developerPayload");

                    // Sends the product id and the purchase's a and b fields, with quantity 0,
                    // before the success status, so the payment call always comes before the
                    // restore status.
                    GoogleBilling.paymentTransaction(productId2,latestPurchase.a,latestPurchase.b,0);

                    GoogleBilling.nativeactionFinished(
                            requestId2,
                            GoogleBilling.RESTORERECEIPT_SUCCESS);

                    return;
                }

                GoogleBilling.nativeactionFinished(
                        requestId2,
                        GoogleBilling.RESTORERECEIPT_FAIL);
                return;
            }
            GoogleBilling.nativeactionFinished(
                    requestId2,
                    GoogleBilling.RESTORERECEIPT_FAIL);
            return;
        } else {
            GoogleBilling.nativeactionFinished(
                    requestId2,
                    GoogleBilling.RESTORERECEIPT_ERROR);
        }
    }

    /**
     * Any non-zero code counts as CONSUME_FAIL; the purchase token argument is not read.
     */
    public void onConsumeResponse(f_2 result, String purchaseToken) {
        int responseCode = result.a;
        long requestId = this.requestId;
        if (responseCode == 0) {
            GoogleBilling.nativeactionFinished(
                    requestId,
                    GoogleBilling.CONSUME_SUCCESS);
        } else {
            GoogleBilling.nativeactionFinished(
                    requestId,
                    GoogleBilling.CONSUME_FAIL);
        }
    }

    public void onSkuDetailsResponse(f_2 result, List skuDetailsList) {
        int responseCode = result.a;
        String debugMessage = result.b;
        long requestId2 = this.requestId;
        // Codes -1 and 2 to 6 report PURCHASE_FAIL and 1 reports PURCHASE_USER_CANCELED. Code 0
        // starts a purchase flow, and any other code is logged with the debug message before
        // PURCHASE_FAIL is reported.
        switch (responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                GoogleBilling.nativeactionFinished(
                        requestId2,
                        GoogleBilling.PURCHASE_FAIL);
                return;
            case 0:
                // Only the first SKU detail is used and later entries are dropped; a null or empty
                // list with code 0 reports PURCHASE_FAIL.
                if (!(skuDetailsList == null || skuDetailsList.isEmpty())) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
                    ArrayList<SkuDetails> details = new ArrayList<>();
                    details.add((SkuDetails) skuDetails);

                    boolean isEmpty = details.isEmpty();
                    if (isEmpty) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    } else if (!isEmpty) {
                        if (details.contains(null)) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        } else if (details.size() > 1) {
                            SkuDetails skuDetails2 = details.get(0);
                            String skuType = skuDetails2.a();
                            int size = details.size();
                            for (int i = 0; i < size; i++) {
                                SkuDetails details2 = details.get(i);
                                // Mixed types are allowed only when either side is play_pass_subs;
                                // otherwise every entry must share the first entry's type.
                                if (!skuType.equals("play_pass_subs") && !details2.a().equals("play_pass_subs") && !skuType.equals(details2.a())) {
                                    throw new IllegalArgumentException("SKUs should have the same type.");
                                }
                            }
                            String packageName = skuDetails2.b.optString("packageName");
                            int size2 = details.size();
                            for (int i2 = 0; i2 < size2; i2++) {
                                
                                SkuDetails details3 = details.get(i2);
                                // The same play_pass_subs exception applies here; other entries
                                // must match the first entry's packageName, which reads as an
                                // empty string when absent.
                                if (!skuType.equals("play_pass_subs") && !details3.a().equals("play_pass_subs") && !packageName.equals(details3.b.optString("packageName"))) {
                                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                                }
                            }
                            d_2 d_2Var = new d_2();
                            // True when the first detail's JSON carries a non-empty packageName.
                            d_2Var.a = !isEmpty && !((SkuDetails) details.get(0)).b.optString("packageName").isEmpty();
                            boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                            boolean originalIdEmpty = TextUtils.isEmpty(null);
                            if (hasOldPurchase && !originalIdEmpty) {
                                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                            }
                            d_2Var.b = new AppDriverFactory(7);

                            // The ArrayList copy keeps later changes to details from reaching the
                            // parameter object.
                            d_2Var.d = new ArrayList<>(details);

                            d_2Var.c = zzco.zzl();


                            // Unlike every other branch of this method, this path returns without
                            // calling nativeactionFinished.
                            GoogleBilling.mRequestCode = 10001;

                            GoogleBilling.mBillingClient.e(GoogleBilling.mActivity, d_2Var);
                            return ;

                        } else {
                            // Single-detail path: builds the same parameter object as the branch
                            // above, without the type and package checks.
                            d_2 d_2Var2 = new d_2();
                            d_2Var2.a = !isEmpty && !((SkuDetails) details.get(0)).b.optString("packageName").isEmpty();
                            boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                            boolean originalIdEmpty = TextUtils.isEmpty(null);
                            if (hasOldPurchase && !originalIdEmpty) {
                                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                            }
                            d_2Var2.b = new AppDriverFactory(7);
                            d_2Var2.d = new ArrayList<>(details);
                            d_2Var2.c = zzco.zzl();
                            GoogleBilling.mRequestCode = 10001;
                            GoogleBilling.mBillingClient.e(GoogleBilling.mActivity, d_2Var2);
                            return;
                        }

                    } else {
                        throw null;
                    }

                } else {
                    GoogleBilling.nativeactionFinished(
                            requestId2,
                            GoogleBilling.PURCHASE_FAIL);
                    return;
                }
            case 1:
                GoogleBilling.nativeactionFinished(
                        requestId2,
                        GoogleBilling.PURCHASE_USER_CANCELED);
                return;
            default:
                Log.wtf(
                        "GoogleBilling",
                        "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                GoogleBilling.nativeactionFinished(
                        requestId2,
                        GoogleBilling.PURCHASE_FAIL);
                return;
        }
    }

    public BillingResponseHandler(String sku,long requestId) {
        this.requestId = requestId;
    }
}
