package net.tsz.afinal.bitmap;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Codes passed as state to displayImage. Each implementation decides what to show for each code.
 */
public interface Displayer {

	/**
	 * 加载完成
	 */
	public final static int Complete = 0;
	/**
	 * 加载中
	 */
	public final static int Loading = 1;
	/**
	 * 加载失败
	 */
	public final static int Failed = 2;

	/**
	 * ImageView设置Bitmap的时候走这个方法
	 * 
	 * @param imageView
	 * @param state
	 * @param resultBitmap
	 * @param config
	 */
	void displayImage(View imageView, int state, Bitmap resultBitmap, BitmapDisplayConfig config);

}
