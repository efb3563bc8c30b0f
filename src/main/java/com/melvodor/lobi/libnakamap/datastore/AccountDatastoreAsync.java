package com.melvodor.lobi.libnakamap.datastore;

import com.melvodor.lobi.libnakamap.net.CoreAPI;

import java.io.Serializable;

/**
 * AccountDatastore's writes, done in the background on the SDK's worker. The callback, if any,
 * hears when each is done.
 */
public class AccountDatastoreAsync {
    public interface DatastoreAsyncCallback<T> {
        void onResponse(T t);
    }

    public static void setKKValue(final String key1, final String key2, final Serializable value, final DatastoreAsyncCallback<Void> callback) {
        CoreAPI.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                AccountDatastore.setKKValue(key1, key2, value);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }
}
