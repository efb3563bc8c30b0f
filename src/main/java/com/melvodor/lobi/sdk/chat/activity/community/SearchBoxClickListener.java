/*
 * Builds a PathRouter request for the community search path and starts it, passing the current
 * category's id when there is one.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.PathRouter;

/**
 * Opens the public group search within the current category.
 */
final class SearchBoxClickListener implements View.OnClickListener {
    private final CommunityActivity mActivity;

    SearchBoxClickListener(CommunityActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("path", SearchCommunityActivity.PATH_COMMUNITY_SEARCH);
        // With no current category no group id is put, so the search screen starts without
        // EXTRA_GID.
        if (mActivity.mCurrentCategory != null) {
            args.putString(SearchCommunityActivity.EXTRA_GID, mActivity.mCurrentCategory.getId());
        }
        PathRouter.startPath(args);
    }
}
