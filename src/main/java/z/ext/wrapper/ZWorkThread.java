package z.ext.wrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 把任务投递到后台线程执行
 */
public class ZWorkThread {
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ZWorkThread");
			t.setDaemon(true);
			return t;
		}
	});

	public static void postRunnable(Runnable r) {
		sExecutor.execute(r);
	}
}
