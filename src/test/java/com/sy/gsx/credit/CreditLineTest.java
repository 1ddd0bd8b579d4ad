/*
 * Follows a user with one applying application of 1500 from a zero quota through a mailbox grant
 * and two extra photo uploads. The quota refresh then reads 2000 and moves the application to
 * status 4. Its notice leads to the records screen, whose passed tab lists the application.
 */
package com.sy.gsx.credit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.authorize.MailBoxAuthActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.activity.orderform.NotEnoughActivity;
import com.sy.gsx.adapter.AddPhotoAdapter;
import com.sy.gsx.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The quota, the mailbox authorisation, extra photos and the refresh that passes an application. */
public class CreditLineTest extends CreditTestBase {

	@Test
	public void mailboxAndPhotosRaiseTheQuota() throws Exception {
		StubServer.User u = signIn("13800000021", "abc123");
		JsonObject app = putApply(u, "1", 1500);
		NotEnoughActivity credit = start(NotEnoughActivity.class);
		TextView quota = (TextView) credit.findViewById(R.id.tv_dqxyed);
		waitUntil(() -> quota.getText().toString().equals("0"));

		credit.onBtnEmailAuth(null);
		MailBoxAuthActivity mail = follow(credit, MailBoxAuthActivity.class);
		set(mail, R.id.et_mailbox, "zhangsan");
		set(mail, R.id.etEmailPwd, "secret");
		mail.findViewById(R.id.mail_ischeck).performClick();
		// No suffix is picked, so the stored address takes the default @163.com.
		mail.onBtnOk(null);
		waitUntil(mail::isFinishing);
		assertEquals("zhangsan@163.com", u.get("emailName"));

		GridView grid = (GridView) credit.findViewById(R.id.gv);
		AddPhotoAdapter photos = (AddPhotoAdapter) grid.getAdapter();
		for (int i = 0; i < 2; i++) {
			final int n = i;
			grid.performItemClick(null, photos.getCount() - 1, 0); // the add cell
			pickPhoto(credit);
			// After upload n, counted from 0, the grid holds n + 1 photos plus the add cell, and
			// photo n has its server id.
			waitUntil(() -> photos.getCount() == n + 2 && photos.getPhotoItem(n).id != null);
		}

		credit.findViewById(R.id.btn_refresh_ed).performClick();
		waitUntil(() -> quota.getText().toString().equals("2000"));
		// The refresh that raises the quota also moves the application of 1500 to status 4,
		// passed.
		assertEquals("4", status(app));

		ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick(); // 审批状态
		ApplicationRecordActivity records = follow(credit, ApplicationRecordActivity.class);
		Activity passed = records.getLocalActivityManager().getActivity("passed");
		waitUntil(() -> rows(passed).getCount() == 1);
	}
}
