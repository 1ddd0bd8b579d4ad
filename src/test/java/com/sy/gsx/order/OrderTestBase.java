package com.sy.gsx.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.AddressDetailActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.my.SelectCityActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.gsxApplication;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** What the order tests share: results handed back, a new address, orders from the back office. */
public abstract class OrderTestBase extends AppTestBase {

	/** Hands the finished child's result back to the activity that started it for a result. */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The tab (all, unpay, paying, over) of my orders opened at tab page, as the app opens them. */
	static Activity orderTab(int page, String tab) {
		return start(MyOrderActivity.class, new Intent(gsxApplication.getInstance(), MyOrderActivity.class)
				.putExtra("changePage", page)).getLocalActivityManager().getActivity(tab);
	}

	/** Waits for the tab's first row and gives its goods name. */
	static String firstName(Activity tab) {
		waitUntil(() -> rows(tab).getCount() > 0);
		return ((Order) rows(tab).getItem(0)).getGoodName();
	}

	/** Taps the row of the list that shows text. */
	static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * The list has just opened the city picker: picks 北京市 海淀区, fills the new address, saves it
	 * and hands the saved address back through the picker to the list.
	 */
	static void addAddress(Activity list, String name, String street) {
		SelectCityActivity city = follow(list, SelectCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.listView);
		tapRow(cities, "北京市");
		tapRow(cities, "北京市");
		tapRow(cities, "海淀区");
		AddressDetailActivity detail = follow(city, AddressDetailActivity.class);
		set(detail, R.id.et_name, name);
		set(detail, R.id.et_tel, "13912345678");
		set(detail, R.id.et_street, street);
		set(detail, R.id.et_address, "1号楼");
		detail.findViewById(R.id.btn_save).performClick();
		waitUntil(detail::isFinishing);
		returnResult(city, detail);
		returnResult(list, city);
	}

	/** The back office's order for u: 3 instalments of 33.0 after an advance of 10.0. */
	JsonObject putOrder(StubServer.User u, int status, String goodName) {
		JsonObject o = new JsonObject();
		o.addProperty("id", server.nextId());
		o.addProperty("userId", u.id());
		o.addProperty("goodName", goodName);
		o.addProperty("status", status);
		o.addProperty("count", 1);
		o.addProperty("total", 99.0);
		o.addProperty("every", 33.0);
		o.addProperty("stage", 3);
		o.addProperty("advance", 10.0);
		o.addProperty("paid", 0);
		o.addProperty("noPayCount", 3);
		o.addProperty("paySum", 99.0);
		o.addProperty("createTime", day(0));
		o.addProperty("payTime", status == 1 ? "" : day(1));
		if (status != 1) {
			o.addProperty("confirmTime", day(0));
		}
		synchronized (server) {
			server.orders.put(o.get("id").getAsString(), o);
		}
		return o;
	}

	/** yyyy-MM-dd, months from today. */
	static String day(int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
