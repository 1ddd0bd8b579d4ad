package net.tsz.afinal.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * How one display call shows its bitmap, read by the Displayer.
 */
public class BitmapDisplayConfig {

	/** 0: on an ImageView the bitmap is its image (any other value would set the background). */
	final int dispMode = 0;
	/** A picture is decoded at no more than about this size. */
	private final int bitmapWidth;
	private final int bitmapHeight;
	private final Bitmap loadingBitmap;
	private final Bitmap loadfailBitmap;

	public BitmapDisplayConfig(int bitmapWidth, int bitmapHeight, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		this.loadingBitmap = loadingBitmap;
		this.loadfailBitmap = loadfailBitmap;
	}

	/** 2: the bitmap is shown at once (0 would run getAnimation(), 1 fade in). */
	public int getAnimationType() {
		return 2;
	}

	/** No display call sets an animation. */
	public Animation getAnimation() {
		return null;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}
}
