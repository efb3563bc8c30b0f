/*
 * When the join answer arrives, posts the message to the joined group as the given user. The
 * parent callback then marks the join and opens the chat. The post goes out with a default
 * callback, and the chat does not wait for its result.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;

import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.chat.activity.ChatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Once the group is joined, sends the message to it as the user, then marks the join and opens its
 * chat.
 */
final class JoinGroupWithMessageCallback extends ChatActivity.JoinChatCallback {
    private final UserValue mUser;
    private final String mMessage;

    JoinGroupWithMessageCallback(Context context, UserValue user, String message) {
        super(context);
        mUser = user;
        mMessage = message;
    }

    @Override
    public void onResponse(APIRes.GetGroup res) {
        // The message goes out under the given user's token to the uid from the join answer.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mUser.getToken());
        params.put("uid", res.group.getUid());
        params.put("message", mMessage);
        CoreAPI.postGroupChat(params, new CoreAPI.DefaultAPICallback<APIRes.PostGroupChat>(mContext));
        // Runs after the post is sent, so the chat opens whether or not the post succeeds.
        super.onResponse(res);
    }
}
