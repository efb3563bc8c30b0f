/*
 * Asks the fragment's pager for the next page of the category's groups when the list is scrolled
 * to its end, and shows the footer while loading.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.view.View;
import android.widget.AbsListView;

/**
 * Loads the next page of groups once the list's end, the footer, comes into view.
 */
final class CategoryScrollListener implements AbsListView.OnScrollListener {
    private final CommunityActivity.CategoryFragment mFragment;

    CategoryScrollListener(CommunityActivity.CategoryFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the list's last (first 10 + visible 5 == total 15).
        // loadingMore stops repeat requests, since onScroll fires on every scroll step; it is
        // cleared in NextPageListener.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !mFragment.loadingMore && mFragment.pager.hasNextPage()) {
            mFragment.loadingMore = true;
            // The footer shows while loading; NextPageListener hides it on success.
            mFragment.footer.setVisibility(View.VISIBLE);
            mFragment.pager.loadNextPage(mFragment.category.getId());
        }
    }
}
