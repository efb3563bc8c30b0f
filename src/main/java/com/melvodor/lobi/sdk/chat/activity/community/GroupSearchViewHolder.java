/*
 * Caches the four views of a public-group row, looked up once by id so a reused row can be rebound
 * without searching again; findViewById gives null for an id the layout lacks.
 */
package com.melvodor.lobi.sdk.chat.activity.community;

import android.view.View;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.sdk.chat.R;

final class GroupSearchViewHolder {
    final FramedImageLoader icon;
    final TextView name;
    /**
     * Filled from the row's time view.
     */
    final TextView lastChatAt;
    final TextView totalUsers;

    GroupSearchViewHolder(View view) {
        icon = (FramedImageLoader) view.findViewById(R.id.lobi_group_public_list_item_icon);
        name = (TextView) view.findViewById(R.id.lobi_group_public_list_item_name);
        lastChatAt = (TextView) view.findViewById(R.id.lobi_group_public_list_item_time);
        totalUsers = (TextView) view.findViewById(R.id.lobi_group_public_list_item_users);
    }
}
