/*
 * Forwards a stored key-down event to the current Cocos2dx GL surface view when run, typically
 * from another thread's queue.
 */
package jp.torvinia.yurudora;

import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public final class KeyDownRunnable implements Runnable {
    public final KeyEvent event;
    public final int keyCode;

    public KeyDownRunnable(final int keyCode, final KeyEvent event) {
        this.keyCode = keyCode;
        this.event = event;
    }

    public final void run() {
        Cocos2dxGLSurfaceView.getInstance().onKeyDown(this.keyCode, this.event);
    }
}
