/*
 * Opens the public group behind a tapped search result, found by its position in the search
 * screen's adapter.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    private final SearchCommunityActivity mActivity;
    private final Context mContext;

    SearchResultClickListener(SearchCommunityActivity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group is read from the adapter at tap time, so it comes from whichever result list
        // the latest answer left there.
        CommunityActivity.openPublicGroup(mActivity.mAdapter.getGroup(position).group, mContext);
    }
}
