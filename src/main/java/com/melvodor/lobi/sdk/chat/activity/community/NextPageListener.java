/*
 * Handles a next-page response for a category page. On success, the work is posted through the
 * footer view. It appends the items, stores the next page token, counts the page, hides the footer
 * and clears loadingMore. Either error only clears loadingMore.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.content.Context;
import android.view.View;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;

/**
 * Appends a next page of groups to the fragment's category and list.
 */
final class NextPageListener extends CoreAPI.DefaultAPICallback<APIRes.GetPublicGroupsTree> {
    private final CommunityActivity.CategoryFragment mFragment;

    NextPageListener(CommunityActivity.CategoryFragment fragment, Context context) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public void onResponse(final APIRes.GetPublicGroupsTree res) {
        // View.post runs the block on the UI thread, where the adapter and views may be changed.
        mFragment.footer.post(new Runnable() {
            @Override
            public void run() {
                // Appended to both the category model and the adapter so the two stay in step.
                mFragment.category.getItems().addAll(res.category.getItems());
                mFragment.adapter.addItems(res.category.getItems());
                mFragment.adapter.notifyDataSetChanged();
                // An empty token makes hasNextPage false and ends paging.
                mFragment.pager.setNextPage(res.category.getNextPage());
                mFragment.pageIndex++;
                mFragment.footer.setVisibility(View.GONE);
                mFragment.loadingMore = false;
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        super.onError(code, message);
        // Only the flag is cleared: the footer stays visible, and the next scroll to the end asks
        // again.
        mFragment.loadingMore = false;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        mFragment.loadingMore = false;
    }
}
