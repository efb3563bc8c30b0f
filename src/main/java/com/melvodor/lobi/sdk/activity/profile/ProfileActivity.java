/*
 * Shows a chosen user's profile inside an SDK screen. startProfileFromContactList packs the
 * /profile path, the viewing user, the target user and a group id into a bundle for PathRouter.
 * onCreate titles the action bar with the target's name and adds ProfileFragment once. Once its
 * activity exists, that fragment reads both users from the intent and has LobiChatModule build the
 * profile view for the target, passing the viewing user's token.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.chat.LobiChatModule;

/**
 * A user's profile, shown through the chat module's profile view.
 */
public class ProfileActivity extends PathRoutedActivity {
    public static final String PATH_PROFILE = "/profile";

    /**
     * Extra keys shared by the starter and both readers below; renaming one breaks the lookups.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_TARGET_USER = "target_user";
    public static final String EXTRA_GID = "gid";

    public static void startProfileFromContactList(UserValue user, UserValue targetUser, String gid) {
        Bundle args = new Bundle();
        args.putString("path", PATH_PROFILE);
        args.putParcelable(EXTRA_USER, user);
        args.putParcelable(EXTRA_TARGET_USER, targetUser);
        args.putString(EXTRA_GID, gid);
        PathRouter.startPath(args);
    }

    /**
     * The frame that the profile view fills.
     */
    public static class ProfileFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty frame that LobiChatModule fills with the profile view.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Read here because the activity and its intent exist by now; both users must be
            // present, since the viewer's token and the target are used at once.
            UserValue user = getActivity().getIntent().getParcelableExtra(EXTRA_USER);
            UserValue target = getActivity().getIntent().getParcelableExtra(EXTRA_TARGET_USER);
            LobiChatModule.getProfileView(new ProfileValue(target), this, getActivity(), true, user.getToken());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_profile_activity);
        // The target must be in the intent; getName on a missing one throws.
        UserValue target = getIntent().getParcelableExtra(EXTRA_TARGET_USER);

        ActionBar.BackableContent content = (ActionBar.BackableContent) ((ActionBar) findViewById(R.id.lobi_action_bar)).getContent();
        content.setText(target.getName());
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second profile.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.lobi_profile_content, new ProfileFragment()).commit();
        }
    }
}
