package com.melvodor.lobi.libnakamap.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.sdk.LobiCore;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK keeps of the server's data, in SQLite: the users' contacts and groups by owner.
 */
public class TransactionDatastore {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    static synchronized SQLiteDatabase db() {
        Context context = LobiCore.sharedInstance().getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = context;
            sHelper = new SQLiteOpenHelper(context, "lobi_transaction.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(TransactionDDL.UserContact.CREATE);
                    db.execSQL(TransactionDDL.GroupDetail.CREATE);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Replaces the owner's contacts with these.
     */
    public static void setUserContacts(List<UserContactValue> contacts, String owner) {
        SQLiteDatabase db = db();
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
                db.insertWithOnConflict("user_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<UserContactValue> getUserContacts(String owner, TransactionDDL.UserContact.Order order) {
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
        values.put("authorized", group.isAuthorized());
        db().insertWithOnConflict("group_details", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteUserContact(String owner, String uid) {
        db().delete("user_contacts", "owner = ? AND uid = ?", new String[] {owner, uid});
    }
}
