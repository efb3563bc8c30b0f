/*
 * Listens for PathRouter path starts on behalf of the group list screen.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouterEventReceiver;

/**
 * Closes the side menu when another screen is started from it.
 */
final class GroupPathRouterEventReceiver implements PathRouterEventReceiver {
    private final GroupListActivity mActivity;

    GroupPathRouterEventReceiver(Context context, GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onStartPath(Bundle args) {
        // A null drawer is skipped, so a path started before the drawer is set goes on without
        // closing anything.
        if (mActivity.mDrawerLayout != null) {
            mActivity.mDrawerLayout.closeDrawers();
        }
    }
}
