/*
 * Exercises the credit line screen's authorisations against the stub server, checking each grant
 * both on screen and in the stub's user record. A refused mailbox keeps its screen open with a
 * pop3 notice and stores nothing. The operator and social-security web pages grant once they are
 * handed their success addresses, and the quota refresh then counts them. Taobao grants by the
 * nick in its cookie unless another user holds it, the bank card grants only with a 16 to 19 digit
 * number, and QQ grants at once.
 */
package com.sy.gsx.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.BankCardAuthAcitivty;
import com.sy.gsx.activity.authorize.MailBoxAuthActivity;
import com.sy.gsx.activity.authorize.OperatorAuthorization;
import com.sy.gsx.activity.authorize.SSAuthorization;
import com.sy.gsx.activity.authorize.TaoBaoWebViewActivity;
import com.sy.gsx.activity.creditpurse.LoanAgreementActivity;
import com.sy.gsx.activity.orderform.NotEnoughActivity;
import com.sy.gsx.stub.CreditRoutes;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The authorisations of the credit line screen. */
public class AuthorisationTest extends CreditTestBase {

	@Test
	public void refusedMailboxShowsThePop3Notice() {
		StubServer.User u = signIn("13800000031", "abc123");
		// The entry pairs an address and a password on two lines, and the stub refuses this pair.
		CreditRoutes.refusedMails.add("lisi@126.com\nwrong");
		ActivityController<MailBoxAuthActivity> screen = Robolectric.buildActivity(MailBoxAuthActivity.class).setup();
		MailBoxAuthActivity mail = screen.get();
		mail.onClickMailSuffix(null);
		((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview)).performItemClick(null, 2, 2);
		assertEquals("@126.com", text(mail, R.id.emailSuffix));
		set(mail, R.id.et_mailbox, "lisi");
		set(mail, R.id.etEmailPwd, "wrong");
		mail.onBtnOk(null);
		// Without the agreement ticked, submitting is refused with a toast.
		assertEquals("请同意信用卡账单信息授权协议", ShadowToast.getTextOfLatestToast());
		mail.onClickCreditAuthProtocol(null);
		follow(mail, LoanAgreementActivity.class).onClickAgree(null);
		// Agreeing happens on another screen, so the mail screen only shows the tick after it is
		// paused and resumed.
		screen.pause().resume();
		assertTrue(mail.mailpro_ischeck.isChecked());

		mail.onBtnOk(null);
		waitUntil(() -> mail.getTextMessage().contains("pop3"));
		assertFalse(mail.isFinishing());
		// The refused mailbox leaves the user's email name empty and the credit-auth flag unset.
		assertEquals("", u.get("emailName"));
		assertFalse(sysCfg().bCreditAuth());

		// the credit-report service fails: the spinner goes and the user is told
		mail.mDialogNoticeMessage.dismiss();
		server.route("/creditreport/mailCheck", req -> null);
		mail.onBtnOk(null);
		waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(mail.showDialog);
	}

	@Test
	public void operatorAndSocialSecurityPagesGrantAndRefreshCountsThem() {
		StubServer.User u = signIn("13800000032", "abc123");
		NotEnoughActivity credit = start(NotEnoughActivity.class);
		credit.findViewById(R.id.btn_refresh_ed).performClick();
		// Before any grant, the refresh only asks for more authorisations or uploads.
		assertTrue(credit.getTextMessage().startsWith("成功授权或上传其他资料"));

		credit.onBtnOperatorAuth(null);
		OperatorAuthorization operator = follow(credit, OperatorAuthorization.class);
		WebView web = (WebView) operator.findViewById(R.id.webView);
		String opened = shadowOf(web).getLastLoadedUrl();
		// The operator page is loaded over https with the customer id as its custId parameter.
		assertTrue(opened.startsWith("https://") && opened.contains("?custId=" + u.get("customerId") + "&"));
		assertFalse(ShadowToast.showedToast("您无法进行运营商授权，请重新登录后重试"));
		// Loading auth_suc.html from the same directory as the opened page is the page's success
		// signal.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, opened.substring(0, opened.lastIndexOf('/') + 1) + "auth_suc.html");
		operator.onClickLeftButton();
		// The result the operator screen sets on leaving is handed to the credit screen by hand,
		// which then marks the grant and relabels the button.
		shadowOf(credit).receiveResult(operator.getIntent(), shadowOf(operator).getResultCode(), null);
		waitUntil(() -> "1".equals(u.get("authOperator")));
		waitUntil(() -> text(credit, R.id.btn_operator_pay).equals("再次授权"));

		credit.onBtnOperatorSSAuth(null);
		SSAuthorization ss = follow(credit, SSAuthorization.class);
		web = (WebView) ss.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&custId=" + u.get("customerId") + "&"));
		// Appending from=socialProtection to the loaded address is what finishes the
		// social-security page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "&from=socialProtection");
		assertTrue(ss.isFinishing());
		shadowOf(credit).receiveResult(ss.getIntent(), shadowOf(ss).getResultCode(), null);
		waitUntil(() -> text(credit, R.id.btn_operator_ss).equals("已授权"));
		assertEquals("1", u.get("socialSecurity"));

		credit.findViewById(R.id.btn_refresh_ed).performClick();
		// With the operator and social-security grants, the refresh raises the quota to 2000 and
		// reports review in progress; a second refresh with nothing new says there is no new
		// authorisation.
		waitUntil(() -> text(credit, R.id.tv_dqxyed).equals("2000"));
		assertTrue(credit.getTextMessage().startsWith("我们正在飞快审核中"));
		credit.findViewById(R.id.btn_refresh_ed).performClick();
		assertTrue(credit.getTextMessage().startsWith("您还没有新增授权项"));
	}

