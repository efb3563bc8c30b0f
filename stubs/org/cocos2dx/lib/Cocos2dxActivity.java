/*
 * Stand-in for the cocos2d-x engine's Java side (not rebuilt here): an activity that keeps itself
 * as the engine's context and creates and shows the engine's GL view in onCreate.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        final FrameLayout frameLayout = new FrameLayout(this);
        this.mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(this.mGLSurfaceView);
        setContentView(frameLayout);
    }
}
