package com.melvodor.lobi.libnakamap.value;

/**
 * A group as lists show and the store keeps it; one group (by uid) equals another.
 */
public class GroupDetailValue extends GroupValue implements GroupInterface {
    public GroupDetailValue(String uid, String name, String icon, String type, int totalUsers, long lastChatAt, String streamHost, boolean authorized) {
        super(uid, name, icon, type, totalUsers, lastChatAt, streamHost, authorized);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupDetailValue && getUid().equals(((GroupDetailValue) o).getUid());
    }

    @Override
    public int hashCode() {
        return getUid().hashCode();
    }
}
