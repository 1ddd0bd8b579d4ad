package com.sy.gsx.stub;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stands in for the backend's file paths: the upload (multipart part "file" with the fields
 * "name" and "userId"; answers the new image id) and the images at imageURL + id. An upload of one of the user's
 * pictures (by its name: the avatar and the three ID-card photos) becomes that picture of the user.
 */
public class FileRoutes {
	/** the user's field that an upload of each name sets */
	private static final Map<String, String> USER_FIELDS = Map.of("avatar", "avatar", "icf", "front", "icb", "back",
			"fc", "handCard");

	static void register(StubServer s) {
		s.route("/file/upload", req -> {
			byte[] file = req.parts.get("file");
			if (file == null || file.length == 0) {
				return StubServer.err(300, "没有收到文件");
			}
			String id = s.nextId();
			JsonObject up = new JsonObject();
			up.addProperty("id", id);
			up.addProperty("userId", req.param("userId"));
			up.addProperty("name", req.param("name"));
			s.uploads.put(id, up);
			s.files.put(id, file);
			StubServer.User u = s.userById(req.param("userId"));
			if (u != null && USER_FIELDS.containsKey(req.param("name"))) {
				u.set(USER_FIELDS.get(req.param("name")), id);
			}
			JsonObject obj = new JsonObject();
			obj.addProperty("id", id);
			return StubServer.ok("object", obj);
		});
		s.route("/image", req -> s.files.get(req.rest));
	}
}
