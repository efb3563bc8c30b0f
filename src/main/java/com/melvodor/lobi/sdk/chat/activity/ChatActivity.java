package com.melvodor.lobi.sdk.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.TutorialUtil;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.chat.LobiChat;
import com.melvodor.lobi.sdk.chat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A group's chat screen: it shows the group that it was opened for (gid), its name as the title.
 * Opened for a group still to be joined (pending_group_ex_id), it shows that group's name and asks
 * for the terms of use to be accepted before the group is joined and the pending message sent.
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
        CoreAPI.postGroupJoinWithExId(params, new JoinChatCallback(LobiCore.sharedInstance().getContext()));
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

    /**
     * Marks the join for the group list's tutorial, then opens the chat of the joined group.
     */
    public static class JoinChatCallback extends OpenChatCallback {
        public JoinChatCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(APIRes.GetGroup res) {
            TutorialUtil.setIsShown("JOINED_PUBLIC_GROUP");
            super.onResponse(res);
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
            String exId = getIntent().getStringExtra("pending_group_ex_id");
            content.setText(name != null ? name : exId);
            showTermsOfUse(exId, getIntent().getStringExtra("pending_message"));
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

    /**
     * Accepting is stored where LobiChat reads it, and LobiChat then joins the group and sends the
     * message. Declining leaves this screen with nothing sent.
     */
    private void showTermsOfUse(final String exId, final String message) {
        final CustomDialog dialog = CustomDialog.createTextDialog(this, getString(R.string.lobi_terms_of_use_message));
        dialog.setTitle(getString(R.string.lobi_terms_of_use_title));
        dialog.setNegativeButton(getString(R.string.lobi_terms_of_use_decline), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(getString(R.string.lobi_terms_of_use_accept), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AccountDatastore.setValue("hasAcceptedTermsOfUse", true);
                LobiChat.openChatWithGroupExternalIdWithMessage(exId, message);
                finish();
            }
        });
        dialog.show();
    }
}
