/*
 * Pays an order's advance online. The prepayment screen receives the order as an extra, then the
 * online screen asks for an SMS code and tests the voice-code notice before moving on to the
 * success page. The repayment pay screen's notice is tested the same way. UserRoutes.code shows
 * whether the server was asked for a code for a given number.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.my.MyOrderHuanKuanPayActivity;
import com.sy.gsx.activity.orderform.FinalOrderActivity;
import com.sy.gsx.activity.orderform.PayOnlineActivity;
import com.sy.gsx.activity.orderform.PrepaymentActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.stub.UserRoutes;

import org.junit.Test;

/** The advance paid online, and the voice-code notice of the pay screens. */
public class PrepayOnlineTest extends OrderTestBase {
	@Test
	public void codesThenSuccessPage() {
		StubServer.User u = signIn("13800000006", "abc123");
		JsonObject order = putOrder(u, 1, "台灯");
		// The server's JSON record is converted to an Order with Gson and passed as "orderInfo",
		// so the order list is skipped.
		PrepaymentActivity prepay = start(PrepaymentActivity.class, new Intent(gsxApplication.getInstance(), PrepaymentActivity.class)
				.putExtra("orderInfo", new Gson().fromJson(order, Order.class)));
		prepay.findViewById(R.id.btn_online).performClick();
		PayOnlineActivity online = follow(prepay, PayOnlineActivity.class);
		set(online, R.id.et_phoneno, "13800000006");
		// Asks for the SMS code for the first number; the wait below ends once the server holds a
		// code for it.
		online.onBtnGetCode(null);
		waitUntil(() -> UserRoutes.code("13800000006") != null);
		// another number, so that its voice code is told apart from the SMS code
		set(online, R.id.et_phoneno, "13800000016");
		// The new number has no code yet, so any code recorded for it comes from the voice
		// request.
		voiceNotice(online, "13800000016");

		online.findViewById(R.id.btn_next).performClick();
		FinalOrderActivity done = follow(online, FinalOrderActivity.class);
		assertEquals("恭喜您，成功购买台灯", text(done, R.id.tv_name));

		// The repayment pay screen offers the same voice-code notice.
		MyOrderHuanKuanPayActivity repay = start(MyOrderHuanKuanPayActivity.class);
		set(repay, R.id.et_phoneno, "13800000008");
		voiceNotice(repay, "13800000008");
	}

	/** 取消 in the voice-code notice only closes it; 确定 asks for the voice code for the number typed. */
	private static void voiceNotice(BaseActivity screen, String mobile) {
		screen.findViewById(R.id.tv_not_received).performClick();
		// img_cancel is the notice's 取消 button.
		screen.mDialogNoticeMessage.findViewById(R.id.img_cancel).performClick();
		// Lets any request the press might have started finish before checking that no code was
		// asked for.
		settle();
		assertNull(UserRoutes.code(mobile));
		screen.findViewById(R.id.tv_not_received).performClick();
		// img_submit is the notice's 确定 button, which sends the voice-code request.
		screen.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		waitUntil(() -> UserRoutes.code(mobile) != null);
	}
}
