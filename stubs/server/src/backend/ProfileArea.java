// Stands in for the app's backend server, in memory: profiles, certifications, photos, voice, visitors,
// follows, "want to chat" likes, ratings and the upload token of the upload flow.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Maps profile action names to handlers over in-memory likes and ratings, and over st.visits rows
 * of [viewer, target, time, read], where each pair keeps only its newest row at the front.
 * Uploaded files pass through ownFile, which gives an unowned attachment to the caller and refuses
 * another user's. userInfo, home and dossier build JSON from Store and from the tryst, qa, chat
 * and forum areas. They blank contacts and paid parts unless the viewer is the owner or qa reports
 * them given or opened. Ratings of 4–5 stars count as good, 2–3 as medium and 1 as bad, and
 * assessment averages them to one decimal.
 */
public class ProfileArea extends Area {

	/** A "want to chat with you" mark (getWantChat). */
	public static class Like {
		public int uid;
		public int touid;
		public int star;
		public String remark = "";
		public long time;
		public int read;
	}

	/** A rating of one user by another (dates, chat orders). */
	public static class Rating {
		public int id;
		public int uid;
		public int touid;
		public int type;
		public long orderSn;
		public int otherId;
		public int star;
		public int anonymous;
		public String remark = "";
		public long time;
	}

	public final List<Like> likes = new ArrayList<>();
	public final List<Rating> ratings = new ArrayList<>();

