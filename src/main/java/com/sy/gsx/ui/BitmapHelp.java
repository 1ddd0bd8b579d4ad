/*
 * Lazily creates one BitmapUtils on first request and returns that same instance for all later
 * calls.
 */
package com.sy.gsx.ui;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;
	private BitmapHelp(){};
	
	/**
	 * 获取图片加载
	 */
	public static BitmapUtils getBitmapUtils(Context appContext){
		if(bitmapUtils==null){
			bitmapUtils=new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}

}
