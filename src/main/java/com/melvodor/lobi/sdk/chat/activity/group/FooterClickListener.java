package com.melvodor.lobi.sdk.chat.activity.group;

import android.view.View;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.sdk.activity.friend.SearchFriendActivity;
import com.melvodor.lobi.sdk.chat.activity.community.SearchCommunityActivity;

/**
 * The search footer opens the public group search; the invite footer, the search for friends to
 * add.
 */
final class FooterClickListener implements View.OnClickListener {
    private final GroupListActivity mActivity;
    private final boolean mIsHome;

    FooterClickListener(GroupListActivity activity, boolean isHome) {
        mActivity = activity;
        mIsHome = isHome;
    }

    @Override
    public void onClick(View v) {
        PathRouter.startPath(mIsHome ? SearchCommunityActivity.PATH_COMMUNITY_SEARCH : SearchFriendActivity.PATH_ADD_FRIEND_SEARCH);
    }
}
