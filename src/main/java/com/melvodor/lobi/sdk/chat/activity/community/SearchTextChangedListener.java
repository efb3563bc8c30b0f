package com.melvodor.lobi.sdk.chat.activity.community;

import com.melvodor.lobi.libnakamap.components.UIEditText;

/**
 * Each change replaces the pending search, so one search runs SEARCH_INTERVAL after the last key,
 * with the text as it was then.
 */
final class SearchTextChangedListener implements UIEditText.OnTextChangedListener {
    private final SearchCommunityActivity mActivity;

    SearchTextChangedListener(SearchCommunityActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onTextChanged(UIEditText view, CharSequence s, int start, int before, int count) {
        mActivity.mHandler.removeMessages(SearchCommunityActivity.SEARCH_PUBLIC_GROUPS);
        mActivity.mHandler.sendMessageDelayed(mActivity.mHandler.obtainMessage(SearchCommunityActivity.SEARCH_PUBLIC_GROUPS,
                view.getText().toString()), SearchCommunityActivity.SEARCH_INTERVAL);
    }
}
