package com.sy.gsx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.my.MyAccountsActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.service.NetMonitorReceiver;
import com.sy.gsx.config.Constant;
import com.sy.gsx.stub.AccountRoutes;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.zalvilor.utils.PreferencesUtils;

import cn.jpush.android.api.JPushInterface;

/** Push, the network monitor and the contact upload. */
public class BackgroundTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The page of my orders that the posted notification with this text opens. */
	private int pageOpenedBy(String text) {
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (text.equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
				Intent open = shadowOf(n.contentIntent).getSavedIntent();
				assertEquals(MyOrderActivity.class.getName(), open.getComponent().getClassName());
				return open.getIntExtra("changePage", -1);
			}
		}
		throw new AssertionError("no notification " + text);
	}

	@Test
	public void signInSendsThePushIdAndEachNotificationOpensItsOwnPage() {
		// the id came when the app started, before anyone signed in; signing in sends it for the user
		StubServer.User u = signIn("13800000281", "abc123");
		String sent = "test@" + JPushInterface.getRegistrationID(app);
		waitUntil(() -> sent.equals(AccountRoutes.pushIds.get(u.id())));
		// the next start: the service hands the id again, and the receiver sends it
		AccountRoutes.pushIds.clear();
		JPushInterface.init(app);
		waitUntil(() -> sent.equals(AccountRoutes.pushIds.get(u.id())));

		JPushInterface.deliverMessage(app, "您有一笔账单待还", "{\"type\":6}");
		JPushInterface.deliverMessage(app, "您的订单已还清", "{\"type\":4}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
		assertEquals(2, pageOpenedBy("您有一笔账单待还"));
		assertEquals(3, pageOpenedBy("您的订单已还清"));
		// signed out: nothing is posted
		start(MyAccountsActivity.class).onLogOut();
		JPushInterface.deliverMessage(app, "您的订单已还清", "{\"type\":4}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
	}

	@Test
	public void lostNetworkIsToldOnHome() {
		signIn("13800000291", "abc123");
		ActivityController<HomeMainActivity> home = Robolectric.buildActivity(HomeMainActivity.class).setup();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.net_not_contect), ShadowToast.getTextOfLatestToast());
		// back on the network: nothing to tell
		int told = ShadowToast.shownToastCount();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(told, ShadowToast.shownToastCount());
		// home gone: no longer listening
		home.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(w -> w.broadcastReceiver instanceof NetMonitorReceiver));
	}

	@Test
	public void contactsReachTheServerOnceInSevenDays() {
		DeviceRows.put(ContactsContract.AUTHORITY,
				Map.of(Phone.DISPLAY_NAME, "张三", Phone.NUMBER, "13900000001"),
				Map.of(Phone.DISPLAY_NAME, "李四", Phone.NUMBER, "13900000002"));
		HomeMainActivity.isUploadContact = false; // a static: a new process starts with it false
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		StubServer.User u = signIn("13800000301", "abc123");
		start(HomeMainActivity.class);
		waitUntil(() -> HomeMainActivity.isUploadContact);
		List<JsonArray> sent = AccountRoutes.contactUploads.get(u.id());
		assertEquals(1, sent.size());
		assertEquals(JsonParser.parseString("[{\"name\":\"张三\",\"phone\":\"13900000001\"},"
				+ "{\"name\":\"李四\",\"phone\":\"13900000002\"}]"), sent.get(0));

		// a second start inside 7 days sends nothing
		start(HomeMainActivity.class);
		settle();
		assertEquals(1, sent.size());
		// 7 days on, they are sent again
		PreferencesUtils.putString(app, Constant.UPLOAD_CONTACT + u.id(),
				String.valueOf(System.currentTimeMillis() - Constant.UPLOAD_CONTACT_CYCLE * 24L * 3600 * 1000));
		start(HomeMainActivity.class);
		waitUntil(() -> sent.size() == 2);
	}
}
