// Stands in for the app's backend server, in memory: interests and topic tags, chat-room topics, and
// anonymous chats (matching, messages, the lock, unmasking, friend requests).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatArea extends Area {

	/** messages a sender may send while both are still masked */
	public static final int MASKED_LIMIT = 10;
	/** new anonymous chats a day without VIP */
	public static final int FREE_CHATS_A_DAY = 3;

	public static final String[][] CATEGORIES = {
			{"运动", "篮球", "足球", "跑步", "游泳", "健身"},
			{"音乐", "流行", "摇滚", "古典", "民谣"},
			{"电影", "喜剧", "科幻", "爱情", "动画"},
			{"美食", "火锅", "烧烤", "甜品", "咖啡"},
			{"旅行", "海岛", "自驾", "露营", "摄影"},
	};
	public static final String[][] COLORS = {
			{"ff6273", "ffe8eb"}, {"4a90e2", "e6f0fc"}, {"f5a623", "fdf1de"}, {"7ed321", "eefbe1"}, {"9013fe", "f1e3fe"}, {"50e3c2", "e4fbf6"},
	};

	public static class Topic {
		public int atId;
		public int uid;
		public int itId;
		public String name = "";
		public long time;
		public int num;
		public boolean open = true;
	}

	public static class Line {
		public int acrId;
		public int uid;
		public String content;
		public long time;
		public boolean read;
	}

	public static class Chat {
		public int acId;
		public int atId;
		public int u1;
		public int u2;
		public String name = "";
		public int itId;
		public long created;
		public final List<Line> lines = new ArrayList<>();
		public final Set<Integer> unmasked = new LinkedHashSet<>();
		public int applicant;
		public int rejecter;
		public boolean friends;
		public final Set<Integer> tippers = new LinkedHashSet<>();

		int other(int uid) {
			return uid == u1 ? u2 : u1;
		}

		boolean has(int uid) {
			return uid == u1 || uid == u2;
		}
	}

	/** custom topic tags: it_id → name (it_id from 1000) */
	public final Map<Integer, String> customTags = new LinkedHashMap<>();
	public final Map<Integer, Integer> customOwner = new LinkedHashMap<>();
	public final List<Topic> topics = new ArrayList<>();
	public final List<Chat> chats = new ArrayList<>();
	private int nextCustom = 1000;

	public ChatArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getInterest", this::interests);
		m.put("setInterest", this::setInterest);
		m.put("getRandomInterest", this::randomInterest);
		m.put("getTopicTag", this::topicTags);
		m.put("addTopicTag", this::addTopicTag);
		m.put("delTopicTag", this::delTopicTag);
		m.put("getAllTopicTag", this::allTopicTags);
		m.put("getMoreTopicTag", this::moreTopicTags);
		m.put("getHotTopic", this::hotTopics);
		m.put("launchTopic", this::launchTopic);
		m.put("batchOrder", this::batchOrder);
		m.put("getTopicList", this::topicList);
		m.put("postJionTopic", this::joinTopic);
		m.put("postJionTopic4", this::chatWith);
		m.put("getAcList", this::acList);
		m.put("getAcContentList", this::acContent);
		m.put("setAcContent", this::send);
		m.put("unlock", this::unlock);
		m.put("postApplyFriend", this::applyFriend);
		m.put("postResponFriend", r -> respond(r, 1));
		m.put("responFriend", r -> respond(r, r.i("type", 1)));
	}

	// ---------------------------------------------------------------- interests

	static int category(int itId) {
		return itId >= 1000 ? CATEGORIES.length : itId / 100 - 1;
	}

	boolean known(int itId) {
		if (itId >= 1000) {
			return customTags.containsKey(itId);
		}
		int c = itId / 100 - 1, i = itId % 100;
		return c >= 0 && c < CATEGORIES.length && i >= 1 && i < CATEGORIES[c].length;
	}

	public String interestName(int itId) {
		if (itId >= 1000) {
			String n = customTags.get(itId);
			return n == null ? "" : n;
		}
		return known(itId) ? CATEGORIES[itId / 100 - 1][itId % 100] : "";
	}

	String color(int itId, int which) {
		int c = Math.max(0, Math.min(COLORS.length - 1, category(itId)));
		return COLORS[c][which];
	}

	static int uiId(Account a, int itId) {
		return a.uid * 10000 + itId;
	}

	JsonObject child(Account a, int itId) {
		boolean on = a != null && a.interests.contains(itId);
		return J.o("it_id", itId, "name", interestName(itId), "checked", on, "ui_id", on ? uiId(a, itId) : 0,
				"color", color(itId, 0), "background_color", color(itId, 1));
	}

	/** Interest list: the fixed categories, plus the owner's custom tags when custom = true. */
	JsonArray interestTree(Account a, boolean custom) {
		JsonArray arr = new JsonArray();
		for (int c = 0; c < CATEGORIES.length; c++) {
			JsonArray ch = new JsonArray();
			for (int i = 1; i < CATEGORIES[c].length; i++) {
				ch.add(child(a, (c + 1) * 100 + i));
			}
			arr.add(J.o("parent_name", CATEGORIES[c][0], "child", ch, "is_custom", 0));
		}
		if (custom && a != null) {
			JsonArray ch = new JsonArray();
			for (int itId : customTags.keySet()) {
				if (a.interests.contains(itId) || Integer.valueOf(a.uid).equals(customOwner.get(itId))) {
					ch.add(child(a, itId));
				}
			}
			arr.add(J.o("parent_name", "自定义", "child", ch, "is_custom", 1));
		}
		return arr;
	}

	private Object interests(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", me.uid));
		return interestTree(a, true);
	}

	private Object setInterest(Req r) {
		Account a = r.me();
		Set<Integer> chosen = new LinkedHashSet<>();
		for (String s : r.arr("str")) {
			int itId = Integer.parseInt(s);
			if (!known(itId)) {
				throw new ApiError(404, "兴趣不存在");
			}
			chosen.add(itId);
		}
		if (chosen.isEmpty()) {
			throw new ApiError(400, "请至少选择一个兴趣");
		}
		a.interests.clear();
		a.interests.addAll(chosen);
		return new Reply("保存成功", null);
	}

	private Object randomInterest(Req r) {
		Account a = r.me();
		JsonArray all = new JsonArray();
		for (int c = 0; c < CATEGORIES.length; c++) {
			JsonArray ch = new JsonArray();
			int checked = 0;
			StringBuilder ids = new StringBuilder();
			for (int i = 1; i < CATEGORIES[c].length; i++) {
				int itId = (c + 1) * 100 + i;
				JsonObject o = child(a, itId);
				o.addProperty("it_id", String.valueOf(itId));
				ch.add(o);
				if (a.interests.contains(itId)) {
					checked++;
					ids.append(ids.length() == 0 ? "" : ",").append(itId);
				}
			}
			all.add(J.o("parent_name", CATEGORIES[c][0], "icon", "", "total_num", CATEGORIES[c].length - 1, "checked_num", checked,
					"is_custom", 0, "checked_it_id", ids.toString(), "child", ch));
		}
		int size = r.size(4);
		JsonArray page = new JsonArray();
		int from = ((r.page() - 1) * size) % Math.max(1, all.size());
		for (int i = 0; i < Math.min(size, all.size()); i++) {
			page.add(all.get((from + i) % all.size()));
		}
		return page;
	}

	/** TopicActivity: the interests I can start a topic from. */
	private Object topicTags(Req r) {
		Account a = r.me();
		return interestTree(a, true);
	}

	private Object addTopicTag(Req r) {
		Account a = r.me();
		String content = r.need("content");
		if (content.length() > 10) {
			throw new ApiError(400, "话题不能超过10个字");
		}
		int itId = 0;
		for (Map.Entry<Integer, String> e : customTags.entrySet()) {
			if (e.getValue().equals(content)) {
				itId = e.getKey();
			}
		}
		if (itId == 0) {
			itId = nextCustom++;
			customTags.put(itId, content);
			customOwner.put(itId, a.uid);
		}
		a.interests.add(itId);
		return new Reply("添加成功", J.o("it_id", itId, "name", content, "checked", true, "ui_id", uiId(a, itId), "isDefined", true));
	}

	private Object delTopicTag(Req r) {
		Account a = r.me();
		int itId = r.i("it_id", 0);
		if (!a.interests.remove(itId)) {
			throw new ApiError(404, "话题不存在");
		}
		return new Reply("已删除", null);
	}

	private Object allTopicTags(Req r) {
		r.me();
		JsonArray arr = new JsonArray();
		for (int c = 0; c < CATEGORIES.length; c++) {
			JsonArray ch = new JsonArray();
			for (int i = 1; i < CATEGORIES[c].length; i++) {
				int itId = (c + 1) * 100 + i;
				ch.add(J.o("it_id", itId, "name", interestName(itId), "color", color(itId, 0), "background_color", color(itId, 1)));
			}
			arr.add(J.o("parent_name", CATEGORIES[c][0], "icon", "", "it_id", (c + 1) * 100, "child", ch));
		}
		return arr;
	}

	private Object moreTopicTags(Req r) {
		r.me();
		int c = r.i("it_id", 0) / 100 - 1;
		if (c < 0 || c >= CATEGORIES.length) {
			throw new ApiError(404, "分类不存在");
		}
		JsonArray arr = new JsonArray();
		for (int i = 1; i < CATEGORIES[c].length; i++) {
			int itId = (c + 1) * 100 + i;
			arr.add(J.o("it_id", itId, "name", interestName(itId), "color", color(itId, 0), "background_color", color(itId, 1)));
		}
		return arr;
	}

	private Object hotTopics(Req r) {
		r.me();
		Map<String, Integer> count = new LinkedHashMap<>();
		for (Topic t : topics) {
			count.merge(t.name, 1, Integer::sum);
		}
		for (String n : customTags.values()) {
			count.putIfAbsent(n, 0);
		}
		List<String> names = new ArrayList<>(count.keySet());
		names.sort((x, y) -> count.get(y) - count.get(x));
		return J.a(names.subList(0, Math.min(10, names.size())));
	}

	public boolean shareInterest(Account a, Account b) {
		for (int i : a.interests) {
			if (b.interests.contains(i)) {
				return true;
			}
		}
		return false;
	}

	/** Home.user_theme: a user's interests, by category. */
	public JsonArray themes(Account a) {
		JsonArray arr = new JsonArray();
		for (int c = 0; c <= CATEGORIES.length; c++) {
			JsonArray ch = new JsonArray();
			for (int itId : a.interests) {
				if (category(itId) == c) {
					ch.add(J.o("it_id", itId, "name", interestName(itId), "color", color(itId, 0), "background_color", color(itId, 1)));
				}
			}
			if (ch.size() > 0) {
				arr.add(J.o("parent_name", c < CATEGORIES.length ? CATEGORIES[c][0] : "自定义", "icon", "",
						"is_custom", c < CATEGORIES.length ? 0 : 1, "child", ch));
			}
		}
		return arr;
	}

	// ---------------------------------------------------------------- topics and matching

	Topic newTopic(Account a, int itId, String name) {
		for (Topic t : topics) {
			if (t.uid == a.uid && t.open && t.itId == itId && t.name.equals(name)) {
				t.time = now();
				return t;
			}
		}
		Topic t = new Topic();
		t.atId = st.id();
		t.uid = a.uid;
		t.itId = itId;
		t.name = name;
		t.time = now();
		topics.add(t);
		return t;
	}

	private Object launchTopic(Req r) {
		Account a = r.me();
		int uiId = r.i("ui_id", 0);
		int itId = uiId - a.uid * 10000;
		if (uiId / 10000 != a.uid || !a.interests.contains(itId)) {
			throw new ApiError(404, "请先选择这个兴趣");
		}
		Topic t = newTopic(a, itId, interestName(itId));
		return new Reply("话题已发布", J.o("at_id", t.atId));
	}

	private int chatsToday(Account a) {
		long dayStart = now() - now() % 86400;
		int n = 0;
		for (Chat c : chats) {
			if (c.u1 == a.uid && c.created >= dayStart) {
				n++;
			}
		}
		return n;
	}

	private void gate(Account a) {
		if (a.interests.isEmpty()) {
			throw new ApiError(1105, "完善你的兴趣爱好，才能找到聊得来的人");
		}
		if (!a.isVip(now()) && chatsToday(a) >= FREE_CHATS_A_DAY) {
			throw new ApiError(1116, "今天的免费开聊次数已用完，开通VIP无限开聊");
		}
	}

	Chat between(Account a, Account b) {
		for (Chat c : chats) {
			if (c.has(a.uid) && c.has(b.uid)) {
				return c;
			}
		}
		return null;
	}

	Chat open(Account a, Account b, int atId, int itId, String name) {
		Chat c = between(a, b);
		if (c != null) {
			return c;
		}
		c = new Chat();
		c.acId = st.id();
		c.atId = atId;
		c.u1 = a.uid;
		c.u2 = b.uid;
		c.itId = itId;
		c.name = name;
		c.created = now();
		chats.add(c);
		return c;
	}

	/** Someone to chat with about itId (0 = anything shared), preferring the other gender. */
	Account partner(Account a, int itId) {
		Account best = null;
		int bestScore = -1;
		for (Account b : st.accounts.values()) {
			if (b.uid == a.uid || b.deleted || b.interests.isEmpty() || (itId == 0 && between(a, b) != null)) {
				continue;
			}
			boolean fits = itId > 0 ? b.interests.contains(itId) : shareInterest(a, b);
			if (!fits) {
				continue;
			}
			int score = (b.gender != a.gender ? 2 : 0) + (b.actionline > now() - 86400 ? 1 : 0);
			if (score > bestScore) {
				best = b;
				bestScore = score;
			}
		}
		return best;
	}

	private Object joinTopic(Req r) {
		Account a = r.me();
		gate(a);
		int atId = r.i("at_id", 0);
		if (atId == 0) {
			Account b = partner(a, 0);
			if (b == null) {
				throw new ApiError(1106, "暂时没有和你兴趣相投的人，换个话题聊聊吧");
			}
			int shared = 0;
			for (int i : a.interests) {
				if (b.interests.contains(i)) {
					shared = i;
					break;
				}
			}
			Chat c = open(a, b, 0, shared, interestName(shared));
			return J.o("uid", b.uid, "ac_id", c.acId, "at_id", 0);
		}
		Topic t = null;
		for (Topic x : topics) {
			if (x.atId == atId) {
				t = x;
			}
		}
		if (t == null || !t.open) {
			throw new ApiError(1120, "这个话题已经结束了，聊点别的吧");
		}
		if (t.uid == a.uid) {
			throw new ApiError(1120, "这是你自己的话题，聊点别的吧");
		}
		Account owner = st.get(t.uid);
		if (owner == null || owner.deleted) {
			throw new ApiError(1120, "这个话题已经结束了，聊点别的吧");
		}
		t.num++;
		Chat c = open(a, owner, t.atId, t.itId, t.name);
		return J.o("uid", owner.uid, "ac_id", c.acId, "at_id", t.atId);
	}

	/** LikeList: start an anonymous chat with someone who wants to chat with me. */
	private Object chatWith(Req r) {
		Account a = r.me();
		Account b = st.user(r.i("uid", 0));
		if (b.uid == a.uid) {
			throw new ApiError(400, "不能和自己聊天");
		}
		if (a.interests.isEmpty()) {
			throw new ApiError(1105, "完善你的兴趣爱好，才能找到聊得来的人");
		}
		Chat c = open(a, b, r.i("at_id", 0), 0, "想和你聊");
		return J.o("uid", b.uid, "ac_id", c.acId, "at_id", c.atId);
	}

	/** A topic a user chose on the topic pages, matched at once with someone who shares it. */
	private Object batchOrder(Req r) {
		Account a = r.me();
		gate(a);
		int itId = r.i("it_id", 0);
		String content = r.str("content", "");
		if (itId <= 0) {
			if (content.trim().isEmpty()) {
				throw new ApiError(400, "请选择话题");
			}
			for (Map.Entry<Integer, String> e : customTags.entrySet()) {
				if (e.getValue().equals(content.trim())) {
					itId = e.getKey();
				}
			}
			if (itId <= 0) {
				itId = nextCustom++;
				customTags.put(itId, content.trim());
				customOwner.put(itId, a.uid);
			}
		} else if (!known(itId)) {
			throw new ApiError(404, "话题不存在");
		}
		a.interests.add(itId);
		Topic t = newTopic(a, itId, content.trim().isEmpty() ? interestName(itId) : content.trim());
		Account b = partner(a, itId);
		if (b == null) {
			throw new ApiError(1120, "话题已发布，暂时没有人和你聊这个，等等看吧");
		}
		t.num++;
		Chat c = open(a, b, t.atId, itId, t.name);
		return J.o("ac_id", String.valueOf(c.acId), "at_id", t.atId, "uid", b.uid);
	}

	/** Topic: the chat-room list. type 1 = only topics of my interests. */
	private Object topicList(Req r) {
		Account a = r.meOrNull();
		int type = r.i("type", 0);
		double lng = r.d("lng", 0), lat = r.d("lat", 0);
		List<Topic> list = new ArrayList<>();
		for (int i = topics.size() - 1; i >= 0; i--) {
			Topic t = topics.get(i);
			Account owner = st.get(t.uid);
			if (!t.open || owner.deleted || (type == 1 && a != null && !a.interests.contains(t.itId))) {
				continue;
			}
			list.add(t);
		}
		list.sort((x, y) -> Long.compare(y.time, x.time));
		JsonArray arr = new JsonArray();
		for (Topic t : Req.page(list, r.page(), r.size(30))) {
			Account o = st.get(t.uid);
			double d = Store.distance(lng, lat, o.lng, o.lat);
			arr.add(J.o("at_id", t.atId, "uid", o.uid, "avatar", st.avatar(o), "age", o.age, "gender", o.gender, "name", t.name,
					"color", color(t.itId, 0), "background_color", color(t.itId, 1), "distanct", d, "distanct_txt", distanceText(d),
					"newtime", t.time, "num", t.num, "relationship_status_txt", Store.pick(Store.RELATION, o.relation),
					"tag", J.a(category(t.itId) < CATEGORIES.length ? CATEGORIES[category(t.itId)][0] : "自定义"),
					"vip_level", String.valueOf(o.isVip(now()) ? o.vipLevel : 0)));
		}
		return arr;
	}

	static String distanceText(double meters) {
		if (meters <= 0) {
			return "";
		}
		return meters < 1000 ? Math.round(meters) + "m" : String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
	}

	// ---------------------------------------------------------------- anonymous chats

	Chat chat(Req r, Account a) {
		int acId = r.i("ac_id", 0);
		for (Chat c : chats) {
			if (c.acId == acId) {
				if (!c.has(a.uid)) {
					throw new ApiError(403, "这不是你的聊天");
				}
				return c;
			}
		}
		throw new ApiError(404, "聊天不存在");
	}

	String actionStatus(Chat c, int viewer) {
		if (c.friends) {
			return "8";
		}
		if (c.rejecter != 0) {
			return c.rejecter == viewer ? "5" : "6";
		}
		if (c.applicant != 0) {
			return c.applicant == viewer ? "3" : "4";
		}
		if (c.unmasked.contains(viewer)) {
			return "2";
		}
		return c.unmasked.contains(c.other(viewer)) ? "1" : "0";
	}

	boolean locked(Chat c, int viewer) {
		if (c.unmasked.contains(viewer) || c.friends) {
			return false;
		}
		int sent = 0;
		for (Line l : c.lines) {
			if (l.uid == viewer) {
				sent++;
			}
		}
		return sent >= MASKED_LIMIT;
	}

	int unread(Chat c, int viewer) {
		int n = 0;
		for (Line l : c.lines) {
			if (l.uid != viewer && !l.read) {
				n++;
			}
		}
		return n;
	}

	public int unreadChats(Account a) {
		int n = 0;
		for (Chat c : chats) {
			if (c.has(a.uid) && unread(c, a.uid) > 0) {
				n++;
			}
		}
		return n;
	}

	public boolean friends(Account a, Account b) {
		Chat c = between(a, b);
		return c != null && c.friends;
	}

	private boolean hasContact(Account a) {
		return !(a.qq.isEmpty() && a.wechat.isEmpty() && a.weibo.isEmpty() && a.contactMobile.isEmpty());
	}

	/** The other party as the viewer may see them: masked until the viewer unmasks. */
	JsonObject partnerJson(Chat c, Account viewer) {
		Account o = st.get(c.other(viewer.uid));
		boolean seen = c.unmasked.contains(viewer.uid) || c.friends;
		long now = now();
		return J.o("uid", o.uid, "username", seen ? o.username : "匿名用户", "avatar", seen ? st.avatar(o) : "",
				"gender", o.gender, "age", o.age, "name", c.name.isEmpty() ? "随便聊聊" : c.name,
				"color", color(c.itId, 0), "background_color", color(c.itId, 1), "ac_id", String.valueOf(c.acId), "at_id", String.valueOf(c.atId),
				"is_lock", locked(c, viewer.uid) ? "1" : "0", "action_status", actionStatus(c, viewer.uid),
				"iffriend", c.friends ? "1" : "0", "apply_friend", c.applicant == viewer.uid ? "1" : "0",
				"go_contact_view", hasContact(viewer) ? "1" : "0", "vip_level", String.valueOf(o.isVip(now) ? o.vipLevel : 0),
				"vip_time", o.vipTime, "vip_time_txt", MoneyArea.vipText(o, now), "relationship_status_txt", Store.pick(Store.RELATION, o.relation),
				"chat_name", seen ? o.chatName : "", "true_ua_status", seen ? "1" : "0",
				"vip_price", (Double) MoneyArea.VIP_LEVELS[0][3], "vip_discount", "10", "ui_id", 0);
	}

	/** AnonymousChatList: my anonymous chats, newest activity first. */
	private Object acList(Req r) {
		Account a = r.me();
		double lng = r.d("lng", a.lng), lat = r.d("lat", a.lat);
		List<Chat> mine = new ArrayList<>();
		for (Chat c : chats) {
			if (c.has(a.uid)) {
				mine.add(c);
			}
		}
		mine.sort((x, y) -> Long.compare(last(y), last(x)));
		JsonArray arr = new JsonArray();
		for (Chat c : Req.page(mine, r.page(), r.size(10))) {
			JsonObject o = partnerJson(c, a);
			Account other = st.get(c.other(a.uid));
			double d = Store.distance(lng, lat, other.lng, other.lat);
			o.addProperty("create_time", String.valueOf(last(c)));
			o.addProperty("no_read_num", String.valueOf(unread(c, a.uid)));
			o.addProperty("distanct", d);
			o.addProperty("distanct_txt", distanceText(d));
			o.addProperty("uid", String.valueOf(other.uid));
			arr.add(o);
		}
		long now = now();
		return J.o("data", J.o("vip_time", String.valueOf(a.vipTime), "new_acchat_num", unreadChats(a),
				"vip_level", String.valueOf(a.isVip(now) ? a.vipLevel : 0)), "list", arr);
	}

	static long last(Chat c) {
		return c.lines.isEmpty() ? c.created : c.lines.get(c.lines.size() - 1).time;
	}

	/** AnonymousChat: the conversation (the newest size lines, or those before acr_id). */
	private Object acContent(Req r) {
		Account a = r.me();
		Chat c = chat(r, a);
		int before = r.i("acr_id", 0);
		int size = r.i("size", 50);
		List<Line> upto = new ArrayList<>();
		for (Line l : c.lines) {
			if (before == 0 || l.acrId < before) {
				upto.add(l);
			}
		}
		List<Line> page = upto.subList(Math.max(0, upto.size() - size), upto.size());
		Account other = st.get(c.other(a.uid));
		boolean seen = c.unmasked.contains(a.uid) || c.friends;
		boolean shown = c.unmasked.contains(other.uid) || c.friends;
		JsonArray arr = new JsonArray();
		for (Line l : page) {
			boolean mine = l.uid == a.uid;
			Account from = mine ? a : other, to = mine ? other : a;
			boolean fromSeen = mine ? shown : seen, toSeen = mine ? seen : shown;
			arr.add(J.o("sendStatus", 0, "type", mine ? 1 : 0, "is_read", l.read ? 1 : 0, "create_time", l.time, "acr_id", l.acrId,
					"content", l.content, "uid", from.uid, "gender", String.valueOf(from.gender), "age", String.valueOf(from.age),
					"username", fromSeen || mine ? from.username : "匿名用户", "avatar", fromSeen || mine ? st.avatar(from) : "",
					"vip_level", String.valueOf(from.vipLevel), "relationship_status_txt", Store.pick(Store.RELATION, from.relation),
					"touid", to.uid, "togender", String.valueOf(to.gender), "toage", String.valueOf(to.age),
					"tousername", toSeen || !mine ? to.username : "匿名用户", "toavatar", toSeen || !mine ? st.avatar(to) : "",
					"tovip_level", String.valueOf(to.vipLevel), "torelationship_status_txt", Store.pick(Store.RELATION, to.relation),
					"if_insider", "0", "toif_insider", "0"));
			if (!mine) {
				l.read = true;
			}
		}
		long now = now();
		return J.o("selfData", J.o("uid", a.uid, "age", String.valueOf(a.age), "avatar", st.avatar(a), "gender", String.valueOf(a.gender),
						"vip_time_txt", MoneyArea.vipText(a, now), "relationship_status_txt", Store.pick(Store.RELATION, a.relation),
						"vip_level", String.valueOf(a.isVip(now) ? a.vipLevel : 0)),
				"list", arr, "userData", partnerJson(c, a));
	}

	private Object send(Req r) {
		Account a = r.me();
		Chat c = chat(r, a);
		String content = r.str("content", "");
		if (content.trim().isEmpty()) {
			throw new ApiError(400, "消息不能为空");
		}
		if (locked(c, a.uid)) {
			throw new ApiError(120, "聊天已锁定，撕开面具后继续聊");
		}
		Line l = new Line();
		l.acrId = st.id();
		l.uid = a.uid;
		l.content = content;
		l.time = now();
		c.lines.add(l);
		return J.o("acr_id", l.acrId, "create_time", l.time);
	}

	/** Tears off the mask: the viewer sees who the other is (VIP only). */
	private Object unlock(Req r) {
		Account a = r.me();
		Chat c = chat(r, a);
		if (!a.isVip(now())) {
			throw new ApiError(1116, "开通VIP才能撕开面具");
		}
		c.unmasked.add(a.uid);
		Account o = st.get(c.other(a.uid));
		return new Reply("已撕开面具", J.o("action_status", actionStatus(c, a.uid), "iffriend", c.friends ? "1" : "0",
				"avatar", st.avatar(o), "username", o.username, "is_lock", "0"));
	}

	private Object applyFriend(Req r) {
		Account a = r.me();
		Chat c = chat(r, a);
		if (c.friends) {
			throw new ApiError(409, "你们已经是好友");
		}
		if (!c.unmasked.contains(a.uid)) {
			throw new ApiError(403, "撕开面具后才能加好友");
		}
		if (c.applicant == c.other(a.uid) && c.rejecter == 0) {
			c.friends = true;
		} else {
			c.applicant = a.uid;
			c.rejecter = 0;
			int ct = r.i("contact_type", 0);
			if (ct > 0) {
				a.contactStatus.put(c.other(a.uid), ct);
			}
			st.notice(a.uid, c.other(a.uid), 62, 62, "有人申请加你为好友").extraId = c.acId;
		}
		return new Reply("申请已发送", J.o("action_status", actionStatus(c, a.uid), "iffriend", c.friends ? "1" : "0"));
	}

	/** type 1 accept, 2 reject. */
	private Object respond(Req r, int type) {
		Account a = r.me();
		Chat c = chat(r, a);
		if (c.applicant != c.other(a.uid) || c.friends || c.rejecter != 0) {
			throw new ApiError(409, "没有待处理的好友申请");
		}
		if (type == 1) {
			c.friends = true;
			c.unmasked.add(a.uid);
			c.unmasked.add(c.applicant);
			int ct = r.i("contact_type", 0);
			if (ct > 0) {
				srv.qa.giveContact(a, st.get(c.applicant), ct);
			}
			st.notice(a.uid, c.applicant, 62, 62, a.username + " 同意了你的好友申请").extraId = c.acId;
		} else {
			c.rejecter = a.uid;
		}
		return new Reply(type == 1 ? "已成为好友" : "已拒绝", J.o("action_status", actionStatus(c, a.uid), "iffriend", c.friends ? "1" : "0"));
	}

	/** A tip paid inside an anonymous chat (da_shang_type 1) opens private chat. */
	public void tipped(int acId, int uid) {
		for (Chat c : chats) {
			if (c.acId == acId && c.has(uid)) {
				c.tippers.add(uid);
				c.friends = true;
				c.unmasked.add(c.u1);
				c.unmasked.add(c.u2);
			}
		}
	}
}
