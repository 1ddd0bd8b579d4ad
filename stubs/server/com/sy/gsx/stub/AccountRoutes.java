package com.sy.gsx.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sy.gsx.stub.StubServer.User;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the backend's account paths: the emergency contacts userInfo/getUserContact, the
 * password change user/doModPwd, the version check version/checkVersion and the package it names,
 * the phone-book upload userInfo/uploadContact, and the push service's pushregisterid (under
 * PushUrl: /push/pushregisterid/{userId}/0/{id}).
 * Rules of this stand-in:
 * - A user's emergency contacts (contactMobile1..3) are filled by the add-info web page, which is
 *   not served here: a test puts them in emergencyContacts; a user with none answers nulls.
 * - The trade password (doModPwd type "1") is the login password until it is first changed.
 * - The newest version is versionCode/versionName (a test raises it); its package is served at
 *   the address the answer names, as bytes made from its name.
 * - Each phone-book upload is kept, per user, as the array it sent.
 * One server runs at a time (fixed port), so this state is kept here and reset when a server starts.
 */
public class AccountRoutes {
	/** userId -> {contactMobile1, contactMobile2, contactMobile3} */
	public static final Map<String, String[]> emergencyContacts = new ConcurrentHashMap<String, String[]>();
	/** userId -> each phone-book upload, oldest first */
	public static final Map<String, List<JsonArray>> contactUploads = new ConcurrentHashMap<String, List<JsonArray>>();
	/** userId -> the push registration id last sent */
	public static final Map<String, String> pushIds = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> tradePasswords = new ConcurrentHashMap<String, String>();
	public static volatile int versionCode;
	public static volatile String versionName;

	/** The package file of the newest version, e.g. gsx_1.0.apk. */
	private static String packageName() {
		return "gsx_" + versionName + ".apk";
	}

	public static byte[] packageBytes() {
		return ("gsx " + versionName + "\n").repeat(512).getBytes(StandardCharsets.UTF_8);
	}

	static void register(StubServer s) {
		emergencyContacts.clear();
		contactUploads.clear();
		pushIds.clear();
		tradePasswords.clear();
		versionCode = 1;
		versionName = "1.0";
		s.route("/userInfo/getUserContact", req -> {
			String[] m = emergencyContacts.getOrDefault(req.param("userId"), new String[3]);
			JsonObject obj = new JsonObject();
			for (int i = 0; i < 3; i++) {
				obj.addProperty("contactMobile" + (i + 1), m[i]);
			}
			return StubServer.ok("object", obj);
		});
		s.route("/user/doModPwd", req -> {
			User u = s.userById(req.param("userId"));
			boolean trade = "1".equals(req.param("type"));
			String current = trade ? tradePasswords.getOrDefault(u.id(), u.get("passWord")) : u.get("passWord");
			if (!current.equals(req.param("oldPassword"))) {
				return StubServer.err(100, "原密码错误");
			}
			if (trade) {
				tradePasswords.put(u.id(), req.param("newPassword"));
			} else {
				u.set("passWord", req.param("newPassword"));
			}
			return StubServer.ok();
		});
		s.route("/version/checkVersion", req -> {
			JsonObject obj = new JsonObject();
			obj.addProperty("versionCode", versionCode);
			obj.addProperty("versionName", versionName);
			obj.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + StubServer.BASE + "/version/download/" + packageName());
			return StubServer.ok("object", obj);
		});
		s.route("/version/download", req -> req.rest.equals(packageName()) ? packageBytes() : null);
		s.route("/userInfo/uploadContact", req -> {
			contactUploads.computeIfAbsent(req.param("userId"), k -> new CopyOnWriteArrayList<JsonArray>())
					.add(JsonParser.parseString(req.param("contacts")).getAsJsonArray());
			return StubServer.ok();
		});
		s.route("/push/pushregisterid", req -> {
			String[] userTypeId = req.rest.split("/", 3);
			pushIds.put(userTypeId[0], userTypeId[2]);
			return StubServer.ok();
		});
	}
}
