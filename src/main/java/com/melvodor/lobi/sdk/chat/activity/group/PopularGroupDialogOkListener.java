/*
 * Closes the given dialog when its OK button is tapped; any dismiss listener on the dialog then
 * runs, as it would for other ways of closing.
 */
package com.melvodor.lobi.sdk.chat.activity.group;

import android.view.View;

import com.melvodor.lobi.libnakamap.components.CustomDialog;

final class PopularGroupDialogOkListener implements View.OnClickListener {
    private final GroupListActivity mActivity;
    private final CustomDialog mDialog;

    PopularGroupDialogOkListener(GroupListActivity activity, CustomDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
}
