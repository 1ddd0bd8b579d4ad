package com.sy.gsx.stub;

import com.google.gson.JsonObject;
import com.sy.gsx.stub.StubServer.User;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the backend's application-record, credit-line and authorisation paths, and for the
 * credit-report service's mailbox check.
 *
 * Rules of this stand-in:
 * - applyList: the user's applications of a status (0 all, else the status itself: 1 applying,
 *   2 refused, 3 canceled, 4 passed), oldest first, in pages of "rows" from page 1.
 * - applyCancel: applying -> canceled; applyDelete: refused or canceled ones only; reApply:
 *   refused -> applying.
 * - The quota, computed by refreshQuota: 1000 for each authorisation granted (mailbox, operator,
 *   xuexin, social security, Taobao, QQ, bank card) plus 500 for each "other" extra material
 *   uploaded. The user's surplus is the quota less the amounts ("quota") of the passed
 *   applications; then each applying application, oldest first, whose amount the surplus still
 *   covers passes (status "4") and draws its amount from the surplus. getQuota answers the quota
 *   last computed.
 * - authXuexin (xuexin and operator) and authSocialSecurity: refused unless "customerId" is the
 *   user's customer id.
 * - taobaoCookie: a Taobao account ("taobaoName") is granted to one user only; another user's
 *   request for it is refused.
 * - The credit-report check: a mailbox and password pair is good unless it is in refusedMails.
 * - binding: a card number of 16 to 19 digits binds; anything else is refused with a message.
 */
public class CreditRoutes {

	/** Mailbox + "\n" + password pairs that the credit-report service refuses; a test adds some. */
	public static final Set<String> refusedMails = new HashSet<String>();

	/** The banks list: card number prefix -> bank name. */
	private static final Map<String, String> BANKS = new LinkedHashMap<String, String>();

	static {
		BANKS.put("622202", "中国工商银行");
		BANKS.put("622700", "中国建设银行");
		BANKS.put("622848", "中国农业银行");
		BANKS.put("621661", "中国银行");
		BANKS.put("622588", "招商银行");
	}

	/** The user's flags that count as authorisations in the quota. */
	private static final String[] AUTHS = {"emailName", "authOperator", "xuexinName", "socialSecurity", "taobaoName",
			"qqOpenId", "unionCard"};

	static void register(StubServer s) {
		refusedMails.clear();
		s.route("/apply/applyList", req -> StubServer.dataGrid(StubServer.listed(s.applications, req), req));
		s.route("/apply/applyCancel", req -> change(s, req, "1", "3", "只能取消申请中的申请"));
		s.route("/apply/reApply", req -> change(s, req, "2", "1", "只能重新申请被拒绝的申请"));
		s.route("/apply/applyDelete", req -> {
			JsonObject a = StubServer.own(s.applications.get(req.param("id")), req);
			if (a == null || !(StubServer.str(a, "status").equals("2") || StubServer.str(a, "status").equals("3"))) {
				return StubServer.err(300, "只能删除已拒绝或已取消的申请");
			}
			s.applications.remove(req.param("id"));
			return StubServer.ok();
		});

		s.route("/credit/getQuota", req -> StubServer.ok("quota", s.userById(req.rest).get("quota")));
		s.route("/credit/refreshQuota", req -> {
			User u = s.userById(req.rest);
			int quota = 500 * s.uploadIds(u.id(), "other").size();
			for (String key : AUTHS) {
				String v = u.get(key);
				if (v != null && !v.isEmpty() && !v.equals("0")) {
					quota += 1000;
				}
			}
			double surplus = quota;
			for (String status : new String[]{"4", "1"}) {
				for (JsonObject a : s.applications.values()) {
					if (StubServer.str(a, "userId").equals(u.id()) && StubServer.str(a, "status").equals(status)
							&& (status.equals("4") || a.get("quota").getAsDouble() <= surplus)) {
						a.addProperty("status", "4");
						surplus -= a.get("quota").getAsDouble();
					}
				}
			}
			u.set("quota", String.valueOf(quota)).set("surplus", String.valueOf(surplus));
			return StubServer.ok("quota", u.get("quota"));
		});
		s.route("/credit/otherCredit", req -> StubServer.ok("array", s.uploadIds(req.rest, "other")));

		s.route("/creditreport/mailCheck", req -> refusedMails.contains(req.param("mail") + "\n" + req.param("mailPwd"))
				? StubServer.err(300, "邮箱账号或密码错误") : StubServer.ok());
		s.route("/auth/authemail", req -> {
			s.userById(req.param("id")).set("emailName", req.param("emailName")).set("emailPwd", req.param("emailPwd"));
			return StubServer.ok();
		});
		s.route("/auth/authXuexin", req -> byCustomer(s, req, req.param("kind").equals("0") ? "xuexinName" : "authOperator"));
		s.route("/auth/authSocialSecurity", req -> byCustomer(s, req, "socialSecurity"));
		s.route("/auth/authqq", req -> {
			s.userById(req.param("id")).set("qqOpenId", req.param("qqOpenId"))
					.set("qqAccessToken", req.param("qqAccessToken"));
			return StubServer.ok();
		});
		s.route("/auth/taobaoCookie", req -> {
			for (User other : s.users.values()) {
				if (!other.id().equals(req.param("id")) && other.get("taobaoName").equals(req.param("taobaoName"))) {
					return StubServer.err(300, "该淘宝账号已授权给其他用户");
				}
			}
			s.userById(req.param("id")).set("taobaoName", req.param("taobaoName"));
			return StubServer.ok();
		});

		s.route("/bank/banks", req -> StubServer.ok("object", BANKS));
		s.route("/bank/binding", req -> {
			String card = req.param("cardNo");
			if (!card.matches("\\d{16,19}")) {
				return StubServer.err(300, "请输入16至19位的借记卡卡号");
			}
			s.userById(req.param("id")).set("cardId", card).set("unionCard", card).set("bankName", req.param("bankName"));
			JsonObject bound = new JsonObject();
			bound.addProperty("cardNo", card);
			bound.addProperty("bankName", req.param("bankName"));
			return StubServer.ok("object", bound);
		});
	}

	/** Grants the user's authorisation flag when the request's "customerId" is the user's. */
	private static String byCustomer(StubServer s, StubServer.Request req, String flag) {
		User u = s.userById(req.param("userId"));
		if (u == null || !u.get("customerId").equals(req.param("customerId"))) {
			return StubServer.err(300, "客户编号无效，请重新登录后重试");
		}
		u.set(flag, "1");
		return StubServer.ok();
	}

	private static String change(StubServer s, StubServer.Request req, String from, String to, String refused) {
		JsonObject a = StubServer.own(s.applications.get(req.param("id")), req);
		if (a == null || !StubServer.str(a, "status").equals(from)) {
			return StubServer.err(300, refused);
		}
		a.addProperty("status", to);
		return StubServer.ok();
	}
}
