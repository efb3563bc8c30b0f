package jp.torvinia.yurudora;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxActivity;

// 0: mask images on the left and right edges, otherwise: on the top and bottom edges
public final class ImageFrameLayoutTask implements Runnable {
    public final int   mode;
    /**
     * In pixels. This is the height in mode 0 and the width otherwise. Both fields must be set
     * before run().
     */
    public       float screenSize;
    public       float marginOffset;

    public ImageFrameLayoutTask(final int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (this.mode) {
        case 0: {
            final FrameLayout frameLayout = new FrameLayout(Cocos2dxActivity.getContext());
            ((Activity)Cocos2dxActivity.getContext()).addContentView(frameLayout, new ViewGroup.LayoutParams(-1, -1));
            final int height = (int)this.screenSize;
            // Keeps a 128:1024 ratio to the height, e.g. a height of 2048 gives 256. The result is
            // truncated.
            final int maskWidth = (int)((float)height / 1024 * 128);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maskWidth, height);
            // 3 is Gravity.LEFT. The right mask below uses 5, which is Gravity.RIGHT.
            layoutParams.gravity = 3;
            // The negative margin pushes the mask off the screen edge, so only marginOffset pixels
            // stay visible. For example, a width of 256 and an offset of 40 give a margin of -216.
            // An offset larger than the width makes the margin positive.
            layoutParams.setMargins(-(maskWidth - (int)this.marginOffset), 0, 0, 0);
            final ImageView imageView = new ImageView(Cocos2dxActivity.getContext());
            imageView.setImageResource(R.drawable.mask_h);
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView);
            final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(maskWidth, height);
            layoutParams2.gravity = 5;
            layoutParams2.setMargins(0, 0, -(maskWidth - (int)this.marginOffset), 0);
            final ImageView imageView2 = new ImageView(Cocos2dxActivity.getContext());
            imageView2.setImageResource(R.drawable.mask_h_rev);
            imageView2.setLayoutParams(layoutParams2);
            imageView2.setAdjustViewBounds(true);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView2);
            return;
        }
        default: {
            final FrameLayout frameLayout2 = new FrameLayout(Cocos2dxActivity.getContext());
            ((Activity)Cocos2dxActivity.getContext()).addContentView(frameLayout2, new ViewGroup.LayoutParams(-1, -1));
            final int width = (int)this.screenSize;
            // Keeps a 148:750 ratio to the width, e.g. a width of 1500 gives 296.
            final int maskHeight = (int)((float)width / 750 * 148);
            final FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(width, maskHeight);
            // 48 is Gravity.TOP. The lower mask uses 80, which is Gravity.BOTTOM.
            layoutParams3.gravity = 48;
            // Same edge rule as the side masks: only marginOffset pixels of the mask stay on
            // screen.
            layoutParams3.setMargins(0, -(maskHeight - (int)this.marginOffset), 0, 0);
            final ImageView imageView3 = new ImageView(Cocos2dxActivity.getContext());
            imageView3.setImageResource(R.drawable.mask_v_1);
            imageView3.setLayoutParams(layoutParams3);
            imageView3.setAdjustViewBounds(true);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout2.addView(imageView3);
            final FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(width, maskHeight);
            layoutParams4.gravity = 80;
            layoutParams4.setMargins(0, 0, 0, -(maskHeight - (int)this.marginOffset));
            final ImageView imageView4 = new ImageView(Cocos2dxActivity.getContext());
            imageView4.setImageResource(R.drawable.mask_v);
            imageView4.setLayoutParams(layoutParams4);
            imageView4.setAdjustViewBounds(true);
            imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout2.addView(imageView4);
        }
        }
    }
}
