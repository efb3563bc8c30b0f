package com.melvodor.lobi.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.chat.LobiChatModule;

/**
 * The SDK's entry from outside its screens (the game's calls, app links): the chat module may
 * route the intent itself; otherwise the path in its extras is routed. Then it closes.
 */
public class RootActivity extends Activity {
    public static void startActivity(String path) {
        startActivity(path, new Bundle());
    }

    public static void startActivity(String path, Bundle args) {
        Context context = LobiCore.sharedInstance().getContext();
        Intent intent = new Intent(context, RootActivity.class).putExtras(args).putExtra("path", path);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (!LobiChatModule.overrideRouting(this, getIntent()) && extras != null && extras.getString("path") != null) {
            PathRouter.startPath(extras);
        }
        finish();
    }
}
