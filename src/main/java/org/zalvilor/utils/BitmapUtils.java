package org.zalvilor.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	/** The picture at srcPath decoded to about 480x800 at most; null if it is not a picture. */
	public static Bitmap getimage(String srcPath) {
		return PictureUtils.reducePic(srcPath, 480, 800);
	}
}
