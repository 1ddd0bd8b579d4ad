/*
 * Drives the goods detail and application flow against the stub server's catalogue, uploads and
 * applications. choose opens a detail and picks the first colour, spec and instalment count
 * through the popups; userWithPhotos uploads the three ID-card photos and signs in again. The
 * tests apply with a chosen quantity and instalment plan, see a duplicate application refused with
 * result code 2, and see a passed one leave the upload screen open under a comma-decimal locale. A
 * last test checks that one goods' choice does not carry over to another.
 */
package com.sy.gsx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.creditpurse.UploadPhotoActivity;
import com.sy.gsx.activity.mall.MallDetailActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.activity.my.MyAccountsActivity;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.XUtilsFileEx;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods detail and applying: choosing colour, spec, quantity and instalments,
 * the three ID-card photos, the application the stub server records or refuses, and the photos'
 * view mode from my account.
 */
public class MallApplyTest extends AppTestBase {

	private static PopupWindow popup() {
		// Each call returns the popup shown last, so callers read it again after any tap that may
		// open a new one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps tag i of the popup's tag list. */
	private static void tapTag(PopupWindow p, int list, int i) {
		((ViewGroup) p.getContentView().findViewById(list)).getChildAt(i).performClick();
	}

	/** The detail of goods id, with its first colour, spec and instalment count chosen. */
	private MallDetailActivity choose(String id) {
		MallDetailActivity detail = start(MallDetailActivity.class, new Intent().putExtra("id", id));
		// The name is filled in once the stub's detail reply arrives, so the choice waits for it.
		waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_product_name).length() > 0);
		detail.findViewById(R.id.rl_select).performClick();
		tapTag(popup(), R.id.cl_color, 0);
		tapTag(popup(), R.id.cl_setting, 0);
		// The cancel icon closes the popup and keeps the tags tapped, as
		// choiceOfOneGoodsIsNotTakenForAnother shows.
		popup().getContentView().findViewById(R.id.iv_cancle).performClick();
		detail.findViewById(R.id.ll_tip_stage).performClick();
		tapTag(popup(), R.id.cl_fq, 0);
		popup().getContentView().findViewById(R.id.iv_cancle).performClick();
		// Runs the UI work posted by the closed popups before the caller reads the detail.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** A signed-in user whose three ID-card photos went up through the app's upload (it waits for each). */
	private StubServer.User userWithPhotos() throws IOException {
		StubServer.User u = signIn("13800000002", "pass123");
		for (String name : new String[]{"icf", "icb", "fc"}) {
			XUtilsFileEx.getInsance().UpLoadFile(HttpConstant.uploadAvata, photo().getPath(), name, HttpConstant.uploadurl);
		}
		return signIn(u, "pass123"); // the new sign-in answers the photos' ids
	}

