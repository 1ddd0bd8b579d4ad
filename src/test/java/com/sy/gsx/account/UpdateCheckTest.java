/*
 * Checks the update offer on the sign-in screen against the stub account routes. With the stub's
 * default version no dialog appears. Once the stub announces a higher version code, the offer
 * shows the update text. Its positive button downloads the package into the cache folder and
 * starts a view intent on that file as an Android package archive, and the file's bytes must match
 * the stub's.
 */
package com.sy.gsx.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.stub.AccountRoutes;
import com.sy.gsx.testutil.AppTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check: the sign-in screen asks for the newest version. */
public class UpdateCheckTest extends AppTestBase {

	@Test
	public void sameVersionOffersNothingANewerOneIsDownloadedForTheInstaller() throws Exception {
		start(MyLoginActivity.class);
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A higher version code is what makes the second start offer the update, and the version
		// name becomes part of the file name, gsx_1.1.apk.
		AccountRoutes.versionCode = 2;
		AccountRoutes.versionName = "1.1";
		MyLoginActivity login = start(MyLoginActivity.class);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.soft_update_info),
				((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The install intent is only started after the download, so it is awaited rather than read
		// at once.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		File apk = new File(SysConfig.getCacheFolder(), "gsx_1.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(AccountRoutes.packageBytes(), Files.readAllBytes(apk.toPath()));
	}
}
