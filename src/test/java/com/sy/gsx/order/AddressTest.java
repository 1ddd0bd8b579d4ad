/*
 * Covers the shipping address screens against the stub server. The first test adds two addresses
 * through the city picker and detail screen, edits one and deletes the other by tapping rows, then
 * reopens the list to check that it reloads from the server. The second test puts two addresses
 * straight into the server and opens the list in pick mode with an order's address id. Each child
 * screen's result is handed back by hand with returnResult. The default address is read from
 * preferences under a key built from the user id.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.AddressDetailActivity;
import com.sy.gsx.activity.my.ShippingAddressActivity;
import com.sy.gsx.adapter.ShippingAddressAdapter;
import com.sy.gsx.bean.AddressBean;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;
import org.zalvilor.utils.PreferencesUtils;

/** Shipping addresses from my account. */
public class AddressTest extends OrderTestBase {

	@Test
	public void addEditDelete() {
		// The user's id is part of the preferences key that defaultAddress reads later.
		StubServer.User u = signIn("13800000001", "abc123");
		ShippingAddressActivity list = start(ShippingAddressActivity.class);
		// Lets the work started when the list opened run before the add button is pressed.
		settle();
		// Each press opens the city picker that addAddress then follows.
		list.findViewById(R.id.btn_add).performClick();
		addAddress(list, "张三", "中关村大街");
		list.findViewById(R.id.btn_add).performClick();
		addAddress(list, "李四", "学院路");

		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		// The list and the server must both hold two addresses.
		assertEquals(2, server.addresses.size());
		JsonObject first = server.addresses.values().iterator().next();
		assertEquals("张三", first.get("name").getAsString());
		// The three parts are joined because addAddress taps 北京市, then 北京市 again, then 海淀区.
		assertEquals("北京市北京市海淀区", first.get("province").getAsString() + first.get("city").getAsString()
				+ first.get("district").getAsString());
		// The first address saved has become the default stored in preferences.
		assertEquals(first.get("id").getAsString(), defaultAddress(list, u).getId());

		// Outside pick mode, tapping a row opens its detail screen for editing.
		rows.performItemClick(null, 0, 0);
		AddressDetailActivity edit = follow(list, AddressDetailActivity.class);
		set(edit, R.id.et_address, "8号楼");
		edit.findViewById(R.id.btn_save).performClick();
		waitUntil(edit::isFinishing);
		// The list reacts to the edit only once the finished detail screen's result is delivered
		// to it.
		returnResult(list, edit);
		assertEquals("8号楼", first.get("address").getAsString());

		rows.performItemClick(null, 1, 1);
		AddressDetailActivity delete = follow(list, AddressDetailActivity.class);
		// The detail screen's right button deletes the address it shows.
		delete.onClickRightButton();
		waitUntil(delete::isFinishing);
		returnResult(list, delete);
		assertEquals(1, server.addresses.size());
		assertEquals(1, rows.getAdapter().getCount());

		// the list opened again shows what the server holds; the default is still the first
		ShippingAddressActivity again = start(ShippingAddressActivity.class);
		// A new list activity must load its rows from the server, so the test waits for them
		// below.
		ListView shown = (ListView) again.findViewById(R.id.listView);
		waitUntil(() -> shown.getAdapter().getCount() == 1);
		// Builds the first row's view from the adapter to read the address text it shows.
		assertEquals("8号楼", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_address)).getText().toString());
		// The stored default now carries the edited address, not the 1号楼 it was saved with.
		assertEquals("8号楼", defaultAddress(again, u).getAddress());
	}

	@Test
	public void pickModeChecksTheOrdersAddressOnly() {
		StubServer.User u = signIn("13800000001", "abc123");
		// Two fresh ids are taken from the server, and the addresses are stored without going
		// through the screens.
		String[] ids = {server.nextId(), server.nextId()};
		for (String id : ids) {
			JsonObject a = new JsonObject();
			a.addProperty("id", id);
			a.addProperty("userId", u.id());
			a.addProperty("name", "收货人" + id);
			server.addresses.put(id, a);
		}
		// The extra "from" set to 1 opens pick mode, and "id" names the address to show as chosen,
		// here the second one.
		ShippingAddressActivity pick = start(ShippingAddressActivity.class, new Intent().putExtra("from", 1).putExtra("id", ids[1]));
		ListView rows = (ListView) pick.findViewById(R.id.listView);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		ShippingAddressAdapter adapter = (ShippingAddressAdapter) rows.getAdapter();
		// Position 1 is checked because its id matches the "id" extra.
		assertEquals(1, adapter.getChecked());
		View checked = adapter.getView(1, null, rows);
		assertTrue(((CheckBox) checked.findViewById(R.id.check)).isChecked());
		// the row recycled for the other address shows it unchecked
		assertFalse(((CheckBox) adapter.getView(0, checked, rows).findViewById(R.id.check)).isChecked());
	}

	/**
	 * Parses the JSON string saved under "default_address" plus the user id into an AddressBean,
	 * so each user has their own default.
	 */
	private static AddressBean defaultAddress(ShippingAddressActivity a, StubServer.User u) {
		return new Gson().fromJson(PreferencesUtils.getString(a, "default_address" + u.id()), AddressBean.class);
	}
}
