/*
 * Serves two separate roles that share the requestId and payload fields. As a purchase-list
 * callback, payload is a SKU string. With code 0 it finds the first purchase whose SKU list
 * contains that string and passes it to GoogleBilling.consumePurchase; otherwise it reports
 * CONSUME_FAIL or CONSUME_ERROR. As a DatabaseFunction, payload is a BackendContext, and requestId
 * is written as next_request_ms into the transport_contexts row for that backend name and
 * priority, or into a new row if none matched.
 */
package com.dortavio.purchase;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mapping.PriorityMapper;
import persistence.DatabaseFunction;
import transport.BackendContext;

public final class PurchaseConsumer implements h_2, DatabaseFunction {

    public final long requestId;

    public final Object payload;

    public PurchaseConsumer(long requestId, Object payload) {
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public void a(f_2 result, List list) {
        String payloadStr = (String)this.payload;
        int responseCode = result.a;
        long requestId = this.requestId;
        if (responseCode == 0) {
            if (list.isEmpty()) {
                GoogleBilling.nativeactionFinished(requestId, GoogleBilling.CONSUME_FAIL);
                return;
            }
            // Only the first match is handed on, and the method returns right after
            // consumePurchase without calling nativeactionFinished; later purchases with the same
            // SKU are ignored.
            for (Object purchase : list) {
                ArrayList<String> skus = ((Purchase) purchase).a();
                Iterator<String> iterator1 = skus.iterator();
                while (iterator1.hasNext()) {
                    if ((iterator1.next()).equals(payloadStr)) {
                        GoogleBilling.consumePurchase(
                                (Purchase) purchase, requestId);
                        return;
                    }
                }
            }
            // Reached when no purchase in a non-empty list names the requested SKU.
            GoogleBilling.nativeactionFinished(requestId, GoogleBilling.CONSUME_FAIL);
            return;
        }
        GoogleBilling.nativeactionFinished(requestId, GoogleBilling.CONSUME_ERROR);
    }

    @Override
    public Object apply(Object db) {
        BackendContext backendName = (BackendContext)payload;
        SQLiteDatabase db2 = (SQLiteDatabase)db;
        ContentValues values = new ContentValues();
        // In this role the requestId field supplies the value written to next_request_ms.
        values.put("next_request_ms", requestId);
        int updated = db2.update(
                "transport_contexts",
                values,
                "backend_name = ? and priority = ?",
                new String[]{backendName.backendName, String.valueOf(PriorityMapper.toValue(backendName.priority))});
        // update returns the count of changed rows. Zero means no row matched this backend name
        // and priority, so one is inserted with the same next_request_ms plus both key columns.
        // The priority is mapped through PriorityMapper.toValue in both the query and the insert.
        if (updated < 1) {
            values.put("backend_name", backendName.backendName);
            values.put("priority", PriorityMapper.toValue(backendName.priority));
            db2.insert("transport_contexts", null, values);
        }
        // The function's result carries nothing; callers get null.
        return null;
    }
}
