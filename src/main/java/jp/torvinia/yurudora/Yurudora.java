package jp.torvinia.yurudora;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ads.internal.AppDriverFactory;
import ads.internal.RequestQueue;

import com.melvodor.lobi.sdk.LobiCore;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The launcher activity: the engine's GL view with the connecting-animation layout over it, hidden
 * until ViewToggleTask mode 0 shows it. It saves the ad SDK's click parameters from its launch
 * intent.
 */
public class Yurudora extends Cocos2dxActivity {
    public static Boolean sModalDisplayed = Boolean.FALSE;
    public static ProgressDialog sProgressDialog;
    public static View sAnimationLayout;
    public static Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = this.mGLSurfaceView;
        sAnimationLayout = getLayoutInflater().inflate(R.layout.connecting, null);
        addContentView(sAnimationLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppDriverFactory.saveClickParams(this);
        LobiCore.setup(this);
    }

    // Key presses go to the engine on its GL thread.
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        glSurfaceView.queueEvent(new KeyDownRunnable(keyCode, event));
        return true;
    }

    // The exit dialog calls this directly, so it also ends the activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    // Entry points for the game's native code; each runs its task on the UI thread.

    public static void toggleView(final int mode) {
        runOnUi(new ViewToggleTask(mode));
    }

    public static void showProgressDialog() {
        runOnUi(new ProgressDialogShower((Activity)Cocos2dxActivity.getContext()));
    }

    public static void showMasks(final int mode, final float screenSize, final float marginOffset) {
        final ImageFrameLayoutTask task = new ImageFrameLayoutTask(mode);
        task.screenSize = screenSize;
        task.marginOffset = marginOffset;
        runOnUi(task);
    }

    public static void showExitDialog(final String title, final String message, final String button) {
        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        runOnUi(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(button, new ExitDialogListener(new RequestQueue(activity, null))).show();
            }
        });
    }

    public static void showModalDialog(final String title, final String message, final String button) {
        runOnUi(new Runnable() {
            public void run() {
                sModalDisplayed = Boolean.TRUE;
                new AlertDialog.Builder(Cocos2dxActivity.getContext()).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(button, new ModalResetListener(0)).show();
            }
        });
    }

    private static void runOnUi(final Runnable task) {
        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(task);
    }
}
