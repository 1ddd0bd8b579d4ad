package com.sy.gsx.stub;

import com.google.gson.JsonObject;

/**
 * Stands in for the backend's file paths: the upload (multipart part "file" with the fields
 * "name" and "userId"; answers the new image id) and the images at imageURL + id.
 */
public class FileRoutes {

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
			JsonObject obj = new JsonObject();
			obj.addProperty("id", id);
			return StubServer.ok("object", obj);
		});
		s.route("/image", req -> s.files.get(req.rest));
	}
}
