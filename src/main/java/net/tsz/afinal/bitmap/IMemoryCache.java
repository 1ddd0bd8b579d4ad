/*
 * Contract for a memory cache of Bitmaps, keyed by string.
 */
package net.tsz.afinal.bitmap;

import android.graphics.Bitmap;

/**
 * 内存缓存接口
 */
public interface IMemoryCache {

	Bitmap get(String key);

	void put(String key, Bitmap value);
	
	void remove(String key);
	
	void evictAll();
}
