/*
 * Holds one contact's uid, name, icon and description, fixed in the constructor and read back
 * through getters. It carries no token or app and is neither Parcelable nor Serializable.
 */
package com.melvodor.lobi.libnakamap.value;

/**
 * One of a user's contacts.
 */
public class UserContactValue {
    private final String mUid;
    private final String mName;
    private final String mIcon;
    private final String mDescription;

    public UserContactValue(String uid, String name, String icon, String description) {
        mUid = uid;
        mName = name;
        mIcon = icon;
        mDescription = description;
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getDescription() {
        return mDescription;
    }
}
