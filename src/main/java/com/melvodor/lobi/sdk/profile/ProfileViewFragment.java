/*
 * Builds a profile card in its constructor. It inflates the profile layout against the fragment's
 * root view, fills the icon, name and description from the profile's user, and wires the public
 * groups button to start the profile public groups path. It then appends the card to the
 * fragment's view. The fragment must already have a view, as both the inflate and the final
 * addView use it.
 */
package com.melvodor.lobi.sdk.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ImageLoaderView;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsActivity;

/**
 * The profile view that it puts into the given fragment's view: icon, name, description and a
 * button to the user's public groups.
 */
public class ProfileViewFragment {
    public ProfileViewFragment(ProfileValue profile, Fragment fragment, Context context, boolean hasMargin, String token) {
        final UserValue user = profile.getUser();
        // attachToRoot is false, so the card gets the parent's layout params without being added
        // yet; it is added at the end, once filled.
        View view = LayoutInflater.from(context).inflate(R.layout.lobi_profile_view, (ViewGroup) fragment.getView(), false);
        // The padding is the same on all four sides: lobi_margin_middle with hasMargin, 0 without.
        int margin = hasMargin ? context.getResources().getDimensionPixelSize(R.dimen.lobi_margin_middle) : 0;
        view.setPadding(margin, margin, margin, margin);
        ((ImageLoaderView) view.findViewById(R.id.lobi_profile_icon)).loadImage(user.getIcon());
        ((TextView) view.findViewById(R.id.lobi_profile_name)).setText(user.getName());
        ((TextView) view.findViewById(R.id.lobi_profile_description)).setText(user.getDescription());
        // The button passes the user's uid and name to the public groups screen through
        // PathRouter, with the path under the "path" key.
        view.findViewById(R.id.lobi_profile_public_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("path", ProfilePublicGroupsActivity.PATH_PROFILE_PUBLIC_GROUPS);
                args.putString(ProfilePublicGroupsActivity.EXTRA_USER_UID, user.getUid());
                args.putString(ProfilePublicGroupsActivity.EXTRA_USER_NAME, user.getName());
                PathRouter.startPath(args);
            }
        });
        ((ViewGroup) fragment.getView()).addView(view);
    }
}
