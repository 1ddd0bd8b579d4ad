/*
 * Opens the repayment plan of an order with one of its three instalments paid and checks the
 * amounts, dates and button labels. A paid row's button opens nothing, while an unpaid row's
 * button leads to the pay screen and then the success page. Finally the H5 repayment page is made
 * to finish on its success address after the server marks a second instalment paid, and the plan
 * reloads to show it.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.RepaymentWebActivity;
import com.sy.gsx.activity.my.MyOrderHuanKuanFirstActivity;
import com.sy.gsx.activity.my.MyOrderHuanKuanPayActivity;
import com.sy.gsx.activity.my.MyOrderHuanKuanSuccActivity;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;

/** The repayment schedule of an order. */
public class RepayTest extends OrderTestBase {

	@Test
	public void scheduleAndPay() {
		StubServer.User u = signIn("13800000007", "abc123");
		JsonObject order = putOrder(u, 2, "耳机");
		// One instalment of three is paid: noPayCount 2, and paySum 66.0 is 2 × 33.0.
		synchronized (server) {
			order.addProperty("paid", 1);
			order.addProperty("noPayCount", 2);
			order.addProperty("paySum", 66.0);
		}
		Activity paying = orderTab(2, "paying");
		assertEquals("耳机", firstName(paying));
		row(paying, 0).findViewById(R.id.btn_huanpay).performClick();
		MyOrderHuanKuanFirstActivity plan = follow(paying, MyOrderHuanKuanFirstActivity.class);
		// The 3 instalments come from the stage value of 3.
		assertEquals("3期", text(plan, R.id.tv_huankuanqishu_v));
		// The amount due is the two unpaid instalments of 33.0.
		assertEquals("¥66.0", text(plan, R.id.tv_amount_due));
		ListView list = (ListView) plan.findViewById(R.id.list_fenqi);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Instalment i falls due i + 1 months from today; row 0 is the instalment counted as
			// paid.
			assertEquals(day(i + 1), text(row, R.id.tv_date));
			assertEquals("¥33.0", text(row, R.id.tv_jine));
			assertEquals(i == 0 ? "已还" : "还款", text(row, R.id.btn_huanpay));
		}

		// a repaid instalment opens nothing; an unpaid one the pay screen, then the success page
		shadowOf(plan).clearNextStartedActivities();
		// The earlier started activities were cleared, so the null check below sees only what this
		// click starts.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_huanpay).performClick();
		assertNull(shadowOf(plan).getNextStartedActivity());
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_huanpay).performClick();
		MyOrderHuanKuanPayActivity pay = follow(plan, MyOrderHuanKuanPayActivity.class);
		assertEquals("¥33.0", text(pay, R.id.tv_price));
		pay.onBtnNext(null);
		follow(pay, MyOrderHuanKuanSuccActivity.class);

		// the H5 repayment page: when it reaches its success address the schedule reloads
		plan.findViewById(R.id.btn_huanpay).performClick();
		RepaymentWebActivity web = follow(plan, RepaymentWebActivity.class);
		synchronized (server) {
			// The second instalment is marked paid before the page finishes, so the reload that
			// follows picks it up.
			order.addProperty("paid", 2);
		}
		WebView page = (WebView) web.findViewById(R.id.webView);
		// No page is really loaded, so page-finished is called by hand with the success address.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:18080/app_h5/repay.html?from=repay");
		returnResult(plan, web);
		// After the reload, row 1 changes from 还款 to 已还.
		waitUntil(() -> "已还".equals(text(list.getAdapter().getView(1, null, list), R.id.btn_huanpay)));
	}
}
