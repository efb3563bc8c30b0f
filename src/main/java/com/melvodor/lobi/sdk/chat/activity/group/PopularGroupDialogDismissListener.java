/*
 * Runs when the popular-group dialog closes, by its button or any other route.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.DialogInterface;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;

/**
 * Marks the popular-group step seen, then goes on with the tutorial.
 */
final class PopularGroupDialogDismissListener implements DialogInterface.OnDismissListener {
    private final GroupListActivity mActivity;

    PopularGroupDialogDismissListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared and the step marked seen before checkShowHintAndTutorial runs, so
        // that call sees this step as done.
        mActivity.mPopularGroupDialogShowing = false;
        TutorialUtil.setIsShown("TUTORIAL_GROUP_JOIN_SHOWN");
        mActivity.checkShowHintAndTutorial();
    }
}