	public ProfileArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getUploadToken", this::uploadToken);
		m.put("getHome", this::home);
		m.put("getInfo", this::info);
		m.put("getMe", this::me);
		m.put("getUser", this::dossier);
		m.put("getUserConfig", this::userConfig);
		m.put("setBaseInfo", this::setBaseInfo);
		m.put("postSetInfo", this::setInfo);
		m.put("getAuthInfo", this::authInfo);
		m.put("postAuthUpload", this::authUpload);
		m.put("postGetVoiceAuth", this::voiceAuthInfo);
		m.put("postVoiceAuth", this::voiceAuth);
		m.put("setUserMedia", this::setUserMedia);
		m.put("addPhoto", this::addPhoto);
		m.put("delPhoto", this::delPhoto);
		m.put("getUserList", this::userList);
		m.put("getViewMeList", r -> visits(r, true));
		m.put("getMyViewList", r -> visits(r, false));
		m.put("addFavor", this::addFavor);
		m.put("delFavor", this::delFavor);
		m.put("getWantChat", this::wantChat);
		m.put("getWantChatOld", this::wantChatOld);
		m.put("getThinkChatList", this::thinkChatList);
		m.put("EvaluationList", this::evaluationList);
		m.put("postEvaluate", this::evaluate);
		m.put("getUserByChatName", this::byChatName);
		m.put("getStatus", this::status);
		m.put("getSpecialityList", this::specialityList);
		m.put("postSetSpeciality", this::setSpeciality);
		m.put("getCarList", this::carList);
	}

	// ---------------------------------------------------------------- upload flow, §4

	private Object uploadToken(Req r) {
		int uid = r.i("uid", 0);
		if (uid != 0 && st.get(uid) == null) {
			throw new ApiError(404, "用户不存在");
		}
		String token = "up" + uid + "-" + Long.toHexString(System.nanoTime()) + "-" + st.id();
		st.upTokens.put(token, uid);
		return J.o("uptoken", token);
	}

	Store.Attachment ownFile(Account a, String aid) {
		Store.Attachment at = st.attachment(aid);
		if (at.uid != a.uid && at.uid != 0) {
			throw new ApiError(403, "不能使用他人的文件");
		}
		at.uid = a.uid;
		return at;
	}

	// ---------------------------------------------------------------- profiles

	private void visit(Account viewer, Account target) {
		if (viewer == null || viewer.uid == target.uid) {
			return;
		}
		st.visits.removeIf(v -> v[0] == viewer.uid && v[1] == target.uid);
		st.visits.add(0, new long[]{viewer.uid, target.uid, now(), 0});
	}

	/** The profile's h_*_status: 1 once a reviewer passed that certification, else 0. */
	private static int certed(Account a, int type) {
		return a.certStatus(type) == 2 ? 1 : 0;
	}

	private JsonArray specialities(List<Integer> ids) {
		JsonArray arr = new JsonArray();
		for (int id : ids) {
			arr.add(J.o("id", id, "name", srv.chats.interestName(id)));
		}
		return arr;
	}

	/** UserInfo (getInfo / getMe): the v5 profile. */
	public JsonObject userInfo(Account a, Account viewer) {
		JsonObject userinfo = st.loginInfo(a);
		if (viewer == null || viewer.uid != a.uid) {
			userinfo.addProperty("mobile", "");
			userinfo.addProperty("qq", "");
			userinfo.addProperty("weibo", "");
			if (viewer == null || !srv.trysts.dating(viewer, a)) {
				userinfo.addProperty("wechat", "");
			}
		}
		userinfo.addProperty("modify_time", a.modifyTime);
		userinfo.addProperty("h_id_auth", a.certStatus(1) == 2 ? "1" : "0");
		userinfo.addProperty("h_cart_status", certed(a, 3));
		userinfo.addProperty("h_profession_status", certed(a, 2));
		userinfo.addProperty("h_id_status", certed(a, 1));
		userinfo.addProperty("h_video_status", certed(a, 4));
		userinfo.addProperty("voice_signature", a.voiceAid > 0 ? st.url(a.voiceAid) : "");
		if (viewer != null) {
			userinfo.addProperty("distance", Store.distance(viewer.lng, viewer.lat, a.lng, a.lat));
		}
		JsonArray evaluation = new JsonArray();
		int good = 0, med = 0, bad = 0;
		for (Rating x : ratings) {
			if (x.touid == a.uid) {
				if (x.star >= 4) {
					good++;
				} else if (x.star >= 2) {
					med++;
				} else {
					bad++;
				}
			}
		}
		if (good > 0) {
			evaluation.add(J.o("id", 1, "name", "好评", "num", good));
		}
		if (med > 0) {
			evaluation.add(J.o("id", 2, "name", "中评", "num", med));
		}
		if (bad > 0) {
			evaluation.add(J.o("id", 3, "name", "差评", "num", bad));
		}
		evaluation.addAll(srv.trysts.impressionsOf(a));
		JsonArray photos = new JsonArray();
		for (Account.Photo p : a.photos) {
			photos.add(J.o("id", p.id, "name", st.url(p.aid)));
		}
		TrystArea.Tryst open = srv.trysts.openOf(a);
		return J.o("user", J.o("uid", a.uid, "mobile", viewer != null && viewer.uid == a.uid ? a.mobile : "", "status", a.deleted ? 1 : 0),
				"userinfo", userinfo, "userdata", st.userdata(a),
				"tryst", open == null ? J.o("tid", 0, "name", "", "hope", "") : J.o("tid", open.tid, "name", open.typeName, "hope", open.content),
				"photos", photos, "haves", specialities(a.haves), "thinks", specialities(a.thinks),
				"evaluation", evaluation, "tryst_data", srv.trysts.trystData(viewer, a));
	}

	private Object info(Req r) {
		Account viewer = r.meOrNull();
		Account a = st.user(r.i("uid", viewer == null ? 0 : viewer.uid));
		visit(viewer, a);
		return userInfo(a, viewer);
	}

	private Object me(Req r) {
		Account a = r.me();
		return userInfo(a, a);
	}

	/** Home (getHome): the older profile page. */
	private Object home(Req r) {
		Account viewer = r.meOrNull();
		Account a = st.user(r.i("uid", viewer == null ? 0 : viewer.uid));
		if (r.str("flag_bool", r.str("flag", "false")).equals("true")) {
			visit(viewer, a);
		}
		JsonObject info = st.loginInfo(a);
		info.addProperty("nation_text", "");
		info.addProperty("if_show", a.certStatus(0) == 2 ? 1 : 0);
		info.addProperty("is_fans", viewer != null && viewer.follows.contains(a.uid));
		int passive = 0, active = 0;
		for (Like l : likes) {
			if (l.touid == a.uid) {
				passive++;
			}
			if (l.uid == a.uid) {
				active++;
			}
		}
		int viewed = 0;
		for (long[] v : st.visits) {
			if (v[1] == a.uid) {
				viewed++;
			}
		}
		int finished = 0;
		for (Object f : new Object[]{a.username, a.textSignature, a.wechat, a.qq, a.weibo}) {
			if (!String.valueOf(f).isEmpty()) {
				finished++;
			}
		}
		finished += (a.stature > 0 ? 1 : 0) + (a.weight > 0 ? 1 : 0) + (a.income > 0 ? 1 : 0) + (a.relation > 0 ? 1 : 0) + (a.jobId > 0 ? 1 : 0);
		int certs = 0;
		for (Account.Cert c : a.certs.values()) {
			if (c.status == 2) {
				certs++;
			}
		}
		long now = now();
		boolean self = viewer != null && viewer.uid == a.uid;
		QaArea.Match match = viewer == null || self ? null : srv.qa.matchBetween(viewer, a);
		JsonObject data = J.o("active_chat_num", active, "passive_chat_num", passive, "viewed_num", viewed,
				"auth_level", String.valueOf(certs), "info_percent", finished * 10, "info_finish_count", finished,
				"vip_level", a.isVip(now) ? a.vipLevel : 0, "relationship_status", Store.pick(Store.RELATION, a.relation),
				"distanct_txt", ChatArea.distanceText(viewer == null ? 0 : Store.distance(viewer.lng, viewer.lat, a.lng, a.lat)), "match_entry", match == null ? 0 : srv.qa.entry(match, viewer),
				"match_id", match == null ? 0 : match.id, "qa_num", match == null ? 0 : srv.qa.pendingIn(match, viewer),
				"voice_url", a.voiceAid > 0 ? st.url(a.voiceAid) : "", "is_voice", a.voiceAid > 0 ? 1 : 0,
				"chat_entry", viewer != null && srv.chats.friends(viewer, a) ? 1 : 0, "is_give", viewer != null && viewer.follows.contains(a.uid),
				"average_face_score", 0, "is_follow", viewer != null && viewer.follows.contains(a.uid) ? 1 : 0,
				"think_chat", viewer != null && likes.stream().anyMatch(l -> l.uid == viewer.uid && l.touid == a.uid));
		JsonArray photos = new JsonArray();
		for (Account.Photo p : a.photos) {
			photos.add(J.o("pid", p.id, "fname", st.url(p.aid), "status", 1));
		}
		JsonObject assessment = assessment(a);
		assessment.addProperty("ass_star", (int) Math.round(assessment.get("ass_star").getAsDouble()));
		return J.o("user_info", info, "user_data", data, "user_photo", photos, "user_feed", srv.forum.feedOf(a, 1),
				"user_qa", srv.qa.latestQuestion(a), "user_assessment", assessment,
				"user_theme", srv.chats.themes(a), "user_chat", J.o("id", a.chatId, "uid", a.uid, "chat_name", a.chatName));
	}

	JsonObject assessment(Account a) {
		int good = 0, med = 0, bad = 0;
		double sum = 0;
		Rating last = null;
		for (Rating x : ratings) {
			if (x.touid == a.uid) {
				sum += x.star;
				if (x.star >= 4) {
					good++;
				} else if (x.star >= 2) {
					med++;
				} else {
					bad++;
				}
				if (last == null || x.time >= last.time) {
					last = x;
				}
			}
		}
		int n = good + med + bad;
		JsonObject lastJson = null;
		if (last != null) {
			Account from = st.get(last.uid);
			lastJson = J.o("ca_id", last.id, "uid", last.uid, "star", last.star, "remark", last.remark, "create_time", last.time,
					"last_time", last.time, "avatar", from == null ? "" : st.avatar(from), "username", from == null ? "" : from.username,
					"gender", from == null ? 0 : from.gender, "age", from == null ? 0 : from.age);
		}
		return J.o("ass_star", n == 0 ? 0 : Math.round(sum * 10 / n) / 10.0, "ass_star_num", n, "star_good_num", good,
				"star_med_num", med, "star_bad_num", bad, "last_ass", lastJson);
	}

	/** getUser: the full dossier, grouped, with what the viewer may see. */
	private Object dossier(Req r) {
		Account viewer = r.me();
		Account a = st.user(r.i("uid", viewer.uid));
		boolean self = viewer.uid == a.uid;
		JsonObject base = J.o("gender", String.valueOf(a.gender), "age", String.valueOf(a.age), "username", a.username,
				"province_text", a.provinceText, "city_text", a.cityText, "origin_province_text", "", "origin_city_text", "未填写",
				"job_name", st.jobName(a.jobId), "text_signature", a.textSignature);
		JsonObject contact = new JsonObject();
		int contacts = 0;
		// the app's contact keys with their contact types (1 QQ, 2 Weibo, 3 WeChat, 4 phone)
		Object[][] keys = {{"mobile", 4}, {"wechat", 3}, {"qq", 1}, {"weibo", 2}};
		for (Object[] k : keys) {
			String value = AccountArea.contact(a, (int) k[1]);
			boolean open = self || srv.qa.gave(a, viewer, (int) k[1]);
			contacts += value.isEmpty() ? 0 : 1;
			contact.add((String) k[0], J.o("value", open ? value : "", "can_be_viewed", !value.isEmpty() && !open,
					"can_be_invited", value.isEmpty(), "cost", QaArea.VIEW_PRICE));
		}
		contact.addProperty("total_count", contacts);
		JsonArray interests = new JsonArray();
		for (int itId : a.interests) {
			interests.add(J.v(srv.chats.interestName(itId)));
		}
		int certs = 0;
		for (Account.Cert c : a.certs.values()) {
			certs += c.status == 2 ? 1 : 0;
		}
		return J.o("baseInfo", J.o("list", base, "total_count", base.entrySet().size(), "can_be_viewed", false, "can_be_invited", false, "cost", 0),
				"contact", contact, "interest", J.o("list", interests, "total_count", interests.size()),
				"otherInfo", part(viewer, a, 5, J.o("monthly_income_txt", Store.pick(Store.INCOME, a.income))),
				"bodyInfo", part(viewer, a, 7, J.o("stature_start_txt", Store.statureText(a.stature), "weight_txt", Store.weightText(a.weight),
						"satisfied_parts_txt", Store.pick(Store.PARTS, a.satisfied))),
				"liveInfo", part(viewer, a, 8, new JsonObject()), "choosingInfo", part(viewer, a, 9, new JsonObject()),
				"familyStatus", part(viewer, a, 10, new JsonObject()), "lovePlanning", part(viewer, a, 11, new JsonObject()),
				"marriageView", part(viewer, a, 12, J.o("relationship_status_txt", Store.pick(Store.RELATION, a.relation))),
				"userData", J.o("is_voice", a.voiceAid > 0 ? 1 : 0, "is_id_auth", a.certStatus(1) == 2 ? 1 : 0,
						"average_face_score", 0, "auth_level", String.valueOf(certs), "prompt_remark", ""));
	}

	/** One paid part of the dossier: its filled values, masked until the viewer paid for the part (type = postViewOrder's). */
	private JsonObject part(Account viewer, Account a, int type, JsonObject values) {
		boolean open = viewer.uid == a.uid || srv.qa.opened(viewer, a, type);
		JsonObject list = new JsonObject();
		int filled = 0;
		for (Map.Entry<String, com.google.gson.JsonElement> e : values.entrySet()) {
			String v = e.getValue().getAsString();
			if (!v.isEmpty()) {
				filled++;
				list.addProperty(e.getKey(), open ? v : "******");
			}
		}
		return J.o("list", list, "total_count", filled, "can_be_viewed", filled > 0 && !open, "can_be_invited", filled == 0,
				"cost", QaArea.VIEW_PRICE);
	}

	private Object userConfig(Req r) {
		Account a = r.me();
		long now = now();
		int newMsg = 0;
		for (Store.Message m : st.messages) {
			if (m.touid == a.uid && m.read == 0) {
				newMsg++;
			}
		}
		int viewedNew = 0;
		for (long[] v : st.visits) {
			if (v[1] == a.uid && v[3] == 0) {
				viewedNew++;
			}
		}
		return J.o("userinfo", J.o("username", a.username, "avatar", st.avatar(a), "h_profession_status", certed(a, 2),
						"h_id_status", certed(a, 1), "h_cart_status", certed(a, 3), "h_video_status", certed(a, 4)),
				"userdata", J.o("h_total_money", J.money(a.money), "h_usable_money", J.money(a.money), "h_earnest_money", J.money(a.gender == 1 ? a.money : a.earnest),
						"h_vip_level", a.isVip(now) ? a.vipLevel : 0, "h_vip_time", a.vipTime, "message_new_num", newMsg,
						"htryst_new_num", srv.trysts.newCount(a), "viewed_new_num", viewedNew, "earnest_money", (int) a.earnest,
						"is_app_sound", a.appSound));
	}

	private Object setBaseInfo(Req r) {
		Account a = r.me();
		if (r.has("username")) {
			a.username = r.str("username").trim();
		}
		if (r.has("text_signature") || r.fields.containsKey("text_signature")) {
			a.textSignature = r.str("text_signature", "");
		}
		a.gender = r.i("gender", a.gender);
		a.age = r.i("age", a.age);
		a.province = r.i("province", a.province);
		a.city = r.i("city", a.city);
		a.jobId = r.i("job_id", r.i("jobid", a.jobId));
		a.qq = r.str("qq", a.qq);
		a.weibo = r.str("weibo", a.weibo);
		a.wechat = r.str("wechat", a.wechat);
		a.modifyTime = now();
		return new Reply("保存成功", st.loginInfo(a));
	}

	private Object setInfo(Req r) {
		Account a = r.me();
		if (r.has("username")) {
			a.username = r.str("username").trim();
		}
		a.stature = r.i("stature", a.stature);
		a.weight = r.i("weight", a.weight);
		a.age = r.i("age", a.age);
		a.satisfied = r.i("satisfied", a.satisfied);
		a.income = r.i("income", a.income);
		a.relation = r.i("relation", a.relation);
		a.jobId = r.i("job", a.jobId);
		Object[] city = Store.zone(r.i("city", a.city));
		if (city != null && (int) city[1] != 0) {
			a.city = (int) city[0];
			a.cityText = (String) city[2];
			a.province = (int) city[1];
			a.provinceText = (String) Store.zone(a.province)[2];
		}
		if (r.fields.containsKey("text_signature")) {
			a.textSignature = r.str("text_signature", "");
		}
		if (r.fields.containsKey("wechat")) {
			a.wechat = r.str("wechat", "");
		}
		for (String h : r.arr("haves")) {
			if (!a.haves.contains(Integer.valueOf(h))) {
				a.haves.add(Integer.valueOf(h));
			}
		}
		a.modifyTime = now();
		return new Reply("保存成功", st.loginInfo(a));
	}

	/** Speciality: the tags a profile can list, type 0 擅长 / 1 期望 (both from the interests). */
	private Object specialityList(Req r) {
		r.me();
		JsonArray arr = new JsonArray();
		for (int c = 0; c < ChatArea.CATEGORIES.length; c++) {
			for (int i = 1; i < ChatArea.CATEGORIES[c].length; i++) {
				int id = (c + 1) * 100 + i;
				arr.add(J.o("id", id, "name", srv.chats.interestName(id)));
			}
		}
		return arr;
	}

	/** Replaces the haves (type 0) or thinks (type 1) with ids "1,2" ("" clears them). */
	private Object setSpeciality(Req r) {
		Account a = r.me();
		List<Integer> list = r.i("type", 0) == 1 ? a.thinks : a.haves;
		List<Integer> ids = new ArrayList<>();
		for (String id : r.str("ids", "").split(",")) {
			if (!id.trim().isEmpty()) {
				int v = Integer.parseInt(id.trim());
				if (!srv.chats.known(v) || v >= 1000) {
					throw new ApiError(404, "标签不存在");
				}
				if (!ids.contains(v)) {
					ids.add(v);
				}
			}
		}
		list.clear();
		list.addAll(ids);
		a.modifyTime = now();
		return new Reply("保存成功", specialities(list));
	}

	/** Chepai: the car brands by initial; type_id of a car certification is a brand id. */
	private Object carList(Req r) {
		r.me();
		String[] letters = {"", "A", "B", "B", "D", "F", "Q"};
		JsonArray arr = new JsonArray();
		JsonArray group = null;
		for (int id = 1; id < Store.CARS.length; id++) {
			if (group == null || !letters[id].equals(letters[id - 1])) {
				group = new JsonArray();
				arr.add(J.o("letter", letters[id], "list", group));
			}
			group.add(J.o("id", id, "name", Store.CARS[id], "icon", st.carIconUrl(id)));
		}
		return arr;
	}

	// ---------------------------------------------------------------- certifications

	private Object authInfo(Req r) {
		Account a = r.me();
		int type = r.i("type", 0);
		Account.Cert c = a.certs.get(type);
		if (c == null) {
			return J.o("aid", type == 0 ? a.avatarAid : 0, "status", -1, "type", type, "type_id", -1, "type_text", type == 2 ? "未认证" : "",
					"name", type == 0 ? st.avatar(a) : "", "other_name", "");
		}
		String typeText = type == 2 ? st.jobName(c.typeId) : type == 3 ? st.carIconUrl(c.typeId) : "";
		return J.o("aid", c.aid, "status", c.status, "type", type, "type_id", c.typeId, "type_text", typeText,
				"name", st.url(c.aid), "other_name", c.aidJpg > 0 ? st.url(c.aidJpg) : "", "second", c.second);
	}

	private Object authUpload(Req r) {
		Account a = r.me();
		int type = r.i("type", 0);
		if (type < 0 || type > 4) {
			throw new ApiError(400, "认证类型错误");
		}
		Store.Attachment at = ownFile(a, r.need("aid"));
		Account.Cert c = a.cert(type);
		if (c.status == 2 && type != 0) {
			throw new ApiError(409, "已认证，无需重复提交");
		}
		c.aid = at.aid;
		c.typeId = r.i("type_id", 0);
		c.second = r.i("second", 0);
		int jpg = r.i("aid_jpg", 0);
		c.aidJpg = jpg > 0 ? ownFile(a, String.valueOf(jpg)).aid : 0;
		c.status = 0;
		c.time = now();
		if (type == 0) {
			a.avatarAid = at.aid;
			a.avatarStatus = 0;
		}
		JsonArray data = new JsonArray();
		data.add(J.o("type", type, "fname", st.url(at.aid)));
		if (c.aidJpg > 0) {
			data.add(J.o("type", 5, "fname", st.url(c.aidJpg)));
		}
		return new Reply("已提交，请等待审核", data);
	}

	/** A reviewer passes a certification under review. */
	public void approve(Account a, int type) {
		Account.Cert c = a.certs.get(type);
		if (c == null || c.aid == 0) {
			throw new ApiError(404, "没有待审核的认证");
		}
		c.status = 2;
		if (type == 0) {
			a.avatarStatus = 1;
		}
		st.notice(0, a.uid, 110 + type, 0, Store.CERT_NAMES[type] + "认证已通过");
	}

	private Object voiceAuthInfo(Req r) {
		Account a = r.me();
		Account.Cert c = a.certs.get(5);
		return J.o("fname", c == null ? "" : st.url(c.aid), "status", c == null ? -1 : c.status, "second", c == null ? 0 : c.second);
	}

	private Object voiceAuth(Req r) {
		Account a = r.me();
		Store.Attachment at = ownFile(a, r.need("aid"));
		Account.Cert c = a.cert(5);
		c.aid = at.aid;
		c.second = r.i("second", 0);
		c.status = 0;
		c.time = now();
		a.voiceAid = at.aid;
		a.voiceSecond = c.second;
		return new Reply("语音已提交", J.o("fname", st.url(at.aid), "status", 0));
	}

	// ---------------------------------------------------------------- media

	/** media_type 1/3 = avatar, 2 = voice signature. */
	private Object setUserMedia(Req r) {
		Account a = r.me();
		Store.Attachment at = ownFile(a, r.need("aid"));
		int type = r.i("media_type", 1);
		if (type == 2) {
			a.voiceAid = at.aid;
			return new Reply("语音签名已更新", J.o("voice_signature", st.url(at.aid), "voice_url", st.url(at.aid)));
		}
		a.avatarAid = at.aid;
		a.avatarStatus = 0;
		a.modifyTime = now();
		return new Reply("头像已更新", J.o("avartar", st.url(at.aid), "avatar", st.url(at.aid), "aid", at.aid));
	}

	private Object addPhoto(Req r) {
		Account a = r.me();
		List<String> aids = r.arr("aids");
		if (aids.isEmpty()) {
			throw new ApiError(400, "没有照片");
		}
		List<Store.Attachment> files = new ArrayList<>();
		for (String aid : aids) {
			files.add(ownFile(a, aid));
		}
		for (Store.Attachment at : files) {
			Account.Photo p = new Account.Photo();
			p.id = st.id();
			p.aid = at.aid;
			p.time = now();
			a.photos.add(p);
		}
		return new Reply("上传成功", st.photosJson(a));
	}

	private Object delPhoto(Req r) {
		Account a = r.me();
		int pid = r.i("pid", 0);
		if (!a.photos.removeIf(p -> p.id == pid)) {
			throw new ApiError(404, "照片不存在");
		}
		return new Reply("已删除", st.photosJson(a));
	}

	// ---------------------------------------------------------------- lists

	/** getUserList: people of the other gender, nearest first. */
	private Object userList(Req r) {
		Account viewer = r.meOrNull();
		int gender = r.i("gender", viewer == null ? 0 : viewer.gender);
		double lng = r.d("lng", 0), lat = r.d("lat", 0);
		if (viewer != null && lng != 0) {
			viewer.lng = lng;
			viewer.lat = lat;
		}
		List<Account> list = new ArrayList<>();
		for (Account a : st.accounts.values()) {
			if (!a.deleted && a.gender != gender && (viewer == null || a.uid != viewer.uid)) {
				list.add(a);
			}
		}
		list.sort(Comparator.comparingDouble((Account a) -> Store.distance(lng, lat, a.lng, a.lat)).thenComparing(a -> -a.actionline));
		JsonArray arr = new JsonArray();
		for (Account a : Req.page(list, r.page(), r.size(20))) {
			JsonObject o = st.brief(a, lng, lat);
			o.addProperty("distance", String.valueOf(Store.distance(lng, lat, a.lng, a.lat)));
			o.addProperty("is_view_info", viewer != null && srv.qa.hasViewed(viewer, a) ? 1 : 0);
			o.add("haves", specialities(a.haves));
			arr.add(o);
		}
		return arr;
	}

	/** VisitList: who viewed me (mine = true) or whom I viewed. */
	private Object visits(Req r, boolean mine) {
		Account me = r.me();
		List<long[]> list = new ArrayList<>();
		for (long[] v : st.visits) {
			if ((mine ? v[1] : v[0]) == me.uid) {
				list.add(v);
			}
		}
		JsonArray arr = new JsonArray();
		for (long[] v : Req.page(list, r.page(), r.size(30))) {
			Account other = st.get((int) (mine ? v[0] : v[1]));
			if (other == null) {
				continue;
			}
			JsonObject o = st.brief(other, me.lng, me.lat);
			o.addProperty("create_time", v[2]);
			o.addProperty("view_time", v[2]);
			o.addProperty("visit_time", v[2]);
			o.addProperty("is_read", (int) v[3]);
			arr.add(o);
		}
		if (mine) {
			for (long[] v : list) {
				v[3] = 1;
			}
		}
		return arr;
	}

	private Object addFavor(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", 0));
		if (a.uid == me.uid) {
			throw new ApiError(400, "不能关注自己");
		}
		me.follows.add(a.uid);
		return new Reply("关注成功", J.o("is_follow", 1));
	}

	private Object delFavor(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", 0));
		me.follows.remove(a.uid);
		return new Reply("已取消关注", J.o("is_follow", 0));
	}

	private Object wantChat(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", 0));
		if (a.uid == me.uid) {
			throw new ApiError(400, "不能对自己操作");
		}
		for (Like l : likes) {
			if (l.uid == me.uid && l.touid == a.uid) {
				l.star = r.i("star", l.star);
				l.remark = r.str("remark", l.remark);
				l.time = now();
				return new Reply("已告诉TA你想和TA聊", J.o("is_chat", 1, "think_chat", true));
			}
		}
		Like l = new Like();
		l.uid = me.uid;
		l.touid = a.uid;
		l.star = r.i("star", 0);
		l.remark = r.str("remark", "");
		l.time = now();
		likes.add(0, l);
		st.notice(me.uid, a.uid, 20, 0, me.username + " 想和你聊聊");
		return new Reply("已告诉TA你想和TA聊", J.o("is_chat", 1, "think_chat", true));
	}

	/** The older "want to chat" switch: marks, or takes back a mark. */
	private Object wantChatOld(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", 0));
		if (likes.removeIf(l -> l.uid == me.uid && l.touid == a.uid)) {
			return new Reply("已取消想聊", J.o("is_chat", 0, "think_chat", false));
		}
		return wantChat(r);
	}

	/** LikeList: type 1 = who wants to chat with me (LikeListActivity's "喜欢我的" page), otherwise whom I want to chat with. */
	private Object thinkChatList(Req r) {
		Account me = r.me();
		int type = r.i("type", 0);
		List<Like> list = new ArrayList<>();
		for (Like l : likes) {
			if (type == 1 ? l.touid == me.uid : l.uid == me.uid) {
				list.add(l);
			}
		}
		JsonArray arr = new JsonArray();
		for (Like l : Req.page(list, r.page(), r.size(10))) {
			Account other = st.get(type == 1 ? l.uid : l.touid);
			if (other == null) {
				continue;
			}
			boolean both = false;
			for (Like x : likes) {
				if (x.uid == l.touid && x.touid == l.uid) {
					both = true;
				}
			}
			JsonObject o = st.brief(other);
			o.addProperty("is_both", both ? 1 : 0);
			o.addProperty("is_both_theme", srv.chats.shareInterest(me, other) ? 1 : 0);
			o.addProperty("is_chat", srv.chats.friends(me, other) ? 1 : 0);
			o.addProperty("is_read", l.read);
			o.addProperty("create_time", l.time);
			o.addProperty("star", l.star);
			o.addProperty("remark", l.remark);
			arr.add(o);
			if (type == 1) {
				l.read = 1;
			}
		}
		return arr;
	}

	/** Pingjia: the ratings a user received. */
	private Object evaluationList(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("touid", me.uid));
		int type = r.i("type", 0);
		List<Rating> list = new ArrayList<>();
		for (Rating x : ratings) {
			if (x.touid == a.uid && (type == 0 || x.type == type)) {
				list.add(x);
			}
		}
		Collections.reverse(list);
		JsonArray arr = new JsonArray();
		for (Rating x : Req.page(list, r.page(), r.size(10))) {
			Account from = st.get(x.uid);
			arr.add(J.o("ua_id", x.id, "uid", x.uid, "touid", x.touid, "type", x.type, "order_sn", x.orderSn, "other_id", x.otherId,
					"anonymous", x.anonymous, "star", x.star, "remark", x.remark, "create_time", x.time, "isdel", 0, "last_time", (int) x.time,
					"avatar", from == null || x.anonymous == 1 ? "" : st.avatar(from), "username", from == null || x.anonymous == 1 ? "匿名用户" : from.username));
		}
		JsonObject ass = assessment(a);
		return J.o("list", arr, "assData", J.o("ass_star", ass.get("ass_star"), "ass_star_num", ass.get("ass_star_num")));
	}

	/** A rating (PingjiaActivity): type 1 a user (id = uid), 2 a chat order (id = order_sn), 3 a match (id = match id), 4 an anonymous chat (id = ac_id). */
	private Object evaluate(Req r) {
		Account a = r.me();
		int type = r.i("type", 1);
		int star = r.i("star", 0);
		if (star < 1 || star > 5) {
			throw new ApiError(400, "请选择评分");
		}
		long id = r.l("id", 0);
		String remark = r.str("remark", "");
		JsonObject data = new JsonObject();
		Rating x;
		if (type == 2) {
			GoodsArea.ChatOrder o = srv.goods.order(id, a);
			if (o.uid != a.uid || o.status != 5) {
				throw new ApiError(409, "订单不能评价");
			}
			x = rate(a, st.get(o.touid), 2, o.cgId, star, remark);
			x.orderSn = o.sn;
			o.status = 6;
			o.changed = now();
			data.addProperty("is_again_order", srv.goods.goods(o.cgId).status == 1 ? "1" : "0");
		} else if (type == 3) {
			QaArea.Match m = null;
			for (QaArea.Match y : srv.qa.matches) {
				if (y.id == id && (y.f == a.uid || y.t == a.uid)) {
					m = y;
				}
			}
			if (m == null) {
				throw new ApiError(111, "配对不存在或已结束");
			}
			x = rate(a, st.get(m.other(a.uid)), 3, m.id, star, remark);
		} else if (type == 4) {
			ChatArea.Chat c = null;
			for (ChatArea.Chat y : srv.chats.chats) {
				if (y.acId == id && y.has(a.uid)) {
					c = y;
				}
			}
			if (c == null) {
				throw new ApiError(404, "聊天不存在");
			}
			x = rate(a, st.get(c.u1 == a.uid ? c.u2 : c.u1), 4, c.acId, star, remark);
		} else {
			Account to = st.user((int) id);
			if (to.uid == a.uid) {
				throw new ApiError(400, "不能评价自己");
			}
			x = rate(a, to, 1, 0, star, remark);
		}
		x.anonymous = r.i("anonymous", 0);
		return new Reply("评价成功", data);
	}

	public Rating rate(Account from, Account to, int type, int otherId, int star, String remark) {
		Rating x = new Rating();
		x.id = st.id();
		x.uid = from.uid;
		x.touid = to.uid;
		x.type = type;
		x.otherId = otherId;
		x.star = star;
		x.remark = remark == null ? "" : remark;
		x.time = now();
		ratings.add(x);
		return x;
	}

	private Object byChatName(Req r) {
		r.me();
		Account a = st.byChatName(r.need("chatName"));
		if (a == null) {
			throw new ApiError(404, "用户不存在");
		}
		return J.o("uid", a.uid, "gender", a.gender, "avatar", st.avatar(a), "username", a.username);
	}

	private Object status(Req r) {
		Account me = r.me();
		Account a = st.user(r.i("uid", 0));
		return srv.trysts.chatStatus(me, a);
	}
}
