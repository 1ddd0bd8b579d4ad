package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** J26: the advance paid online, and the voice-code notice of the pay screens. */
public class PrepayOnlineTest extends OrderTestBase {
	/** the code requests the stand-in received */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	@Test
	public void codesThenSuccessPage() {
		StubServer.User u = signIn("13800000006", "abc123");
		server.route("/user/doGetCaptcha", req -> {
			asked.add("sms " + req.rest);
			return StubServer.ok();
		});
		server.route("/user/getVoiceCode", req -> {
			asked.add("voice " + req.rest);
			return StubServer.ok();
		});
		JsonObject order = putOrder(u, 1, "台灯");
		PrepaymentActivity prepay = start(PrepaymentActivity.class, new Intent(gsxApplication.getInstance(), PrepaymentActivity.class)
				.putExtra("orderInfo", new Gson().fromJson(order, Order.class)));
		prepay.findViewById(R.id.btn_online).performClick();
		PayOnlineActivity online = follow(prepay, PayOnlineActivity.class);
		((EditText) online.findViewById(R.id.et_phoneno)).setText("13800000006");
		online.onBtnGetCode(null);
		waitUntil(() -> asked.contains("sms 13800000006"));
		voiceNotice(online, "13800000006");

		online.findViewById(R.id.btn_next).performClick();
		FinalOrderActivity done = follow(online, FinalOrderActivity.class);
		assertEquals("恭喜您，成功购买台灯", text(done, R.id.tv_name));

		MyOrderHuanKuanPayActivity repay = start(MyOrderHuanKuanPayActivity.class);
		((EditText) repay.findViewById(R.id.et_phoneno)).setText("13800000008");
		voiceNotice(repay, "13800000008");
	}

	/** 取消 in the voice-code notice only closes it; 确定 asks for the voice code. */
	private void voiceNotice(BaseActivity screen, String mobile) {
		screen.findViewById(R.id.tv_not_received).performClick();
		screen.mDialogNoticeMessage.findViewById(R.id.img_cancel).performClick();
		settle();
		assertEquals(0, Collections.frequency(asked, "voice " + mobile));
		screen.findViewById(R.id.tv_not_received).performClick();
		screen.mDialogNoticeMessage.findViewById(R.id.img_submit).performClick();
		waitUntil(() -> asked.contains("voice " + mobile));
	}
}
