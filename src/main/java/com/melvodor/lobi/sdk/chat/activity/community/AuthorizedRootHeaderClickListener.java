/*
 * Shows a text dialog with the authorized-groups description when the header is tapped, using the
 * fragment's activity as the dialog's context.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.view.View;

import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.sdk.chat.R;

/**
 * Tells what the authorized groups below the header are.
 */
final class AuthorizedRootHeaderClickListener implements View.OnClickListener {
    private final CommunityActivity.CategoryFragment mFragment;

    AuthorizedRootHeaderClickListener(CommunityActivity.CategoryFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment must be attached: getString throws on a detached fragment.
        CustomDialog.createTextDialog(mFragment.getActivity(), mFragment.getString(R.string.lobi_authorized_root_description)).show();
    }
}
