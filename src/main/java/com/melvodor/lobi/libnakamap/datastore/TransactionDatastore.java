/*
 * Caches server data in a SQLite file separate from the account store, using three tables:
 * per-owner contacts, per-owner group details and key/value pairs. Key/value blobs reuse
 * AccountDatastore's serialization, and the chat ad is one such value under a fixed key. Contacts
 * are replaced wholesale per owner inside one transaction and read back in a TransactionDDL order.
 * Groups are upserted one at a time.
 */
package com.melvodor.lobi.libnakamap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.UserContactValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK keeps of the server's data, in SQLite: the users' contacts and groups by owner,
 * and values by key (stored serialized), the chat's recommended ads among them.
 */
public class TransactionDatastore {
    private static final Database sDatabase = new Database("lobi_transaction.db",
            TransactionDDL.UserContact.CREATE, TransactionDDL.GroupDetail.CREATE, TransactionDDL.KeyValue.CREATE);

    private static SQLiteDatabase db() {
        return sDatabase.get();
    }

    private static final String CHAT_AD_VALUE = "CHAT_AD_VALUE";

    public static Object getValue(String key) {
        Cursor cursor = db().query("kvalues", new String[] {"value"}, "key = ?", new String[] {key}, null, null, null);
        try {
            // A missing key returns null, and so does a stored null value, so the two cases look
            // the same to the caller.
            return cursor.moveToFirst() ? AccountDatastore.fromBytes(cursor.getBlob(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public static void setValue(String key, Serializable value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", AccountDatastore.toBytes(value));
        db().insertWithOnConflict("kvalues", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteValue(String key) {
        db().delete("kvalues", "key = ?", new String[] {key});
    }

    public static RecommendAdValue getChatAdValue() {
        // Throws ClassCastException if a value of another type was stored under this key.
        return (RecommendAdValue) getValue(CHAT_AD_VALUE);
    }

    public static void setChatAdValue(RecommendAdValue value) {
        setValue(CHAT_AD_VALUE, value);
    }

    public static void deleteChatAdValue() {
        deleteValue(CHAT_AD_VALUE);
    }

    /**
     * Replaces the owner's contacts with these.
     */
    public static void setUserContacts(List<UserContactValue> contacts, String owner) {
        SQLiteDatabase db = db();
        // The delete and the inserts share one transaction. Readers never see the owner with no
        // contacts partway through, and a failed insert also undoes the delete.
        db.beginTransaction();
        try {
            db.delete("user_contacts", "owner = ?", new String[] {owner});
            for (UserContactValue contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("owner", owner);
                values.put("uid", contact.getUid());
                values.put("name", contact.getName());
                values.put("icon", contact.getIcon());
                values.put("description", contact.getDescription());
                // If the list holds a uid more than once, REPLACE keeps the last entry.
                db.insertWithOnConflict("user_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back everything done since beginTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<UserContactValue> getUserContacts(String owner, TransactionDDL.UserContact.Order order) {
        // The sort clause comes from the enum's current flags. An owner with no rows yields an
        // empty list.
        Cursor cursor = db().query("user_contacts", new String[] {"uid", "name", "icon", "description"}, "owner = ?", new String[] {owner}, null, null, order.orderBy());
        try {
            List<UserContactValue> contacts = new ArrayList<UserContactValue>();
            while (cursor.moveToNext()) {
                contacts.add(new UserContactValue(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            return contacts;
        } finally {
            cursor.close();
        }
    }

    public static void setGroupDetail(GroupDetailValue group, String owner) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("uid", group.getUid());
        values.put("name", group.getName());
        values.put("icon", group.getIcon());
        values.put("type", group.getType());
        values.put("total_users", group.getTotalUsers());
        values.put("last_chat_at", group.getLastChatAt());
        values.put("stream_host", group.getStreamHost());
        // The boolean is stored as SQLite integer 1 or 0.
        values.put("authorized", group.isAuthorized());
        // An upsert on (owner, uid): a group already cached for this owner is overwritten.
        db().insertWithOnConflict("group_details", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteUserContact(String owner, String uid) {
        db().delete("user_contacts", "owner = ? AND uid = ?", new String[] {owner, uid});
    }
}