	@Test
	public void taobaoBankCardAndQQEndGranted() {
		StubServer.User u = signIn("13800000033", "abc123");
		ActivityController<NotEnoughActivity> screen = Robolectric.buildActivity(NotEnoughActivity.class).setup();
		NotEnoughActivity credit = screen.get();

		credit.onBtnTaoBaoAuth(null);
		TaoBaoWebViewActivity taobao = follow(credit, TaoBaoWebViewActivity.class);
		String home = taobao.getString(R.string.TaoBaoHomeUrl);
		WebView web = (WebView) taobao.findViewById(R.id.webView);
		// another user's Taobao account is refused: told, and the page stays
		server.addUser("13800000034", StubServer.md5("abc123")).set("taobaoName", "tb_li");
		// Another user already holding tb_li makes that nick refused; the nick is read from the
		// tracknick cookie when the home page finishes loading.
		CookieManager.getInstance().setCookie(home, "tracknick=tb_li");
		shadowOf(web).getWebViewClient().onPageFinished(web, home);
		waitUntil(() -> "该淘宝账号已授权给其他用户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(taobao.isFinishing());
		assertEquals("", sysCfg().getLoginInfo().m_taobaoName);
		CookieManager.getInstance().setCookie(home, "tracknick=tb_zhang");
		shadowOf(web).getWebViewClient().onPageFinished(web, home);
		waitUntil(taobao::isFinishing);
		assertEquals("tb_zhang", u.get("taobaoName"));

		credit.onBtnPayAuth(null);
		BankCardAuthAcitivty card = follow(credit, BankCardAuthAcitivty.class);
		settle(); // the banks list
		set(card, R.id.bankcard_number_et, "622202123456");
		card.findViewById(R.id.bankcard_checkbox).performClick();
		card.findViewById(R.id.bankcard_commitbtn).performClick();
		waitUntil(() -> card.findViewById(R.id.bankcard_error_warn_ll).getVisibility() == View.VISIBLE);
		// Twelve digits are refused on screen, and nothing is stored for the user.
		assertEquals("请输入16至19位的借记卡卡号", text(card, R.id.bankcard_error_warn_tv));
		assertEquals("", u.get("unionCard"));
		set(card, R.id.bankcard_number_et, "6222021234567890123");
		card.findViewById(R.id.bankcard_commitbtn).performClick();
		waitUntil(card::isFinishing);
		assertEquals("6222021234567890123", u.get("unionCard"));
		assertEquals("中国工商银行", sysCfg().getLoginInfo().m_bankName);

		// Pausing and resuming is what makes the credit screen relabel the Taobao and card
		// buttons.
		screen.pause().resume();
		assertEquals("已授权", text(credit, R.id.btn_authorized_taobao));
		assertEquals("已授权", text(credit, R.id.btn_authorized_pay));

		credit.onBtnQQAuth(null);
		waitUntil(() -> text(credit, R.id.btn_authorized_qq).equals("已授权"));
		assertEquals(sysCfg().getLoginInfo().m_qqOpenId, u.get("qqOpenId"));
		assertFalse(((Button) credit.findViewById(R.id.btn_authorized_qq)).isClickable());
	}
}
