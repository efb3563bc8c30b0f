/*
 * Static entry points for opening chat screens and handling app-link data. Most methods call
 * LobiCore.assertSetup first. They then either start a screen by path through RootActivity or
 * PathRouter, passing a Bundle of arguments, or call an API. App-link data is stored in
 * TransactionDatastore under "applinkDataCache" while no listener is set, and is delivered once
 * setAppLinkListener registers one.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.net.NakamapApi;
import com.melvodor.lobi.sdk.utils.UnityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LobiChat {
    /**
     * Null until setAppLinkListener is called; onAppLink uses it to decide whether to cache the
     * data or deliver it.
     */
    private static AppLinkCallback sAppLinkCallback;

    /**
     * If callbackErrorIfCurrentUserNotSet returns true, the method returns without a request.
     * Otherwise the caller's callback is wrapped in Create1on1GroupCallback before the request is
     * sent.
     */
    public static final void create1on1GroupWithUserExternalId(final String targetUserExtID, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.create1on1GroupWithUserExternalId(targetUserExtID, new Create1on1GroupCallback(callback));
    }

    /**
     * The string values are exposed through getValue. presentGroupListWithGroupListType only
     * checks whether the type is Private.
     */
    public static enum GroupListType {
        Public("public"),
        Private("private");

        private final String value;

        private GroupListType(final String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public interface AppLinkCallback {
        public void onAppLink(String data);
    }

    /**
     * With no listener, the data is cached. With one, the data is delivered and the cache cleared.
     * In both cases the Unity player activity is then started.
     */
    @SuppressWarnings("deprecation")
    static void onAppLink(final String data) {
        if (sAppLinkCallback == null) {
            TransactionDatastore.setValue("applinkDataCache", data);
        } else {
            sAppLinkCallback.onAppLink(data);
            TransactionDatastore.deleteValue("applinkDataCache");
        }
        UnityUtils.startUnityPlayerActivity();
    }

    /**
     * Opens the chat screen with target_join_* arguments. The name may be null, as when
     * openChatWithGroupID calls this.
     */
    public static void openChatWithGroupExternalId(final String groupExId, final String groupName) {
        LobiCore.assertSetup();

        final Bundle args = new Bundle();
        args.putString("target_join_group_exid", groupExId);
        args.putString("target_join_group_name", groupName);

        RootActivity.startActivity("/grouplist/chat", args);
    }

    public static void openChatWithGroupExternalIdWithMessage(final String groupExId, final String message) {
        LobiCore.assertSetup();
        openChatWithGroupExternalIdWithMessageImpl(groupExId, null, message);
    }

    /**
     * If the terms of use are accepted, joins right away through the API and passes the message to
     * JoinGroupWithMessageCallback. Otherwise it opens the chat screen with pending_* arguments
     * instead. A null name or message is left out of both the API arguments and the Bundle.
     */
    private static void openChatWithGroupExternalIdWithMessageImpl(final String groupExId, final String groupName, final String message) {
        Log.v("nakamap-sdk", "groupExId: " + groupExId);
        Log.v("nakamap-sdk", "groupName: " + groupName);

        if (AccountDatastore.getValue("hasAcceptedTermsOfUse", false)) {
            final Map<String, String> apiArgs = new HashMap<String, String>();
            final UserValue user = AccountDatastore.getCurrentUser();
            apiArgs.put("token", user.getToken());
            apiArgs.put("group_ex_id", groupExId);
            if (groupName != null) {
                apiArgs.put("name", groupName);
            }
            CoreAPI.postGroupJoinWithExId(apiArgs, new JoinGroupWithMessageCallback(null, user, message));

        } else {
            final Bundle args = new Bundle();
            args.putString("pending_group_ex_id", groupExId);
            if (groupName != null) {
                args.putString("pending_group_name", groupName);
            }
            if(message != null) {
                args.putString("pending_message", message);
            }

            RootActivity.startActivity("/grouplist/chat", args);
        }

    }

    /**
     * Treats the given ID as an external group ID and opens the chat with no name.
     */
    public static void openChatWithGroupID(final String groupID) {
        LobiCore.assertSetup();

        openChatWithGroupExternalId(groupID, null);
    }

    /**
     * Same screen as openChatWithGroupExternalId, but with a target_peek_group_exid argument
     * instead of the join arguments.
     */
    public static void peekChatWithGroupExternalId(final String groupExId) {
        LobiCore.assertSetup();

        final Bundle args = new Bundle();
        args.putString("target_peek_group_exid", groupExId);

        RootActivity.startActivity("/grouplist/chat", args);
    }

    public static final void presentGroupList() {
        RootActivity.startActivity("/grouplist");
    }

    /**
     * open_private_tab is true only for Private. A null type throws NullPointerException at
     * equals.
     */
    public static final void presentGroupListWithGroupListType(final GroupListType type) {
        final Bundle args = new Bundle();
        args.putString("path", "/grouplist");
        args.putBoolean("open_private_tab", type.equals(GroupListType.Private));
        PathRouter.startPath(args);
    }

    // Delivers any app link data cached before a listener was set.
    public static void setAppLinkListener(final AppLinkCallback callback) {
        // Set before the cache is read, so the onAppLink call below delivers to this callback and
        // clears the cache. If the callback is null, the same data is cached again and the Unity
        // activity is still started.
        sAppLinkCallback = callback;

        final String cache = (String) TransactionDatastore.getValue("applinkDataCache");
        if (cache != null) {
            onAppLink(cache);
        }
    }

    public static void setFriendList(final String[] friends) {
        LobiCore.assertSetup();

        // Stored as one comma-joined string; {"a","b"} becomes "a,b".
        AccountDatastore.setValue("customFriendListExids", TextUtils.join(",", friends));
    }

    public static boolean showInvitation(final String url) {
        LobiCore.assertSetup();

        if (Pattern.matches("https?://lobi.co/invite/\\w+", url)) {
            Bundle bundle = new Bundle();
            bundle.putString("path", "/invitation");
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", " ");
            if (LobiCore.isSignedIn()) {
                // Open the root path before the invitation screen.
                PathRouter.startPath("/");
            }
            PathRouter.startPath(bundle);
            return true;
        } else {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed so the activity can start from a non-Activity context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LobiCore.sharedInstance().getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                // With no app able to open the URL, the error is only logged and the method still
                // returns false.
                e.printStackTrace();
            }
            return false;
        }
    }
}
