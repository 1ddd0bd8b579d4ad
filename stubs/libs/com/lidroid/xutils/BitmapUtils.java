package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (no registry serves xUtils). The app only
 * makes one (BitmapHelp) and loads its images through FinalBitmap, so it holds nothing.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
