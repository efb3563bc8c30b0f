/*
 * Persists account data in one SQLite table keyed by a (key1, key2) pair. The one-key methods
 * store under key2 "". General values go through Java serialization in toBytes and fromBytes,
 * which TransactionDatastore also reuses. The current user is first flattened to Parcel bytes, and
 * that byte array is then serialized by setKKValue like any other value. Every call fetches the
 * database through Database.get(), which reopens the file when the SDK context has changed.
 */
package com.melvodor.lobi.libnakamap.datastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.melvodor.lobi.libnakamap.value.UserValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The account's store in SQLite: the current user and values under one or two keys (a value
 * under one key has "" as its second). Values are stored serialized.
 */
public class AccountDatastore {
    /**
     * The current user sits under ("CURRENT_USER", ""). A setValue with the same key would
     * overwrite it.
     */
    private static final String CURRENT_USER = "CURRENT_USER";
    private static final Database sDatabase = new Database("lobi_account.db",
            "CREATE TABLE kkvalues (key1 TEXT NOT NULL, key2 TEXT NOT NULL, value BLOB, PRIMARY KEY (key1, key2))");

    private static SQLiteDatabase db() {
        return sDatabase.get();
    }

    public static UserValue getCurrentUser() {
        byte[] bytes = getKKValue(CURRENT_USER, "", null);
        // The null default means a missing row yields a null user rather than an exception.
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be reset to 0
        // before createFromParcel can read anything.
        parcel.setDataPosition(0);
        UserValue user = UserValue.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return user;
    }

    public static void setCurrentUser(UserValue user) {
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        setKKValue(CURRENT_USER, "", parcel.marshall());
        parcel.recycle();
    }

    public static <T> T getValue(String key, T defaultValue) {
        return getKKValue(key, "", defaultValue);
    }

    public static void setValue(String key, Serializable value) {
        setKKValue(key, "", value);
    }

    /**
     * The cast is unchecked. A value stored with a different type surfaces as a ClassCastException
     * where the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getKKValue(String key1, String key2, T defaultValue) {
        Cursor cursor = db().query("kkvalues", new String[] {"value"}, "key1 = ? AND key2 = ?", new String[] {key1, key2}, null, null, null);
        try {
            return cursor.moveToFirst() ? (T) fromBytes(cursor.getBlob(0)) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    public static void setKKValue(String key1, String key2, Serializable value) {
        ContentValues values = new ContentValues();
        values.put("key1", key1);
        values.put("key2", key2);
        values.put("value", toBytes(value));
        // CONFLICT_REPLACE turns the insert into an upsert on the (key1, key2) primary key.
        db().insertWithOnConflict("kkvalues", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteKKValue(String key1, String key2) {
        db().delete("kkvalues", "key1 = ? AND key2 = ?", new String[] {key1, key2});
    }

    static byte[] toBytes(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // With an in-memory stream, an IOException mostly comes from a value graph that is not
            // serializable. It is rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    static Object fromBytes(byte[] bytes) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A corrupt blob or a stored class that cannot be found becomes an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
