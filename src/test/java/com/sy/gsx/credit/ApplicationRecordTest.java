/*
 * Works the application-record screen against applications put straight into the stub server; its
 * tabs are child activities looked up by tag in its local activity manager. The first test cancels
 * an applying record, deletes it from the canceled tab, and follows the done button of a passed
 * record and of an applying one. The second test pages through twelve refused records, ten at a
 * time.
 */
package com.sy.gsx.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.activity.my.ApplicationRefusedActivity;
import com.sy.gsx.activity.my.MyAccountsActivity;
import com.sy.gsx.activity.orderform.ConfirmOrderActivity;
import com.sy.gsx.activity.orderform.NotEnoughActivity;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The application records' tabs, cancel, delete and continue. */
public class ApplicationRecordTest extends CreditTestBase {

	@Test
	public void tabsCancelDeleteContinue() {
		StubServer.User u = signIn("13800000011", "abc123");
		JsonObject first = putApply(u, "1", 1000);
		putApply(u, "1", 2000);
		JsonObject passed = putApply(u, "4", 500);
		MyAccountsActivity account = start(MyAccountsActivity.class);
		account.OnClickApplicationRecord(null);
		ApplicationRecordActivity records = follow(account, ApplicationRecordActivity.class);
		Activity all = records.getLocalActivityManager().getActivity("all");
		Activity applying = records.getLocalActivityManager().getActivity("apply");
		// Two applications have status 1 and one has status 4, so all three show under all and the
		// two with status 1 under apply.
		waitUntil(() -> rows(all).getCount() == 3 && rows(applying).getCount() == 2);
		assertEquals("已通过", ((TextView) row(all, 2).findViewById(R.id.btn_status)).getText().toString());

		row(applying, 0).findViewById(R.id.btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick(); // 是
		waitUntil(() -> rows(applying).getCount() == 1);
		// The first applying row is the first application put, and cancelling it moves it to
		// status 3.
		assertEquals("3", status(first));

		records.onFiveBtn();
		settle(); // the tab asks twice: its button, then the page change that presses it again
		Activity canceled = records.getLocalActivityManager().getActivity("cancel");
		assertEquals(1, rows(canceled).getCount());
		row(canceled, 0).findViewById(R.id.btn_cancel).performClick();
		waitUntil(() -> rows(canceled).getCount() == 0);
		// The stub server's maps are read while holding its monitor, as the base class's status
		// helper also does.
		synchronized (server) {
			assertFalse(server.applications.containsKey(first.get("id").getAsString()));
		}

		row(all, 2).findViewById(R.id.btn_done).performClick(); // a passed one
		Intent confirm = shadowOf(records).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(passed.get("id").getAsString(), confirm.getStringExtra("appId"));
		// A record still applying sends the user to the credit line screen instead of the order
		// confirmation.
		row(applying, 0).findViewById(R.id.btn_done).performClick();
		follow(records, NotEnoughActivity.class);
	}

	@Test
	public void pagesGrowUntilAllAreShown() {
		StubServer.User u = signIn("13800000012", "abc123");
		for (int i = 0; i < 12; i++) {
			putApply(u, "2", 100);
		}
		ApplicationRecordActivity records = start(ApplicationRecordActivity.class);
		ApplicationRefusedActivity refused = (ApplicationRefusedActivity) records.getLocalActivityManager().getActivity("refused");
		// The first page holds ten of the twelve records, and one more load brings the last two.
		waitUntil(() -> rows(refused).getCount() == 10);
		refused.onLoadMore();
		waitUntil(() -> rows(refused).getCount() == 12);
		refused.onLoadMore(); // all shown: the next load asks for the same rows again
		settle();
		assertEquals(12, rows(refused).getCount());
	}
}
