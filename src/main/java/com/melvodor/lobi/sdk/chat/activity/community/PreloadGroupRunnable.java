/*
 * When run, fetches a group by uid with the current user's token. It stores the converted
 * GroupDetailValue in TransactionDatastore under that user's uid. Nothing is shown, and errors go
 * to the default callback's handling.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a group ahead of its opening and stores its detail.
 */
final class PreloadGroupRunnable implements Runnable {
    private final CommunityActivity.CategoryFragment mFragment;
    private final String mUid;

    PreloadGroupRunnable(CommunityActivity.CategoryFragment fragment, String uid) {
        mFragment = fragment;
        mUid = uid;
    }

    @Override
    public void run() {
        // The user is read when the runnable runs, not when it is made, and must be signed in
        // because its token is used at once. Holding it as final means the detail is stored under
        // the same user that made the request.
        final UserValue user = AccountDatastore.getCurrentUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", user.getToken());
        params.put("uid", mUid);
        // The fragment's activity is the callback's context, looked up when run.
        CoreAPI.getGroup(params, new CoreAPI.DefaultAPICallback<APIRes.GetGroup>(mFragment.getActivity()) {
            @Override
            public void onResponse(APIRes.GetGroup res) {
                TransactionDatastore.setGroupDetail(GroupValueUtils.convertToGroupDetailValue(res.group), user.getUid());
            }
        });
    }
}
