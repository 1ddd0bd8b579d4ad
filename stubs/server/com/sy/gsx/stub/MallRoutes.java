package com.sy.gsx.stub;

import static com.sy.gsx.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sy.gsx.stub.StubServer.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stands in for the backend's mall paths (getmallhome, seller/{id}, goods, sellersearch,
 * goodsDetail/{id}) and the application path applyAdd, computed from the catalogue in
 * catalogue.json beside this file (read into server.catalogue when the server starts).
 *
 * Rules of this stand-in:
 * - goods: "key" matches a part of the name, goodsType and sellerId "0" or empty mean all;
 *   orderBy 0 by id, 1 by sales (most first), 2 by price (lowest first); pages of "rows" rows,
 *   from page 1.
 * - instalments: for n instalments total = price x (1 + risk + rate x n), everyStage = total / n,
 *   both rounded to cents.
 * - applyAdd: refused with 132 while the user lacks one of the three ID-card photos (the user's
 *   front/back/handCard, which the uploads named icf/icb/fc set), 133 while an application of the user for
 *   the goods is still applying (status "1"), 134 when the count is over the stock. Else it
 *   records an application, status server.newApplyStatus ("1"): every = everyStage x count, total = every x stage,
 *   advance = the down payment, a tenth of the total; quota = the credit it draws, total - advance.
 * - covers and pictures are plain one-colour PNGs, put into server.files under their ids.
 */
public class MallRoutes {

