/*
 * Shows a web page with a title bar. The layout's action bar must hold a BackableContent, whose
 * label is the intent's EXTRA_TITLE and whose back button finishes the activity. The WebView loads
 * the intent's EXTRA_URL. LobiCore registers PATH_INVITATION so that PathRouter can open this
 * screen.
 */
package com.melvodor.lobi.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.sdk.R;

/**
 * An invitation page (EXTRA_URL) under its title (EXTRA_TITLE).
 */
public class InvitationActivity extends PathRoutedActivity {
    public static final String PATH_INVITATION = "/invitation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_invitation_activity);
        // The cast fails with a ClassCastException if the layout's action bar holds any other kind
        // of content.
        ActionBar.BackableContent content = (ActionBar.BackableContent) ((ActionBar) findViewById(R.id.lobi_action_bar)).getContent();
        content.setText(getIntent().getStringExtra("EXTRA_TITLE"));
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.lobi_invitation_web)).loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }
}
