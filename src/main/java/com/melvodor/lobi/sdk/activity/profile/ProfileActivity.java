package com.melvodor.lobi.sdk.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.ImageLoaderView;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

/**
 * A user's profile: icon, name and description.
 */
public class ProfileActivity extends PathRoutedActivity {
    public static final String PATH_PROFILE = "/profile";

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_profile_activity);
        UserValue target = getIntent().getParcelableExtra(EXTRA_TARGET_USER);

        ActionBar.BackableContent content = (ActionBar.BackableContent) ((ActionBar) findViewById(R.id.lobi_action_bar)).getContent();
        content.setText(target.getName());
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageLoaderView) findViewById(R.id.lobi_profile_icon)).loadImage(target.getIcon());
        ((TextView) findViewById(R.id.lobi_profile_description)).setText(target.getDescription());
    }
}
