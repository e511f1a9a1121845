// Stands in for the app's backend server, in memory: balance and history, withdrawals and bank cards,
// payable orders (VIP, date-fund recharge, tips) and red packets, and the VIP offer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Maps wallet action names to handlers that read a Req, check the caller's own account, and answer
 * with Gson JSON or a Reply, or throw ApiError with a code. Recharge, VIP and tips go through
 * st.newOrder with a callback that credits the earnest, grants VIP or files a RedPacket. payParams
 * only fills the fields handed to the pay SDKs. Tips wait in packets until the receiver claims
 * each one once through receive, which moves its amount into the balance. grantVip counts in
 * seconds and extends from a still-running expiry rather than from now.
 */
public class MoneyArea extends Area {

	public static final double RECHARGE = 1000;
	/** VIP offers: id, title, days, price, original price */
	public static final Object[][] VIP_LEVELS = {
			{1, "一个月", 30, 99.0, 99.0},
			{2, "三个月", 90, 268.0, 297.0},
			{3, "十二个月", 365, 888.0, 1188.0},
	};

	/** A tip waiting to be claimed by its receiver (红包). */
	public static class RedPacket {
		public int id;
		public long orderSn;
		public int uid;
		public int touid;
		public double amount;
		public int goodsId;
		public long payTime;
		/** 0 unclaimed, 1 claimed */
		public int status;
		public int contactType;
	}

	public final List<RedPacket> packets = new ArrayList<>();

