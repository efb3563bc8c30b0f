/*
 * Overlays two mask images on edges of the Cocos2dx activity in a new full-screen FrameLayout.
 * Mode 0 places them left and right, sized from the screen height; any other mode places them top
 * and bottom, sized from the width. The caller sets screenSize and marginOffset before run, and
 * run must execute on the UI thread because it adds views.
 */
package jp.torvinia.yurudora;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxActivity;

// 0: mask images on the left and right edges, otherwise: on the top and bottom edges
public final class ImageFrameLayoutTask implements Runnable {
    public final int   mode;
    /**
     * Screen height in mode 0 and screen width otherwise; if it is left at 0, both masks get zero
     * size.
     */
    public       float screenSize;
    /**
     * Pixels of each mask kept on screen, with the rest pushed past the edge by a negative margin.
     */
    public       float marginOffset;

    public ImageFrameLayoutTask(final int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (this.mode) {
        case 0: {
            // Each run adds another layer on top of existing content views.
            final FrameLayout frameLayout = new FrameLayout(Cocos2dxActivity.getContext());
            ((Activity)Cocos2dxActivity.getContext()).addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final int height = (int)this.screenSize;
            // Scales 128 per 1024 of height; for example, height 1000 gives 125.
            final int maskWidth = (int)((float)height / 1024 * 128);
            final FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(maskWidth, height);
            leftParams.gravity = Gravity.LEFT;
            // With maskWidth 125 and marginOffset 40, the margin is -85, so 40 px of the mask
            // stays visible.
            leftParams.setMargins(-(maskWidth - (int)this.marginOffset), 0, 0, 0);
            final ImageView leftMask = new ImageView(Cocos2dxActivity.getContext());
            leftMask.setImageResource(R.drawable.mask_h);
            leftMask.setLayoutParams(leftParams);
            leftMask.setAdjustViewBounds(true);
            leftMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(leftMask);
            final FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(maskWidth, height);
            rightParams.gravity = Gravity.RIGHT;
            rightParams.setMargins(0, 0, -(maskWidth - (int)this.marginOffset), 0);
            final ImageView rightMask = new ImageView(Cocos2dxActivity.getContext());
            rightMask.setImageResource(R.drawable.mask_h_rev);
            rightMask.setLayoutParams(rightParams);
            rightMask.setAdjustViewBounds(true);
            rightMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(rightMask);
            return;
        }
        default: {
            final FrameLayout frameLayout = new FrameLayout(Cocos2dxActivity.getContext());
            ((Activity)Cocos2dxActivity.getContext()).addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final int width = (int)this.screenSize;
            // Scales 148 per 750 of width; for example, width 1080 gives 213.12, which truncates
            // to 213.
            final int maskHeight = (int)((float)width / 750 * 148);
            final FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(width, maskHeight);
            topParams.gravity = Gravity.TOP;
            // With maskHeight 213 and marginOffset 50, the top margin is -163, leaving 50 px
            // visible.
            topParams.setMargins(0, -(maskHeight - (int)this.marginOffset), 0, 0);
            final ImageView topMask = new ImageView(Cocos2dxActivity.getContext());
            topMask.setImageResource(R.drawable.mask_v_1);
            topMask.setLayoutParams(topParams);
            topMask.setAdjustViewBounds(true);
            topMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(topMask);
            final FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(width, maskHeight);
            bottomParams.gravity = Gravity.BOTTOM;
            bottomParams.setMargins(0, 0, 0, -(maskHeight - (int)this.marginOffset));
            final ImageView bottomMask = new ImageView(Cocos2dxActivity.getContext());
            bottomMask.setImageResource(R.drawable.mask_v);
            bottomMask.setLayoutParams(bottomParams);
            bottomMask.setAdjustViewBounds(true);
            bottomMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(bottomMask);
        }
        }
    }
}
