// Stands in for the app's backend server, in memory: date invitations ("tryst"): a VIP man publishes one,
// VIP women sign up, he accepts (paying the reward into escrow from his date fund), rejects, confirms the
// date or a no-show; deleting an invitation ends its sign-ups and refunds the escrow.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrystArea extends Area {

	public static final double BASE_REWARD = 500;
	public static final double REWARD_STEP = 100;
	public static final String[] TYPES = {"", "吃饭", "看电影", "唱歌", "喝咖啡", "旅游", "运动"};
	public static final String[] TAGS = {"守时", "有礼貌", "颜值高", "健谈", "大方", "幽默", "与照片不符", "迟到"};
	/** Impression tags for rating a date partner (ids from 11): {id, name, gender it suits (-1 both)}. */
	public static final Object[][] IMPRESSIONS = {{11, "守时", -1}, {12, "有礼貌", -1}, {13, "颜值高", 1}, {14, "温柔", 1},
			{15, "绅士", 0}, {16, "大方", 0}, {17, "健谈", -1}, {18, "幽默", -1}, {19, "与照片不符", -1}, {20, "迟到", -1}};

	public static class Tryst {
		public int tid;
		public int uid;
		public int typeId;
		public String typeName = "";
		public String content = "";
		public String date = "";
		public String time = "";
		public String addr = "";
		public int areaId;
		public String provinceText = "";
		public String cityText = "";
		public String title = "";
		public int isAnonymity;
		/** 0 open, 5 deleted */
		public int status;
		public long created;
	}

	/** A sign-up. status: 0 waiting, 1 rejected, 2 accepted, 3 cancelled, 5 invitation deleted, 6 no-show, 8 done (to rate), 9 rated */
	public static class Enroll {
		public int teId;
		public int tid;
		public int uid;
		public int status;
		public double amount;
		/** reward held from the man's date fund while accepted */
		public double escrow;
		public int successNum;
		public long created;
		public long changed;
		/** impressions given after the date, by the man and by the woman */
		public boolean manRated;
		public boolean womanRated;
	}

	public final List<Tryst> trysts = new ArrayList<>();
	public final List<Enroll> enrolls = new ArrayList<>();
	/** impression tag counts a user received: uid → tag id → count */
	public final Map<Integer, Map<Integer, Integer>> impressions = new LinkedHashMap<>();

	public TrystArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getTRYList", this::list);
		m.put("getTryInfo", this::info);
		m.put("getTRYPublic", this::publish);
		m.put("getType", r -> types());
		m.put("postAddRoll", this::signUp);
		m.put("postTryDel", this::delete);
		m.put("postTRYInvite", this::invite);
		m.put("postTryRemind", this::remind);
		m.put("postTrystHandle", this::handle);
		m.put("getMyEnroll", this::myEnroll);
		m.put("getMeEnroll", this::meEnroll);
		m.put("getMeGirlEnroll", this::girlEnroll);
		m.put("getTAEnroll", this::taEnroll);
		m.put("getMatchTag", r -> tags());
		m.put("getTrystEvaluateTag", this::evaluateTags);
		m.put("postTrystEvaluate", this::evaluate);
	}

	public Tryst openOf(Account a) {
		for (Tryst t : trysts) {
			if (t.uid == a.uid && t.status == 0) {
				return t;
			}
		}
		return null;
	}

	Tryst tryst(int tid) {
		for (Tryst t : trysts) {
			if (t.tid == tid) {
				return t;
			}
		}
		throw new ApiError(404, "邀约不存在");
	}

	Enroll enroll(int teId) {
		for (Enroll e : enrolls) {
			if (e.teId == teId) {
				return e;
			}
		}
		throw new ApiError(404, "报名不存在");
	}

	/** The woman's sign-up to this invitation that is still going (waiting or accepted), or her last one. */
	Enroll enrollOf(Tryst t, Account woman) {
		Enroll last = null;
		for (Enroll e : enrolls) {
			if (e.tid == t.tid && e.uid == woman.uid) {
				last = e;
			}
		}
		return last;
	}

	/** Dates this woman completed with this man. */
	int successes(int manUid, int womanUid) {
		int n = 0;
		for (Enroll e : enrolls) {
			if (e.uid == womanUid && (e.status == 8 || e.status == 9)) {
				Tryst t = tryst(e.tid);
				if (t.uid == manUid) {
					n++;
				}
			}
		}
		return n;
	}

	double reward(int manUid, int womanUid) {
		return BASE_REWARD + REWARD_STEP * successes(manUid, womanUid);
	}

	private JsonObject trystJson(Tryst t, Account viewer) {
		Account man = st.get(t.uid);
		JsonObject o = viewer == null ? st.brief(man) : st.brief(man, viewer.lng, viewer.lat);
		boolean masked = t.isAnonymity == 1 && (viewer == null || viewer.uid != t.uid);
		if (masked) {
			o.addProperty("username", "匿名用户");
			o.addProperty("avatar", "");
		}
		double reward = viewer != null && viewer.gender == 1 ? reward(t.uid, viewer.uid) : BASE_REWARD;
		J.merge(o, J.o("tid", t.tid, "is_anonymity", t.isAnonymity, "name", t.typeName, "hope", t.content,
				"action_time", (t.date + " " + t.time).trim(), "place", t.addr, "title", t.title, "area_id", t.areaId,
				"province_text", t.provinceText, "city_text", t.cityText, "h_earnest_money", J.money(reward),
				"create_time", t.created, "status", t.status));
		return o;
	}

	private Object list(Req r) {
		Account viewer = r.meOrNull();
		double lng = r.d("lng", 0), lat = r.d("lat", 0);
		if (viewer != null && lng != 0) {
			viewer.lng = lng;
			viewer.lat = lat;
		}
		List<Tryst> open = new ArrayList<>();
		for (int i = trysts.size() - 1; i >= 0; i--) {
			Tryst t = trysts.get(i);
			if (t.status == 0 && !st.get(t.uid).deleted) {
				open.add(t);
			}
		}
		JsonArray arr = new JsonArray();
		for (Tryst t : Req.page(open, r.page(), r.size(20))) {
			JsonObject o = trystJson(t, viewer);
			o.addProperty("distance", Store.distance(lng, lat, st.get(t.uid).lng, st.get(t.uid).lat));
			arr.add(o);
		}
		return arr;
	}

	/** YaoyueInfo: the invitation, its poster, and the viewer's sign-up. */
	private Object info(Req r) {
		Account viewer = r.me();
		Tryst t = tryst(r.i("tid", 0));
		if (t.status == 5 && viewer.uid != t.uid && (enrollOf(t, viewer) == null)) {
			throw new ApiError(404, "邀约已删除");
		}
		Account man = st.get(t.uid);
		double lng = r.d("longitude", r.d("lng", viewer.lng)), lat = r.d("latitude", r.d("lat", viewer.lat));
		JsonObject userinfo = st.brief(man, lng, lat);
		Enroll mine = viewer.gender == 1 ? enrollOf(t, viewer) : null;
		boolean masked = t.isAnonymity == 1 && viewer.uid != t.uid && (mine == null || mine.status != 2 && mine.status != 8 && mine.status != 9);
		if (masked) {
			userinfo.addProperty("username", "匿名用户");
			userinfo.addProperty("avatar", "");
		}
		boolean dating = viewer.uid == t.uid || mine != null && (mine.status == 2 || mine.status == 8 || mine.status == 9);
		userinfo.addProperty("wechat", dating ? man.wechat : "");
		JsonObject userdata = st.userdata(man);
		userdata.addProperty("is_self", viewer.uid == t.uid ? 1 : 0);
		if (viewer.uid != t.uid) {
			userdata.addProperty("h_earnest_money", "");
			userdata.addProperty("h_total_money", "");
			userdata.addProperty("h_usable_money", "");
			userdata.addProperty("h_usabled_money", "");
		}
		double now = viewer.gender == 1 ? reward(t.uid, viewer.uid) : BASE_REWARD;
		JsonObject info = J.o("tid", t.tid, "is_anonymity", t.isAnonymity, "place", t.addr, "hope", t.content, "name", t.typeName,
				"action_time", (t.date + " " + t.time).trim(), "h_earnest_money", J.money(mine != null && mine.amount > 0 ? mine.amount : now),
				"next_h_earnest_money", J.money(now + REWARD_STEP), "te_id", mine == null ? 0 : mine.teId,
				"province_text", t.provinceText, "city_text", t.cityText,
				"virtual_status", mine == null || mine.status == 3 ? -1 : seen(mine, false), "status", t.status);
		return J.o("userinfo", userinfo, "userdata", userdata, "trystinfo", info);
	}

	private Object publish(Req r) {
		Account a = r.me();
		if (a.gender != 0) {
			throw new ApiError(403, "只有男士可以发布邀约");
		}
		if (!a.isVip(now())) {
			throw new ApiError(1116, "开通VIP才能发布邀约");
		}
		if (openOf(a) != null) {
			throw new ApiError(409, "你已有进行中的邀约，请先删除");
		}
		int type = r.needInt("type_id");
		if (type <= 0 || type >= TYPES.length) {
			throw new ApiError(400, "请选择邀约类型");
		}
		Tryst t = new Tryst();
		t.tid = st.id();
		t.uid = a.uid;
		t.typeId = type;
		t.typeName = TYPES[type];
		t.content = r.str("content", "");
		t.date = r.need("date");
		t.time = r.str("time", "");
		if (t.time.matches("\\d{9,}")) {
			t.time = "";
		}
		t.addr = r.str("addr", "");
		t.areaId = r.i("area_id", 0);
		Object[] city = Store.zone(t.areaId);
		if (city != null) {
			t.cityText = (String) city[2];
			t.provinceText = (String) ((int) city[1] == 0 ? city : Store.zone((int) city[1]))[2];
		}
		t.title = r.str("title", "");
		t.isAnonymity = r.i("is_anonymity", r.i("p8", 0)) == 1 ? 1 : 0;
		t.created = now();
		trysts.add(t);
		return new Reply("发布成功", J.a(String.valueOf(t.tid)));
	}

	private Object types() {
		JsonArray arr = new JsonArray();
		for (int i = 1; i < TYPES.length; i++) {
			arr.add(J.o("id", i, "name", TYPES[i], "checked", false));
		}
		return arr;
	}

	private Object tags() {
		JsonArray arr = new JsonArray();
		for (int i = 0; i < TAGS.length; i++) {
			arr.add(J.o("tag_id", i + 1, "tag_name", TAGS[i]));
		}
		return arr;
	}

	private Object signUp(Req r) {
		Account a = r.me();
		Tryst t = tryst(r.i("tid", 0));
		if (t.status != 0) {
			throw new ApiError(410, "邀约已结束");
		}
		if (t.uid == a.uid) {
			throw new ApiError(400, "不能报名自己的邀约");
		}
		if (a.gender != 1) {
			throw new ApiError(403, "只有女士可以报名");
		}
		if (!a.isVip(now())) {
			throw new ApiError(1116, "开通VIP才能报名邀约");
		}
		Enroll e = enrollOf(t, a);
		if (e != null && (e.status == 0 || e.status == 2)) {
			throw new ApiError(409, "你已报名该邀约");
		}
		if (e != null && e.status == 6) {
			throw new ApiError(403, "你已被确认爽约，不能再报名此邀约");
		}
		e = new Enroll();
		e.teId = st.id();
		e.tid = t.tid;
		e.uid = a.uid;
		e.amount = reward(t.uid, a.uid);
		e.successNum = successes(t.uid, a.uid) + 1;
		e.created = now();
		e.changed = e.created;
		enrolls.add(e);
		Store.Message msg = st.notice(a.uid, t.uid, 101, 66, a.username + " 报名了你的邀约");
		msg.extraId = t.tid;
		msg.extraMsgtype = 1;
		return new Reply("报名成功，等待对方同意", J.o("te_id", e.teId));
	}

	private void endEnroll(Enroll e, int status) {
		Account man = st.get(tryst(e.tid).uid);
		if (e.escrow > 0) {
			man.earnest += e.escrow;
			Store.MoneyLine l = st.addMoney(man, 7, 0, "邀约保证金退回 ￥" + J.money(e.escrow), e.uid, e.teId);
			l.money = e.escrow;
			l.balance = man.earnest;
			e.escrow = 0;
		}
		e.status = status;
		e.changed = now();
	}

	private Object delete(Req r) {
		Account a = r.me();
		Tryst t = tryst(r.i("tid", 0));
		if (t.uid != a.uid) {
			throw new ApiError(403, "只能删除自己的邀约");
		}
		if (t.status == 5) {
			throw new ApiError(410, "邀约已删除");
		}
		t.status = 5;
		for (Enroll e : enrolls) {
			if (e.tid == t.tid && (e.status == 0 || e.status == 2)) {
				endEnroll(e, 5);
				st.notice(a.uid, e.uid, 101, 66, "你报名的邀约已被删除").extraId = t.tid;
			}
		}
		return new Reply("已删除", null);
	}

	/** Withdraws every open invitation, as a moderator would (seed API). */
	public void closeAll() {
		for (Tryst t : trysts) {
			if (t.status == 0) {
				t.status = 5;
				for (Enroll e : enrolls) {
					if (e.tid == t.tid && (e.status == 0 || e.status == 2)) {
						endEnroll(e, 5);
					}
				}
			}
		}
	}

	private Object invite(Req r) {
		Account a = r.me();
		Account her = st.user(r.i("uid", 0));
		if (a.gender != 0 || her.gender != 1) {
			throw new ApiError(403, "只能邀请女士参加你的邀约");
		}
		if (!a.isVip(now())) {
			throw new ApiError(1116, "开通VIP才能邀请");
		}
		Tryst t = openOf(a);
		if (t == null) {
			throw new ApiError(404, "你还没有发布邀约");
		}
		Enroll e = enrollOf(t, her);
		if (e != null && (e.status == 0 || e.status == 2)) {
			throw new ApiError(409, "对方已报名你的邀约");
		}
		Store.Message msg = st.notice(a.uid, her.uid, 101, 66, a.username + " 邀请你参加TA的邀约：" + t.typeName);
		msg.extraId = t.tid;
		return new Reply("邀请已发送", null);
	}

	private Object remind(Req r) {
		Account a = r.me();
		Account him = st.user(r.i("uid", 0));
		if (him.uid == a.uid) {
			throw new ApiError(400, "不能提醒自己");
		}
		if (openOf(him) != null) {
			throw new ApiError(409, "对方已有邀约，快去报名吧");
		}
		st.notice(a.uid, him.uid, 102, 0, a.username + " 提醒你发布邀约");
		return new Reply("已提醒对方", null);
	}

	/** type 1 reject, 2 accept, 3 no-show, 4 date done. */
	private Object handle(Req r) {
		Account a = r.me();
		Enroll e = enroll(r.i("te_id", 0));
		Tryst t = tryst(e.tid);
		if (t.uid != a.uid) {
			throw new ApiError(403, "只有邀约者可以处理报名");
		}
		int type = r.i("type", 0);
		Account her = st.get(e.uid);
		switch (type) {
			case 1:
				if (e.status != 0) {
					throw new ApiError(409, "该报名已处理");
				}
				endEnroll(e, 1);
				st.notice(a.uid, her.uid, 101, 66, "对方拒绝了你的报名").extraId = t.tid;
				return new Reply("已拒绝", null);
			case 2:
				if (e.status != 0) {
					throw new ApiError(409, "该报名已处理");
				}
				if (t.status != 0) {
					throw new ApiError(410, "邀约已结束");
				}
				if (a.earnest < e.amount) {
					throw new ApiError(1004, "约会基金不足，请先充值");
				}
				a.earnest -= e.amount;
				e.escrow = e.amount;
				e.status = 2;
				e.changed = now();
				st.notice(a.uid, her.uid, 101, 66, a.username + " 同意了你的报名").extraId = t.tid;
				return new Reply("已同意", null);
			case 3:
			case 4:
				if (e.status != 2) {
					throw new ApiError(409, "约会未在进行中");
				}
				if (type == 3) {
					endEnroll(e, 6);
					st.notice(a.uid, her.uid, 101, 66, "对方确认你爽约，约会终止").extraId = t.tid;
					return new Reply("已确认爽约", null);
				}
				double reward = e.escrow;
				e.escrow = 0;
				e.status = 8;
				e.changed = now();
				st.addMoney(her, 3, reward, "约会奖金", a.uid, e.teId);
				Store.MoneyLine line = st.addMoney(a, 8, 0, "约会奖金支出 ￥" + J.money(reward), her.uid, e.teId);
				line.money = -reward;
				line.balance = a.earnest;
				st.notice(a.uid, her.uid, 101, 66, "约会完成，奖金 ￥" + J.money(reward) + " 已到账").extraId = t.tid;
				return new Reply("约会已完成", null);
			default:
				throw new ApiError(400, "操作类型错误");
		}
	}

	/** The sign-up's status as one side sees it: a date done (8) or a no-show (6) reads one higher once that side rated it. */
	int seen(Enroll e, boolean man) {
		boolean rated = man ? e.manRated : e.womanRated;
		return (e.status == 6 || e.status == 8) && rated ? e.status + 1 : e.status;
	}

	private Object evaluateTags(Req r) {
		r.me();
		int gender = r.i("gender", 0);
		JsonArray arr = new JsonArray();
		for (Object[] tag : IMPRESSIONS) {
			if ((int) tag[2] < 0 || (int) tag[2] == gender) {
				arr.add(J.o("id", tag[0], "name", tag[1]));
			}
		}
		return arr;
	}

	/** Rates the partner of a finished date with impression tags; the man may also rate a no-show. */
	private Object evaluate(Req r) {
		Account a = r.me();
		Enroll e = enroll(r.i("te_id", 0));
		Tryst t = tryst(e.tid);
		boolean man = t.uid == a.uid;
		if (!man && e.uid != a.uid) {
			throw new ApiError(403, "只能评价自己的约会");
		}
		if (e.status != 8 && !(man && e.status == 6)) {
			throw new ApiError(409, "约会未完成，不能评价");
		}
		if (man ? e.manRated : e.womanRated) {
			throw new ApiError(409, "你已评价过");
		}
		List<Integer> ids = new ArrayList<>();
		for (String id : r.str("tag_ids", "").split(",")) {
			for (Object[] tag : IMPRESSIONS) {
				if (String.valueOf(tag[0]).equals(id.trim())) {
					ids.add((int) tag[0]);
				}
			}
		}
		if (ids.isEmpty()) {
			throw new ApiError(400, "请至少选择一个印象标签");
		}
		Map<Integer, Integer> counts = impressions.computeIfAbsent(man ? e.uid : t.uid, k -> new LinkedHashMap<>());
		for (int id : ids) {
			counts.merge(id, 1, Integer::sum);
		}
		if (man) {
			e.manRated = true;
		} else {
			e.womanRated = true;
		}
		return new Reply("评价成功", null);
	}

	/** UserInfo.evaluation: the impression tags a user received, {id, name, num}. */
	public JsonArray impressionsOf(Account a) {
		JsonArray arr = new JsonArray();
		Map<Integer, Integer> counts = impressions.get(a.uid);
		if (counts != null) {
			for (Object[] tag : IMPRESSIONS) {
				Integer n = counts.get((int) tag[0]);
				if (n != null) {
					arr.add(J.o("id", tag[0], "name", tag[1], "num", n));
				}
			}
		}
		return arr;
	}

	private JsonObject enrollJson(Enroll e, Account viewer) {
		Account her = st.get(e.uid);
		JsonObject o = st.brief(her, viewer.lng, viewer.lat);
		boolean contact = e.status == 2 || e.status == 8 || e.status == 9;
		J.merge(o, J.o("te_id", e.teId, "tid", e.tid, "virtual_status", seen(e, true), "amount", J.money(e.amount),
				"success_num", e.successNum, "wechat", contact ? her.wechat : "", "is_anonymity", tryst(e.tid).isAnonymity,
				"create_time", e.created));
		return o;
	}

	/** The sign-ups to my invitation: title "0" waiting, "1" accepted, "2" finished. */
	private Object myEnroll(Req r) {
		Account a = r.me();
		Tryst t = tryst(r.i("tid", 0));
		if (t.uid != a.uid) {
			throw new ApiError(403, "只能查看自己邀约的报名");
		}
		String title = r.str("title", "0");
		JsonArray arr = new JsonArray();
		for (int i = enrolls.size() - 1; i >= 0; i--) {
			Enroll e = enrolls.get(i);
			if (e.tid != t.tid || e.status == 3) {
				continue;
			}
			boolean in = "0".equals(title) ? e.status == 0 : "1".equals(title) ? e.status == 2 : e.status != 0 && e.status != 2;
			if (in) {
				arr.add(enrollJson(e, a));
			}
		}
		return arr;
	}

	private JsonObject yaoyue(Tryst t, Account viewer, int virtualStatus) {
		JsonObject o = trystJson(t, viewer);
		int red = 0;
		for (Enroll e : enrolls) {
			if (e.tid == t.tid && e.status == 0) {
				red++;
			}
		}
		o.addProperty("red_num", viewer.uid == t.uid ? red : 0);
		o.addProperty("virtual_status", virtualStatus);
		return o;
	}

	/** My invitations (a man's own list). */
	private Object meEnroll(Req r) {
		Account a = r.me();
		List<Tryst> mine = new ArrayList<>();
		for (int i = trysts.size() - 1; i >= 0; i--) {
			if (trysts.get(i).uid == a.uid) {
				mine.add(trysts.get(i));
			}
		}
		JsonArray arr = new JsonArray();
		for (Tryst t : Req.page(mine, r.page(), r.size(30))) {
			arr.add(yaoyue(t, a, t.status));
		}
		return arr;
	}

	/** Someone's open invitations. */
	private Object taEnroll(Req r) {
		Account viewer = r.me();
		Account a = st.user(r.i("uid", 0));
		List<Tryst> list = new ArrayList<>();
		for (int i = trysts.size() - 1; i >= 0; i--) {
			Tryst t = trysts.get(i);
			if (t.uid == a.uid && t.status == 0) {
				list.add(t);
			}
		}
		JsonArray arr = new JsonArray();
		for (Tryst t : Req.page(list, r.page(), r.size(30))) {
			Enroll e = viewer.gender == 1 ? enrollOf(t, viewer) : null;
			arr.add(yaoyue(t, viewer, e == null ? -1 : e.status));
		}
		return arr;
	}

	/** A woman's sign-ups: type 0 waiting, 2 accepted, 4 finished. */
	private Object girlEnroll(Req r) {
		Account a = r.me();
		int type = r.i("type", 0);
		List<Enroll> list = new ArrayList<>();
		for (int i = enrolls.size() - 1; i >= 0; i--) {
			Enroll e = enrolls.get(i);
			if (e.uid != a.uid || e.status == 3) {
				continue;
			}
			boolean in = type == 0 ? e.status == 0 : type == 2 ? e.status == 2 : e.status != 0 && e.status != 2;
			if (in) {
				list.add(e);
			}
		}
		JsonArray arr = new JsonArray();
		for (Enroll e : Req.page(list, r.page(), r.size(30))) {
			JsonObject o = yaoyue(tryst(e.tid), a, seen(e, false));
			o.addProperty("te_id", e.teId);
			arr.add(o);
		}
		return J.o("total", list.size(), "list", arr);
	}

	// ---------------------------------------------------------------- used by profiles and chat

	/** UserInfo.tryst_data: the date state between the viewer and a profile's owner. */
	public JsonObject trystData(Account viewer, Account target) {
		Account man = null, woman = null;
		if (viewer != null && viewer.gender != target.gender) {
			man = viewer.gender == 0 ? viewer : target;
			woman = viewer.gender == 1 ? viewer : target;
		}
		Tryst open = man == null ? null : openOf(man);
		Enroll going = man == null ? null : going(man, woman);
		return J.o("tryst_status", going == null ? 0 : 1, "tid", going != null ? going.tid : open != null ? open.tid : 0,
				"te_id", going == null ? 0 : going.teId, "public_status", open == null ? 0 : 1,
				"is_anonymity", open == null ? 0 : open.isAnonymity,
				"just_anonymity_status", open != null && open.isAnonymity == 1 && viewer == man ? 1 : 0);
	}

	/** The man's invitation sign-up by this woman that is waiting or accepted. */
	Enroll going(Account man, Account woman) {
		for (int i = enrolls.size() - 1; i >= 0; i--) {
			Enroll e = enrolls.get(i);
			if (e.uid == woman.uid && (e.status == 0 || e.status == 2) && tryst(e.tid).uid == man.uid) {
				return e;
			}
		}
		return null;
	}

	/** True when one of them accepted the other's sign-up (the date is on or done). */
	public boolean dating(Account a, Account b) {
		for (Enroll e : enrolls) {
			int man = tryst(e.tid).uid;
			if (((e.uid == a.uid && man == b.uid) || (e.uid == b.uid && man == a.uid)) && (e.status == 2 || e.status == 8 || e.status == 9)) {
				return true;
			}
		}
		return false;
	}

	/** getStatus (chat banner): the latest sign-up between two people. */
	public JsonObject chatStatus(Account me, Account other) {
		Enroll found = null;
		Tryst ft = null;
		for (int i = enrolls.size() - 1; i >= 0 && found == null; i--) {
			Enroll e = enrolls.get(i);
			Tryst t = tryst(e.tid);
			if ((e.uid == me.uid && t.uid == other.uid) || (e.uid == other.uid && t.uid == me.uid)) {
				found = e;
				ft = t;
			}
		}
		return J.o("visible", found == null ? 0 : 1, "tid", ft == null ? 0 : ft.tid, "virtual_status", found == null ? -1 : found.status,
				"is_anonymity", ft == null ? 0 : ft.isAnonymity, "name", ft == null ? "" : ft.typeName,
				"username", other.username, "avatar", st.avatar(other));
	}

	/** Sign-ups waiting for a man, or dates accepted for a woman. */
	public int newCount(Account a) {
		int n = 0;
		for (Enroll e : enrolls) {
			if (a.gender == 0 ? e.status == 0 && tryst(e.tid).uid == a.uid : e.uid == a.uid && e.status == 2) {
				n++;
			}
		}
		return n;
	}
}
