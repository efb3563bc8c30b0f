/*
 * Holds the CREATE TABLE statements that TransactionDatastore hands to Database, which runs them
 * only when the file is first created. Contacts and groups use an (owner, uid) primary key, so
 * each owner keeps its own copy of the same uid.
 */
package com.melvodor.lobi.libnakamap.datastore;

/**
 * The tables of the transaction store, and the orders they are read in.
 */
public class TransactionDDL {
    public static final class KeyValue {
        static final String CREATE = "CREATE TABLE kvalues (key TEXT PRIMARY KEY, value BLOB)";
    }

    public static final class GroupDetail {
        static final String CREATE = "CREATE TABLE group_details (owner TEXT NOT NULL, uid TEXT NOT NULL, name TEXT, icon TEXT, type TEXT, total_users INTEGER, last_chat_at INTEGER, stream_host TEXT, authorized INTEGER, PRIMARY KEY (owner, uid))";
    }

    public static final class UserContact {
        static final String CREATE = "CREATE TABLE user_contacts (owner TEXT NOT NULL, uid TEXT NOT NULL, name TEXT, icon TEXT, description TEXT, PRIMARY KEY (owner, uid))";

        /**
         * Order is an enum, so its flags are shared process-wide. A setDesc on NAME stays in
         * effect for every later query that uses NAME until it is set again.
         */
        public enum Order {
            NAME("name");

            private final String mColumn;
            private boolean mCaseInsensitive;
            private boolean mDesc;

            Order(String column) {
                mColumn = column;
            }

            public void setCaseInsensitive(boolean caseInsensitive) {
                mCaseInsensitive = caseInsensitive;
            }

            public void setDesc(boolean desc) {
                mDesc = desc;
            }

            String orderBy() {
                // With both flags set this gives "name COLLATE NOCASE DESC". With neither set it
                // gives "name ASC".
                return mColumn + (mCaseInsensitive ? " COLLATE NOCASE" : "") + (mDesc ? " DESC" : " ASC");
            }
        }
    }
}
