/*
 * sInstance holds the one LobiCore that setup creates; sharedInstance returns it, or null before
 * setup, and assertSetup turns that null into an IllegalStateException. Calling setup again
 * replaces the instance and registers the same paths once more. Sign-in state is not kept here:
 * isSignedIn asks AccountDatastore for a current user on each call.
 */
package com.melvodor.lobi.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.sdk.activity.InvitationActivity;
import com.melvodor.lobi.sdk.activity.friend.SearchFriendActivity;
import com.melvodor.lobi.sdk.activity.group.ContactDeleteListActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsVisibilityActivity;
import com.melvodor.lobi.sdk.chat.LobiChatModule;
import com.melvodor.lobi.sdk.chat.activity.ChatActivity;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;

/**
 * The SDK's setup, which the app does once at its start: it keeps the app's context and client id
 * (the meta-data com.melvodor.lobi.sdk.client_id), hands the client id to the ad banners and
 * registers the screens at their paths.
 */
public class LobiCore {
    private static LobiCore sInstance;

    private final Context mContext;
    private final String mClientId;

    private LobiCore(Context context, String clientId) {
        mContext = context;
        mClientId = clientId;
    }

    public static void setup(Context context) {
        // The application context is stored, not the one passed in, so an Activity given to setup
        // is not held for the life of the process.
        Context app = context.getApplicationContext();
        try {
            // If the meta-data has no client_id key, getString gives null, and that null client id
            // is passed on to AdComponent as it is.
            sInstance = new LobiCore(app, app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.melvodor.lobi.sdk.client_id"));
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is checked, so it is rethrown as an unchecked
            // IllegalStateException and setup declares no exceptions.
            throw new IllegalStateException(e);
        }
        AdComponent.setClientId(sInstance.mClientId);
        LobiChatModule.registerPath();
        // The root path "/" opens the group list.
        PathRouter.registerPath("/", GroupListActivity.class);
        PathRouter.registerPath(ChatActivity.PATH_CHAT, ChatActivity.class);
        PathRouter.registerPath(InvitationActivity.PATH_INVITATION, InvitationActivity.class);
        // Two paths, the friend search and the add-friend search, lead to the same
        // SearchFriendActivity class.
        PathRouter.registerPath(SearchFriendActivity.PATH_SEARCH_FRIEND, SearchFriendActivity.class);
        PathRouter.registerPath(SearchFriendActivity.PATH_ADD_FRIEND_SEARCH, SearchFriendActivity.class);
        PathRouter.registerPath(ContactDeleteListActivity.PATH_CONTACTS_DELETE, ContactDeleteListActivity.class);
        PathRouter.registerPath(ProfileActivity.PATH_PROFILE, ProfileActivity.class);
        PathRouter.registerPath(ProfilePublicGroupsActivity.PATH_PROFILE_PUBLIC_GROUPS, ProfilePublicGroupsActivity.class);
        PathRouter.registerPath(ProfilePublicGroupsVisibilityActivity.PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY, ProfilePublicGroupsVisibilityActivity.class);
    }

    /**
     * Refuses (IllegalStateException) until setup has run.
     */
    public static void assertSetup() {
        if (sInstance == null) {
            throw new IllegalStateException("LobiCore.setup has not run");
        }
    }

    public static boolean isSignedIn() {
        return AccountDatastore.getCurrentUser() != null;
    }

    /**
     * Returns null before setup; call assertSetup first where a value is required.
     */
    public static LobiCore sharedInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public String getClientId() {
        return mClientId;
    }
}