	public MoneyArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getMyMoneyInfo", this::moneyInfo);
		m.put("getMyWalletDetailList", this::walletDetail);
		m.put("getMyMoneyTardeList", this::tradeList);
		m.put("getMyIncomeList", this::incomeList);
		m.put("getMyCostList", this::costList);
		m.put("getViewedList", this::viewedList);
		m.put("withDrawal", this::withdraw);
		m.put("getDefaultCard", this::defaultCard);
		m.put("addCard", this::addCard);
		m.put("getCardList", this::cardList);
		m.put("setDefaultCard", this::setDefaultCard);
		m.put("delCard", this::delCard);
		m.put("postUserRecharge", this::recharge);
		m.put("postOrderPayment", this::payment);
		m.put("addOrder", this::addOrder);
		m.put("getRedPaperList", this::redPaperList);
		m.put("getRedPapperShareInfo", this::shareInfo);
		m.put("recivceRedPaper", this::receive);
		m.put("begPapper", this::beg);
		m.put("getVipConfig", this::vipConfig);
		m.put("postIntoVip", this::intoVip);
		m.put("postApplyVip", this::applyVip);
	}

	public static String vipText(Account a, long now) {
		if (!a.isVip(now)) {
			return "";
		}
		return a.vipTime == 0 ? "永久" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.vipTime * 1000)) + "到期";
	}

	public double unclaimed(Account a) {
		double sum = 0;
		for (RedPacket p : packets) {
			if (p.touid == a.uid && p.status == 0) {
				sum += p.amount;
			}
		}
		return sum;
	}

	/** What a payment order hands to the pay SDKs (they answer unpaid here). */
	JsonObject payParams(Store.Order o, int payType) {
		o.payType = payType;
		return J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price), "code", "order_sn=" + o.sn + "&total_fee=" + J.money(o.price),
				"trade_no", String.valueOf(o.sn), "appid", "", "partnerid", "", "prepayid", "wx" + o.sn,
				"noncestr", Long.toHexString(o.sn), "timestamp", String.valueOf(now()), "sign", "");
	}

	// ---------------------------------------------------------------- balance and history

	private Object moneyInfo(Req r) {
		Account a = r.me();
		return J.o("total_money", J.money(a.money + unclaimed(a)), "usable_money", J.money(a.money), "unclaimed_money", J.money(unclaimed(a)),
				"earnest_money", J.money(a.earnest));
	}

	private List<Store.MoneyLine> lines(Account a, Boolean income) {
		List<Store.MoneyLine> out = new ArrayList<>();
		for (Store.MoneyLine l : st.moneyLines) {
			if (l.uid == a.uid && (income == null || l.income == income)) {
				out.add(l);
			}
		}
		return out;
	}

	private JsonObject lineJson(Store.MoneyLine l) {
		Account other = st.get(l.otherUid);
		String sign = l.money > 0 ? "+" : "";
		return J.o("id", l.id, "uid", l.uid, "type", l.type, "type_id", l.typeId, "money", sign + J.money(l.money),
				"balance", J.money(l.balance), "create_time", l.time, "modify_time", String.valueOf(l.time), "status", l.status,
				"content", l.content, "username", other == null ? "" : other.username, "avatar", other == null ? "" : st.avatar(other),
				"touid", l.otherUid, "is_read", l.isRead);
	}

	private Object walletDetail(Req r) {
		Account a = r.me();
		JsonArray arr = new JsonArray();
		for (Store.MoneyLine l : Req.page(lines(a, null), r.page(), r.size(5))) {
			arr.add(lineJson(l));
		}
		return arr;
	}

	/** RemainMoney: the balance and every movement. */
	private Object tradeList(Req r) {
		Account a = r.me();
		JsonArray arr = new JsonArray();
		for (Store.MoneyLine l : Req.page(lines(a, null), r.page(), r.size(10))) {
			arr.add(lineJson(l));
		}
		return J.o("total", J.money(a.money), "list", arr);
	}

	/** TotalMoney: everything earned. */
	private Object incomeList(Req r) {
		Account a = r.me();
		JsonArray arr = new JsonArray();
		for (Store.MoneyLine l : Req.page(lines(a, true), r.page(), r.size(10))) {
			JsonObject o = lineJson(l);
			o.addProperty("money", J.money(l.money));
			arr.add(o);
		}
		return J.o("total", J.money(a.incomeTotal), "list", arr);
	}

	private JsonObject recordJson(Store.Order o, Account other) {
		return J.o("order_sn", String.valueOf(o.sn), "uid", other == null ? 0 : other.uid, "username", other == null ? "" : other.username,
				"avatar", other == null ? "" : st.avatar(other), "create_time", o.payTime == 0 ? o.time : o.payTime,
				"content", o.title, "type", o.type, "type_text", o.title, "money", J.money(o.price), "price", J.money(o.price), "is_read", 1);
	}

	/** MoneyRecord: what I paid for. */
	private Object costList(Req r) {
		Account a = r.me();
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : st.orders.values()) {
			if (o.uid == a.uid && o.status == 1) {
				list.add(0, o);
			}
		}
		JsonArray arr = new JsonArray();
		for (Store.Order o : Req.page(list, r.page(), r.size(10))) {
			arr.add(recordJson(o, st.get(o.touid)));
		}
		return arr;
	}

	/** MoneyRecord: who paid to view my details. */
	private Object viewedList(Req r) {
		Account a = r.me();
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : st.orders.values()) {
			if (o.touid == a.uid && o.type == 3 && o.status == 1) {
				list.add(0, o);
			}
		}
		JsonArray arr = new JsonArray();
		for (Store.Order o : Req.page(list, r.page(), r.size(10))) {
			arr.add(recordJson(o, st.get(o.uid)));
		}
		return arr;
	}

	private Object withdraw(Req r) {
		Account a = r.me();
		double amount = r.d("money", 0);
		if (amount <= 0) {
			throw new ApiError(400, "请输入提现金额");
		}
		Store.BankCard card = st.cards.get(r.i("cid", 0));
		if (card == null || card.uid != a.uid) {
			throw new ApiError(404, "请先添加银行卡");
		}
		if (amount > a.money) {
			throw new ApiError(1003, "余额不足");
		}
		Store.MoneyLine l = st.addMoney(a, 2, -amount, "提现到" + card.bankName, 0, card.cid);
		l.status = 3;
		a.spentTotal -= amount;
		return new Reply("提现申请已提交", J.o("balance", J.money(a.money)));
	}

	private List<Store.BankCard> cards(Account a) {
		List<Store.BankCard> out = new ArrayList<>();
		for (Store.BankCard c : st.cards.values()) {
			if (c.uid == a.uid) {
				out.add(c);
			}
		}
		return out;
	}

	private JsonObject cardJson(Store.BankCard c) {
		String num = c.cardNum;
		return J.o("cid", c.cid, "bankname", c.bankName, "cardnum", num.length() > 4 ? "尾号" + num.substring(num.length() - 4) : num,
				"name", c.name, "is_default", c.isDefault ? 1 : 0);
	}

	private Store.BankCard myCard(Req r) {
		Store.BankCard c = st.cards.get(r.i("cid", 0));
		if (c == null || c.uid != r.me().uid) {
			throw new ApiError(404, "银行卡不存在");
		}
		return c;
	}

	private Object defaultCard(Req r) {
		for (Store.BankCard c : cards(r.me())) {
			if (c.isDefault) {
				return cardJson(c);
			}
		}
		return null;
	}

	private Object cardList(Req r) {
		JsonArray arr = new JsonArray();
		for (Store.BankCard c : cards(r.me())) {
			arr.add(cardJson(c));
		}
		return arr;
	}

	private Object setDefaultCard(Req r) {
		Store.BankCard card = myCard(r);
		for (Store.BankCard c : cards(r.me())) {
			c.isDefault = c == card;
		}
		return new Reply("已设为默认银行卡", null);
	}

	private Object delCard(Req r) {
		Store.BankCard card = myCard(r);
		st.cards.remove(card.cid);
		List<Store.BankCard> left = cards(r.me());
		if (card.isDefault && !left.isEmpty()) {
			left.get(left.size() - 1).isDefault = true;
		}
		return new Reply("解除绑定成功", null);
	}

	private Object addCard(Req r) {
		Account a = r.me();
		String num = r.need("card_num").replace(" ", "");
		if (!num.matches("\\d{12,19}")) {
			throw new ApiError(400, "银行卡号错误");
		}
		Store.BankCard c = new Store.BankCard();
		c.cid = st.id();
		c.uid = a.uid;
		c.cardNum = num;
		c.idNum = r.str("id_num", "");
		c.name = r.need("name");
		c.bankName = r.str("bank_name", "银行卡");
		c.time = now();
		c.isDefault = cards(a).isEmpty();
		st.cards.put(c.cid, c);
		return new Reply("添加成功", J.o("cid", c.cid));
	}

	// ---------------------------------------------------------------- orders

	private Object recharge(Req r) {
		Account a = r.me();
		Store.Order o = st.newOrder(a, 0, 8, RECHARGE, "约会基金充值", x -> {
			Account u = st.get(x.uid);
			u.earnest += x.price;
			Store.MoneyLine l = st.addMoney(u, 1, 0, "约会基金充值 ￥" + J.money(x.price), 0, 0);
			l.money = x.price;
			l.balance = u.earnest;
		});
		return J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price));
	}

	private Object payment(Req r) {
		Account a = r.me();
		Store.Order o = st.orders.get(r.l("order_sn", 0));
		if (o == null || o.uid != a.uid) {
			throw new ApiError(404, "订单不存在");
		}
		if (o.status == 1) {
			throw new ApiError(409, "订单已支付");
		}
		return payParams(o, r.i("pay_type", 2));
	}

	/** A tip (打赏): paid by the sender, then waiting as a red packet for the receiver. */
	private Object addOrder(Req r) {
		Account a = r.me();
		double amount = r.d("amount", 0);
		if (amount <= 0) {
			throw new ApiError(400, "金额错误");
		}
		Account to = st.user(r.i("touid", 0));
		if (to.uid == a.uid) {
			throw new ApiError(400, "不能打赏自己");
		}
		int goodsId = r.i("goods_id", 0);
		int acId = r.i("ac_id", 0);
		int daShang = r.i("da_shang_type", 0);
		Store.Order o = st.newOrder(a, to.uid, -1, amount, "打赏", x -> {
			RedPacket p = new RedPacket();
			p.id = st.id();
			p.orderSn = x.sn;
			p.uid = x.uid;
			p.touid = x.touid;
			p.amount = x.price;
			p.goodsId = goodsId;
			p.payTime = now();
			packets.add(p);
			if (daShang == 1 && acId > 0) {
				srv.chats.tipped(acId, x.uid);
			}
			st.notice(x.uid, x.touid, 6, 0, st.get(x.uid).username + " 给你发了一个红包").orderSn = x.sn;
		});
		return payParams(o, r.i("pay_type", 2));
	}

	/** type 6 = red packets I sent, 7 = I received (RedPaperFragment); order_status 11 unclaimed, 21 claimed. */
	private Object redPaperList(Req r) {
		Account a = r.me();
		boolean received = r.i("type", 6) == 7;
		List<RedPacket> list = new ArrayList<>();
		for (RedPacket p : packets) {
			if (received ? p.touid == a.uid : p.uid == a.uid) {
				list.add(0, p);
			}
		}
		JsonArray arr = new JsonArray();
		for (RedPacket p : Req.page(list, r.page(), r.size(5))) {
			Account other = st.get(received ? p.uid : p.touid);
			arr.add(J.o("id", p.id, "order_sn", String.valueOf(p.orderSn), "avatar", st.avatar(other), "username", other.username,
					"uid", p.uid, "touid", p.touid, "pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.payTime * 1000)), "goods_id", p.goodsId,
					"amount", J.money(p.amount), "fee", p.amount, "order_status", p.status == 1 ? 21 : 11));
		}
		return arr;
	}

	private Object shareInfo(Req r) {
		Account a = r.me();
		return J.o("title", a.username + " 在旺旺配收到了红包", "desc", "快来旺旺配，遇见有趣的人", "imgUrl", st.avatar(a),
				"link", st.baseUrl + "share/redpaper/" + a.uid);
	}

	private Object receive(Req r) {
		Account a = r.me();
		long sn = r.l("order_sn", 0);
		for (RedPacket p : packets) {
			if (p.orderSn == sn) {
				if (p.touid != a.uid) {
					throw new ApiError(403, "这不是你的红包");
				}
				if (p.status == 1) {
					throw new ApiError(409, "红包已领取");
				}
				p.status = 1;
				p.contactType = r.i("contact_type", 0);
				st.addMoney(a, 5, p.amount, "领取红包", p.uid, p.id);
				if (p.contactType > 0) {
					srv.qa.giveContact(a, st.get(p.uid), p.contactType);
				}
				return new Reply("领取成功", J.o("amount", J.money(p.amount)));
			}
		}
		throw new ApiError(404, "红包不存在");
	}

	private Object beg(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("uid", 0));
		if (to.uid == a.uid) {
			throw new ApiError(400, "不能向自己讨红包");
		}
		st.notice(a.uid, to.uid, 7, 0, a.username + " 向你讨要红包");
		return new Reply("已发送", null);
	}

	// ---------------------------------------------------------------- VIP

	public int isComplete(Account a) {
		return !a.username.isEmpty() && a.age > 0 && a.stature > 0 && a.weight > 0 && a.jobId > 0 ? 1 : 0;
	}

	private Object vipConfig(Req r) {
		Account a = r.me();
		long now = now();
		JsonArray levels = new JsonArray();
		for (Object[] v : VIP_LEVELS) {
			double price = (Double) v[3], orig = (Double) v[4];
			levels.add(J.o("id", v[0], "title", v[1], "price", price, "original_price", orig,
					"discount", (int) Math.round(price * 10 / orig), "content", v[2] + "天VIP特权"));
		}
		Account.Cert id = a.certs.get(1);
		return J.o("vip_level", levels,
				"vip_data", J.o("vip_level", String.valueOf(a.isVip(now) ? a.vipLevel : 0), "vip_time_txt", vipText(a, now)),
				"userinfo", J.o("uid", a.uid, "gender", a.gender, "age", a.age, "avatar", st.avatar(a), "h_profession", a.jobId,
						"h_profession_text", st.jobName(a.jobId), "h_monthly_income", String.valueOf(a.income),
						"h_monthly_income_text", Store.pick(Store.INCOME, a.income), "h_cart", a.certs.containsKey(3) ? a.certs.get(3).typeId : 0,
						"h_cart_text", st.carText(a), "is_complete", isComplete(a), "h_video_status", a.certStatus(4) == 2 ? 1 : 0,
						"h_vip_auth_status", a.isVip(now) ? 1 : 0, "h_id_status", id != null && id.status == 2 ? 1 : 0,
						"is_photo", a.photos.isEmpty() ? 0 : 1),
				"userdata", J.o("uid", a.uid, "photo_num", a.photos.size(), "h_total_money", J.money(a.money),
						"h_earnest_money", J.money(a.earnest), "h_vip_level", a.isVip(now) ? a.vipLevel : 0, "h_vip_time", a.vipTime,
						"into_vip_price", J.money((Double) VIP_LEVELS[0][3])));
	}

	void grantVip(Account a, int days) {
		long now = now();
		long from = a.isVip(now) && a.vipTime > now ? a.vipTime : now;
		a.vipLevel = Math.max(1, a.vipLevel);
		a.vipTime = from + days * 24L * 3600;
	}

	private Object intoVip(Req r) {
		Account a = r.me();
		Object[] level = VIP_LEVELS[0];
		Store.Order o = st.newOrder(a, 0, 7, (Double) level[3], "开通VIP" + level[1], x -> {
			Account u = st.get(x.uid);
			grantVip(u, (Integer) level[2]);
			Store.MoneyLine l = st.addMoney(u, 4, 0, "开通VIP", 0, 0);
			l.money = -x.price;
		});
		return J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price));
	}

	/** Free VIP for a woman with a complete profile, photos, and passed ID and video certifications. */
	private Object applyVip(Req r) {
		Account a = r.me();
		if (a.gender != 1) {
			throw new ApiError(403, "男士请购买VIP");
		}
		if (a.isVip(now())) {
			throw new ApiError(409, "你已是VIP");
		}
		if (isComplete(a) == 0 || a.photos.isEmpty() || a.certStatus(4) != 2 || a.certStatus(1) != 2) {
			throw new ApiError(403, "请先完成资料、相册、身份认证和视频认证");
		}
		grantVip(a, 365);
		return new Reply("恭喜你成为VIP", J.o("vip_time_txt", vipText(a, now())));
	}
}
