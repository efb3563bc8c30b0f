/*
 * Public static chat API that checks preconditions and forwards each request. Every method first
 * calls LobiCore.assertSetup and then callbackErrorIfCurrentUserNotSet. When that returns true,
 * the method returns at once and sends no request. Most methods pass their arguments straight to
 * NakamapApi. fetchGroupWithExternalId and postGroupJoinWithExId instead build a
 * token-and-group_ex_id map themselves for CoreAPI and wrap the caller's callback. Results only
 * ever reach the caller through the callback, never as a return value.
 */
package com.melvodor.lobi.sdk.chat;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.chat.unread.UnreadGroupCountFetcher;
import com.melvodor.lobi.sdk.net.NakamapApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobiChatAPI {

    /**
     * The whole ID list goes to NakamapApi in one call; any splitting into batches is done there,
     * not here.
     */
    public static final void addFriendsWithExternalIds(final List<String> userExIds, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.addFriendsWithExternalIDs(userExIds, callback);
    }

    /**
     * Adds the listed users to the group named by its external ID, reporting through the same
     * callback.
     */
    public static final void addGroupMembersWithExternalIds(final String groupExId, final List<String> userExIds, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.addUsersWithExternalIDs(groupExId, userExIds, callback);
    }

    /**
     * askUnlockStamp and unlockStamp take the same stamp ID, go through the same guards and differ
     * only in which NakamapApi call receives it.
     */
    public static final void askUnlockStamp(final String sid, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.askStampUnlocked(sid, callback);
    }

    public static final void changeLeaderWithExternalId(final String groupExId, final String targetUserExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.changeLeaderWithExternalID(groupExId, targetUserExId, callback);
    }

    public static final void deleteGroupWithExternalId(final String groupExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.deleteGroupWithExternalID(groupExId, callback);
    }

    /**
     * Builds the request itself instead of going through NakamapApi. It reads the current user's
     * token, which relies on the guard above having passed.
     */
    public static final void fetchGroupWithExternalId(final String groupExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        final Map<String, String> apiArgs = new HashMap<String, String>();
        final UserValue user = AccountDatastore.getCurrentUser();
        apiArgs.put("token", user.getToken());
        apiArgs.put("group_ex_id", groupExId);

        // FetchGroupCallback receives the SDK's shared context along with the caller's callback
        // and reports back through it.
        CoreAPI.getGroupWithExIdV2(apiArgs, new FetchGroupCallback(LobiCore.sharedInstance().getContext(), callback));
    }

    /**
     * With no group ID, the count comes from a new UnreadGroupCountFetcher each call. The overload
     * below asks NakamapApi about one group instead.
     */
    public static final void getUnreadGroupCount(final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        new UnreadGroupCountFetcher().fetch(callback);
    }

    public static final void getUnreadGroupCount(final String groupExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.getUnreadChatCountWithExternalID(groupExId, callback);
    }

    /**
     * Joins through NakamapApi. postGroupJoinWithExId below joins through CoreAPI directly and
     * takes the name as an optional search token.
     */
    public static final void joinGroupWithExternalId(final String groupExId, final String name, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.joinGroupWithExternalID(groupExId, name, callback);
    }

    public static final void kickUserWithExternalId(final String groupExId, final String targetUserExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.kickUserWithExternalID(groupExId, targetUserExId, callback);
    }

    public static final void partGroupWithExternalId(final String groupExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.partGroupWithExternalID(groupExId, callback);
    }

    /**
     * Message and stamp file are passed through unchanged; this method checks neither of them.
     */
    public static final void postChatWithGroupExternalId(final String groupExId, final String message, final File stamp, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.postChatWithGroupExternalId(groupExId, message, stamp, callback);
    }

    /**
     * The search token is sent as the "name" parameter, and only when it is not null.
     * JoinGroupCallback receives null as its first argument together with the caller's callback.
     */
    public static final void postGroupJoinWithExId(final String groupExId, final String searchToken, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        Map<String, String> apiArgs = new HashMap<String, String>();
        apiArgs.put("token", AccountDatastore.getCurrentUser().getToken());
        apiArgs.put("group_ex_id", groupExId);
        if (searchToken != null) {
            apiArgs.put("name", searchToken);
        }
        CoreAPI.postGroupJoinWithExId(apiArgs, new JoinGroupCallback(null, callback));
    }

    public static final void removeFriendWithExternalId(final String userExId, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.removeFriendWithExternalID(userExId, callback);
    }

    public static final void unlockStamp(final String sid, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.unlockStamp(sid, callback);
    }

    /**
     * Name and description are passed through unchanged to NakamapApi; this method applies no
     * checks to either.
     */
    public static final void updateGroupWithExternalId(final String groupExId, final String name, final String description, final LobiCoreAPI.APICallback callback) {
        LobiCore.assertSetup();
        if (LobiCoreAPI.callbackErrorIfCurrentUserNotSet(callback)) {
            return;
        }

        NakamapApi.updateGroupWithExternalID(groupExId, name, description, callback);
    }
}
