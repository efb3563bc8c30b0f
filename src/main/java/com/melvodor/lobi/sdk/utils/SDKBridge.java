package com.melvodor.lobi.sdk.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.PublicCategoryValue;
import com.melvodor.lobi.libnakamap.value.TopicsValue;
import com.melvodor.lobi.sdk.chat.R;
import com.melvodor.lobi.sdk.chat.activity.community.CommunityActivity;


/**
 * The SDK's hooks into its screens.
 */
public class SDKBridge {
    /**
     * In the game the group list is the chat's first screen: a tap on its title goes back to the
     * game.
     */
    public static void setBackButtonForSDK(final Activity activity, ActionBar actionBar) {
        actionBar.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Keeps when the user last saw the group list.
     */
    public static void updateLastSeenAt() {
        AccountDatastore.setValue("LAST_SEEN_AT", System.currentTimeMillis());
    }

    public static void onGroupListActivityDestroy() {
        updateLastSeenAt();
    }

    /**
     * The root category's topics header: a row for each topic that CommunityActivity.chooseTopics
     * picks. A "group" topic opens its group; the others enter their groups as a category.
     */
    public static View communityGetTopics(final CommunityActivity.CategoryFragment fragment, LayoutInflater inflater) {
        final ViewGroup header = (ViewGroup) inflater.inflate(R.layout.lobi_community_topics_header, null);
        for (Object chosen : CommunityActivity.chooseTopics(fragment.getCategory().getTopics())) {
            final TopicsValue topic = (TopicsValue) chosen;
            TextView row = (TextView) inflater.inflate(R.layout.lobi_community_topics_item, header, false);
            row.setText(topic.getTtile());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityActivity activity = (CommunityActivity) fragment.getActivity();
                    if ("group".equals(topic.getType())) {
                        CommunityActivity.openPublicGroup(topic.getGroups().get(0), activity);
                        return;
                    }
                    PublicCategoryValue category = activity.convertTopicValue(topic);
                    activity.createFragment(category);
                    activity.enterCategory(category, false);
                }
            });
            header.addView(row);
        }
        return header;
    }
}
