/*
 * Feeds raw reply bodies to ParseRspData parsers and reads the HttpRspObject each one posts to
 * NotifyCenter under the tag t. The envelope test maps an empty body to 104, malformed JSON and a
 * 200 without the selected data key to 102, and any other errcode to itself with its message. The
 * user test shows a user reply without its type failing in each of three parsers, while the stored
 * user keeps its name and token.
 */
package com.sy.gsx.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

/** The reply envelope's error branches, which every parser rests on, and the user replies' parse failures. */
public class ParseRspDataTest extends AppTestBase {
	/**
	 * Replies collected by the observer; parse expects exactly one per run.
	 */
	private final List<HttpRspObject> got = new ArrayList<HttpRspObject>();

	private HttpRspObject parse(String body) {
		return parse(() -> ParseRspData.getInstance().parseSellerList("t", body));
	}

	/**
	 * The observer is registered before the run and unregistered after the single reply, so
	 * replies for the tag outside a run are not collected.
	 */
	private HttpRspObject parse(Runnable parser) {
		Observer o = (obs, data) -> got.add((HttpRspObject) data);
		NotifyCenter.register("t", o);
		got.clear();
		parser.run();
		waitUntil(() -> got.size() == 1);
		NotifyCenter.unregister("t", o);
		return got.get(0);
	}

	@Test
	public void envelope() {
		assertEquals(104, parse("").getStatus());
		assertEquals(102, parse("{not json").getStatus());
		HttpRspObject err = parse("{\"errcode\":128,\"msg\":\"已注册\"}");
		assertEquals(128, err.getStatus());
		assertEquals("已注册", err.getErrMsg());
		// 200 without the selected data key is a parse failure
		assertEquals(102, parse("{\"errcode\":200,\"msg\":\"ok\"}").getStatus());
		// the selected key, a "dataGrid" here, becomes the reply's object
		HttpRspObject ok = parse("{\"errcode\":200,\"msg\":\"ok\",\"dataGrid\":{\"iTotalRecords\":7,\"iData\":[]}}");
		assertEquals(200, ok.getStatus());
		assertEquals(7, ((DataGridBean<?>) ok.getRspObj()).getiTotalRecords());
	}

	@Test
	public void aUserReplyLackingAFieldIsAFailureAndKeepsTheStoredUser() {
		StubServer.User u = signIn("13800000051", "abc123");
		String token = sysCfg().getLoginInfo().m_accessToken;
		JsonObject user = u.toJson();
		user.remove("type");
		user.addProperty("name", "李四");
		user.addProperty("accessToken", "new");
		user.addProperty("refreshToken", "new");
		// The reply carries a changed name and new tokens, so any overwrite of the stored user
		// would show in the checks below.
		String noType = StubServer.ok("object", user);
		ParseRspData p = ParseRspData.getInstance();
		// sign-in, profile refresh and registration replies
		assertEquals(102, parse(() -> p.parseGetUserInfoEx("t", noType, "m")).getStatus());
		assertEquals(102, parse(() -> p.parseGetUserInfo("t", noType, "m")).getStatus());
		user.remove("id"); // a registration reply names it userId
		assertEquals(102, parse(() -> p.parseGetUserInfoRegister("t", StubServer.ok("object", user), "m")).getStatus());
		LoginUserInfo stored = SQLiteManager.getInstance().getLoginUserInfo();
		assertEquals("", stored.m_name);
		assertEquals(token, stored.m_accessToken);
	}
}
