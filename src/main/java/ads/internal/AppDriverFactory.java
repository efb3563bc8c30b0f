/*
 * A multi-role object whose int type chooses its behaviour in each interface method. It creates
 * ViewModels, supplies either an executor or a priority schedule, builds collection instances and
 * reports the current time. Apart from the type switch, it turns Play Billing purchase updates
 * into GoogleBilling calls and lays out card shadow padding. Static helpers store deep-link click
 * parameters in "appdriver_shared_prefs" and start SDK settings and a setup task off the main
 * thread.
 */
package ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.event.EventOptions;
import app.event.Priority;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dortavio.purchase.GoogleBilling;
import com.google.android.gms.internal.play_billing.zzlk;

import executors.SafeExecutor;
import factory.InsertionOrderedMap;
import factory.ObjectFactory;
import viewmodels.DefaultViewModel;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AppDriverFactory implements ViewModelProvider.Factory, EventOptions, PurchasesUpdatedListener, inject.ValueProvider, ObjectFactory {

    /**
     * Read by create (4), now (1), get (22) and construct (24 to 28). Any other value falls to
     * each method's default branch.
     */
    public final int type;
    public static AppDriverFactory billingInstance;
    public static AppDriverFactory fallbackInstance;
    public static AppDriverFactory defaultInstance;

    public AppDriverFactory(int type) {
        this.type = type;
    }

    /**
     * Synchronized lazy singleton of type 0, so its create returns DefaultViewModel and now uses
     * the wall clock. Its get builds a priority schedule and its construct returns a
     * LinkedHashSet.
     */
    public static synchronized AppDriverFactory getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new AppDriverFactory(0);
        }
        return defaultInstance;
    }

    /**
     * Each of the four query parameters is saved only when present, so an absent one keeps its
     * earlier stored value. "cookie_identifier" is stored under the key "identifier". A launch
     * with no data URI changes nothing.
     */
    public static void saveClickParams(Activity activity) {
        Uri intentData = activity.getIntent().getData();
        if (intentData == null) return;

        WeakReference ref = new WeakReference(activity);
        Context ctx = (Context) ref.get();

        SharedPreferences sp = ctx.getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;

        String clickId = intentData.getQueryParameter("click_id");
        if (clickId != null) {
            editor = sp.edit();
            editor.putString("click_id", clickId);
            editor.commit();
        }

        String identifier = intentData.getQueryParameter("cookie_identifier");
        if (identifier != null) {
            editor = sp.edit();
            editor.putString("identifier", identifier);
            editor.commit();
        }

        String user = intentData.getQueryParameter("user");
        if (user != null) {
            editor = sp.edit();
            editor.putString("user", user);
            editor.commit();
        }

        String advertisement = intentData.getQueryParameter("advertisement");
        if (advertisement != null) {
            editor = sp.edit();
            editor.putString("advertisement", advertisement);
            editor.commit();
        }
    }

    @Override
    public ViewModel create(Class cls) {
        switch (type) {
            case 4: {
                try {
                    return (ViewModel) cls.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of ".concat(String.valueOf(cls)), e);
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException("Cannot create an instance of ".concat(String.valueOf(cls)), e2);
                }
            }
            default: {
                return new DefaultViewModel();
            }
        }
    }

    @Override
    public Object apply(Object e) {
        zzlk value = (zzlk) e;
        return value.zzh();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        if (result == null) {
            Log.wtf("GoogleBilling", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = result.a;
        int code = GoogleBilling.PURCHASE_FAIL;
        switch (responseCode) {
            case 0: {
                if (purchases != null) {
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        JSONObject object = purchase.c;

                        // A missing purchaseState defaults to 1. The first purchase whose state is
                        // not 4 is passed to paymentTransaction, and the method returns without
                        // reaching nativeactionFinished.
                        int purchaseState = object.optInt("purchaseState", 1);
                        if (purchaseState != 4) {
                            String sku = GoogleBilling.getSkuFromPurchase(purchase);
                            TextUtils.isEmpty(object.optString("orderId"));
                            object.optLong("purchaseTime");
                            object.optString("developerPayload");
                            GoogleBilling.paymentTransaction(sku, purchase.a, purchase.b, 0);
                            return;
                        }
                    }
                }
                break;
            }
            case 1: {
                code = GoogleBilling.PURCHASE_USER_CANCELED;
                break;
            }
            case 7: {
                code = GoogleBilling.PURCHASE_ALREADY_PURCHASED;
                break;
            }
            default: {
                break;
            }
        }
        GoogleBilling.getCallbackAddressForPurchase();
        // Reached on every path except a forwarded purchase. This includes OK with a null list, or
        // with all states equal to 4, both of which report PURCHASE_FAIL.
        GoogleBilling.nativeactionFinished(GoogleBilling.getCallbackAddressForPurchase(), code);
    }

    /**
     * SdkSettings is initialized only once per process, but verbose and uuid are cleared on every
     * call. Every exception is swallowed, so failures are silent.
     */
    public void initAsync(Activity activity, int siteId, String siteKey, int env, AppDriverFactory factory) {
        try {
            Context applicationContext = activity.getApplicationContext();

            if (SdkSettings.instance == null) {
                SdkSettings.initialize(applicationContext, siteId, 0, env, siteKey);
            }

            SdkSettings.getInstance(applicationContext).verbose = null;
            SdkSettings.getInstance(applicationContext).uuid = null;
            SdkSettings.getInstance(applicationContext);

            ExecutorService es = Executors.newSingleThreadExecutor();
            tasks.SdkTask runnable = new tasks.SdkTask(9);
            runnable.context = applicationContext;
            runnable.activity = activity;
            es.execute(runnable);
            // The task still runs; the thread ends after it.
            es.shutdown();
        } catch (Throwable th) {
        }
    }

    /**
     * Type 1 uses time since boot, which is unaffected by clock changes. Other types use
     * wall-clock milliseconds.
     */
    public long now() {
        switch (type) {
            case 1:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    public void updateCardPadding(card.CardViewDelegate delegate, float radius) {
        Drawable drawable = (Drawable) delegate.cardBackground;
        CardView cardView = (CardView) delegate.cardView;

        int vertical, horizontal;
        card.CardBackground cardBackground = (card.CardBackground) drawable;

        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // The background is rebuilt only when the radius or either flag differs from what it
        // already holds.
        if (radius != cardBackground.radius || cardBackground.useCompatPadding != useCompatPadding || cardBackground.preventCornerOverlap != preventCornerOverlap) {
            cardBackground.radius = radius;
            cardBackground.useCompatPadding = useCompatPadding;
            cardBackground.preventCornerOverlap = preventCornerOverlap;
            cardBackground.updateBounds(null);
            cardBackground.invalidateSelf();
        }
        // Without compat padding the card reserves no shadow space at all.
        if (!cardView.getUseCompatPadding()) {
            delegate.setShadowPadding(0, 0, 0, 0);
            return;
        }
        card.CardBackground cardBackground2 = (card.CardBackground) delegate.cardBackground;
        float radius2 = cardBackground2.radius;
        float shadowWidth = cardBackground2.shadowWidth;
        // Padding is rounded up to whole pixels, e.g. 3.2 becomes 4. Left and right share the
        // horizontal value, top and bottom the vertical one.
        horizontal = (int) Math.ceil(card.CardShadow.horizontalPadding(radius2, shadowWidth, cardView.getPreventCornerOverlap()));
        vertical = (int) Math.ceil(card.CardShadow.verticalPadding(radius2, shadowWidth, cardView.getPreventCornerOverlap()));
        delegate.setShadowPadding(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public Object get() {
        switch (type) {
            case 22: {
                return new SafeExecutor(Executors.newSingleThreadExecutor());
            }
            default:
                AppDriverFactory factory = new AppDriverFactory(2);

                HashMap map = new HashMap();

                Set staticSet = Collections.EMPTY_SET;
                if (staticSet == null) {
                    throw new NullPointerException("Null flags");
                }
                // DEFAULT is configured with 30000 ms and 86400000 ms (24 h) and no flags. HIGHEST
                // gets 1000 ms and 24 h. VERY_LOW gets 24 h twice, with the DEVICE_IDLE flag.
                map.put(Priority.DEFAULT, new scheduling.PriorityConfig(30000L, 86400000L, staticSet));

                if (staticSet == null) {
                    throw new NullPointerException("Null flags");
                }
                map.put(Priority.HIGHEST, new scheduling.PriorityConfig(1000L, 86400000L, staticSet));

                if (staticSet == null) {
                    throw new NullPointerException("Null flags");
                }
                Set idleFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(scheduling.ScheduleFlag.DEVICE_IDLE)));
                if (idleFlags == null) {
                    throw new NullPointerException("Null flags");
                }
                map.put(Priority.VERY_LOW, new scheduling.PriorityConfig(86400000L, 86400000L, idleFlags));

                // Every Priority constant needs an entry, so adding a constant without a matching
                // put makes this throw.
                if (map.keySet().size() < Priority.values().length) {
                    throw new IllegalStateException("Not all priorities have been configured");
                }

                return new scheduling.PrioritySchedule(factory, map);
        }
    }

    @Override
    public Object construct() {
        switch (type) {
            case 24: {
                return new ConcurrentHashMap();
            }
            case 25: {
                return new TreeMap();
            }
            case 26: {
                return new LinkedHashMap();
            }
            case 27: {
                return new InsertionOrderedMap();
            }
            case 28: {
                return new TreeSet();
            }
            default: {
                return new LinkedHashSet();
            }
        }
    }

}
