/*
 * Registers a new phone through both registration screens against the stub server and checks the
 * account the stub stored. The SMS code is replaced by a voice code, and the test reads whichever
 * code UserRoutes.code holds last. The second screen is built from a kept ActivityController so it
 * can be paused and resumed after the agreement screen closes. Once registration finishes, a
 * second attempt with the same phone is refused at the phone check and no code is recorded.
 */
package com.sy.gsx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.creditpurse.LoanAgreementActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.activity.login.MyRegisterFirstActivity;
import com.sy.gsx.activity.login.MyRegisterSecondActivity;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.stub.UserRoutes;
import com.sy.gsx.testutil.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Registration: phone check, codes, code check, identity step, agreement, account made. */
public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13800000031";

	@Test
	public void newPhoneRegistersAndLandsOnHome() {
		MyLoginActivity login = start(MyLoginActivity.class);
		login.OnClickGoReg(null);
		MyRegisterFirstActivity first = follow(login, MyRegisterFirstActivity.class);
		set(first, R.id.regist_accounts_et, PHONE); // 11 digits: the phone check runs
		// Typing the phone starts the phone check; the test waits for its progress dialog
		// (showDialog) to clear before asking for a code.
		waitUntil(() -> first.showDialog == null);
		first.findViewById(R.id.regist01_code_btn).performClick();
		waitUntil(() -> UserRoutes.code(PHONE) != null);
		// no SMS after 10 s: the notice's left button asks for a voice code, which replaces it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		first.findViewById(R.id.regist_not_received).performClick();
		first.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		// The voice-code request must reach the stub before the next line reads
		// UserRoutes.code(PHONE), which by then holds the replacing code.
		settle();
		set(first, R.id.regist_verification_et, UserRoutes.code(PHONE));
		set(first, R.id.regist_pwd_et, "abc123");
		first.OnClickBtnNext(null);
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The started intent is built by hand instead of through follow, because the controller is
		// needed later to pause and resume this screen.
		ActivityController<MyRegisterSecondActivity> c = Robolectric.buildActivity(MyRegisterSecondActivity.class,
				shadowOf(first).getNextStartedActivity()).setup();
		MyRegisterSecondActivity second = c.get();

		set(second, R.id.regist02_name_et, "王五");
		set(second, R.id.regist02_idcard_et, "11010519491231002X");
		// The first press of next expects the toast_reg2_shenfen string; onClickStudent_bg then
		// switches to the student form filled below.
		second.findViewById(R.id.regist02_next_btn).performClick();
		assertEquals(second.getString(R.string.toast_reg2_shenfen), ShadowToast.getTextOfLatestToast());
		second.onClickStudent_bg(null);
		set(second, R.id.regist03_student_01_et, "清华大学");
		set(second, R.id.regist03_student_02_et, "计算机");
		set(second, R.id.regist03_student_03_et, "ww@example.com");
		second.findViewById(R.id.regist03_xieyi).performClick();
		follow(second, LoanAgreementActivity.class).findViewById(R.id.btn_ok).performClick();
		// The checkbox is checked only after this pause and resume cycle that follows the
		// agreement screen's OK.
		c.pause().resume();
		assertTrue(((CheckBox) second.findViewById(R.id.regist03_student_checkbox)).isChecked());
		// a bad ID-card number is refused before any request
		set(second, R.id.regist02_idcard_et, "110105194912310021");
		second.OnClickCommitStudent(null);
		assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		// With showDialog still null, no request was started for the bad number.
		assertNull(second.showDialog);

		set(second, R.id.regist02_idcard_et, "11010519491231002X");
		second.OnClickCommitStudent(null);
		follow(second, HomeMainActivity.class);
		// Home starting finishes both registration screens, not only the second.
		assertTrue(first.isFinishing() && second.isFinishing());
		StubServer.User u = server.users.get(PHONE);
		assertEquals(StubServer.md5("abc123"), u.get("passWord"));
		assertEquals("清华大学", u.get("school"));
		assertEquals("1", u.get("type"));
		assertEquals(u.id(), sysCfg().getUserId());

		// the same phone again is taken at the phone check, and no code is sent
		MyRegisterFirstActivity again = start(MyRegisterFirstActivity.class);
		set(again, R.id.regist_accounts_et, PHONE);
		waitUntil(() -> "手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
		again.findViewById(R.id.regist01_code_btn).performClick();
		// Any code request gets time to reach the stub before the null check.
		settle();
		assertNull(UserRoutes.code(PHONE));
	}
}
