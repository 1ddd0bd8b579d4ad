package z.ext.utils;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Intent附带任意对象（包括Activity等活对象）：对象留在进程内，Intent里只放查找用的key
 */
public class ZIntentUtil {
	private static final String PREFIX = "z.ext.extraobj.";
	private static final Map<String, Object> sObjs = Collections.synchronizedMap(new HashMap<String, Object>());

	public static void setExtraObj(Intent intent, String name, Object obj) {
		String key = UUID.randomUUID().toString();
		sObjs.put(key, obj);
		intent.putExtra(PREFIX + name, key);
	}

	public static Object fetchExtraObj(Intent intent, String name) {
		String key = intent.getStringExtra(PREFIX + name);
		return key == null ? null : sObjs.get(key);
	}
}
