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
		/** 1 chat order, 2 match, 3 view contact, 4 ask, 5 listen, 6 red packet, 7 VIP, 8 recharge, -1 tip */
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
		public boolean isDefault;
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
	/** postFeedback: {uid, content, time} */
	public final List<Object[]> feedbacks = new ArrayList<>();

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

	/** Provinces (pid 0) and their cities, as in the app's zones.txt: {area_id, pid, title}. */
	public static final Object[][] ZONES = {
			{110000, 0, "北京市"}, {110100, 110000, "北京市"},
			{120000, 0, "天津市"}, {120100, 120000, "天津市"},
			{130000, 0, "河北省"}, {130100, 130000, "石家庄市"}, {130200, 130000, "唐山市"}, {130600, 130000, "保定市"}, {130400, 130000, "邯郸市"},
			{140000, 0, "山西省"}, {140100, 140000, "太原市"}, {140200, 140000, "大同市"},
			{150000, 0, "内蒙古自治区"}, {150100, 150000, "呼和浩特市"}, {150200, 150000, "包头市"}, {150400, 150000, "赤峰市"},
			{210000, 0, "辽宁省"}, {210100, 210000, "沈阳市"}, {210200, 210000, "大连市"}, {210300, 210000, "鞍山市"},
			{220000, 0, "吉林省"}, {220100, 220000, "长春市"}, {220200, 220000, "吉林市"},
			{230000, 0, "黑龙江省"}, {230100, 230000, "哈尔滨市"}, {230200, 230000, "齐齐哈尔市"}, {230600, 230000, "大庆市"},
			{310000, 0, "上海市"}, {310100, 310000, "上海市"},
			{320000, 0, "江苏省"}, {320100, 320000, "南京市"}, {320500, 320000, "苏州市"}, {320200, 320000, "无锡市"}, {320400, 320000, "常州市"}, {320600, 320000, "南通市"}, {320300, 320000, "徐州市"},
			{330000, 0, "浙江省"}, {330100, 330000, "杭州市"}, {330200, 330000, "宁波市"}, {330300, 330000, "温州市"}, {330600, 330000, "绍兴市"}, {330400, 330000, "嘉兴市"}, {330700, 330000, "金华市"},
			{340000, 0, "安徽省"}, {340100, 340000, "合肥市"}, {340200, 340000, "芜湖市"}, {340300, 340000, "蚌埠市"},
			{350000, 0, "福建省"}, {350100, 350000, "福州市"}, {350200, 350000, "厦门市"}, {350500, 350000, "泉州市"},
			{360000, 0, "江西省"}, {360100, 360000, "南昌市"}, {360400, 360000, "九江市"}, {360700, 360000, "赣州市"},
			{370000, 0, "山东省"}, {370100, 370000, "济南市"}, {370200, 370000, "青岛市"}, {370600, 370000, "烟台市"}, {370700, 370000, "潍坊市"},
			{410000, 0, "河南省"}, {410100, 410000, "郑州市"}, {410300, 410000, "洛阳市"}, {410200, 410000, "开封市"},
			{420000, 0, "湖北省"}, {420100, 420000, "武汉市"}, {420500, 420000, "宜昌市"}, {420600, 420000, "襄阳市"},
			{430000, 0, "湖南省"}, {430100, 430000, "长沙市"}, {430200, 430000, "株洲市"}, {430600, 430000, "岳阳市"},
			{440000, 0, "广东省"}, {440100, 440000, "广州市"}, {440300, 440000, "深圳市"}, {440600, 440000, "佛山市"}, {441900, 440000, "东莞市"}, {440400, 440000, "珠海市"}, {441300, 440000, "惠州市"}, {442000, 440000, "中山市"}, {440500, 440000, "汕头市"},
			{450000, 0, "广西壮族自治区"}, {450100, 450000, "南宁市"}, {450300, 450000, "桂林市"}, {450200, 450000, "柳州市"},
			{460000, 0, "海南省"}, {460100, 460000, "海口市"}, {460200, 460000, "三亚市"},
			{500000, 0, "重庆市"}, {500100, 500000, "重庆市"},
			{510000, 0, "四川省"}, {510100, 510000, "成都市"}, {510700, 510000, "绵阳市"}, {511300, 510000, "南充市"},
			{520000, 0, "贵州省"}, {520100, 520000, "贵阳市"}, {520300, 520000, "遵义市"},
			{530000, 0, "云南省"}, {530100, 530000, "昆明市"}, {530300, 530000, "曲靖市"}, {530700, 530000, "丽江市"},
			{540000, 0, "西藏自治区"}, {540100, 540000, "拉萨市"},
			{610000, 0, "陕西省"}, {610100, 610000, "西安市"}, {610300, 610000, "宝鸡市"}, {610400, 610000, "咸阳市"},
			{620000, 0, "甘肃省"}, {620100, 620000, "兰州市"}, {620500, 620000, "天水市"},
			{630000, 0, "青海省"}, {630100, 630000, "西宁市"},
			{640000, 0, "宁夏回族自治区"}, {640100, 640000, "银川市"},
			{650000, 0, "新疆维吾尔自治区"}, {650100, 650000, "乌鲁木齐市"}, {650200, 650000, "克拉玛依市"},
			{710000, 0, "台湾省"}, {710100, 710000, "台北市"},
			{810000, 0, "香港特别行政区"}, {810100, 810000, "香港"},
			{820000, 0, "澳门特别行政区"}, {820100, 820000, "澳门"},
	};
	/** A 1x1 PNG: the car brands' icons. */
	static final byte[] ICON_PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/** The zone {area_id, pid, title} of an area id, or null. */
	public static Object[] zone(int areaId) {
		for (Object[] z : ZONES) {
			if ((int) z[0] == areaId) {
				return z;
			}
		}
		return null;
	}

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
		return c != null && c.status == 2 ? carIconUrl(c.typeId) : "";
	}

	/** A car brand's icon (getCarList), served like an uploaded file. */
	public String carIconUrl(int carId) {
		if (pick(CARS, carId).isEmpty()) {
			return "";
		}
		String key = "car_" + carId + ".png";
		if (!files.containsKey(key)) {
			addFile(0, key, "image/png", ICON_PNG);
		}
		return fileUrl(key);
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
