/*
 * Runs a contact deletion on CoreAPI's single worker thread, where it queues behind pending API
 * requests. The optional callback fires on that worker, not on the main thread.
 */
package com.melvodor.lobi.libnakamap.datastore;

import com.melvodor.lobi.libnakamap.net.CoreAPI;

/**
 * TransactionDatastore's writes, done in the background on the SDK's worker.
 */
public class TransactionDatastoreAsync {
    public static void deleteUserContact(final String owner, final String uid, final AccountDatastoreAsync.DatastoreAsyncCallback<Void> callback) {
        CoreAPI.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                TransactionDatastore.deleteUserContact(owner, uid);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }
}
