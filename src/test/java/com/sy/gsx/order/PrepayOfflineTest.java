/*
 * Pays an order's advance offline, starting from the unpay tab and going through the prepayment
 * and offline screens. Confirming moves the server's order from status 1 to 2. The success page
 * shows the goods, the instalments and the next repayment date, and its button leads to the paying
 * tab, which now lists the order. Confirming the same order a second time brings up the server's
 * notice and keeps the screen open.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.orderform.FinalOrderActivity;
import com.sy.gsx.activity.orderform.PayOfflineActivity;
import com.sy.gsx.activity.orderform.PrepaymentActivity;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;

/** The advance paid offline. */
public class PrepayOfflineTest extends OrderTestBase {

	@Test
	public void confirmOfflineThenAgain() {
		StubServer.User u = signIn("13800000005", "abc123");
		JsonObject order = putOrder(u, 1, "台灯");
		// Page 1 opens the order list on its unpay tab.
		Activity unpay = orderTab(1, "unpay");
		assertEquals("台灯", firstName(unpay));
		row(unpay, 0).findViewById(R.id.btn_fupay).performClick();
		PrepaymentActivity prepay = follow(unpay, PrepaymentActivity.class);
		// The advance of 10.0 set by putOrder is shown with a ¥ sign.
		assertEquals("¥10.0", text(prepay, R.id.tv_dqxyed));
		prepay.findViewById(R.id.btn_outline).performClick();
		PayOfflineActivity offline = follow(prepay, PayOfflineActivity.class);
		offline.findViewById(R.id.btn_go_ahead).performClick();
		waitUntil(offline::isFinishing);

		FinalOrderActivity done = follow(offline, FinalOrderActivity.class);
		assertEquals("恭喜您，成功购买台灯", text(done, R.id.tv_name));
		// The 3 instalments of 33.0 come from putOrder.
		assertEquals("分期：每期¥33.0，共3期", text(done, R.id.tv_mall_staging));
		// The expected date is one month from today, built with the same day helper.
		assertEquals("下次还款日：" + day(1), text(done, R.id.tv_next_repay_date));
		assertEquals(2, order.get("status").getAsInt());
		done.findViewById(R.id.btn_my_order).performClick();
		MyOrderActivity again = follow(done, MyOrderActivity.class);
		again.onMidRightBtn();
		assertEquals("台灯", firstName(again.getLocalActivityManager().getActivity("paying")));

		// confirming the same order again shows the server's notice and stays
		PayOfflineActivity twice = start(PayOfflineActivity.class, offline.getIntent());
		twice.findViewById(R.id.btn_go_ahead).performClick();
		// The notice is shown after the server answers, so the test waits for it.
		waitUntil(() -> twice.mDialogNoticeMessage != null && twice.mDialogNoticeMessage.isShowing());
		assertEquals("该订单已确认支付，请勿重复提交", twice.mDialogNoticeMessage.getTextMessage());
		assertFalse(twice.isFinishing());
	}
}
