/*
 * Stand-in for the cocos2d-x engine's GL view (no renderer is rebuilt here): a plain dark view that
 * runs queued events on its own GL thread and keeps the key codes that reach it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

    /** The key codes that reached the engine, in order. */
    public final List<Integer> keysDown = new CopyOnWriteArrayList<Integer>();

    public Cocos2dxGLSurfaceView(final Context context) {
        super(context);
        setBackgroundColor(Color.rgb(33, 33, 33));
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(final Runnable runnable) {
        this.mGLThread.execute(runnable);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        this.keysDown.add(keyCode);
        return true;
    }
}
