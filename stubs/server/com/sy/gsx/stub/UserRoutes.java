package com.sy.gsx.stub;

import com.google.gson.JsonObject;
import com.sy.gsx.stub.StubServer.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the backend's user paths: dologin (mobile + MD5 password), the token refresh
 * call, getuserinfobyid/{id}, and registration and password recovery: checkmobile (127 free,
 * 128 taken), the SMS and voice codes doGetCaptcha/{mobile} and getVoiceCode/{mobile}, the code
 * check doGetCaptcha/{mobile}/{code} (805 wrong), register and doRetrivePwd.
 * Rule of its own: a code is a random 4 digits per mobile, printed (the phone's inbox) and read by
 * tests through code(mobile); it is good for its mobile until register or doRetrivePwd uses it or
 * a new code replaces it. One server runs at a time (fixed port), so the codes are kept here and
 * cleared when a server starts.
 */
public class UserRoutes {
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/** The code last sent to mobile and not yet used, else null. */
	public static synchronized String code(String mobile) {
		return codes.get(mobile);
	}

	private static synchronized String sendCode(String mobile) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, code);
		System.out.println("[stub] code for " + mobile + ": " + code);
		return StubServer.ok();
	}

	/** true when code is mobile's code; useIt ends it. */
	private static synchronized boolean checkCode(String mobile, String code, boolean useIt) {
		boolean ok = code != null && code.equals(codes.get(mobile));
		if (ok && useIt) {
			codes.remove(mobile);
		}
		return ok;
	}

	static void register(StubServer s) {
		synchronized (UserRoutes.class) {
			codes.clear();
		}
		s.route("/user/dologin", req -> {
			User u = s.users.get(req.param("mobile"));
			if (u == null) {
				return StubServer.err(127, "该手机号未注册");
			}
			if (!u.get("passWord").equals(req.param("passWord"))) {
				return StubServer.err(100, "密码错误，请重新输入");
			}
			return StubServer.ok("object", withTokens(s, u, u.toJson()));
		});
		s.route("/user/refreshToken", req -> {
			User u = s.refreshUser(req.param("refreshToken"));
			if (u == null) {
				return StubServer.err(567, "登录已过期，请重新登录");
			}
			return StubServer.ok("object", withTokens(s, u, new JsonObject()));
		});
		s.route("/user/getuserinfobyid", req -> {
			User u = s.userById(req.rest);
			return u == null ? StubServer.err(127, "用户不存在") : StubServer.ok("object", u.toJson());
		});
		s.route("/user/checkmobile", req -> s.users.containsKey(req.param("mobile"))
				? StubServer.err(128, "该手机号已注册") : StubServer.err(127, "该手机号未注册"));
		s.route("/user/getVoiceCode", req -> sendCode(req.rest));
		s.route("/user/doGetCaptcha", req -> {
			String[] mobileCode = req.rest.split("/");
			if (mobileCode.length == 1) {
				return sendCode(mobileCode[0]);
			}
			return checkCode(mobileCode[0], mobileCode[1], false) ? StubServer.ok() : StubServer.err(805, "验证码错误");
		});
		s.route("/user/register", req -> {
			String mobile = req.param("mobile");
			if (s.users.containsKey(mobile)) {
				return StubServer.err(128, "该手机号已注册");
			}
			if (!checkCode(mobile, req.param("captcha"), true)) {
				return StubServer.err(151, "验证码错误或已失效");
			}
			User u = s.addUser(mobile, req.param("passWord"));
			for (String key : new String[]{"idCard", "name", "email", "school", "major", "company", "job", "regNo",
					"lon", "lat", "address"}) {
				if (req.param(key) != null) {
					u.set(key, req.param(key));
				}
			}
			u.set("type", Integer.valueOf(req.param("type")));
			JsonObject info = new JsonObject();
			info.addProperty("userId", u.id());
			return StubServer.ok("object", withTokens(s, u, info));
		});
		s.route("/user/doRetrivePwd", req -> {
			User u = s.users.get(req.param("phoneNumber"));
			if (u == null) {
				return StubServer.err(127, "该手机号未注册");
			}
			if (!checkCode(u.get("mobile"), req.param("captcha"), true)) {
				return StubServer.err(805, "验证码错误");
			}
			u.set("passWord", req.param("newPassword"));
			return StubServer.ok();
		});
	}

	/** info with fresh "accessToken" and "refreshToken" of u. */
	private static JsonObject withTokens(StubServer s, User u, JsonObject info) {
		String[] t = s.newTokens(u);
		info.addProperty("accessToken", t[0]);
		info.addProperty("refreshToken", t[1]);
		return info;
	}
}
