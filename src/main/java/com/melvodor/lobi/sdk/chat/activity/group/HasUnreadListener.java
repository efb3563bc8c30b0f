/*
 * Refreshes the menu button's new mark whenever the account adapter reports unread state.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import com.melvodor.lobi.sdk.activity.group.sdk.UserAccountAdapter;

/**
 * Shows an account's unread news as the menu's mark.
 */
final class HasUnreadListener implements UserAccountAdapter.OnHasUnreadListener {
    private final GroupListActivity mActivity;

    HasUnreadListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onHasUnread(boolean hasUnread) {
        // The same refresh runs whether hasUnread is true or false.
        mActivity.mActionBarcontent.setNewMarkForMenuActionButton();
    }
}
