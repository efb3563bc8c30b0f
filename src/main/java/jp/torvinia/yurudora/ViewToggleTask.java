/*
 * Switches the connecting overlay and the GL surface on Yurudora's static views; it must run on
 * the UI thread. Mode 0 restarts a randomly chosen connecting animation in front of other views.
 * Mode 1 dismisses the progress dialog and hides the animation, mode 2 shows the GL surface, and
 * any other mode hides it.
 */
package jp.torvinia.yurudora;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

// 0: show the connecting animation, 1: hide it and the progress dialog,
// 2: show the GL surface, otherwise: hide the GL surface
public final class ViewToggleTask implements Runnable {
    public final int mode;

    public ViewToggleTask(final int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (this.mode) {
        case 0:
            final ImageView showAnimation = (ImageView)Yurudora.sAnimationLayout.findViewById(R.id.animation_view);
            // Stops any running animation and drops it first, so a repeated mode 0 replaces it
            // instead of stacking.
            if (showAnimation.getBackground() != null) {
                ((AnimationDrawable)showAnimation.getBackground()).stop();
                showAnimation.setBackgroundDrawable(null);
            }
            // nextInt(3) yields 0, 1 or 2, and value 2 falls to the default case.
            switch (new Random().nextInt(3)) {
            case 0:
                showAnimation.setBackgroundResource(R.anim.connecting_1);
                break;
            case 1:
                showAnimation.setBackgroundResource(R.anim.connecting_2);
                break;
            default:
                showAnimation.setBackgroundResource(R.anim.connecting_3);
                break;
            }
            Yurudora.sAnimationLayout.bringToFront();
            Yurudora.sAnimationLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable)((ImageView)Yurudora.sAnimationLayout.findViewById(R.id.animation_view)).getBackground()).start();
            return;
        case 1:
            final Dialog progressDialog = Yurudora.sProgressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                Yurudora.sProgressDialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so ProgressDialogShower can create a
            // fresh one.
            Yurudora.sProgressDialog = null;
            final ImageView imageView = (ImageView)Yurudora.sAnimationLayout.findViewById(R.id.animation_view);
            if (imageView.getBackground() != null) {
                ((AnimationDrawable)imageView.getBackground()).stop();
                imageView.setBackgroundDrawable(null);
            }
            if (Yurudora.sAnimationLayout != null && Yurudora.sAnimationLayout.getVisibility() == View.VISIBLE) {
                Yurudora.sAnimationLayout.setVisibility(View.GONE);
                return;
            }
            break;
        case 2: {
            // VISIBLE restores the surface, while the default case uses GONE, which also removes
            // it from layout.
            Yurudora.glSurfaceView.setVisibility(View.VISIBLE);
            return;
        }
        default: {
            Yurudora.glSurfaceView.setVisibility(View.GONE);
            return;
        }
        }
    }
}
