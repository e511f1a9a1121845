// Stands in for the app's backend server, in memory: accounts, tokens, uploads, money, orders and messages,
// plus the reference data the app asks for and the JSON shapes of a user that many answers share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Store {

	/** An uploaded file. */
	public static class Attachment {
		public int aid;
		public int uid;
		public String key;
		public String contentType;
		public byte[] bytes;
		public long time;
	}

	/** A payable order: VIP, date-fund recharge, tip, paid view, paid question, chat order... */
	public static class Order {
		public long sn;
		public int uid;
		public int touid;
		/** 1 chat order, 3 view contact, 4 ask, 5 listen, 6 red packet, 7 VIP, 8 recharge, -1 tip */
		public int type;
		public double price;
		/** 0 unpaid, 1 paid */
		public int status;
		public int payType;
		public long time;
		public long payTime;
		public String title = "";
		public Consumer<Order> onPaid;
	}

	/** One line of a user's money history. */
	public static class MoneyLine {
		public int id;
		public int uid;
		public int otherUid;
		/** 1 recharge, 2 withdrawal, 3 date reward, 4 VIP, 5 tip, 6 view, 7 refund, 8 earnest */
		public int type;
		public int typeId;
		public double money;
		public double balance;
		public long time;
		/** 1 done, 3 pending (withdrawal in review) */
		public int status = 1;
		public String content = "";
		public boolean income;
		public int isRead;
	}

	/** A notice for the message centre. */
	public static class Message {
		public int id;
		public int uid;
		public int touid;
		public int type;
		public int link;
		public String content = "";
		public long time;
		public int read;
		public int extraId;
		public int extraMsgtype;
		public int extraAnonymity;
		public long orderSn;
	}

	public static class BankCard {
		public int cid;
		public int uid;
		public String cardNum;
		public String idNum;
		public String name;
		public String bankName;
		public long time;
	}

	public String baseUrl = "http://127.0.0.1:18765/";

	public final Map<Integer, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Integer> tokens = new LinkedHashMap<>();
	public final Map<Integer, Attachment> attachments = new LinkedHashMap<>();
	public final Map<String, Attachment> files = new LinkedHashMap<>();
	public final Map<String, Integer> upTokens = new LinkedHashMap<>();
	public final Map<Long, Order> orders = new LinkedHashMap<>();
	public final List<MoneyLine> moneyLines = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final Map<Integer, BankCard> cards = new LinkedHashMap<>();
	/** visits: viewer uid → (viewed uid → time), newest last */
	public final List<long[]> visits = new ArrayList<>();
	public final List<Object[]> complaints = new ArrayList<>();

	/** checkUpdate: empty url = no update */
	public String updateName = "";
	public String updateDescript = "";
	public String updateUrl = "";

	private int nextUid = 10001;
	private int nextId = 1;
	private long nextSn = 2016000000001L;

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public int id() {
		return nextId++;
	}

	public long sn() {
		return nextSn++;
	}

	// ---------------------------------------------------------------- accounts

	public Account newAccount() {
		Account a = new Account();
		a.uid = nextUid++;
		a.chatName = "wwp" + a.uid;
		a.chatPwd = Integer.toHexString(("pwd" + a.uid).hashCode());
		a.chatId = a.uid;
		a.username = "用户" + a.uid;
		a.createTime = now();
		a.modifyTime = a.createTime;
		a.actionline = a.createTime;
		a.provinceText = "上海市";
		a.cityText = "上海市";
		a.province = 310000;
		a.city = 310100;
		accounts.put(a.uid, a);
		return a;
	}

	public Account byMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (mobile.equals(a.mobile)) {
				return a;
			}
		}
		return null;
	}

	public Account bySocial(String type, String typeUid) {
		if (typeUid == null || typeUid.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (typeUid.equals(a.social.get(type))) {
				return a;
			}
		}
		return null;
	}

	public Account byChatName(String chatName) {
		for (Account a : accounts.values()) {
			if (a.chatName.equals(chatName)) {
				return a;
			}
		}
		return null;
	}

	public Account get(int uid) {
		return accounts.get(uid);
	}

	/** The user a request names: 404 when unknown, 446 when deleted. */
	public Account user(int uid) {
		Account a = accounts.get(uid);
		if (a == null) {
			throw new ApiError(404, "用户不存在");
		}
		if (a.deleted) {
			throw new ApiError(446, "该用户已被删除");
		}
		return a;
	}

	public Account byToken(String token) {
		Integer uid = tokens.get(token);
		return uid == null ? null : accounts.get(uid);
	}

	public String newToken(Account a) {
		String t = "tk" + a.uid + "x" + Long.toHexString(System.nanoTime()) + Integer.toHexString(nextId++);
		tokens.put(t, a.uid);
		return t;
	}

	public void dropTokens(Account a) {
		tokens.values().removeIf(u -> u == a.uid);
	}

	// ---------------------------------------------------------------- files

	public Attachment addFile(int uid, String key, String contentType, byte[] bytes) {
		Attachment at = new Attachment();
		at.aid = id();
		at.uid = uid;
		at.key = key == null || key.isEmpty() ? "file" + at.aid : key;
		if (files.containsKey(at.key)) {
			at.key = at.aid + "_" + at.key;
		}
		at.contentType = contentType;
		at.bytes = bytes;
		at.time = now();
		attachments.put(at.aid, at);
		files.put(at.key, at);
		return at;
	}

	public String fileUrl(String key) {
		return baseUrl + "files/" + key;
	}

	/** URL of an uploaded file by aid ("" for none). */
	public String url(int aid) {
		Attachment at = attachments.get(aid);
		return at == null ? "" : fileUrl(at.key);
	}

	public Attachment attachment(String aid) {
		try {
			Attachment at = attachments.get((int) Double.parseDouble(aid.trim()));
			if (at == null) {
				throw new ApiError(404, "文件不存在");
			}
			return at;
		} catch (NumberFormatException e) {
			throw new ApiError(400, "文件编号错误");
		}
	}

	// ---------------------------------------------------------------- money

	public MoneyLine addMoney(Account a, int type, double amount, String content, int otherUid, int typeId) {
		a.money += amount;
		if (amount > 0) {
			a.incomeTotal += amount;
		} else {
			a.spentTotal -= amount;
		}
		MoneyLine m = new MoneyLine();
		m.id = id();
		m.uid = a.uid;
		m.type = type;
		m.money = amount;
		m.balance = a.money;
		m.time = now();
		m.content = content;
		m.otherUid = otherUid;
		m.typeId = typeId;
		m.income = amount > 0;
		moneyLines.add(0, m);
		return m;
	}

	public Order newOrder(Account a, int touid, int type, double price, String title, Consumer<Order> onPaid) {
		Order o = new Order();
		o.sn = sn();
		o.uid = a.uid;
		o.touid = touid;
		o.type = type;
		o.price = price;
		o.title = title;
		o.time = now();
		o.onPaid = onPaid;
		orders.put(o.sn, o);
		return o;
	}

	/** Marks an order paid once and runs what paying it brings. */
	public void pay(Order o) {
		if (o.status == 1) {
			return;
		}
		o.status = 1;
		o.payTime = now();
		Account a = accounts.get(o.uid);
		if (a != null) {
			a.spentTotal += o.price;
		}
		if (o.onPaid != null) {
			o.onPaid.accept(o);
		}
	}

	// ---------------------------------------------------------------- messages

	public Message notice(int from, int to, int type, int link, String content) {
		Message m = new Message();
		m.id = id();
		m.uid = from;
		m.touid = to;
		m.type = type;
		m.link = link;
		m.content = content;
		m.time = now();
		messages.add(0, m);
		return m;
	}

	// ---------------------------------------------------------------- reference data

	public static final String[] JOBS = {"", "IT/互联网", "金融", "教育", "医疗", "文化传媒", "服务业", "制造业", "公务员", "学生", "自由职业", "其他"};
	public static final String[] INCOME = {"", "3千以下", "3千-5千", "5千-1万", "1万-2万", "2万-5万", "5万以上"};
	public static final String[] RELATION = {"", "单身", "离异", "丧偶"};
	public static final String[] PARTS = {"", "眼睛", "嘴唇", "腿", "腰", "胸", "手"};
	public static final String[] CERT_NAMES = {"头像", "身份", "职业", "车辆", "视频"};
	public static final String[] CARS = {"", "奥迪", "宝马", "奔驰", "大众", "丰田", "其他"};

	public static String pick(String[] table, int i) {
		return i > 0 && i < table.length ? table[i] : "";
	}

	public String jobName(int jobId) {
		return pick(JOBS, jobId);
	}

	public static String statureText(int v) {
		return v <= 0 ? "" : String.valueOf(v >= 100 ? v : 150 + v);
	}

	public static String weightText(int v) {
		return v <= 0 ? "" : String.valueOf(v >= 30 ? v : 40 + v);
	}

	// ---------------------------------------------------------------- shapes

	public String avatar(Account a) {
		return a.avatarAid > 0 ? url(a.avatarAid) : a.avatarUrl;
	}

	public String carText(Account a) {
		Account.Cert c = a.certs.get(3);
		return c != null && c.status == 2 ? pick(CARS, c.typeId) : "";
	}

	public String carIcon(Account a) {
		Account.Cert c = a.certs.get(3);
		return c != null && c.status == 2 && c.aid > 0 ? url(c.aid) : "";
	}

	public String videoUrl(Account a) {
		Account.Cert c = a.certs.get(4);
		return c != null && c.status >= 0 ? url(c.aid) : "";
	}

	public String videoFront(Account a) {
		Account.Cert c = a.certs.get(4);
		return c != null && c.status >= 0 ? url(c.aidJpg) : "";
	}

	public static double distance(double lng1, double lat1, double lng2, double lat2) {
		if ((lng1 == 0 && lat1 == 0) || (lng2 == 0 && lat2 == 0)) {
			return 0;
		}
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(h)));
	}

	/** The fields most list rows and profiles read about a person. */
	public JsonObject brief(Account a) {
		long now = now();
		return J.o("uid", a.uid, "username", a.username, "avatar", avatar(a), "avatar_status", a.avatarStatus,
				"gender", a.gender, "age", a.age, "text_signature", a.textSignature,
				"province", a.province, "city", a.city, "province_text", a.provinceText, "city_text", a.cityText,
				"city_name", a.cityText, "job_id", a.jobId, "job_name", jobName(a.jobId),
				"chat_name", a.chatName, "actionline", a.actionline, "h_long", a.lng, "h_lat", a.lat,
				"h_vip_level", a.isVip(now) ? a.vipLevel : 0, "h_vip_time", a.vipTime,
				"vip_level", a.isVip(now) ? a.vipLevel : 0,
				"h_stature_text", statureText(a.stature), "h_weight_text", weightText(a.weight),
				"h_monthly_income_text", pick(INCOME, a.income), "h_relationship_status_text", pick(RELATION, a.relation),
				"h_satisfied_parts_text", pick(PARTS, a.satisfied), "h_profession_text", jobName(a.jobId),
				"h_cart_text", carText(a), "h_cart_icon", carIcon(a),
				"h_video_auth", videoUrl(a), "h_video_auth_front", videoFront(a),
				"is_id_auth", a.certStatus(1) == 2 ? 1 : 0, "is_voice", a.voiceAid > 0 ? 1 : 0,
				"voice_url", a.voiceAid > 0 ? url(a.voiceAid) : "");
	}

	/** brief plus the distance from the viewer's position. */
	public JsonObject brief(Account a, double lng, double lat) {
		JsonObject o = brief(a);
		double d = distance(lng, lat, a.lng, a.lat);
		o.addProperty("distance", d);
		o.addProperty("distanct", d);
		return o;
	}

	/** Login's userinfo (UserInfoManager.saveLogInfo). */
	public JsonObject loginInfo(Account a) {
		JsonObject o = brief(a);
		o.addProperty("mobile", a.mobile);
		o.addProperty("wechat", a.wechat);
		o.addProperty("qq", a.qq);
		o.addProperty("weibo", a.weibo);
		o.addProperty("h_appointment", a.appointment);
		o.addProperty("if_show", a.certStatus(0) == 2 ? 1 : 0);
		o.addProperty("photo_num", a.photos.size());
		return o;
	}

	public JsonObject userdata(Account a) {
		long now = now();
		return J.o("uid", a.uid, "photo_num", a.photos.size(), "h_vip_level", a.isVip(now) ? a.vipLevel : 0,
				"h_vip_time", a.vipTime, "is_app_sound", a.appSound,
				"h_total_money", J.money(a.money), "h_usable_money", J.money(a.money), "h_usabled_money", J.money(a.money),
				"h_earnest_money", J.money(a.earnest), "h_in_money", J.money(a.incomeTotal), "h_out_money", J.money(a.spentTotal),
				"h_used_money", J.money(a.spentTotal));
	}

	/** The Login shape (login5, claimAccount, register). */
	public JsonObject login(Account a) {
		a.actionline = now();
		String token = newToken(a);
		return J.o("access_token", J.o("sid", token),
				"chat_account", J.o("id", a.chatId, "chat_name", a.chatName, "chat_pwd", a.chatPwd),
				"userinfo", loginInfo(a), "userdata", userdata(a));
	}

	public JsonArray photosJson(Account a) {
		JsonArray arr = new JsonArray();
		for (Account.Photo p : a.photos) {
			arr.add(J.o("id", p.id, "pid", p.id, "aid", p.aid, "name", url(p.aid), "fname", url(p.aid)));
		}
		return arr;
	}
}
