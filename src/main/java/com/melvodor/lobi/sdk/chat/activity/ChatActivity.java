package com.melvodor.lobi.sdk.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.chat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's chat screen: it shows the group that it was opened for (gid), its name as the title.
 * Opened for a group still to be joined (pending_group_ex_id), it shows that group's name.
 */
public class ChatActivity extends PathRoutedActivity {
    public static final String PATH_CHAT = "/grouplist/chat";

    /**
     * Joins the group with this external id (made with this name if there is none), then opens
     * its chat.
     */
    public static void startCreateChatActivity(String exId, String name) {
        Map<String, String> params = params(exId);
        if (name != null) {
            params.put("name", name);
        }
        CoreAPI.postGroupJoinWithExId(params, new OpenChatCallback(LobiCore.sharedInstance().getContext()));
    }

    /**
     * Opens the chat of the group with this external id without joining it.
     */
    public static void startPeekChatActivity(String exId) {
        CoreAPI.getGroupWithExId(params(exId), new OpenChatCallback(LobiCore.sharedInstance().getContext()));
    }

    private static Map<String, String> params(String exId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("group_ex_id", exId);
        return params;
    }

    /**
     * Opens the chat of the group in the answer.
     */
    public static class OpenChatCallback extends CoreAPI.DefaultAPICallback<APIRes.GetGroup> {
        public OpenChatCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(APIRes.GetGroup res) {
            Bundle args = new Bundle();
            args.putString("path", PATH_CHAT);
            args.putString("gid", res.group.getUid());
            args.putString("streamHost", res.group.getStreamHost());
            PathRouter.startPath(args);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_chat_activity);
        final ActionBar.BackableContent content = (ActionBar.BackableContent) ((ActionBar) findViewById(R.id.lobi_action_bar)).getContent();
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String gid = getIntent().getStringExtra("gid");
        if (gid == null) {
            String name = getIntent().getStringExtra("pending_group_name");
            content.setText(name != null ? name : getIntent().getStringExtra("pending_group_ex_id"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        params.put("uid", gid);
        CoreAPI.getGroup(params, new CoreAPI.DefaultAPICallback<APIRes.GetGroup>(this) {
            @Override
            public void onResponse(final APIRes.GetGroup res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.setText(res.group.getName());
                    }
                });
            }
        });
    }
}
