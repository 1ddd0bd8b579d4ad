package com.sy.gsx.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BasePhotoTempActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Runs the app's real screens under Robolectric against the stub server, started per test.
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

	/** The activity that a started (waiting for it while replies land), as the system would create it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity a, Class<T> expected) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return (T) Robolectric.buildActivity(expected, next).setup().get();
	}

	public static SysConfig sysCfg() {
		return (SysConfig) ZGlobalMgr.getGlobalObj(SysConfig.class.getName());
	}

	/** A user made in the stub server, signed in through the sign-in screen. */
	protected StubServer.User signIn(String mobile, String password) {
		return signIn(server.addUser(mobile, StubServer.md5(password)), password);
	}

	/** The stub server's user u, signed in through the sign-in screen. */
	protected StubServer.User signIn(StubServer.User u, String password) {
		signInWith(start(MyLoginActivity.class), u.get("mobile"), password);
		waitUntil(() -> sysCfg().getLoginInfo() != null);
		return u;
	}

	/** Types mobile and password into the sign-in screen and presses sign in. */
	public static void signInWith(MyLoginActivity login, String mobile, String password) {
		set(login, R.id.login_accounts_et, mobile);
		set(login, R.id.login_password_et, password);
		login.onClickLogin(null);
	}

	public static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows shown by an order or application-record tab (its list's own adapter, without the pull rows). */
	public static ListAdapter rows(Activity tab) {
		return ((HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.list_order)).getAdapter()).getWrappedAdapter();
	}

	/** Row i of an order or application-record tab, as the list would build it. */
	public static View row(Activity tab, int i) {
		return rows(tab).getView(i, null, (ListView) tab.findViewById(R.id.list_order));
	}

	/**
	 * The back office's application of u for the amount quota: goods 1, one piece in 3 instalments
	 * of 33.0 after an advance of 10.0.
	 */
	protected JsonObject putApply(StubServer.User u, String status, double quota) {
		JsonObject a = new JsonObject();
		a.addProperty("id", server.nextId());
		a.addProperty("userId", u.id());
		a.addProperty("goodsId", "1");
		a.addProperty("status", status);
		a.addProperty("goodsName", "台灯" + a.get("id").getAsString());
		a.addProperty("goodsPrice", quota);
		a.addProperty("count", 1);
		a.addProperty("stage", 3);
		a.addProperty("every", 33.0);
		a.addProperty("total", 99.0);
		a.addProperty("advance", 10.0);
		a.addProperty("quota", quota);
		synchronized (server) {
			server.applications.put(a.get("id").getAsString(), a);
		}
		return a;
	}

	/** The photo menu is open: picks a new picture from the album (its path comes back as the result's action). */
	public static void pickPhoto(BasePhotoTempActivity a) throws IOException {
		a.onBtnLocal(null);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent(photo().getPath()));
	}

	/** A new picture file, as the album or camera would give it. */
	public static File photo() throws IOException {
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
