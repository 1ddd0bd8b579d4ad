/*
 * Covers start-up routing and sign-in refusals against the stub server. The first test starts home
 * with no stored user and expects it to finish and hand over to sign-in. After signing in, it
 * checks the stored user row, and a second start of home stays put. The second test tells three
 * refusals apart. A short password is caught locally. A wrong password gets the server's toast. An
 * unknown phone shows only a notice that leads to registration.
 */
package com.sy.gsx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.activity.login.MyRegisterFirstActivity;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in: the launcher, the sign-in screen and its refusals. */
public class SignInTest extends AppTestBase {

	@Test
	public void launcherOpensSignInThenHomeOnceSignedIn() {
		HomeMainActivity noUser = start(HomeMainActivity.class);
		assertTrue(noUser.isFinishing());
		MyLoginActivity login = follow(noUser, MyLoginActivity.class);

		server.addUser("13800000011", StubServer.md5("abc123")).set("name", "张三");
		signInWith(login, "13800000011", "abc123");
		HomeMainActivity home = follow(login, HomeMainActivity.class);
		assertFalse(home.isFinishing());
		LoginUserInfo stored = SQLiteManager.getInstance().getLoginUserInfo();
		assertEquals(server.users.get("13800000011").id(), stored.m_id);
		assertEquals("张三", stored.m_name);
		assertNull(stored.m_passWord); // the reply's password is not kept on the device

		// a stored user: the launcher stays on home
		HomeMainActivity again = start(HomeMainActivity.class);
		assertFalse(again.isFinishing());
		Intent next = shadowOf(again).getNextStartedActivity(); // at most the contacts permission request
		// A null component accepts an intent with no target class and rejects any start of another
		// screen.
		assertTrue(next == null || next.getComponent() == null);
	}

	@Test
	public void refusalsAreToldApart() {
		server.addUser("13800000012", StubServer.md5("abc123"));
		MyLoginActivity login = start(MyLoginActivity.class);

		// too short: refused before any request
		signInWith(login, "13800000012", "abc12");
		assertEquals(login.getString(R.string.pwd_length_error), ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request went out for the short password.
		assertNull(login.showDialog);

		signInWith(login, "13800000012", "abc999");
		// Two toasts means the short-password toast plus the wrong-password one, so this waits for
		// the server's reply.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

		// unknown phone: the register notice only, its left button opens registration
		signInWith(login, "13900000000", "abc123");
		waitUntil(() -> login.mDialogNoticeMessage != null && login.mDialogNoticeMessage.isShowing());
		assertEquals("这个手机号好陌生，要不要注册一下", login.mDialogNoticeMessage.getTextMessage());
		// Still two: the unknown phone adds no toast, only the notice.
		assertEquals(2, ShadowToast.shownToastCount());
		login.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		follow(login, MyRegisterFirstActivity.class);
		// Taking the registration path stores no user.
		assertNull(SQLiteManager.getInstance().getLoginUserInfo());
	}
}
