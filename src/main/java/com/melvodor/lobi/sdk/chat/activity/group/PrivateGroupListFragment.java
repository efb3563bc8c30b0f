package com.melvodor.lobi.sdk.chat.activity.group;

import com.melvodor.lobi.sdk.chat.activity.community.PublicGroupListFragment;

/**
 * The group list's page of the user's private groups.
 */
public class PrivateGroupListFragment extends PublicGroupListFragment {
    public PrivateGroupListFragment() {
        super("private");
    }
}
