package z.ext.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的全局对象表，按名字（通常是类名）存取
 */
public class ZGlobalMgr {
	private static final Map<String, Object> sObjs = new ConcurrentHashMap<String, Object>();

	public static void setGlobalObj(String name, Object obj) {
		sObjs.put(name, obj);
	}

	public static Object getGlobalObj(String name) {
		return sObjs.get(name);
	}
}