	@Test
	public void applyWithChosenGoodsAndThreeUploadedPhotos() throws Exception {
		StubServer.User u = signIn("13800000001", "pass123");
		MallDetailActivity detail = start(MallDetailActivity.class, new Intent().putExtra("id", "1"));
		View root = detail.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.tv_product_name).length() > 0);
		assertEquals("小米手机5", text(root, R.id.tv_product_name));
		assertEquals("¥1999.00", text(root, R.id.tv_price));
		assertEquals("校园数码店", text(root, R.id.tv_seller));

		// buying before choosing opens the choice instead
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.btn_ok).performClick();
		assertNull(shadowOf(detail).peekNextStartedActivity());
		PopupWindow select = popup();
		tapTag(select, R.id.cl_color, 1);
		tapTag(select, R.id.cl_setting, 1);
		// stock 5: a sixth is refused
		for (int n = 0; n < 5; n++) {
			select.getContentView().findViewById(R.id.ib_add).performClick();
		}
		assertEquals("库存不足，请重新选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(select.getContentView(), R.id.et_num));
		for (int n = 0; n < 3; n++) {
			select.getContentView().findViewById(R.id.ib_reduce).performClick();
		}
		select.getContentView().findViewById(R.id.iv_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("黑色 64G 2件", text(root, R.id.tv_selected));

		detail.findViewById(R.id.ll_tip_stage).performClick();
		PopupWindow calc = popup();
		tapTag(calc, R.id.cl_fq, 1);
		calc.getContentView().findViewById(R.id.iv_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1999 x (1 + 0.02 + 0.01 x 6) = 2158.92 in 6 instalments of 359.82
		assertEquals("6期，每期¥359.82", text(root, R.id.tv_tip_stage));

		detail.findViewById(R.id.btn_ok).performClick();
		// The upload screen is started for a result, so it is built by hand from that intent, and
		// its result is handed back later.
		ShadowActivity.IntentForResult apply = shadowOf(detail).getNextStartedActivityForResult();
		UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, apply.intent).setup().get();

		// each photo: the photo menu, the album, and the picture it hands back is uploaded
		int[] slots = {R.id.iv_zheng, R.id.iv_fan, R.id.iv_cf};
		String[] done = {"正面上传成功", "反面上传成功", "手持身份证上传成功"};
		for (int i = 0; i < slots.length; i++) {
			upload.findViewById(slots[i]).performClick();
			pickPhoto(upload);
			String toast = done[i];
			// Each upload ends with its own toast, which is awaited before the next slot is
			// tapped.
			waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(3, server.uploads.size());
		// The uploads' keys are read in upload order, so the third is the hand-held photo's id.
		assertEquals(sysCfg().getLoginInfo().m_handCard, server.uploads.keySet().toArray()[2]);

		upload.findViewById(R.id.btn_ok).performClick();
		waitUntil(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		shadowOf(detail).clearNextStartedActivities();
		// An OK result from the upload screen makes the detail open the application records.
		shadowOf(detail).receiveResult(apply.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		assertEquals(ApplicationRecordActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		assertEquals(1, server.applications.size());
		JsonObject a = server.applications.values().iterator().next();
		assertEquals(u.id(), a.get("userId").getAsString());
		assertEquals("1", a.get("goodsId").getAsString());
		assertEquals("1", a.get("status").getAsString());
		assertEquals("黑色", a.get("color").getAsString());
		assertEquals("64G", a.get("attr").getAsString());
		assertEquals(2, a.get("count").getAsInt());
		assertEquals(6, a.get("stage").getAsInt());
		// Two pieces double the plan above: 2 x 359.82 = 719.64 for each instalment and 2 x
		// 2158.92 = 4317.84 in all.
		assertEquals(719.64, a.get("every").getAsDouble(), 0.001);
		assertEquals(4317.84, a.get("total").getAsDouble(), 0.001);

		// my account, refreshed from the server, still shows the three photos, and only to view
		MyAccountsActivity account = start(MyAccountsActivity.class);
		// The screen is refreshed from the server on start, and the spinner's field is cleared
		// when that ends.
		waitUntil(() -> account.showDialog == null);
		account.OnBtnIDCardSet(null);
		UploadPhotoActivity view = follow(account, UploadPhotoActivity.class);
		assertEquals(new ArrayList<String>(server.uploads.keySet()), Arrays.asList(sysCfg().getLoginInfo().m_front,
				sysCfg().getLoginInfo().m_back, sysCfg().getLoginInfo().m_handCard));
		// Opened from the account, the photo screen is view-only: it has no submit button, and a
		// tap on a photo opens no menu.
		assertEquals(View.GONE, view.findViewById(R.id.btn_ok).getVisibility());
		for (int id : slots) {
			ImageView iv = (ImageView) view.findViewById(id);
			assertEquals(View.VISIBLE, iv.getVisibility());
			waitUntil(() -> iv.getDrawable() != null);
		}
		view.findViewById(R.id.iv_zheng).performClick();
		assertTrue(popup() == null || !popup().isShowing());
	}

	@Test
	public void refusedApplicationShowsItsText() throws IOException {
		putApply(userWithPhotos(), "1", 1000); // goods 1, still applying

		MallDetailActivity detail = choose("1");
		detail.findViewById(R.id.btn_ok).performClick();
		ShadowActivity.IntentForResult apply = shadowOf(detail).getNextStartedActivityForResult();
		UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, apply.intent).setup().get();
		upload.findViewById(R.id.btn_ok).performClick();
		waitUntil(upload::isFinishing);
		// Result code 2 is the refusal of a second application for the same goods, and the detail
		// shows its text in a popup.
		assertEquals(2, shadowOf(upload).getResultCode());
		shadowOf(detail).receiveResult(apply.intent, 2, shadowOf(upload).getResultIntent());
		assertEquals("该商品已有申请正在审核，请勿重复申请", text(popup().getContentView(), R.id.tv_tip));
		// The refused application is not stored, so only the earlier one remains.
		assertEquals(1, server.applications.size());
	}

	@Test
	public void passedApplicationOnACommaDecimalDevice() throws IOException {
		userWithPhotos();
		// New applications are then stored as passed, status 4.
		server.newApplyStatus = "4";
		MallDetailActivity detail = choose("1");
		detail.findViewById(R.id.btn_ok).performClick();
		UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		Locale locale = Locale.getDefault();
		// German formats decimals with a comma; the default is restored in finally so later tests
		// keep their locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			// its upload progress is shown, and the photo goes up
			upload.findViewById(R.id.iv_zheng).performClick();
			pickPhoto(upload);
			waitUntil(() -> "正面上传成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Locale.setDefault(locale);
		}
		// the passed application leaves the screen open, and usable
		upload.findViewById(R.id.btn_ok).performClick();
		// A passed application clears the spinner but does not finish the upload screen.
		waitUntil(() -> upload.showDialog == null);
		assertFalse(upload.isFinishing());
		assertEquals("4", server.applications.values().iterator().next().get("status").getAsString());
	}

	@Test
	public void choiceOfOneGoodsIsNotTakenForAnother() {
		signIn("13800000001", "pass123");
		MallDetailActivity first = choose("1");
		// the choice is kept when its popup is confirmed again
		first.findViewById(R.id.rl_select).performClick();
		popup().getContentView().findViewById(R.id.iv_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first colour and spec with the starting quantity of 1.
		assertEquals("白色 32G 1件", text(first, R.id.tv_selected));

		MallDetailActivity other = start(MallDetailActivity.class, new Intent().putExtra("id", "2"));
		waitUntil(() -> text(other, R.id.tv_product_name).length() > 0);
		other.findViewById(R.id.rl_select).performClick();
		popup().getContentView().findViewById(R.id.iv_cancle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Goods 2 starts with the prompt, not with the choice made for goods 1.
		assertEquals("请选择颜色、规格和数量", text(other, R.id.tv_selected));
	}

}
