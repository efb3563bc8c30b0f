package com.melvodor.lobi.libnakamap.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.lobi.sdk.LobiCore;

/**
 * One of the stores' SQLite files, opened in the SDK's context; a new context (a new setup) closes
 * the old one and opens the file there.
 */
final class Database {
    private final String mName;
    private final String[] mTables;
    private Context mContext;
    private SQLiteOpenHelper mHelper;

    Database(String name, String... tables) {
        mName = name;
        mTables = tables;
    }

    synchronized SQLiteDatabase get() {
        Context context = LobiCore.sharedInstance().getContext();
        if (mHelper == null || mContext != context) {
            if (mHelper != null) {
                mHelper.close();
            }
            mContext = context;
            mHelper = new SQLiteOpenHelper(context, mName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String table : mTables) {
                        db.execSQL(table);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }
}