	static void register(StubServer s) {
		try {
			s.catalogue = JsonParser.parseString(new String(Files.readAllBytes(
					new File("stubs/server/com/sy/gsx/stub/catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		JsonObject cat = s.catalogue;
		for (String list : new String[]{"goodsTypes", "sellers", "goods"}) {
			for (JsonElement e : cat.getAsJsonArray(list)) {
				JsonObject o = e.getAsJsonObject();
				s.files.put(str(o, "cover"), png(str(o, "cover")));
				if (o.has("pictures")) {
					for (JsonElement p : o.getAsJsonArray("pictures")) {
						s.files.put(p.getAsString(), png(p.getAsString()));
					}
				}
			}
		}
		for (JsonElement e : cat.getAsJsonObject("home").getAsJsonArray("broadcast")) {
			String cover = str(e.getAsJsonObject(), "cover");
			s.files.put(cover, png(cover));
		}

		s.route("/mall/getmallhome", req -> {
			JsonObject home = s.catalogue.getAsJsonObject("home");
			JsonArray banners = new JsonArray();
			for (JsonElement e : home.getAsJsonArray("broadcast")) {
				JsonObject b = e.getAsJsonObject();
				banners.add(entry(s, str(b, "type"), str(b, "recid"), str(b, "rectitle"), str(b, "cover")));
			}
			JsonObject o = new JsonObject();
			o.add("broadcast", section("轮播", banners));
			o.add("todays", section("今日推荐", entries(s, "0", home.getAsJsonArray("todays"))));
			o.add("seller", section("良心商户", entries(s, "1", home.getAsJsonArray("seller"))));
			o.add("staging", section("分期精选", entries(s, "0", home.getAsJsonArray("staging"))));
			o.add("goodsType", section("分类市场", s.catalogue.getAsJsonArray("goodsTypes")));
			return StubServer.ok("object", o);
		});

		s.route("/mall/seller", req -> {
			JsonObject seller = byId(s.catalogue.getAsJsonArray("sellers"), req.rest);
			return seller == null ? StubServer.err(300, "商户不存在") : StubServer.ok("object", sellerRow(s, seller));
		});

		s.route("/mall/sellersearch", req -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.catalogue.getAsJsonArray("sellers")) {
				if (str(e.getAsJsonObject(), "name").contains(nz(req.param("key")))) {
					found.add(sellerRow(s, e.getAsJsonObject()));
				}
			}
			return StubServer.dataGrid(found, req);
		});

		s.route("/mall/goods", req -> {
			String key = nz(req.param("key"));
			String type = nz(req.param("goodsType"));
			String sellerId = nz(req.param("sellerId"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.catalogue.getAsJsonArray("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (str(g, "name").contains(key) && (type.isEmpty() || type.equals("0") || type.equals(str(g, "goodsType")))
						&& (sellerId.isEmpty() || sellerId.equals("0") || sellerId.equals(str(g, "sellerId")))) {
					found.add(g);
				}
			}
			String orderBy = nz(req.param("orderBy"));
			if (orderBy.equals("1")) {
				found.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
			} else if (orderBy.equals("2")) {
				found.sort(Comparator.comparingDouble((JsonObject g) -> g.get("price").getAsDouble()));
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : found) {
				rows.add(goodsRow(s, g));
			}
			return StubServer.dataGrid(rows, req);
		});

		s.route("/mall/goodsDetail", req -> {
			JsonObject g = byId(s.catalogue.getAsJsonArray("goods"), req.rest);
			if (g == null) {
				return StubServer.err(300, "商品不存在");
			}
			JsonObject seller = byId(s.catalogue.getAsJsonArray("sellers"), str(g, "sellerId"));
			JsonObject d = new JsonObject();
			for (String f : new String[]{"name", "price", "cover", "description", "pictures", "params", "colors", "attrs", "stock", "sellerId"}) {
				if (g.has(f)) {
					d.add(f, g.get(f));
				}
			}
			d.addProperty("seller", str(seller, "name"));
			d.addProperty("logo", str(seller, "cover"));
			JsonArray stages = new JsonArray();
			for (JsonElement n : g.getAsJsonArray("stages")) {
				JsonObject item = new JsonObject();
				item.addProperty("number", n.getAsInt());
				item.addProperty("everyStage", everyStage(g, n.getAsInt()));
				item.addProperty("total", stageTotal(g, n.getAsInt()));
				stages.add(item);
			}
			JsonObject stage = new JsonObject();
			stage.add("rate", g.get("rate"));
			stage.add("risk", g.get("risk"));
			stage.add("array", stages);
			d.add("stage", stage);
			return StubServer.ok("object", d);
		});

		s.route("/apply/applyAdd", req -> {
			User u = s.userById(req.param("userId"));
			JsonObject g = byId(s.catalogue.getAsJsonArray("goods"), req.param("goodsId"));
			if (u == null || g == null) {
				return StubServer.err(300, "用户或商品不存在");
			}
			if (u.get("front").isEmpty() || u.get("back").isEmpty() || u.get("handCard").isEmpty()) {
				return StubServer.err(132, "请先上传身份证正面、反面和本人手持身份证照片");
			}
			for (JsonObject a : s.applications.values()) {
				if (str(a, "userId").equals(u.id()) && str(a, "goodsId").equals(str(g, "id")) && str(a, "status").equals("1")) {
					return StubServer.err(133, "该商品已有申请正在审核，请勿重复申请");
				}
			}
			int count = Integer.parseInt(req.param("count"));
			if (count > g.get("stock").getAsInt()) {
				return StubServer.err(134, "库存不足，请减少购买数量");
			}
			int stage = Integer.parseInt(req.param("stage"));
			double every = cents(everyStage(g, stage) * count);
			double total = cents(every * stage);
			double advance = cents(total / 10);
			JsonObject a = new JsonObject();
			a.addProperty("id", s.nextId());
			a.addProperty("userId", u.id());
			a.addProperty("goodsId", str(g, "id"));
			a.addProperty("status", s.newApplyStatus);
			a.addProperty("orderCreated", 0);
			a.addProperty("goodsName", str(g, "name"));
			a.addProperty("goodsImages", str(g, "cover"));
			a.add("goodsPrice", g.get("price"));
			a.addProperty("notes", str(g, "description"));
			a.addProperty("color", req.param("color"));
			a.addProperty("attr", req.param("attr"));
			a.addProperty("count", count);
			a.addProperty("stage", stage);
			a.addProperty("every", every);
			a.addProperty("total", total);
			a.addProperty("quota", cents(total - advance));
			a.addProperty("advance", advance);
			a.add("rate", g.get("rate"));
			s.applications.put(str(a, "id"), a);
			return StubServer.ok("object", a);
		});
	}

	private static double stageTotal(JsonObject g, int n) {
		return cents(g.get("price").getAsDouble() * (1 + g.get("risk").getAsDouble() + g.get("rate").getAsDouble() * n));
	}

	private static double everyStage(JsonObject g, int n) {
		return cents(stageTotal(g, n) / n);
	}

	private static double cents(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static JsonObject section(String key, JsonArray array) {
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.add("array", array);
		return o;
	}

	/** BroadcastBean: an entry for the goods (type "0") or seller ("1") recid. */
	private static JsonObject entry(StubServer s, String type, String recid, String rectitle, String cover) {
		JsonObject target = byId(s.catalogue.getAsJsonArray(type.equals("0") ? "goods" : "sellers"), recid);
		JsonObject o = new JsonObject();
		o.addProperty("recid", recid);
		o.addProperty("rectitle", rectitle);
		o.addProperty("type", type);
		o.addProperty("objectTitle", str(target, "name"));
		o.addProperty("price", target.has("price") ? String.format("%.2f", target.get("price").getAsDouble()) : "");
		o.addProperty("cover", cover);
		return o;
	}

	/** The entries of a home section: the goods or sellers ids, each titled and pictured as itself. */
	private static JsonArray entries(StubServer s, String type, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject target = byId(s.catalogue.getAsJsonArray(type.equals("0") ? "goods" : "sellers"), id.getAsString());
			out.add(entry(s, type, id.getAsString(), str(target, "name"), str(target, "cover")));
		}
		return out;
	}

	/** Goods: a row of a goods list. */
	private static JsonObject goodsRow(StubServer s, JsonObject g) {
		JsonObject seller = byId(s.catalogue.getAsJsonArray("sellers"), str(g, "sellerId"));
		JsonObject o = new JsonObject();
		o.addProperty("id", str(g, "id"));
		o.addProperty("name", str(g, "name"));
		o.add("price", g.get("price"));
		o.addProperty("cover", str(g, "cover"));
		o.addProperty("seller", str(seller, "name"));
		o.addProperty("logo", str(seller, "cover"));
		return o;
	}

	/** Seller: the seller with the number of its goods. */
	private static JsonObject sellerRow(StubServer s, JsonObject seller) {
		int total = 0;
		for (JsonElement e : s.catalogue.getAsJsonArray("goods")) {
			if (str(e.getAsJsonObject(), "sellerId").equals(str(seller, "id"))) {
				total++;
			}
		}
		JsonObject o = seller.deepCopy();
		o.addProperty("total", String.valueOf(total));
		return o;
	}

	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	/** A 64x64 PNG of one colour taken from the image id. */
	private static byte[] png(String id) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
