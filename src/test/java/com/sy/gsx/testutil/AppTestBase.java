package com.sy.gsx.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sy.gsx.R;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.stub.StubServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.ext.base.ZGlobalMgr;

/**
 * Runs the app's real screens under Robolectric against the backend stand-in, started per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// the app keeps these in statics; a new test is a new process
		SQLiteManager.getInstance().clearInstance();
		Field f = NotifyCenter.class.getDeclaredField("sObservers");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** Runs the main looper until cond holds (replies arrive on worker threads), at most 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending requests finish and their replies land. */
	public static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that a started, as the system would create it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity a, Class<T> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return (T) Robolectric.buildActivity(expected, next).setup().get();
	}

	public static SysConfig sysCfg() {
		return (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
	}

	/** A user made in the stand-in, signed in through the sign-in screen. */
	protected StubServer.User signIn(String mobile, String password) {
		StubServer.User u = server.addUser(mobile, StubServer.md5(password));
		MyLoginActivity login = start(MyLoginActivity.class);
		((EditText) login.findViewById(R.id.login_accounts_et)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.onClickLogin(null);
		waitUntil(() -> sysCfg().getLoginInfo() != null);
		return u;
	}
}
