package com.sy.gsx.credit;

import com.google.gson.JsonObject;
import com.sy.gsx.testutil.AppTestBase;

/** What the credit tests share: an application's status as the stub server holds it. */
public abstract class CreditTestBase extends AppTestBase {

	String status(JsonObject a) {
		synchronized (server) {
			return a.get("status").getAsString();
		}
	}
}
