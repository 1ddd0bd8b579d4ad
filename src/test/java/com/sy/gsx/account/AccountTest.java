package com.sy.gsx.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.MipcaActivityCapture;
import com.sy.gsx.activity.authorize.MoreInfoWebActivity;
import com.sy.gsx.activity.base.PhotoAblumActivity;
import com.sy.gsx.activity.creditpurse.CreditPurseMainActivity;
import com.sy.gsx.activity.creditpurse.UploadPhotoActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.activity.mall.MallMainActivity;
import com.sy.gsx.activity.my.AppVersionActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.activity.my.CardSettingActivity;
import com.sy.gsx.activity.my.MyAccountsActivity;
import com.sy.gsx.activity.my.MyForgetPayPwdActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.my.MyPassWordSetActivity;
import com.sy.gsx.activity.my.ProfileActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.stub.AccountRoutes;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home, my account, changing passwords, the avatar and logging out. */
public class AccountTest extends AppTestBase {

	/** My account, once its two requests (user info, then contacts) have been answered. */
	private static MyAccountsActivity myAccount(ActivityController<MyAccountsActivity> c) {
		MyAccountsActivity acc = c.get();
		waitUntil(() -> acc.showDialog == null);
		shadowOf(acc).clearNextStartedActivities();
		return acc;
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		signIn("13800000051", "abc123");
		HomeMainActivity home = start(HomeMainActivity.class);
		home.findViewById(R.id.btn_mall).performClick();
		follow(home, MallMainActivity.class);
		home.findViewById(R.id.btn_creditpurse).performClick();
		CreditPurseMainActivity purse = follow(home, CreditPurseMainActivity.class);
		purse.onClickLeftButton();
		assertTrue(purse.isFinishing());
		home.findViewById(R.id.btn_myaccount).performClick();
		follow(home, MyAccountsActivity.class);
		home.findViewById(R.id.btn_ercode).performClick();
		assertEquals(MipcaActivityCapture.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void myAccountShowsTheServersUserAndItsEntriesOpen() {
		StubServer.User u = signIn("13800000052", "abc123");
		synchronized (server) {
			u.set("name", "赵六").set("idCard", "11010519491231002X");
		}
		AccountRoutes.emergencyContacts.put(u.id(), new String[]{"13900000001", null, null});
		ActivityController<MyAccountsActivity> c = Robolectric.buildActivity(MyAccountsActivity.class).setup();
		MyAccountsActivity acc = myAccount(c);
		assertEquals("赵六", text(acc, R.id.tv_name));
		assertEquals("赵六", SQLiteManager.getInstance().getLoginUserInfo().m_name);
		assertEquals(View.VISIBLE, acc.findViewById(R.id.rl_addinfo).getVisibility());

		// contacts not full: the add-info page opens for the user; its finished address ends it
		acc.OnBtnAddInfo(null);
		MoreInfoWebActivity web = follow(acc, MoreInfoWebActivity.class);
		WebView page = web.findViewById(R.id.webView);
		assertEquals(HttpConstant.ProtocolUrl + "/app_h5/add_information_step_android.html?userId=" + u.id()
						+ "&channelId=1&token=" + sysCfg().getLoginInfo().m_accessToken + "#/contact",
				shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, HttpConstant.ProtocolUrl + "/app_h5/finished");
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// the third contact set: full, told so, nothing opens
		AccountRoutes.emergencyContacts.put(u.id(), new String[]{"13900000001", "13900000002", "13900000003"});
		c.pause().resume();
		myAccount(c).OnBtnAddInfo(null);
		assertEquals("紧急联系人已达上限，如需更改请联系门店客服。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(acc).getNextStartedActivity());

		List<Consumer<View>> lists = List.of(acc::OnClickMyOrder, acc::onClickOrderWait, acc::onClickOrderPaying,
				acc::onClickOrderDone, acc::OnClickApplicationRecord, acc::onClickApplying, acc::onClickPassed,
				acc::onClickRefused, acc::onClickCanceled);
		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).accept(null);
			Intent it = shadowOf(acc).getNextStartedActivity();
			assertEquals((i < 4 ? MyOrderActivity.class : ApplicationRecordActivity.class).getName(),
					it.getComponent().getClassName());
			assertEquals(i < 4 ? i : i - 4, it.getIntExtra("changePage", -1));
		}
		acc.OnBtnProfile(null);
		ProfileActivity profile = follow(acc, ProfileActivity.class);
		assertEquals("138****0052", text(profile, R.id.tv_registeredNum));
		assertEquals("11010519491231002X", text(profile, R.id.tv_id_card_num));
		acc.OnClickCard(null);
		follow(acc, CardSettingActivity.class);
		acc.OnBtnIDCardSet(null);
		assertEquals(1, follow(acc, UploadPhotoActivity.class).getIntent().getIntExtra("fromPage", 0));
		acc.OnBtnVersion(null);
		assertEquals(acc.getString(R.string.app_name) + " V1.0", text(follow(acc, AppVersionActivity.class), R.id.tv_version));
	}

	@Test
	public void passwordChangeRefusesAWrongOldOneAndTheNewOneSignsIn() {
		StubServer.User u = signIn("13800000053", "abc123");
		MyAccountsActivity acc = myAccount(Robolectric.buildActivity(MyAccountsActivity.class).setup());
		acc.OnBtnLoginPwdSet(null);
		MyPassWordSetActivity pwd = follow(acc, MyPassWordSetActivity.class);
		// the sign-in rules, before any request
		set(pwd, R.id.et_old_psw, "abc123");
		set(pwd, R.id.et_new_psw, "abc");
		pwd.findViewById(R.id.btn_modify).performClick();
		assertEquals(pwd.getString(R.string.pwd_length_error), ShadowToast.getTextOfLatestToast());
		assertNull(pwd.showDialog);

		set(pwd, R.id.et_old_psw, "abc999");
		set(pwd, R.id.et_new_psw, "abc456");
		pwd.findViewById(R.id.btn_modify).performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		set(pwd, R.id.et_old_psw, "abc123");
		pwd.findViewById(R.id.btn_modify).performClick();
		waitUntil(pwd::isFinishing);
		assertEquals(StubServer.md5("abc456"), u.get("passWord"));

		// the trade password changes on its own: the login password stays
		acc.OnBtnPayPwdSet(null);
		MyPassWordSetActivity trade = follow(acc, MyPassWordSetActivity.class);
		set(trade, R.id.et_old_psw, "abc456");
		set(trade, R.id.et_new_psw, "pay789");
		trade.findViewById(R.id.btn_modify).performClick();
		waitUntil(trade::isFinishing);
		assertEquals(StubServer.md5("abc456"), u.get("passWord"));

		MyLoginActivity login = start(MyLoginActivity.class);
		signInWith(login, "13800000053", "abc456");
		follow(login, HomeMainActivity.class);
	}

	@Test
	public void forgottenTradePasswordScreenClearsCountsDownAndShowsThePassword() {
		MyForgetPayPwdActivity forgot = start(MyForgetPayPwdActivity.class);
		set(forgot, R.id.regist_accounts_et, "13800000057");
		forgot.onClickAccClear(null);
		assertEquals("", text(forgot, R.id.regist_accounts_et));
		forgot.findViewById(R.id.regist01_code_btn).performClick();
		settle();
		assertFalse(forgot.findViewById(R.id.regist01_code_btn).isClickable());
		set(forgot, R.id.regist_pwd_et, "123456");
		forgot.findViewById(R.id.regist_pass_visible_iv).performClick();
		assertEquals("123456", text(forgot, R.id.regist_pwd_et));
	}

	@Test
	public void albumPictureIsUploadedAsAvatarAndShownFromTheServer() throws Exception {
		StubServer.User u = signIn("13800000054", "abc123");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		DeviceRows.put(MediaStore.AUTHORITY, Map.of(MediaStore.Images.Media.DATA, picture.getPath(),
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera"));
		ShadowBuild.setModel("GT-I9300"); // a model whose album is the app's own
		MyAccountsActivity acc = myAccount(Robolectric.buildActivity(MyAccountsActivity.class).setup());

		acc.onClickAvata(null);
		acc.onBtnLocal(null);
		ShadowActivity.IntentForResult pick = shadowOf(acc).getNextStartedActivityForResult();
		PhotoAblumActivity album = Robolectric.buildActivity(PhotoAblumActivity.class, pick.intent).setup().get();
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		((GridView) album.findViewById(R.id.child_grid)).performItemClick(null, 0, 0);
		assertEquals(picture.getPath(), shadowOf(album).getResultIntent().getAction());
		shadowOf(acc).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		waitUntil(() -> !sysCfg().getAvataID().isEmpty());

		String id = sysCfg().getAvataID();
		assertEquals(1, server.uploads.size());
		JsonObject up = server.uploads.get(id);
		assertEquals("avatar", up.get("name").getAsString());
		assertEquals(u.id(), up.get("userId").getAsString());
		assertEquals(id, SQLiteManager.getInstance().getLoginUserInfo().m_avatar);

		// with no local copy, the avatar comes from imageURL + id
		assertTrue(new File(SysConfig.getImageFolder() + id + ".jpg").delete());
		MyAccountsActivity again = myAccount(Robolectric.buildActivity(MyAccountsActivity.class).setup());
		assertEquals(id, sysCfg().getAvataID()); // the server's user info holds it too
		ImageView head = again.findViewById(R.id.iv_head);
		waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200);
		assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void cameraShotWithCropUploadsOnlyTheCroppedPicture() throws Exception {
		signIn("13800000056", "abc123");
		ActivityController<MyAccountsActivity> screen = Robolectric.buildActivity(MyAccountsActivity.class).setup();
		MyAccountsActivity acc = myAccount(screen);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
		Environment.getExternalStorageDirectory().mkdirs();
		DeviceRows.put(MediaStore.AUTHORITY);
		acc.onClickAvata(null);
		acc.onBtnCamera(null);
		ShadowActivity.IntentForResult shot = shadowOf(acc).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the camera writes the app's file tmp1.jpg (through the address the media store gave for it)
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png",
				new File(Environment.getExternalStorageDirectory(), "tmp1.jpg"));
		acc = myAccount(screen.recreate()); // the system recreated the screen while the camera was open
		shadowOf(acc).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(acc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		settle();
		assertTrue(server.uploads.isEmpty());

		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
		shadowOf(acc).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitUntil(() -> !sysCfg().getAvataID().isEmpty());
		assertEquals(1, server.uploads.size());
	}

	@Test
	public void logOutEndsOnSignInWithNoStoredUser() {
		signIn("13800000055", "abc123");
		MyAccountsActivity acc = myAccount(Robolectric.buildActivity(MyAccountsActivity.class).setup());
		// the bank-card notice only closes
		acc.onClickBankCard(null);
		acc.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		assertNull(shadowOf(acc).getNextStartedActivity());

		acc.onClickLogOut(null);
		assertEquals("确定退出当前账户？", acc.mDialogNoticeMessage.getTextMessage());
		acc.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		follow(acc, MyLoginActivity.class);
		assertTrue(acc.isFinishing());
		assertNull(SQLiteManager.getInstance().getLoginUserInfo());
		assertNull(sysCfg().getLoginInfo());
	}
}
