/*
 * Drives password reset end to end against the stub server. The phone typed on the sign-in screen
 * must reach the reset screen. The code the stub recorded for that phone is read back through
 * UserRoutes.code. A different code is sent first and must leave the stored hash as it was. Then
 * the real code sets the new hash, and tapping the notice's button closes the reset screen.
 * Finally the same sign-in screen signs in with the new password.
 */
package com.sy.gsx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.login.MyForgetPwdActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.stub.UserRoutes;
import com.sy.gsx.testutil.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: a wrong code changes nothing; the right one sets the new password. */
public class ForgotPasswordTest extends AppTestBase {
	private static final String PHONE = "13800000041";

	@Test
	public void resetThenNewPasswordSignsIn() {
		StubServer.User u = server.addUser(PHONE, StubServer.md5("old123"));
		MyLoginActivity login = start(MyLoginActivity.class);
		set(login, R.id.login_accounts_et, PHONE);
		login.onClickForgetPwd(null);
		MyForgetPwdActivity forget = follow(login, MyForgetPwdActivity.class);
		assertEquals(PHONE, text(forget, R.id.regist_accounts_et));
		forget.onClickBtnGetCode(null);
		waitUntil(() -> UserRoutes.code(PHONE) != null);
		String code = UserRoutes.code(PHONE);

		set(forget, R.id.regist_pwd_et, "new456");
		set(forget, R.id.regist_verification_et, code.equals("0000") ? "0001" : "0000");
		// The wrong code is made to differ from the real one: "0001" if the real code is "0000",
		// otherwise "0000", so the two can never match.
		forget.OnClickBtnOk(null);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(StubServer.md5("old123"), u.get("passWord"));

		set(forget, R.id.regist_verification_et, code);
		forget.OnClickBtnOk(null);
		waitUntil(() -> forget.mDialogNoticeMessage != null && forget.mDialogNoticeMessage.isShowing());
		assertEquals(forget.getString(R.string.tip_pwdmodok), forget.mDialogNoticeMessage.getTextMessage());
		forget.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		assertTrue(forget.isFinishing());
		assertEquals(StubServer.md5("new456"), u.get("passWord"));

		signInWith(login, PHONE, "new456");
		follow(login, HomeMainActivity.class);
	}
}
