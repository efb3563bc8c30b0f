package com.melvodor.lobi.libnakamap.utils;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;

public class GroupValueUtils {
    /**
     * The group's detail; null for no group.
     */
    public static GroupDetailValue convertToGroupDetailValue(GroupValue group) {
        return group == null ? null : new GroupDetailValue(group.getUid(), group.getName(), group.getIcon(), group.getType(),
                group.getTotalUsers(), group.getLastChatAt(), group.getStreamHost(), group.isAuthorized());
    }

    /**
     * The detail with the group's newer values; what the group lacks (null) stays as it was. Null
     * for no group.
     */
    public static GroupDetailValue updateGroupDetailValue(GroupDetailValue detail, GroupValue group) {
        if (group == null) {
            return null;
        }
        return new GroupDetailValue(group.getUid(), or(group.getName(), detail.getName()), or(group.getIcon(), detail.getIcon()),
                or(group.getType(), detail.getType()), group.getTotalUsers(), group.getLastChatAt(),
                or(group.getStreamHost(), detail.getStreamHost()), group.isAuthorized());
    }

    private static String or(String value, String old) {
        return value != null ? value : old;
    }
}
