/*
 * Keeps the token for a category's next page of groups and sends the request. The answer goes to
 * the NextPageListener given at construction. The token starts as "", so hasNextPage is false
 * until setNextPage gets a non-empty one.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.text.TextUtils;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the next page of a category's groups; "" means no page follows.
 */
final class NextPageLoader {
    private final NextPageListener mListener;
    private String mNextPage = "";

    NextPageLoader(NextPageListener listener) {
        mListener = listener;
    }

    void setNextPage(String nextPage) {
        mNextPage = nextPage;
    }

    boolean hasNextPage() {
        // Both null and "" mean no next page.
        return !TextUtils.isEmpty(mNextPage);
    }

    void loadNextPage(String categoryId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("category", categoryId);
        // The stored token is sent as it is; CategoryScrollListener checks hasNextPage before
        // calling.
        params.put("page", mNextPage);
        CoreAPI.getPublicGroupsTree(params, mListener);
    }
}
