/*
 * Seeds orders with statuses 1, 2 and 3 for the user, plus one order for another user. It then
 * checks that the all tab lists only the user's three orders and that each status tab shows its
 * own order. Cancelling is refused after the server's record moves to status 2 and succeeds at
 * status 1; deleting removes a finished order. The second test seeds 21 finished orders and checks
 * that one more page is loaded after the first 20.
 */
package com.sy.gsx.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.my.MyOrderOverActivity;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order tabs, cancel (refused once the advance is paid) and delete. */
public class OrderListTest extends OrderTestBase {

	@Test
	public void tabsCancelDelete() {
		StubServer.User u = signIn("13800000003", "abc123");
		JsonObject unpaid = putOrder(u, 1, "台灯");
		putOrder(u, 2, "耳机");
		JsonObject done = putOrder(u, 3, "书包");
		// The other user's order must stay hidden, which is why the all tab waits for 3 rows and
		// not 4.
		putOrder(server.addUser("13900000009", "x"), 1, "别人的");

		MyOrderActivity orders = start(MyOrderActivity.class);
		LocalActivityManager tabs = orders.getLocalActivityManager();
		waitUntil(() -> rows(tabs.getActivity("all")).getCount() == 3);
		// The three buttons switch to the unpay, paying and over tabs in turn.
		orders.onMidLeftBtn();
		assertEquals("台灯", firstName(tabs.getActivity("unpay")));
		orders.onMidRightBtn();
		assertEquals("耳机", firstName(tabs.getActivity("paying")));
		orders.onRightBtn();
		assertEquals("书包", firstName(tabs.getActivity("over")));

		// the back office confirms the advance meanwhile: the server no longer cancels it, the row stays
		synchronized (server) {
			// The record is changed under the server's lock, as putOrder does for its writes.
			unpaid.addProperty("status", 2);
		}
		confirmRowAction(tabs.getActivity("unpay"), R.id.btn_cancel);
		// String.valueOf turns a missing toast into "null", so endsWith cannot throw before the
		// error toast appears.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("错误码:300"));
		assertEquals(1, rows(tabs.getActivity("unpay")).getCount());
		assertTrue(server.orders.containsKey(unpaid.get("id").getAsString()));
		synchronized (server) {
			// Putting the status back to 1 lets the second cancel go through.
			unpaid.addProperty("status", 1);
		}
		confirmRowAction(tabs.getActivity("unpay"), R.id.btn_cancel);
		waitUntil(() -> rows(tabs.getActivity("unpay")).getCount() == 0);
		assertFalse(server.orders.containsKey(unpaid.get("id").getAsString()));

		confirmRowAction(tabs.getActivity("over"), R.id.btn_delete);
		waitUntil(() -> rows(tabs.getActivity("over")).getCount() == 0);
		assertFalse(server.orders.containsKey(done.get("id").getAsString()));
		// Four orders were seeded; the cancel and the delete leave two.
		assertEquals(2, server.orders.size());
	}

	@Test
	public void pagesGrowUntilAllAreShown() {
		StubServer.User u = signIn("13800000004", "abc123");
		// One more order than the page of 20 leaves exactly one order for the next page.
		for (int i = 0; i < 21; i++) {
			putOrder(u, 3, "书包");
		}
		MyOrderOverActivity over = (MyOrderOverActivity) orderTab(3, "over");
		waitUntil(() -> rows(over).getCount() == 20);
		// Asks for the next page, which adds the remaining row.
		over.onLoadMore();
		waitUntil(() -> rows(over).getCount() == 21);
	}

	/** Presses a button of the tab's first row and 确定 in the notice it opens. */
	private static void confirmRowAction(Activity tab, int button) {
		// ShadowDialog.getLatestDialog returns the notice that this click opened, so the dialog
		// press must follow the click directly.
		row(tab, 0).findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick();
	}
}
