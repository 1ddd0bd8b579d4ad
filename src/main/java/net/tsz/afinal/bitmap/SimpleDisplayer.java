/*
 * Implements Displayer by sending each load state to a way of putting a bitmap on a view. Complete
 * results go through showSuccess, which may resize the view first and then chooses animation,
 * fade-in or plain display from the config's animation type. Loading and failed states show the
 * config's placeholder bitmap when one is set. Each path ends either in the ImageView's image or
 * in the view background, chosen by dispMode.
 */
package net.tsz.afinal.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 简单器 实现几个加载策略
 */
public class SimpleDisplayer implements Displayer {

    /**
     * Cross-fades from transparent to the bitmap over 300 ms, which is started after the drawable
     * is attached.
     */
    private void fadeInDisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
        final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(imageView.getResources(), bitmap) });
        // Only an ImageView with dispMode 0 receives the drawable as its image. Any other view, or
        // any other mode, gets it as its background.
        if (imageView instanceof ImageView && config.dispMode == 0) {
            ((ImageView) imageView).setImageDrawable(td);
        } else {
            imageView.setBackgroundDrawable(td);
        }

        td.startTransition(300);
    }

    private void animationDisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
        Animation animation = config.getAnimation();
        if (animation != null) {
            // The start time is set to now so the animation counts from when the image is set, and
            // it is started after showImage.
            animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        }
        showImage(imageView, bitmap, config);
        if (animation != null) {
            imageView.startAnimation(animation);
        }
    }

    public void showImage(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
        if (imageView instanceof ImageView && config.dispMode == 0) {
            ((ImageView) imageView).setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * 显示图片
     * 
     * @param imageView
     * @param bitmap
     * @param config
     */
    public void showSuccess(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
        // A height of -1 means no fixed height: the width comes from the config and the height
        // keeps the bitmap's aspect ratio. For example, a 400x300 bitmap with width 200 gives
        // 200*300/400 = 150. The view must already have layout params.
        if (config.getBitmapHeight() == -1) {// 存在不设置固定高度的情况
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = config.getBitmapWidth();
            params.height = params.width * bitmap.getHeight() / bitmap.getWidth();// 按比例计算的高度值
            Log.e("SimpleDisplayer", "sw=" + bitmap.getWidth() + ",sh=" + bitmap.getHeight() + ",dw=" + params.width + ",dh=" + params.height);
            imageView.setLayoutParams(params);
        }

        // Animation types other than 0, 1 and 2 display nothing.
        switch (config.getAnimationType()) {
        case 0:
            animationDisplay(imageView, bitmap, config);
            break;
        case 1:
            fadeInDisplay(imageView, bitmap, config);
            break;
        case 2:
            showImage(imageView, bitmap, config);
            break;
        default:
            break;
        }
    }

    @Override
    public void displayImage(View imageView, int state, Bitmap resultBitmap, BitmapDisplayConfig config) {
        switch (state) {
        case Complete:
            showSuccess(imageView, resultBitmap, config);
            break;
        case Loading:
            // Placeholders are shown only when configured, without animation; otherwise the view
            // keeps its current content.
            Bitmap loadingBitmap = config.getLoadingBitmap();
            if (loadingBitmap != null) {
                showImage(imageView, loadingBitmap, config);
            }
            break;
        case Failed:
            Bitmap loadfailBitmap = config.getLoadfailBitmap();
            if (loadfailBitmap != null) {
                showImage(imageView, loadfailBitmap, config);
            }
            break;
        default:
            break;
        }

    }
}
