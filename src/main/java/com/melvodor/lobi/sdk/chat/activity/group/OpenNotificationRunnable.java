package com.melvodor.lobi.sdk.chat.activity.group;

/**
 * Opens the notifications, as a tap on their button does.
 */
final class OpenNotificationRunnable implements Runnable {
    private final GroupListActivity mActivity;

    OpenNotificationRunnable(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        mActivity.mNotificationActionBarButton.performClick();
    }
}
