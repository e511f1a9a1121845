// Stands in for the app's backend server, in memory: matching ("旺旺配"), questions and voice answers
// inside a match, paid listening, likes, reward requests, contact exchange ("rolodex"), paid dossier
// views, and the share pages of a match.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QaArea extends Area {

	public static final int MATCHES_A_DAY = 3;
	public static final double ASK_PRICE = 5;
	public static final double LISTEN_PRICE = 1;
	public static final double VIEW_PRICE = 10;
	public static final double MATCH_PRICE = 2;
	public static final String[] QUESTIONS = {
			"你理想中的约会是什么样的？", "你最近一次旅行去了哪里？", "你最喜欢的电影是哪部？", "周末你一般怎么过？",
			"你能接受异地恋吗？", "你做过最疯狂的事是什么？", "你喜欢什么类型的音乐？", "你会做饭吗？拿手菜是什么？",
	};
	public static final String[] REJECT_REASONS = {"问题太私人", "不想回答", "没听清楚", "以后再说"};
	static final String[] CONTACTS = {"", "qq", "weibo", "wechat", "mobile"};
	/** postViewOrder / sendAsking number contacts 1 mobile, 2 WeChat, 3 QQ, 4 Weibo: the contact type of each */
	static final int[] VIEW_CONTACT = {0, 4, 3, 1, 2};

	public static class Match {
		public int id;
		public int f;
		public int t;
		/** 0 none yet, 1 has feeling, 2 no feeling */
		public int fFeel;
		public int tFeel;
		public int fShare;
		public int tShare;
		public long created;
		/** the order that asking for this match made (paid by f) */
		public long orderSn;

		int other(int uid) {
			return uid == f ? t : f;
		}
	}

	public static class Qa {
		public int qaId;
		public int matchId;
		public int pbId;
		public int uid;
		public int touid;
		public String content = "";
		public long created;
		public long orderSn;
		/** 0 waiting, 1 answered, 2 refused */
		public int status;
		public int voiceAid;
		public int voiceSecond;
		/** the asker's own answer ("我自己先答"), listened to through its own qd_id */
		public int qQdId;
		public int qVoiceAid;
		public int qVoiceSecond;
		public String rejectText = "";
		public boolean paid;
		public final Set<Integer> likes = new LinkedHashSet<>();
		public final Set<Integer> listeners = new LinkedHashSet<>();
	}

	/** A contact one user gave another: type 1 QQ, 2 Weibo, 3 WeChat, 4 phone. */
	public static class Given {
		public int from;
		public int to;
		public int type;
		public long time;
		public boolean read;
	}

	public final List<Match> matches = new ArrayList<>();
	public final List<Qa> qas = new ArrayList<>();
	public final List<Given> given = new ArrayList<>();
	/** reward requests: {from, to, time} */
	public final List<long[]> begs = new ArrayList<>();
	/** paid views of a dossier part: {viewer, uid, type} */
	public final List<int[]> views = new ArrayList<>();
	/** asks to fill in a profile part: {from, to, type, time} */
	public final List<long[]> askings = new ArrayList<>();

	public QaArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getMatchList", this::matchList);
		m.put("getMyMatchList", this::myMatchList);
		m.put("setMatchStatus", this::setMatchStatus);
		m.put("getMatchSurplusCount", this::surplus);
		m.put("sendMatchTo", this::sendMatchTo);
		m.put("sendMatchRequest", this::sendMatchRequest);
		m.put("getQaList", this::qaList);
		m.put("getQaInfo", this::qaInfo);
		m.put("getListenAsk", this::listenAsk);
		m.put("postAnswersQuestion", this::answer);
		m.put("postRejectQuestion", this::reject);
		m.put("getRejectList", r -> rejectReasons());
		m.put("postInviteAnswers", this::inviteAnswer);
		m.put("postQaListenAsk", this::listen);
		m.put("postQaLike", this::like);
		m.put("getMMeDa", r -> wenda(r, r.me(), 1));
		m.put("getMMeListen", r -> wenda(r, r.me(), 3));
		m.put("getTAQA", r -> wenda(r, st.user(r.i("uid", 0)), r.i("type", 1)));
		m.put("getQuestionList", this::questionBank);
		m.put("postAskQuestion", this::ask);
		m.put("getMathQa", this::matchQa);
		m.put("requestReward", this::requestReward);
		m.put("getAskRewardContactInfo", this::rewardContactInfo);
		m.put("askBegRedPapperMessage", this::begMessage);
		m.put("sendAsking", this::sendAsking);
		m.put("postSendAsking", this::sendAsking);
		m.put("postViewOrder", this::viewOrder);
		m.put("postViewOrderUser", this::viewOrderUser);
		m.put("getRolodexList", this::rolodex);
		m.put("getMatchShareInfo", this::shareInfo);
		m.put("afterShare", this::afterShare);
	}

	// ---------------------------------------------------------------- matching

	/** Home.match_entry: 1 waiting for the other, 2 both feel it, 3 questions wait for the viewer's answer */
	public int entry(Match x, Account viewer) {
		for (Qa q : qas) {
			if (q.matchId == x.id && q.touid == viewer.uid && q.status == 0 && q.paid) {
				return 3;
			}
		}
		return x.fFeel == 1 && x.tFeel == 1 ? 2 : 1;
	}

	public Match matchBetween(Account a, Account b) {
		for (Match x : matches) {
			if ((x.f == a.uid && x.t == b.uid) || (x.f == b.uid && x.t == a.uid)) {
				return x;
			}
		}
		return null;
	}

	Match match(Req r, Account a, String field) {
		int id = r.i(field, 0);
		for (Match x : matches) {
			if (x.id == id) {
				if (x.f != a.uid && x.t != a.uid) {
					throw new ApiError(403, "这不是你的配对");
				}
				return x;
			}
		}
		throw new ApiError(111, "配对不存在或已结束");
	}

	JsonObject myMatchJson(Match x, Account viewer) {
		Account f = st.get(x.f), t = st.get(x.t);
		int pending = 0;
		for (Qa q : qas) {
			if (q.matchId == x.id && q.touid == viewer.uid && q.status == 0) {
				pending++;
			}
		}
		return J.o("match_id", x.id, "create_time", (int) x.created, "start_time", (int) x.created,
				"f_uid", f.uid, "f_username", f.username, "f_gender", f.gender, "f_avatar", st.avatar(f), "f_chat_name", f.chatName,
				"f_share", x.fShare, "f_feel", x.fFeel, "f_comment", 0,
				"t_uid", t.uid, "t_username", t.username, "t_gender", t.gender, "t_avatar", st.avatar(t), "t_chat_name", t.chatName,
				"t_share", x.tShare, "t_feel", x.tFeel, "t_comment", 0,
				"feel", viewer.uid == x.f ? x.fFeel : x.tFeel, "ifqa", pending > 0 ? 1 : 0, "qa_num", String.valueOf(pending));
	}

	/** PeiDomain: matches where both sides felt something. */
	private Object matchList(Req r) {
		r.meOrNull();
		List<Match> list = new ArrayList<>();
		for (int i = matches.size() - 1; i >= 0; i--) {
			Match x = matches.get(i);
			if (x.fFeel == 1 && x.tFeel == 1) {
				list.add(x);
			}
		}
		JsonArray arr = new JsonArray();
		for (Match x : Req.page(list, r.page(), r.size(20))) {
			Account f = st.get(x.f), t = st.get(x.t);
			arr.add(J.o("match_id", x.id, "create_time", x.created, "f_uid", f.uid, "f_username", f.username, "f_gender", f.gender,
					"f_avatar", st.avatar(f), "t_uid", t.uid, "t_username", t.username, "t_gender", t.gender, "t_avatar", st.avatar(t),
					"ifshare", x.fShare + x.tShare > 0 ? 1 : 0));
		}
		return arr;
	}

	List<Match> mine(Account a, String iffeel) {
		List<Match> list = new ArrayList<>();
		for (int i = matches.size() - 1; i >= 0; i--) {
			Match x = matches.get(i);
			if (x.f != a.uid && x.t != a.uid) {
				continue;
			}
			int feel = a.uid == x.f ? x.fFeel : x.tFeel;
			if (iffeel == null || iffeel.isEmpty() || String.valueOf(feel).equals(iffeel)) {
				list.add(x);
			}
		}
		return list;
	}

	private Object myMatchList(Req r) {
		Account a = r.me();
		JsonArray arr = new JsonArray();
		for (Match x : Req.page(mine(a, r.str("iffeel")), r.page(), r.size(30))) {
			arr.add(myMatchJson(x, a));
		}
		return arr;
	}

	private Object setMatchStatus(Req r) {
		Account a = r.me();
		Match x = match(r, a, "match_id");
		int feel = r.i("feel", 1) == 1 ? 1 : 2;
		if (a.uid == x.f) {
			x.fFeel = feel;
		} else {
			x.tFeel = feel;
		}
		if (x.fFeel == 1 && x.tFeel == 1) {
			st.notice(a.uid, x.other(a.uid), 30, 0, "你们互相有感觉，配对成功");
		}
		JsonArray arr = new JsonArray();
		arr.add(myMatchJson(x, a));
		return arr;
	}

	int usedToday(Account a) {
		long day = now() - now() % 86400;
		int n = 0;
		for (Match x : matches) {
			if (x.f == a.uid && x.created >= day) {
				n++;
			}
		}
		return n;
	}

	private Object surplus(Req r) {
		Account a = r.me();
		return J.o("num", Math.max(0, (a.isVip(now()) ? MATCHES_A_DAY * 3 : MATCHES_A_DAY) - usedToday(a)));
	}

	/** Asks to be matched with someone: both need topics (101 mine, 102 theirs). */
	private Object sendMatchTo(Req r) {
		Account a = r.me();
		Account b = st.user(r.i("uid", 0));
		if (b.uid == a.uid) {
			throw new ApiError(400, "不能和自己配对");
		}
		if (a.interests.isEmpty()) {
			throw new ApiError(101, "先设置你的话题标签，才能和TA配对");
		}
		if (b.interests.isEmpty()) {
			throw new ApiError(102, "对方还没有话题标签，先设置你的标签等TA吧");
		}
		Match x = matchBetween(a, b);
		if (x == null) {
			if (usedToday(a) >= (a.isVip(now()) ? MATCHES_A_DAY * 3 : MATCHES_A_DAY)) {
				throw new ApiError(1116, "今天的配对次数已用完");
			}
			x = new Match();
			x.id = st.id();
			x.f = a.uid;
			x.t = b.uid;
			x.fFeel = 1;
			x.created = now();
			x.orderSn = st.newOrder(a, b.uid, 2, MATCH_PRICE, "配对", null).sn;
			matches.add(x);
			st.notice(a.uid, b.uid, 31, 0, a.username + " 想和你配对");
		}
		Store.Order o = x.f == a.uid ? st.orders.get(x.orderSn) : null;
		return new Reply("配对请求已发送", J.o("match_id", x.id, "order_sn", o == null ? "" : String.valueOf(o.sn),
				"price", J.money(o == null || o.status == 1 ? 0 : o.price)));
	}

	private Object sendMatchRequest(Req r) {
		Account a = r.me();
		Store.Order o = st.orders.get(r.l("order_sn", 0));
		if (o == null || o.uid != a.uid) {
			throw new ApiError(404, "订单不存在");
		}
		int type = r.i("contact_type", 3);
		if (o.status == 1) {
			giveContact(a, st.get(o.touid), type);
		} else {
			o.onPaid = y -> giveContact(a, st.get(y.touid), type);
		}
		return new Reply("已发送", null);
	}

	// ---------------------------------------------------------------- questions

	Qa qa(int qaId) {
		for (Qa q : qas) {
			if (q.qaId == qaId) {
				return q;
			}
		}
		throw new ApiError(404, "问题不存在");
	}

	/** MatchQuestion / WenDa (shared keys). */
	JsonObject qaJson(Qa q, Account viewer) {
		Account u = st.get(q.uid), to = st.get(q.touid);
		boolean canHear = viewer != null && (viewer.uid == q.uid || viewer.uid == q.touid || q.listeners.contains(viewer.uid));
		String voice = q.voiceAid > 0 && canHear ? st.url(q.voiceAid) : "";
		String qVoice = q.qVoiceAid > 0 && canHear ? st.url(q.qVoiceAid) : "";
		return J.o("qa_id", q.qaId, "match_id", q.matchId, "pb_id", q.pbId, "uid", q.uid, "touid", q.touid,
				"avatar", st.avatar(u), "gender", u.gender, "toavatar", st.avatar(to), "togender", to.gender,
				"content", q.content, "create_time", q.created, "order_sn", q.orderSn, "type", "1", "is_anonymous", "0",
				"q_status", q.qVoiceAid > 0 ? 2 : 0, "a_status", q.status, "avoice_second", String.valueOf(q.voiceSecond), "avoice_signature", voice,
				"qvoice_second", String.valueOf(q.qVoiceSecond), "qvoice_signature", qVoice, "a_qd_id", q.qaId, "q_qd_id", q.qQdId,
				"price", J.money(q.orderSn > 0 ? ASK_PRICE : 0), "price_txt", "￥" + J.money(q.orderSn > 0 ? ASK_PRICE : 0), "q_price_txt", "",
				"a_listten_price", J.money(LISTEN_PRICE), "q_listten_price", J.money(LISTEN_PRICE), "a_share_price", "0.00", "q_share_price", "0.00",
				"is_a_Listen", canHear || q.status != 1 ? "0" : "1", "is_q_Listen", canHear || q.qVoiceAid == 0 ? "0" : "1", "listen_num", q.listeners.size(),
				"like_num", q.likes.size(), "is_like", viewer != null && q.likes.contains(viewer.uid) ? "1" : "0",
				"is_have_like", viewer != null && q.likes.contains(viewer.uid) ? "1" : "0", "reject_txt", q.rejectText,
				"a_follow", viewer != null && viewer.follows.contains(q.touid), "q_follow", viewer != null && viewer.follows.contains(q.uid),
				"tag", new JsonArray());
	}

	public int pendingFor(Account a) {
		int n = 0;
		for (Qa q : qas) {
			if (q.touid == a.uid && q.status == 0 && q.paid) {
				n++;
			}
		}
		return n;
	}

	/** Paid questions in the match that wait for the viewer's answer. */
	public int pendingIn(Match x, Account viewer) {
		int n = 0;
		for (Qa q : qas) {
			if (q.matchId == x.id && q.touid == viewer.uid && q.status == 0 && q.paid) {
				n++;
			}
		}
		return n;
	}

	public JsonObject latestQuestion(Account a) {
		for (int i = qas.size() - 1; i >= 0; i--) {
			if (qas.get(i).touid == a.uid && qas.get(i).paid) {
				return J.o("qa_id", qas.get(i).qaId, "content", qas.get(i).content);
			}
		}
		return J.o("content", "");
	}

	/** The public answered questions: type 1 newest, 2 most listened. */
	private Object qaList(Req r) {
		Account viewer = r.meOrNull();
		List<Qa> list = new ArrayList<>();
		for (int i = qas.size() - 1; i >= 0; i--) {
			if (qas.get(i).status == 1) {
				list.add(qas.get(i));
			}
		}
		if ("2".equals(r.str("type"))) {
			list.sort((x, y) -> y.listeners.size() - x.listeners.size());
		}
		JsonArray arr = new JsonArray();
		for (Qa q : Req.page(list, r.page(), r.size(10))) {
			arr.add(qaJson(q, viewer));
		}
		return arr;
	}

	private Object qaInfo(Req r) {
		return qaJson(qa(r.i("qaid", r.i("qa_id", 0))), r.me());
	}

	private Object questionBank(Req r) {
		Account a = r.me();
		match(r, a, "matchId");
		JsonArray arr = new JsonArray();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < QUESTIONS.length; i++) {
			ids.add(i + 1);
		}
		for (int id : Req.page(ids, r.page(), r.size(30))) {
			arr.add(J.o("pb_id", id, "content", QUESTIONS[id - 1], "price", J.money(a.gender == 0 ? ASK_PRICE : 0), "share_price", "0.00"));
		}
		return arr;
	}

	/** Asks the other side of a match a question from the bank: paid through an order. */
	private Object ask(Req r) {
		Account a = r.me();
		Match x = match(r, a, "matchId");
		int pb = r.i("pb_id", 0);
		if (pb < 1 || pb > QUESTIONS.length) {
			throw new ApiError(404, "问题不存在");
		}
		Qa q = new Qa();
		q.qaId = st.id();
		q.matchId = x.id;
		q.pbId = pb;
		q.uid = a.uid;
		q.touid = x.other(a.uid);
		q.content = QUESTIONS[pb - 1];
		q.created = now();
		qas.add(q);
		if (a.gender != 0) {
			// women ask for free
			q.paid = true;
			st.notice(a.uid, q.touid, 40, 0, "你收到一个新问题：" + q.content).extraId = q.qaId;
			return J.o("qa_id", String.valueOf(q.qaId), "order_sn", "", "price", "0.00", "share_price", "0.00", "ispay", "0");
		}
		Store.Order o = st.newOrder(a, q.touid, 4, ASK_PRICE, "提问", y -> {
			q.paid = true;
			st.notice(y.uid, y.touid, 40, 0, "你收到一个新问题：" + q.content).extraId = q.qaId;
		});
		q.orderSn = o.sn;
		return J.o("qa_id", String.valueOf(q.qaId), "order_sn", String.valueOf(o.sn), "price", J.money(ASK_PRICE),
				"share_price", "0.00", "ispay", "1");
	}

	/** Interact: the questions inside a match (type 1 asked by me, 2 asked to me). */
	private Object matchQa(Req r) {
		Account a = r.me();
		Match x = match(r, a, "matchId");
		Account other = st.get(x.other(a.uid));
		int type = r.i("type", 1);
		List<Qa> list = new ArrayList<>();
		int me = 0, ta = 0;
		for (Qa q : qas) {
			if (q.matchId != x.id || !q.paid) {
				continue;
			}
			if (q.uid == a.uid) {
				me++;
			} else {
				ta++;
			}
			if (type == 1 ? q.touid == a.uid : q.uid == a.uid) {
				list.add(0, q);
			}
		}
		// the suggested question: the first of the bank not yet asked in this match
		int pb = 1;
		for (int i = QUESTIONS.length; i >= 1; i--) {
			boolean asked = false;
			for (Qa q : qas) {
				asked |= q.matchId == x.id && q.uid == a.uid && q.pbId == i;
			}
			if (!asked) {
				pb = i;
			}
		}
		JsonArray arr = new JsonArray();
		for (Qa q : Req.page(list, r.page(), r.size(10))) {
			arr.add(qaJson(q, a));
		}
		return J.o("username", other.username, "avatar", st.avatar(other), "gender", other.gender, "touid", other.uid,
				"list", arr, "pb_id", String.valueOf(pb), "me_num", String.valueOf(me), "ta_num", String.valueOf(ta),
				"price", J.money(a.gender == 0 ? ASK_PRICE : 0), "content", QUESTIONS[pb - 1], "share_price", "0.00");
	}

	private Object answer(Req r) {
		Account a = r.me();
		Qa q = qa(r.i("qa_id", 0));
		if (q.uid == a.uid) {
			// the asker's own answer
			Store.Attachment own = srv.profiles.ownFile(a, r.need("voice_aid"));
			q.qVoiceAid = own.aid;
			q.qVoiceSecond = r.i("voice_second", 0);
			if (q.qQdId == 0) {
				q.qQdId = st.id();
			}
			return new Reply("回答成功", J.o("voice_second", String.valueOf(q.qVoiceSecond), "voice_signature", st.url(own.aid)));
		}
		if (q.touid != a.uid) {
			throw new ApiError(403, "只能回答问你的问题");
		}
		if (q.status != 0) {
			throw new ApiError(409, "问题已处理");
		}
		Store.Attachment at = srv.profiles.ownFile(a, r.need("voice_aid"));
		q.voiceAid = at.aid;
		q.voiceSecond = r.i("voice_second", 0);
		q.status = 1;
		st.addMoney(a, 6, ASK_PRICE, "回答问题收入", q.uid, q.qaId);
		st.notice(a.uid, q.uid, 41, 0, a.username + " 回答了你的问题").extraId = q.qaId;
		return new Reply("回答成功", J.o("voice_second", String.valueOf(q.voiceSecond), "voice_signature", st.url(at.aid)));
	}

	private Object reject(Req r) {
		Account a = r.me();
		Qa q = qa(r.i("qa_id", 0));
		if (q.touid != a.uid) {
			throw new ApiError(403, "只能拒绝问你的问题");
		}
		if (q.status != 0) {
			throw new ApiError(409, "问题已处理");
		}
		int rid = r.i("rid", 1);
		q.status = 2;
		q.rejectText = rid >= 1 && rid <= REJECT_REASONS.length ? REJECT_REASONS[rid - 1] : "";
		if (q.paid) {
			st.addMoney(st.get(q.uid), 7, ASK_PRICE, "提问被拒绝退款", a.uid, q.qaId);
		}
		return new Reply("已拒绝", null);
	}

	private Object rejectReasons() {
		JsonArray arr = new JsonArray();
		for (int i = 0; i < REJECT_REASONS.length; i++) {
			arr.add(J.o("tag_id", String.valueOf(i + 1), "tag_name", REJECT_REASONS[i]));
		}
		return arr;
	}

	private Object inviteAnswer(Req r) {
		Account a = r.me();
		Qa q = qa(r.i("qa_id", 0));
		if (q.status != 0) {
			throw new ApiError(409, "问题已回答");
		}
		st.notice(a.uid, q.touid, 42, 0, a.username + " 邀请你回答：" + q.content).extraId = q.qaId;
		return new Reply("已邀请", null);
	}

	private JsonObject voiceOf(Qa q) {
		return J.o("voice_second", String.valueOf(q.voiceSecond), "voice_signature", st.url(q.voiceAid));
	}

	/** Pays to listen to an answer (free for the two people in it, or after paying once). */
	private Object listen(Req r) {
		Account a = r.me();
		int qd = r.i("qd_id", r.i("qa_id", 0));
		Qa q = null;
		for (Qa x : qas) {
			if (qd != 0 && x.qQdId == qd) {
				q = x;
			}
		}
		boolean asker = q != null;
		q = asker ? q : qa(qd);
		if (asker ? q.qVoiceAid == 0 : q.status != 1) {
			throw new ApiError(404, "还没有回答");
		}
		if (a.uid == q.uid || a.uid == q.touid || q.listeners.contains(a.uid)) {
			JsonObject o = asker ? J.o("voice_second", String.valueOf(q.qVoiceSecond), "voice_signature", st.url(q.qVoiceAid)) : voiceOf(q);
			o.addProperty("order_sn", "");
			o.addProperty("price", "0.00");
			return o;
		}
		Qa heard = q;
		Store.Order o = st.newOrder(a, asker ? q.uid : q.touid, 5, LISTEN_PRICE, "偷听", y -> {
			heard.listeners.add(y.uid);
			st.addMoney(st.get(y.touid), 6, LISTEN_PRICE, "被偷听收入", y.uid, heard.qaId);
		});
		return J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price), "voice_second", String.valueOf(q.voiceSecond),
				"voice_signature", "");
	}

	private Object listenAsk(Req r) {
		Account a = r.me();
		Store.Order o = st.orders.get(r.l("order_sn", 0));
		if (o == null || o.uid != a.uid) {
			throw new ApiError(404, "订单不存在");
		}
		if (o.status != 1) {
			throw new ApiError(402, "订单未支付");
		}
		for (Qa q : qas) {
			if (q.listeners.contains(a.uid) && q.touid == o.touid) {
				JsonObject v = voiceOf(q);
				v.addProperty("avatar", st.avatar(st.get(q.uid)));
				v.addProperty("toavatar", st.avatar(st.get(q.touid)));
				return v;
			}
		}
		throw new ApiError(404, "问题不存在");
	}

	private Object like(Req r) {
		Account a = r.me();
		Qa q = qa(r.i("qa_id", 0));
		if (!q.likes.add(a.uid)) {
			throw new ApiError(409, "已经赞过了");
		}
		return new Reply("点赞成功", J.o("like_num", q.likes.size()));
	}

	/** WenDa lists: type 1 = questions to the user, 2 = asked by the user, 3 = the user listened to. */
	private Object wenda(Req r, Account a, int type) {
		Account viewer = r.me();
		List<Qa> list = new ArrayList<>();
		for (int i = qas.size() - 1; i >= 0; i--) {
			Qa q = qas.get(i);
			if (!q.paid) {
				continue;
			}
			if (type == 1 ? q.touid == a.uid : type == 2 ? q.uid == a.uid : q.listeners.contains(a.uid)) {
				list.add(q);
			}
		}
		JsonArray arr = new JsonArray();
		for (Qa q : Req.page(list, r.page(), r.size(30))) {
			JsonObject o = qaJson(q, viewer);
			o.addProperty("like_num", q.likes.size());
			arr.add(o);
		}
		return arr;
	}

	// ---------------------------------------------------------------- contacts

	public void giveContact(Account from, Account to, int type) {
		if (type < 1 || type > 4) {
			return;
		}
		for (Given g : given) {
			if (g.from == from.uid && g.to == to.uid && g.type == type) {
				return;
			}
		}
		Given g = new Given();
		g.from = from.uid;
		g.to = to.uid;
		g.type = type;
		g.time = now();
		given.add(g);
	}

	boolean gave(Account from, Account to, int type) {
		for (Given g : given) {
			if (g.from == from.uid && g.to == to.uid && g.type == type) {
				return true;
			}
		}
		return false;
	}

	/** True when the viewer paid to see the user's details, or got a contact from them. */
	public boolean hasViewed(Account viewer, Account a) {
		for (Store.Order o : st.orders.values()) {
			if (o.type == 3 && o.status == 1 && o.uid == viewer.uid && o.touid == a.uid) {
				return true;
			}
		}
		for (Given g : given) {
			if (g.from == a.uid && g.to == viewer.uid) {
				return true;
			}
		}
		return false;
	}

	/** My contacts, each: 1 available, -1 already given to this person, 0 not bound. */
	private Object rewardContactInfo(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("touId", r.i("uid", 0)));
		int sent = 0;
		for (long[] b : begs) {
			if (b[0] == a.uid && b[1] == to.uid) {
				sent++;
			}
		}
		JsonObject o = J.o("send_count", sent);
		for (int type = 1; type <= 4; type++) {
			String value = AccountArea.contact(a, type);
			int status = gave(a, to, type) ? -1 : value.isEmpty() ? 0 : 1;
			o.add(CONTACTS[type], J.o("status", status, "value", value));
		}
		return o;
	}

	/** Asks for a tip in exchange for contacts: returns my matches with that person. */
	private Object requestReward(Req r) {
		Account a = r.me();
		Match x = match(r, a, "matchId");
		Account to = st.get(x.other(a.uid));
		begs.add(new long[]{a.uid, to.uid, now()});
		st.notice(a.uid, to.uid, 8, 0, a.username + " 请你打赏，打赏后可获得TA的联系方式");
		JsonArray arr = new JsonArray();
		arr.add(myMatchJson(x, a));
		return arr;
	}

	private Object begMessage(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("touid", 0));
		int type = r.i("contact_type", 3);
		if (AccountArea.contact(a, type).isEmpty()) {
			throw new ApiError(400, "请先绑定这个联系方式");
		}
		begs.add(new long[]{a.uid, to.uid, now()});
		st.notice(a.uid, to.uid, 8, 0, a.username + " 请你打赏，打赏后可获得TA的" + new String[]{"", "QQ", "微博", "微信", "手机号"}[type]);
		return new Reply("已发送", null);
	}

	/** Asks someone to fill in a part of their profile (type = which part). */
	private Object sendAsking(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("uid", 0));
		if (to.uid == a.uid) {
			throw new ApiError(400, "不能邀请自己");
		}
		int type = r.i("type", 0);
		for (long[] x : askings) {
			if (x[0] == a.uid && x[1] == to.uid && x[2] == type && x[3] > now() - 86400) {
				throw new ApiError(409, "今天已经邀请过了");
			}
		}
		askings.add(new long[]{a.uid, to.uid, type, now()});
		st.notice(a.uid, to.uid, 50 + type, 0, a.username + " 邀请你完善资料");
		return new Reply("邀请已发送", null);
	}

	/** Pays to see someone's details or contact (type = which). */
	private Object viewOrder(Req r) {
		Account a = r.me();
		Account to = st.user(r.i("uid", 0));
		if (to.uid == a.uid) {
			throw new ApiError(400, "不能查看自己");
		}
		int type = r.i("type", 0);
		Store.Order o = st.newOrder(a, to.uid, 3, VIEW_PRICE, "查看资料", y -> {
			st.addMoney(st.get(y.touid), 6, y.price, "资料被查看收入", y.uid, (int) (y.sn % 100000000));
			if (type >= 1 && type <= 4) {
				giveContact(st.get(y.touid), st.get(y.uid), VIEW_CONTACT[type]);
			} else {
				views.add(new int[]{y.uid, y.touid, type});
			}
		});
		return J.o("order_sn", String.valueOf(o.sn), "price", J.money(o.price));
	}

	/** True when the viewer paid to see that part of the user's dossier (type 5 other, 7 body ... 12 marriage view). */
	public boolean opened(Account viewer, Account a, int type) {
		for (int[] v : views) {
			if (v[0] == viewer.uid && v[1] == a.uid && v[2] == type) {
				return true;
			}
		}
		return false;
	}

	/** What a paid view order opened: the seller's contacts. */
	private Object viewOrderUser(Req r) {
		Account a = r.me();
		Store.Order o = st.orders.get(r.l("order_sn", 0));
		if (o == null || o.uid != a.uid || o.type != 3) {
			throw new ApiError(404, "订单不存在");
		}
		if (o.status != 1) {
			throw new ApiError(402, "订单未支付");
		}
		Account to = st.get(o.touid);
		return J.o("uid", to.uid, "mobile", AccountArea.contact(to, 4), "wechat", to.wechat, "qq", to.qq, "weibo", to.weibo);
	}

	/** Communication: the people whose contacts I got. */
	private Object rolodex(Req r) {
		Account a = r.me();
		List<Integer> uids = new ArrayList<>();
		for (int i = given.size() - 1; i >= 0; i--) {
			Given g = given.get(i);
			if (g.to == a.uid && !uids.contains(g.from)) {
				uids.add(g.from);
			}
		}
		JsonArray arr = new JsonArray();
		for (int uid : Req.page(uids, r.page(), 20)) {
			Account o = st.get(uid);
			JsonObject views = new JsonObject();
			long time = 0;
			int read = 1;
			for (Given g : given) {
				if (g.from == uid && g.to == a.uid) {
					time = Math.max(time, g.time);
					read &= g.read ? 1 : 0;
					g.read = true;
					views.add(CONTACTS[g.type], J.o("asking_time", String.valueOf(g.time), "asking_num", "1", "view_value", AccountArea.contact(o, g.type)));
				}
			}
			arr.add(J.o("uid", uid, "username", o.username, "avatar", st.avatar(o), "age", o.age, "gender", o.gender,
					"chat_name", o.chatName, "create_time", (int) time, "asking_time", String.valueOf(time), "asking_num", "0",
					"view_value", "", "is_read", read, "type", "0",
					"mobile", gave(o, a, 4) ? AccountArea.contact(o, 4) : "", "qq", gave(o, a, 1) ? o.qq : "",
					"weibo", gave(o, a, 2) ? o.weibo : "", "wechat", gave(o, a, 3) ? o.wechat : "", "view_list", views));
		}
		return arr;
	}

	// ---------------------------------------------------------------- share

	private Object shareInfo(Req r) {
		Account a = r.me();
		String id = r.str("share_id", "");
		return J.o("title", a.username + " 在旺旺配找到了聊得来的人", "desc", "来旺旺配，遇见有趣的人",
				"imgUrl", st.avatar(a), "link", st.baseUrl + "share/" + r.i("type", 1) + "/" + id);
	}

	private Object afterShare(Req r) {
		Account a = r.me();
		int id = r.i("share_id", 0);
		for (Match x : matches) {
			if (x.id == id && (x.f == a.uid || x.t == a.uid)) {
				if (x.f == a.uid) {
					x.fShare = 1;
				} else {
					x.tShare = 1;
				}
			}
		}
		return new Reply("分享成功", null);
	}
}
