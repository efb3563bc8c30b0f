/*
 * Caches the recommended-ad settings in three layers: static fields, TransactionDatastore, and the
 * ad-recommends API. getRecommendAdValue serves the first layer that has a value, and saveCache
 * writes both stored layers and stamps the update time. updateAdRecommend refetches when the value
 * is more than a day old, after clearing both stored copies. The cache and timestamp are static,
 * so every caller shares them.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * One day in milliseconds: 3600 × 24 × 1000 = 86,400,000.
     */
    public static final long UPDATE_INTERVAL =  3600 * 24 * 1000; // 1 day.

    public static AdManager instance;

    /**
     * Lazily creates the single instance on first use.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {

    }

    public interface GetRecommendAdValueCallback {
        public void onRecommendAdValue(RecommendAdValue value);
        public void onError();
    };

    /**
     * Set only by saveCache, in memory. It is null after each process start even when the
     * datastore still holds a value.
     */
    public static Date sLastUpdateDate;

    public static RecommendAdValue sRecommendAdValue;

    public void updateAdRecommend(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null.");

        // A null date makes isRefreshAdValue true anyway, so the first call in a process always
        // clears and refetches.
        if (sLastUpdateDate == null || isRefreshAdValue()) {
            sRecommendAdValue = null;
            TransactionDatastore.deleteChatAdValue();

            final CoreAPI.DefaultAPICallback<APIRes.GetAdRecommends> callback =
                    new CoreAPI.DefaultAPICallback<APIRes.GetAdRecommends>(context) {
                @Override
                public void onResponse(APIRes.GetAdRecommends res) {
                    // Only success is handled here. Errors go to the default callback's handling,
                    // and both caches stay empty until the next fetch.
                    AdManager.this.saveCache(res.recommendAdValue);
                };
            };
            startAdRecommendsAPI(callback);
        }
    }

    public boolean isRefreshAdValue() {
        if (sLastUpdateDate == null) {
            return true;
        }
        final long currentTime = new Date().getTime();
        final long lastTime = sLastUpdateDate.getTime();
        return (currentTime - lastTime >= UPDATE_INTERVAL);
    }

    public void getRecommendAdValue(Context context, final GetRecommendAdValueCallback callback) {
        if (callback == null || context == null) return;

        if (sRecommendAdValue != null) {
            callback.onRecommendAdValue(sRecommendAdValue);
            return;
        }

        // A stored value is moved into memory, but the timestamp is not set.
        final RecommendAdValue value = TransactionDatastore.getChatAdValue();
        if (value != null) {
            sRecommendAdValue = value;
            callback.onRecommendAdValue(value);
            return;
        }

        final CoreAPI.DefaultAPICallback<APIRes.GetAdRecommends> ch =
                new CoreAPI.DefaultAPICallback<APIRes.GetAdRecommends>(context) {
            @Override
            public void onResponse(APIRes.GetAdRecommends res) {
                AdManager.this.saveCache(res.recommendAdValue);
                // The cache is saved before the caller hears of the result. If the result is null,
                // saveCache skips it, but the caller still gets null.
                callback.onRecommendAdValue(res.recommendAdValue);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                callback.onError();
            }

            @Override
            public void onError(Throwable tr) {
                super.onError(tr);
                callback.onError();
            }
        };

        startAdRecommendsAPI(ch);
    }

    private void startAdRecommendsAPI(CoreAPI.DefaultAPICallback<APIRes.GetAdRecommends> callback) {
        if (callback == null) return;
        Map<String, String> params = new HashMap<String, String>();
        // Needs a current user in AccountDatastore, because its token is read without a null
        // check.
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("inline", "1");
        CoreAPI.getAdRecommends(params, callback);
    }

    private void saveCache(RecommendAdValue value) {
        // A null response value leaves the caches and timestamp unchanged, so the next update
        // check refetches.
        if (value == null) {
            return;
        }

        sRecommendAdValue = value;
        TransactionDatastore.setChatAdValue(sRecommendAdValue);
        sLastUpdateDate = new Date();
    }
}
