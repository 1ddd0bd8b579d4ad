package z.ext.wrapper;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程执行
 */
public class ZUIThread {
	public static void postRunnable(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
