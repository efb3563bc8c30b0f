/*
 * Chains tutorial hints: when one hint's dialog is dismissed, the Tutorial given at construction
 * is displayed; PublicTabHintDismissListener reuses this behavior.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.DialogInterface;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;

/**
 * The next hint of the chain follows this one.
 */
class PrivateTabHintDismissListener implements DialogInterface.OnDismissListener {
    private final GroupListActivity mActivity;
    private final TutorialUtil.CommonTutorial.Tutorial mNext;

    PrivateTabHintDismissListener(GroupListActivity activity, TutorialUtil.CommonTutorial.Tutorial next) {
        mActivity = activity;
        mNext = next;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The next hint shows however this one closed.
        mNext.display();
    }
}
