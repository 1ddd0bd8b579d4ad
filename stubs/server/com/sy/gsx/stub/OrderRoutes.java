package com.sy.gsx.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stands in for the backend's shipping-address and order paths: addresses per user (list,
 * create, update, delete), the order made from a passed application, the order list by status,
 * cancel, remove, the offline confirmation of the advance and the repayment schedule.
 *
 * Rules of this stand-in: an order is made only from the user's own application with status "4"
 * that has no order yet (it is then marked orderCreated 1), with one of the user's addresses; a new
 * order waits for its advance (status 1). Cancel removes an order whose advance is unpaid (status 1),
 * remove deletes a finished one (status 3); both answer 300 otherwise. The offline confirmation
 * moves a status-1 order to repaying (status 2), its instalments due a month apart from the
 * confirmation day, the first one as payTime; any later confirmation answers 190. Order lists
 * (status 0 lists every status) come in pages of "rows" from page 1.
 */
public class OrderRoutes {

	static void register(StubServer s) {
		s.route("/location/findbyuserid", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : s.addresses.values()) {
				if (StubServer.str(a, "userId").equals(req.rest)) {
					list.add(a);
				}
			}
			return StubServer.ok("array", list);
		});
		s.route("/location/create", req -> {
			JsonObject a = new JsonObject();
			a.addProperty("id", s.nextId());
			a.addProperty("userId", req.param("userId"));
			setAddress(a, req);
			s.addresses.put(a.get("id").getAsString(), a);
			return StubServer.ok("object", a);
		});
		s.route("/location/doModLocation", req -> {
			JsonObject a = StubServer.own(s.addresses.get(req.param("id")), req);
			if (a == null) {
				return StubServer.err(300, "地址不存在");
			}
			setAddress(a, req);
			return StubServer.ok();
		});
		s.route("/location/doDelLocation", req -> {
			if (StubServer.own(s.addresses.get(req.rest), req) == null) {
				return StubServer.err(300, "地址不存在");
			}
			s.addresses.remove(req.rest);
			return StubServer.ok();
		});

		s.route("/order/createOrder", req -> {
			JsonObject app = StubServer.own(s.applications.get(req.param("appId")), req);
			if (app == null || !StubServer.str(app, "status").equals("4")) {
				return StubServer.err(300, "申请未通过");
			}
			if (StubServer.str(app, "orderCreated").equals("1")) {
				return StubServer.err(300, "该申请已生成订单");
			}
			if (StubServer.own(s.addresses.get(req.param("locationId")), req) == null) {
				return StubServer.err(300, "请选择收货地址");
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", s.nextId());
			o.addProperty("userId", req.param("userId"));
			o.addProperty("appId", req.param("appId"));
			o.addProperty("locationId", req.param("locationId"));
			o.addProperty("goodName", app.get("goodsName").getAsString());
			o.addProperty("status", 1);
			o.addProperty("count", app.get("count").getAsInt());
			o.addProperty("total", app.get("total").getAsDouble());
			o.addProperty("every", app.get("every").getAsDouble());
			o.addProperty("stage", app.get("stage").getAsInt());
			o.addProperty("advance", app.get("advance").getAsDouble());
			o.addProperty("paid", 0);
			o.addProperty("createTime", day(new Date()));
			o.addProperty("payTime", "");
			o.addProperty("noPayCount", o.get("stage").getAsInt());
			o.addProperty("paySum", o.get("stage").getAsInt() * o.get("every").getAsDouble());
			app.addProperty("orderCreated", 1);
			s.orders.put(o.get("id").getAsString(), o);
			return StubServer.ok("object", o);
		});
		s.route("/order/getOrderList", req -> StubServer.dataGrid(StubServer.listed(s.orders, req), req));
		s.route("/order/cancelOrder", req -> drop(s, req, 1, "只能取消待付预付款的订单"));
		s.route("/order/removeOrder", req -> drop(s, req, 3, "只能删除已完成的订单"));
		s.route("/order/offlinePaymentConfirmation", req -> {
			JsonObject o = StubServer.own(s.orders.get(req.param("id")), req);
			if (o == null) {
				return StubServer.err(300, "订单不存在");
			}
			if (o.get("status").getAsInt() != 1) {
				return StubServer.err(190, "该订单已确认支付，请勿重复提交");
			}
			o.addProperty("status", 2);
			o.addProperty("confirmTime", day(new Date()));
			o.addProperty("payTime", due(o, 0));
			return StubServer.ok("object", o);
		});
		s.route("/order/getStage", req -> {
			JsonObject o = StubServer.own(s.orders.get(req.rest), req);
			if (o == null || !o.has("confirmTime")) {
				return StubServer.err(300, "订单未开始还款");
			}
			JsonArray list = new JsonArray();
			for (int i = 0; i < o.get("stage").getAsInt(); i++) {
				JsonObject st = new JsonObject();
				st.addProperty("stage", o.get("every").getAsString());
				st.addProperty("repaymentTime", due(o, i));
				st.addProperty("status", i < o.get("paid").getAsInt() ? 1 : 0);
				list.add(st);
			}
			return StubServer.ok("array", list);
		});
	}

	private static void setAddress(JsonObject a, StubServer.Request req) {
		for (String key : new String[]{"name", "mobile", "province", "city", "district", "street", "address", "postCode"}) {
			a.addProperty(key, req.param(key));
		}
	}

	/** Deletes the user's order "id" when it has the given status. */
	private static String drop(StubServer s, StubServer.Request req, int status, String refusal) {
		JsonObject o = StubServer.own(s.orders.get(req.param("id")), req);
		if (o == null || o.get("status").getAsInt() != status) {
			return StubServer.err(300, refusal);
		}
		s.orders.remove(req.param("id"));
		return StubServer.ok();
	}

	/** The due day of instalment i: i + 1 months after the confirmation. */
	private static String due(JsonObject o, int i) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(o.get("confirmTime").getAsString()));
		c.add(Calendar.MONTH, i + 1);
		return day(c.getTime());
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}
}
