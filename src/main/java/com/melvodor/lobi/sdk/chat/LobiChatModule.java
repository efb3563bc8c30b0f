/*
 * Connects the chat part of the SDK to the host app's routing. overrideRouting examines an
 * incoming intent and returns whether it handled it. VIEW intents carrying the client's own scheme
 * and the host "app" have their decoded path passed to LobiChat.onAppLink, and the routing
 * activity is then finished. Other intents may carry external group ids in their extras, which
 * open a chat. registerPath maps route paths to the group list, community and community search
 * activities.
 */
package com.melvodor.lobi.sdk.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.activity.RootActivity;
import com.melvodor.lobi.sdk.chat.activity.ChatActivity;
import com.melvodor.lobi.sdk.chat.activity.community.CommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.community.SearchCommunityActivity;
import com.melvodor.lobi.sdk.chat.activity.group.GroupListActivity;
import com.melvodor.lobi.sdk.profile.ProfileViewFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LobiChatModule {

	/**
	 * Nothing is returned, and the constructed fragment is not kept in this method.
	 */
	public static void getProfileView(ProfileValue profile, Fragment fragment,
			Context context, boolean hasMargin, String token) {
		new ProfileViewFragment(profile, fragment, context, hasMargin, token);
	}

	/**
	 * Returns true for every VIEW intent, even when its scheme is not the client's. For other
	 * intents it returns true only when the extras name a group to join or peek. It returns false
	 * when there are no extras or neither id is set.
	 */
	public static boolean overrideRouting(RootActivity activity, Intent intent) {
		// App links arrive as VIEW intents with the client's own scheme
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final Uri uri = intent.getData();
			final String scheme = "nakamapapp-"
					+ LobiCore.sharedInstance().getClientId();
			if (scheme.equals(uri.getScheme())) {
				final String host = "app";
				if (host.equals(uri.getHost())) {
					try {
						final String header = scheme + "://" + host + "/";
						final String pathAndQuery = URLDecoder.decode(
								uri.toString(), "UTF-8");
						if (pathAndQuery.indexOf(header) == 0) {
							final String pathAndQueryStr = pathAndQuery
									.substring(header.length());
							Log.v("nakamap-sdk", "received app link data: "
									+ pathAndQueryStr);
							LobiChat.onAppLink(pathAndQueryStr);
						}
					} catch (UnsupportedEncodingException e) {
						// never happen
						e.printStackTrace();
					}
					// Runs after the host check whether or not the header matched and whether or
					// not decoding succeeded.
					activity.finish();
				}
				return true;
			}
			return true;
		}

		Bundle extras = intent.getExtras();

		if (extras == null) {
			return false;
		}

		final String peekExternalId = extras
				.getString("target_peek_group_exid");

		final String joinExternalId = extras
				.getString("target_join_group_exid");

		final String joinExternalName = extras
				.getString("target_join_group_name");

		// When both ids are present, the join id wins and the peek id is ignored.
		if (joinExternalId != null) {
			ChatActivity.startCreateChatActivity(joinExternalId,
					joinExternalName);
			return true;
		} else if (peekExternalId != null) {
			ChatActivity.startPeekChatActivity(peekExternalId);
			return true;
		}

		return false;
	}

	public static void registerPath() {
		PathRouter.registerPath("/grouplist", GroupListActivity.class);
		PathRouter.registerPath("/community", CommunityActivity.class);
		PathRouter.registerPath("/community/search", SearchCommunityActivity.class);
		// Two paths lead to the same search activity.
		PathRouter.registerPath("/tutorial_search", SearchCommunityActivity.class);
	}

	public static String versionName() {
		return "5.2.6";
	}
}
