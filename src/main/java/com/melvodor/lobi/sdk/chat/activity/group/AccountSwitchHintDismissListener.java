package com.melvodor.lobi.sdk.chat.activity.group;

import android.content.DialogInterface;

import com.melvodor.lobi.libnakamap.utils.TutorialUtil;

/**
 * The last hint of the chain: the chain is over and not shown again.
 */
final class AccountSwitchHintDismissListener implements DialogInterface.OnDismissListener {
    private final GroupListActivity mActivity;

    AccountSwitchHintDismissListener(GroupListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mActivity.mHintChainShowing = false;
        TutorialUtil.setIsShown("INTRO_HINT_CHAIN_SHOWN");
    }
}
