package com.sy.gsx.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BasePhotoTempActivity;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the credit tests share: applications from the back office, the rows of a record list. */
public abstract class CreditTestBase extends AppTestBase {

	/** The back office's application of u for the amount quota. */
	JsonObject putApply(StubServer.User u, String status, double quota) {
		JsonObject a = new JsonObject();
		a.addProperty("id", server.nextId());
		a.addProperty("userId", u.id());
		a.addProperty("goodsId", "1");
		a.addProperty("status", status);
		a.addProperty("goodsName", "台灯" + a.get("id").getAsString());
		a.addProperty("goodsPrice", quota);
		a.addProperty("count", 1);
		a.addProperty("stage", 6);
		a.addProperty("quota", quota);
		synchronized (server) {
			server.applications.put(a.get("id").getAsString(), a);
		}
		return a;
	}

	/** The rows shown by a record tab (the list's own adapter, without its pull rows). */
	static ListAdapter rows(Activity tab) {
		return ((HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.list_order)).getAdapter()).getWrappedAdapter();
	}

	/** Row i of a record tab, as the list would build it. */
	static View row(Activity tab, int i) {
		return rows(tab).getView(i, null, (ListView) tab.findViewById(R.id.list_order));
	}

	String status(JsonObject a) {
		synchronized (server) {
			return a.get("status").getAsString();
		}
	}

	/** The photo menu is open: picks a new picture from the album (its path comes back as the result's action). */
	static void pickPhoto(BasePhotoTempActivity a) throws IOException {
		a.onBtnLocal(null);
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent(f.getPath()));
	}
}
