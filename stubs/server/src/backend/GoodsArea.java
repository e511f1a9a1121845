// Stands in for the app's backend server, in memory: chat listings ("陪聊": offer or ask for a paid chat),
// bookings on a listing, and the chat orders made from them (accept, pay, cancel, refuse, complain).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsArea extends Area {

	public static class Goods {
		public int id;
		public int uid;
		/** 1 offers a chat (陪聊), 2 asks for one (求聊) */
		public int type;
		public int cat;
		public int timeRange;
		public int timeUnit;
		public double price;
		public String remark = "";
		public final List<Integer> images = new ArrayList<>();
		/** 1 on sale, 2 finished (sent to the app as goods_status 0 and 1) */
		public int status = 1;
		public long created;
		public long newstime;
	}

	public static class Booking {
		public int id;
		public int cgId;
		public int uid;
		public long orderSn;
		public long time;
	}

	/** status: 0 waiting acceptance, 1 cancelled, 2 waiting payment, 3 refused/refunded, 4 complained, 5 to rate, 6 rated */
	public static class ChatOrder {
		public long sn;
		public int cgId;
		/** the buyer (pays) */
		public int uid;
		/** the seller (chats) */
		public int touid;
		public int status;
		public double price;
		public long created;
		public long changed;
		public String remark = "";
		public final List<Integer> images = new ArrayList<>();
	}

	public final List<Goods> goods = new ArrayList<>();
	public final List<Booking> bookings = new ArrayList<>();
	public final List<ChatOrder> orders = new ArrayList<>();

	public GoodsArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getChatGoodsList", this::goodsList);
		m.put("getChatGoodsDeetail", r -> detail(r, false));
		m.put("getMyChatGoodsDeetail", r -> detail(r, true));
		m.put("postAddChatGoods", this::addGoods);
		m.put("refreshChatGoods", this::refresh);
		m.put("postFininshChatGoods", this::finish);
		m.put("getChatBookingList", this::bookingList);
		m.put("postAddChatBooking", this::book);
		m.put("AcceptChatBooking", this::acceptBooking);
		m.put("postAddChatOrder", this::addOrder);
		m.put("getOrderList", this::orderList);
		m.put("getOrderInfo", this::orderInfo);
		m.put("postOrderCancel", r -> change(r, 1));
		m.put("postOrderStart", r -> change(r, 2));
		m.put("postOrderPayRemind", this::payRemind);
		m.put("postOrderReject", r -> refuse(r, 3));
		m.put("postOrderComplaint", r -> refuse(r, 4));
		m.put("postGetOrderNum", this::orderNum);
		m.put("getChatPayRemind", this::chatPayRemind);
	}

	Goods goods(int id) {
		for (Goods g : goods) {
			if (g.id == id) {
				return g;
			}
		}
		throw new ApiError(404, "陪聊不存在");
	}

	ChatOrder order(long sn, Account a) {
		for (ChatOrder o : orders) {
			if (o.sn == sn) {
				if (o.uid != a.uid && o.touid != a.uid) {
					throw new ApiError(403, "这不是你的订单");
				}
				return o;
			}
		}
		throw new ApiError(404, "订单不存在");
	}

	String priceText(Goods g) {
		return "￥" + J.money(g.price) + "/" + g.timeRange + (g.timeUnit == 1 ? "小时" : "分钟");
	}

	String server(Goods g) {
		return g.cat == 1 ? "文字聊天" : g.cat == 2 ? "语音聊天" : "视频聊天";
	}

	JsonArray images(List<Integer> aids, int cgId) {
		JsonArray arr = new JsonArray();
		for (int aid : aids) {
			arr.add(J.o("cp_id", aid, "aid", aid, "cg_id", cgId, "fname", st.url(aid), "isdel", 0));
		}
		return arr;
	}

	JsonObject goodsJson(Goods g) {
		Account u = st.get(g.uid);
		JsonObject ass = srv.profiles.assessment(u);
		int wait = 0;
		for (Booking b : bookings) {
			if (b.cgId == g.id && b.orderSn == 0) {
				wait++;
			}
		}
		JsonObject o = st.brief(u);
		J.merge(o, J.o("id", g.id, "type", g.type, "cat", g.cat, "time_range", g.timeRange, "time_unit", g.timeUnit,
				"price", J.money(g.price), "price_text", priceText(g), "server", server(g), "remark", g.remark,
				"ass_star", ass.get("ass_star"), "ass_star_num", ass.get("ass_star_num"), "star_good_num", ass.get("star_good_num"),
				"star_med_num", ass.get("star_med_num"), "star_bad_num", ass.get("star_bad_num"),
				"goods_status", g.status == 1 ? 0 : 1, "wait_agree_num", wait, "images", images(g.images, g.id),
				"create_time", g.created, "newstime", g.newstime));
		return o;
	}

	/** LiaoListItem: open listings of a type (and of one user when uid is given). */
	private Object goodsList(Req r) {
		r.meOrNull();
		int type = r.i("type", 0);
		int uid = r.i("uid", 0);
		int except = r.i("except_cg_id", 0);
		List<Goods> list = new ArrayList<>();
		for (Goods g : goods) {
			if (g.status == 1 && (type == 0 || g.type == type) && (uid == 0 || g.uid == uid) && g.id != except) {
				list.add(g);
			}
		}
		list.sort((x, y) -> Long.compare(y.newstime, x.newstime));
		JsonArray arr = new JsonArray();
		for (Goods g : Req.page(list, r.page(), r.size(10))) {
			arr.add(goodsJson(g));
		}
		return arr;
	}

	/** LiaoInfo, with the viewer's booking and order on it. */
	private Object detail(Req r, boolean mine) {
		Account a = r.me();
		Goods g = goods(r.i("cg_id", 0));
		if (mine && g.uid != a.uid) {
			throw new ApiError(403, "这不是你的陪聊");
		}
		JsonObject o = goodsJson(g);
		Account u = st.get(g.uid);
		JsonObject ass = srv.profiles.assessment(u);
		o.add("chat_assessment", J.o("star_good", ass.get("star_good_num"), "star_med", ass.get("star_med_num"),
				"star_bad", ass.get("star_bad_num"), "last_ass", ass.get("last_ass")));
		int more = 0;
		for (Goods x : goods) {
			if (x.id != g.id && x.uid == g.uid && x.type == g.type && x.status == 1) {
				more++;
			}
		}
		ChatOrder last = null;
		for (ChatOrder c : orders) {
			if (c.cgId == g.id && c.uid == a.uid) {
				last = c;
			}
		}
		int booked = -1;
		for (Booking b : bookings) {
			if (b.cgId == g.id && b.uid == a.uid) {
				booked = b.orderSn == 0 ? 0 : 1;
			}
		}
		o.addProperty("server_num", more);
		o.addProperty("order_status", last == null ? -1 : last.status);
		o.addProperty("order_sn", last == null ? "" : String.valueOf(last.sn));
		o.addProperty("booking_status", booked);
		return o;
	}

	private Object addGoods(Req r) {
		Account a = r.me();
		double price = r.d("money", -1);
		if (price < 0) {
			throw new ApiError(400, "请填写价格");
		}
		Goods g = new Goods();
		g.id = st.id();
		g.uid = a.uid;
		g.type = r.i("type", 1);
		g.cat = r.i("content_type", 1);
		g.timeRange = r.i("time_len", 30);
		g.timeUnit = r.i("time_unit", 0);
		g.price = price;
		g.remark = r.str("msg", "");
		for (String aid : r.arr("aids")) {
			g.images.add(srv.profiles.ownFile(a, aid).aid);
		}
		g.created = now();
		g.newstime = g.created;
		goods.add(g);
		return new Reply("发布成功", J.o("id", g.id));
	}

	Goods own(Req r, Account a) {
		Goods g = goods(r.i("id", 0));
		if (g.uid != a.uid) {
			throw new ApiError(403, "这不是你的陪聊");
		}
		return g;
	}

	private Object refresh(Req r) {
		Account a = r.me();
		Goods g = own(r, a);
		if (g.status != 1) {
			throw new ApiError(410, "陪聊已结束");
		}
		g.newstime = now();
		return new Reply("已刷新", null);
	}

	private Object finish(Req r) {
		Account a = r.me();
		Goods g = own(r, a);
		g.status = 2;
		return new Reply("已结束", null);
	}

	/** Booking: the people who booked my listing. */
	private Object bookingList(Req r) {
		Account a = r.me();
		Goods g = goods(r.i("cg_id", 0));
		if (g.uid != a.uid) {
			throw new ApiError(403, "这不是你的陪聊");
		}
		List<Booking> list = new ArrayList<>();
		for (Booking b : bookings) {
			if (b.cgId == g.id) {
				list.add(0, b);
			}
		}
		JsonArray arr = new JsonArray();
		for (Booking b : Req.page(list, r.page(), r.size(10))) {
			Account u = st.get(b.uid);
			JsonObject o = st.brief(u);
			o.addProperty("id", b.id);
			o.addProperty("co_id", b.orderSn == 0 ? 0 : b.id);
			o.addProperty("order_sn", b.orderSn);
			o.addProperty("create_time", b.time);
			arr.add(o);
		}
		return J.o("total_count", list.size(), "list", arr);
	}

	private Object book(Req r) {
		Account a = r.me();
		Goods g = goods(r.i("id", 0));
		if (g.uid == a.uid) {
			throw new ApiError(400, "不能报名自己的陪聊");
		}
		if (g.status != 1) {
			throw new ApiError(410, "陪聊已结束");
		}
		for (Booking b : bookings) {
			if (b.cgId == g.id && b.uid == a.uid && b.orderSn == 0) {
				throw new ApiError(409, "你已报名");
			}
		}
		Booking b = new Booking();
		b.id = st.id();
		b.cgId = g.id;
		b.uid = a.uid;
		b.time = now();
		bookings.add(b);
		st.notice(a.uid, g.uid, 70, 0, a.username + " 报名了你的陪聊");
		return new Reply("报名成功", J.o("id", b.id));
	}

	ChatOrder newOrder(Goods g, Account buyer, Account seller, int status) {
		ChatOrder o = new ChatOrder();
		o.cgId = g.id;
		o.uid = buyer.uid;
		o.touid = seller.uid;
		o.price = g.price;
		o.status = status;
		o.created = now();
		o.changed = o.created;
		Store.Order pay = st.newOrder(buyer, seller.uid, 1, g.price, "陪聊订单", x -> {
			o.status = 5;
			o.changed = now();
			st.addMoney(st.get(o.touid), 6, o.price, "陪聊收入", o.uid, o.cgId);
		});
		o.sn = pay.sn;
		orders.add(o);
		return o;
	}

	/** The seller accepts a booking: an order waiting for the booker's payment. */
	private Object acceptBooking(Req r) {
		Account a = r.me();
		int id = r.i("id", 0);
		for (Booking b : bookings) {
			if (b.id == id) {
				Goods g = goods(b.cgId);
				if (g.uid != a.uid) {
					throw new ApiError(403, "这不是你的陪聊");
				}
				if (b.orderSn != 0) {
					throw new ApiError(409, "已接受");
				}
				ChatOrder o = g.type == 2 ? newOrder(g, a, st.get(b.uid), 2) : newOrder(g, st.get(b.uid), a, 2);
				b.orderSn = o.sn;
				st.notice(a.uid, b.uid, 71, 0, a.username + " 接受了你的报名，请付款").orderSn = o.sn;
				return new Reply("已接受", J.o("order_sn", String.valueOf(o.sn)));
			}
		}
		throw new ApiError(404, "报名不存在");
	}

	/** Orders a listing directly: waits for the seller to accept. */
	private Object addOrder(Req r) {
		Account a = r.me();
		Goods g = goods(r.i("cg_id", 0));
		if (g.uid == a.uid) {
			throw new ApiError(400, "不能购买自己的陪聊");
		}
		if (g.status != 1) {
			throw new ApiError(410, "陪聊已结束");
		}
		for (ChatOrder c : orders) {
			if (c.cgId == g.id && c.uid == a.uid && (c.status == 0 || c.status == 2)) {
				throw new ApiError(409, "你已有未完成的订单");
			}
		}
		ChatOrder o = newOrder(g, a, st.get(g.uid), 0);
		st.notice(a.uid, g.uid, 72, 0, a.username + " 向你下了陪聊订单").orderSn = o.sn;
		JsonObject info = infoJson(o, a);
		return new Reply("下单成功", J.o("order_sn", String.valueOf(o.sn), "info", info, "assessment", null));
	}

	JsonObject infoJson(ChatOrder o, Account viewer) {
		Goods g = goods(o.cgId);
		Account other = st.get(viewer.uid == o.uid ? o.touid : o.uid);
		JsonObject ass = srv.profiles.assessment(st.get(o.touid));
		return J.o("order_sn", o.sn, "uid", other.uid, "touid", o.touid, "cg_id", o.cgId, "type", g.type, "cat", g.cat,
				"time_range", g.timeRange, "time_unit", g.timeUnit, "price", J.money(o.price), "status", o.status,
				"create_time", o.created, "last_time", o.changed, "ltype", viewer.uid == o.uid ? 1 : 2, "remark", o.remark, "images", images(o.images, o.cgId),
				"chat_name", other.chatName, "username", other.username, "avatar", st.avatar(other), "gender", other.gender,
				"age", other.age, "price_text", priceText(g), "server", server(g), "is_reject", o.status == 3 ? 1 : 0,
				"is_id_auth", other.certStatus(1) == 2 ? 1 : 0, "is_voice", other.voiceAid > 0 ? 1 : 0,
				"voice_url", other.voiceAid > 0 ? st.url(other.voiceAid) : "", "ass_star", ass.get("ass_star"),
				"ass_star_num", ass.get("ass_star_num"), "is_again_order", o.status >= 5 ? "1" : "0",
				"status_cancel_time", o.status == 1 ? o.changed : 0, "status_reject_time", o.status == 3 ? o.changed : 0,
				"status_finished_time", o.status >= 5 ? o.changed : 0);
	}

	/** ChatOrderListItem: type 1 = I buy, 2 = I serve; p2 = a status; uid = the other party. */
	private Object orderList(Req r) {
		Account a = r.me();
		int type = r.i("type", 1);
		int status = r.i("p2", r.i("status", -1));
		int uid = r.i("uid", 0);
		List<ChatOrder> list = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			ChatOrder o = orders.get(i);
			boolean side = type == 1 ? o.uid == a.uid : o.touid == a.uid;
			int other = type == 1 ? o.touid : o.uid;
			if (side && (status < 0 || o.status == status) && (uid == 0 || other == uid)) {
				list.add(o);
			}
		}
		JsonArray arr = new JsonArray();
		for (ChatOrder o : Req.page(list, r.page(), 10)) {
			JsonObject info = infoJson(o, a);
			info.addProperty("is_show_red", o.status == 2 && o.uid == a.uid ? "1" : "0");
			arr.add(info);
		}
		return arr;
	}

	/** ChatOrderInfo. */
	private Object orderInfo(Req r) {
		Account a = r.me();
		ChatOrder o = order(r.l("order_sn", 0), a);
		ProfileArea.Rating rating = null;
		for (ProfileArea.Rating x : srv.profiles.ratings) {
			if (x.orderSn == o.sn) {
				rating = x;
			}
		}
		JsonObject ass = null;
		if (rating != null) {
			Account from = st.get(rating.uid);
			ass = J.o("username", from.username, "avatar", st.avatar(from), "star", rating.star, "create_time", rating.time, "remark", rating.remark);
		}
		return J.o("info", infoJson(o, a), "assessment", ass);
	}

	/** 1 = cancel (buyer, before paying), 2 = accept (seller, then the buyer pays). */
	private Object change(Req r, int to) {
		Account a = r.me();
		ChatOrder o = order(r.l("order_sn", 0), a);
		if (to == 1) {
			if (o.status != 0 && o.status != 2) {
				throw new ApiError(409, "订单不能取消");
			}
			o.status = 1;
		} else {
			if (o.touid != a.uid) {
				throw new ApiError(403, "只有卖家可以接受订单");
			}
			if (o.status != 0) {
				throw new ApiError(409, "订单已处理");
			}
			o.status = 2;
			st.notice(a.uid, o.uid, 71, 0, a.username + " 接受了你的订单，请付款").orderSn = o.sn;
		}
		o.changed = now();
		return new Reply(to == 1 ? "订单已取消" : "已接受订单", J.o("status", o.status));
	}

	private Object payRemind(Req r) {
		Account a = r.me();
		ChatOrder o = order(r.l("order_sn", 0), a);
		if (o.status != 2) {
			throw new ApiError(409, "订单不是待付款状态");
		}
		st.notice(a.uid, o.uid == a.uid ? o.touid : o.uid, 73, 0, a.username + " 提醒你付款").orderSn = o.sn;
		return new Reply("已提醒", null);
	}

	/** 3 = refuse (before service, refunded), 4 = complain about a refused order or after paying. */
	private Object refuse(Req r, int to) {
		Account a = r.me();
		ChatOrder o = order(r.l("order_sn", 0), a);
		String reason = r.str("reason", "").trim();
		if (reason.isEmpty()) {
			throw new ApiError(400, "请填写原因");
		}
		if (to == 3 && o.status != 0 && o.status != 2) {
			throw new ApiError(409, "订单不能拒绝");
		}
		if (to == 4 && o.status != 3 && o.status != 5 && o.status != 6) {
			throw new ApiError(409, "订单未完成，不能投诉");
		}
		o.remark = reason;
		for (String aid : r.arr("aids")) {
			o.images.add(srv.profiles.ownFile(a, aid).aid);
		}
		o.status = to;
		o.changed = now();
		st.complaints.add(new Object[]{a.uid, 10 + to, (int) (o.sn % 100000000), reason, new ArrayList<>(o.images), now()});
		return new Reply(to == 3 ? "已拒绝" : "投诉已提交", null);
	}

	/** ChatOrderNum: unpaid orders between me and touid (or all of mine). */
	private Object orderNum(Req r) {
		Account a = r.me();
		int touid = r.i("touid", 0);
		JsonArray arr = new JsonArray();
		for (ChatOrder o : orders) {
			boolean mine = o.uid == a.uid || o.touid == a.uid;
			int other = o.uid == a.uid ? o.touid : o.uid;
			if (mine && (touid == 0 || other == touid) && (o.status == 0 || o.status == 2 || o.status == 5)) {
				Goods g = goods(o.cgId);
				Account u = st.get(other);
				arr.add(J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price), "touid", String.valueOf(other),
						"username", u.username, "avatar", st.avatar(u), "price_text", priceText(g), "server", server(g)));
			}
		}
		return arr;
	}

	private Object chatPayRemind(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("uid", 0));
		for (ChatOrder o : orders) {
			if (o.uid == to.uid && o.touid == a.uid && o.status == 2) {
				st.notice(a.uid, to.uid, 73, 0, a.username + " 提醒你付款").orderSn = o.sn;
				return new Reply("已提醒", J.o("order_sn", String.valueOf(o.sn)));
			}
		}
		throw new ApiError(404, "没有待付款的订单");
	}

	/** Config counters for the order menus. */
	public JsonObject orderCounters(Account a) {
		int booking = 0, notAccept = 0, notPay = 0, consumer = 0, service = 0;
		ChatOrder firstUnpaid = null;
		for (Booking b : bookings) {
			if (b.orderSn == 0 && goods(b.cgId).uid == a.uid) {
				booking++;
			}
		}
		for (ChatOrder o : orders) {
			if (o.uid == a.uid) {
				consumer++;
				if (o.status == 2) {
					notPay++;
					if (firstUnpaid == null) {
						firstUnpaid = o;
					}
				}
			}
			if (o.touid == a.uid) {
				service++;
				if (o.status == 0) {
					notAccept++;
				}
			}
		}
		JsonObject info = null;
		if (firstUnpaid != null) {
			Account u = st.get(firstUnpaid.touid);
			info = J.o("uid", u.uid, "username", u.username, "avatar", st.avatar(u), "order_sn", String.valueOf(firstUnpaid.sn),
					"price", J.money(firstUnpaid.price));
		}
		return J.o("booking_num", booking, "not_accept_order_num", notAccept, "not_pay_order_num", notPay,
				"consumer_order_num", consumer, "service_order_num", service, "not_pay_order_info", info);
	}
}
