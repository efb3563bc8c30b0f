/*
 * Holds one group's fields as the server sends them; they are fixed once the constructor has run.
 * Because it is Serializable, a group can be stored or passed whole. This includes the
 * GroupDetailValue subclass inside PublicCategoryValue's serialized items and topics.
 */
package com.melvodor.lobi.libnakamap.value;

import java.io.Serializable;

/**
 * A group as the server gives it.
 */
public class GroupValue implements Serializable {
    /**
     * GroupDetailValue bases equals and hashCode on this uid alone, so it must be non-null for
     * those objects.
     */
    private final String mUid;
    private final String mName;
    private final String mIcon;
    private final String mType;
    private final int mTotalUsers;
    private final long mLastChatAt;
    private final String mStreamHost;
    private final boolean mAuthorized;

    /**
     * Stores each argument as given; null strings are kept as null, and GroupValueUtils treats
     * them as missing when merging.
     */
    public GroupValue(String uid, String name, String icon, String type, int totalUsers, long lastChatAt, String streamHost, boolean authorized) {
        mUid = uid;
        mName = name;
        mIcon = icon;
        mType = type;
        mTotalUsers = totalUsers;
        mLastChatAt = lastChatAt;
        mStreamHost = streamHost;
        mAuthorized = authorized;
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

    public String getType() {
        return mType;
    }

    public int getTotalUsers() {
        return mTotalUsers;
    }

    /** Milliseconds since the epoch. */
    public long getLastChatAt() {
        return mLastChatAt;
    }

    public String getStreamHost() {
        return mStreamHost;
    }

    public boolean isAuthorized() {
        return mAuthorized;
    }
}
