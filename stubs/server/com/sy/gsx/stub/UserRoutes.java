package com.sy.gsx.stub;

import com.google.gson.JsonObject;
import com.sy.gsx.stub.StubServer.User;

/**
 * Stands in for the backend's sign-in paths: dologin (mobile + MD5 password), the token refresh
 * call and getuserinfobyid/{id}.
 */
public class UserRoutes {

	static void register(StubServer s) {
		s.route("/user/dologin", req -> {
			User u = s.users.get(req.param("mobile"));
			if (u == null) {
				return StubServer.err(127, "该手机号未注册");
			}
			if (!u.get("passWord").equals(req.param("passWord"))) {
				return StubServer.err(100, "密码错误，请重新输入");
			}
			JsonObject info = u.toJson();
			String[] t = s.newTokens(u);
			info.addProperty("accessToken", t[0]);
			info.addProperty("refreshToken", t[1]);
			return StubServer.ok("object", info);
		});
		s.route("/user/refreshToken", req -> {
			User u = s.refreshUser(req.param("refreshToken"));
			if (u == null) {
				return StubServer.err(567, "登录已过期，请重新登录");
			}
			String[] t = s.newTokens(u);
			JsonObject tokens = new JsonObject();
			tokens.addProperty("accessToken", t[0]);
			tokens.addProperty("refreshToken", t[1]);
			return StubServer.ok("object", tokens);
		});
		s.route("/user/getuserinfobyid", req -> {
			User u = s.userById(req.rest);
			return u == null ? StubServer.err(127, "用户不存在") : StubServer.ok("object", u.toJson());
		});
	}

	/** Makes a user a test can sign in with: password is the plain text typed on the screen. */
	public static User addUser(StubServer s, String mobile, String password, String name) {
		return s.addUser(mobile, StubServer.md5(password)).set("name", name);
	}
}
