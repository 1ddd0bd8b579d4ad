/*
 * Exercises gsxHttpClient's token handling against the stub server, collecting replies through an
 * observer registered under the tag "t". The first test expires access tokens, then sends a GET
 * and a POST that carry the stale token. Each must be answered exactly once with status 200, the
 * new token must be stored, and the client's basket must end empty. A request to a port with no
 * server then reports -1. The second test makes the refresh reply carry no token and expects 102
 * and the old token kept. The third expires both tokens and expects a sign-out back to the sign-in
 * screen.
 */
package com.sy.gsx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.login.MyLoginActivity;
import com.sy.gsx.activity.mall.MallMainActivity;
import com.sy.gsx.bean.LoginUserInfo;
import com.sy.gsx.db.SQLiteManager;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.http.gsxHttpClient;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.stub.StubServer;
import com.sy.gsx.testutil.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import z.ext.base.ZGlobalMgr;

/** The HTTP client: a stale token is refreshed and the request resent; failures reach the observer. */
public class TokenTest extends AppTestBase {

	@Test
	public void staleTokenIsRefreshedAndEachRequestArrivesOnceAndADeadPortIsMinusOne() {
		signIn("13800000021", "abc123");
		String old = sysCfg().getLoginInfo().m_accessToken;
		String id = sysCfg().getUserId();
		LoginUserInfo.obj = null; // as after a restart: no user parsed in this run
		server.expireAccessTokens();
		List<HttpRspObject> got = new ArrayList<HttpRspObject>();
		NotifyCenter.register("t", (o, data) -> got.add((HttpRspObject) data));
		gsxHttpClient http = (gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class.getName());
		http.xUtilGet("t", "get", HttpConstant.BaseUrl, HttpConstant.getmallhome + "?token=" + old + "&userId=" + id);
		Map<String, String> map = new TreeMap<String, String>();
		map.put("token", old);
		map.put("userId", id);
		http.xUtilPost("t", "post", HttpConstant.BaseUrl, HttpConstant.getmallhome, map);
		waitUntil(() -> got.size() == 2);
		// settle runs after the count reaches two, so a resent request answered twice would show
		// up in the size check below.
		settle();
		assertEquals(2, got.size());
		assertEquals(200, got.get(0).getStatus());
		assertEquals(200, got.get(1).getStatus());
		assertTrue(gsxHttpClient.basket.isEmpty());
		// the stored user keeps its fields under the new token
		LoginUserInfo stored = SQLiteManager.getInstance().getLoginUserInfo();
		assertNotEquals(old, stored.m_accessToken);
		assertEquals("13800000021", stored.m_mobile);
		// The in-memory login info and the stored row carry the same new token.
		assertEquals(stored.m_accessToken, sysCfg().getLoginInfo().m_accessToken);

		// no server at all: the observer gets -1 with the caller's message id and request object
		http.sendRequest(HttpRequest.HttpMethod.GET, "t", "dead", "http://127.0.0.1:1", "/x", "val", null);
		// The connection to port 1 on loopback fails, which is the case that must still reach the
		// observer.
		waitUntil(() -> got.size() == 3);
		assertEquals(-1, got.get(2).getStatus());
		assertEquals("dead", got.get(2).getStrMsgID());
		assertEquals("val", got.get(2).getmRequestObj());
	}

	@Test
	public void aRefreshReplyWithoutATokenFailsTheWaitingRequest() {
		signIn("13800000023", "abc123");
		String old = sysCfg().getLoginInfo().m_accessToken;
		server.expireAccessTokens();
		// The refresh route is replaced by a success reply whose object is empty, so no new token
		// comes back.
		server.route("/user/refreshToken", req -> StubServer.ok("object", new JsonObject()));
		List<HttpRspObject> got = new ArrayList<HttpRspObject>();
		NotifyCenter.register("t", (o, data) -> got.add((HttpRspObject) data));
		gsxHttpClient http = (gsxHttpClient) ZGlobalMgr.getGlobalObj(gsxHttpClient.class.getName());
		http.xUtilGet("t", "get", HttpConstant.BaseUrl, HttpConstant.getmallhome + "?token=" + old + "&userId=" + sysCfg().getUserId());
		waitUntil(() -> got.size() == 1);
		assertEquals(102, got.get(0).getStatus());
		assertEquals("get", got.get(0).getStrMsgID());
		// With no token in the refresh reply, the stored token stays the old one.
		assertEquals(old, SQLiteManager.getInstance().getLoginUserInfo().m_accessToken);
	}

	@Test
	public void refusedRefreshSignsOut() {
		signIn("13800000022", "abc123");
		HomeMainActivity home = start(HomeMainActivity.class);
		server.expireAccessTokens();
		server.expireRefreshTokens();
		home.onClickMall(null);
		follow(home, MallMainActivity.class);
		// Both tokens are expired, so the refresh is refused too; the test waits for the login
		// info to clear.
		waitUntil(() -> sysCfg().getLoginInfo() == null);
		// The sign-in screen is started from home, which then finishes, and no user row remains.
		follow(home, MyLoginActivity.class);
		assertTrue(home.isFinishing());
		assertNull(SQLiteManager.getInstance().getLoginUserInfo());
	}
}
