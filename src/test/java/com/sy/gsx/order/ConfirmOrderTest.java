/*
 * Turns a passed application into an order through the confirm screen. With no address on file,
 * the empty hint shows. The test goes to the address list in pick mode, adds an address, picks it
 * and submits, then checks the server's order, the application's flag and the unpaid tab. A second
 * confirm of the same application shows the default address, and the server refuses it without
 * creating a second order. confirmIntent supplies the extras that the confirm screen reads.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.my.ShippingAddressActivity;
import com.sy.gsx.activity.orderform.ConfirmOrderActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.gsxApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A passed application becomes an order. */
public class ConfirmOrderTest extends OrderTestBase {

	@Test
	public void pickAddressAndSubmit() {
		// Puts an application on the server for the signed-in user; its fields feed the intent and
		// the later order checks.
		JsonObject app = putApply(signIn("13800000002", "abc123"), "4", 89.0);

		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, confirmIntent(app));
		// The user has no address yet, so the empty hint is visible.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_address_empty).getVisibility());
		confirm.findViewById(R.id.rl_top).performClick();
		// Tapping the address area opens the address list in pick mode.
		ShippingAddressActivity pick = follow(confirm, ShippingAddressActivity.class);
		settle();
		pick.findViewById(R.id.btn_add).performClick(); // pick mode: the first press turns to edit mode
		pick.findViewById(R.id.btn_add).performClick();
		addAddress(pick, "张三", "中关村大街");
		pick.onBackPressed(); // back to pick mode
		((ListView) pick.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// The picked address goes back to the confirm screen, which shows its consignee.
		returnResult(confirm, pick);
		assertEquals("收货人：张三", text(confirm, R.id.tv_consignee));

		confirm.findViewById(R.id.id_subsist).performClick();
		waitUntil(confirm::isFinishing);
		MyOrderActivity orders = follow(confirm, MyOrderActivity.class);
		// The order list is opened on page 1, the page that orderTab elsewhere pairs with the
		// unpay tab.
		assertEquals(1, orders.getIntent().getIntExtra("changePage", 0));
		assertEquals(1, server.orders.size());
		JsonObject order = server.orders.values().iterator().next();
		assertEquals(app.get("id").getAsString(), order.get("appId").getAsString());
		// Status 1 is the status that the unpay tab lists in the other order tests.
		assertEquals(1, order.get("status").getAsInt());
		assertEquals(10.0, order.get("advance").getAsDouble(), 0);
		assertEquals(3, order.get("stage").getAsInt());
		assertEquals(33.0, order.get("every").getAsDouble(), 0);
		// The server flags the application so that it cannot become an order again.
		assertEquals(1, app.get("orderCreated").getAsInt());
		// Each tab of the order list is an activity held by its LocalActivityManager.
		Activity unpaid = orders.getLocalActivityManager().getActivity("unpay");
		waitUntil(() -> rows(unpaid).getCount() == 1);
		assertEquals(app.get("goodsName").getAsString(), ((Order) rows(unpaid).getItem(0)).getGoodName());

		// the same application again: the default address is offered, the server refuses a second order
		ConfirmOrderActivity again = start(ConfirmOrderActivity.class, confirmIntent(app));
		// With no pick, the confirm screen fills in the default address saved earlier.
		assertEquals("收货人：张三", text(again, R.id.tv_consignee));
		again.findViewById(R.id.id_subsist).performClick();
		waitUntil(() -> "该申请已生成订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.orders.size());
	}

	/** The extras ApplicationRecordAdapter puts for a passed application (orderCreated as it was listed: 0). */
	private static Intent confirmIntent(JsonObject app) {
		// The price and both stage values are sent as strings built by concatenating with "",
		// while count and advance go as an int and a double.
		Intent i = new Intent(gsxApplication.getInstance(), ConfirmOrderActivity.class);
		i.putExtra("str_store_name", "");
		i.putExtra("orderCreated", 0);
		i.putExtra("str_commodity_name", app.get("goodsName").getAsString());
		i.putExtra("str_price", "" + app.get("total").getAsDouble());
		i.putExtra("str_stage_num", "" + app.get("stage").getAsInt());
		i.putExtra("str_stage_price", "" + app.get("every").getAsDouble());
		i.putExtra("count", app.get("count").getAsInt());
		i.putExtra("advance", app.get("advance").getAsDouble());
		i.putExtra("appId", app.get("id").getAsString());
		return i;
	}
}
