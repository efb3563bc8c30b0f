/*
 * Ends the search screen when its back control is tapped, returning to whichever screen started
 * it.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {
    private final SearchCommunityActivity mActivity;

    SearchBackClickListener(SearchCommunityActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
