/*
 * Holds a group with its name, which is read once when the item is made.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;

import com.melvodor.lobi.libnakamap.value.GroupDetailValue;

final class GroupSearchItem {
    final GroupDetailValue group;
    final String name;

    GroupSearchItem(Context context, GroupDetailValue group) {
        this.group = group;
        this.name = group.getName();
    }
}
