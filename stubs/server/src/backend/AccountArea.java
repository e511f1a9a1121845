// Stands in for the app's backend server, in memory: sign-up, login, password and phone, contact bindings,
// settings, update check, app config, reports and the message centre.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountArea extends Area {

	public AccountArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("login5", this::login5);
		m.put("register", this::registerUser);
		m.put("claimAccount", this::claimAccount);
		m.put("checkPhone", this::checkPhone);
		m.put("forgetPassword", this::forgetPassword);
		m.put("resetPassword", this::resetPassword);
		m.put("changeMoblie", this::changeMobile);
		m.put("postUserLogout", this::logout);
		m.put("bindConcact", this::bindContact);
		m.put("getContactInfo", this::contactInfo);
		m.put("postSetSound", this::setSound);
		m.put("setFaceShow", this::setFaceShow);
		m.put("checkUpdate", this::checkUpdate);
		m.put("getConfig", this::config);
		m.put("sendComplain2", this::complain);
		m.put("postFeedback", this::feedback);
		m.put("getMyMessage", this::myMessages);
		m.put("delMessage", this::delMessage);
		m.put("readMessage", this::readMessage);
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Creates an account; social type/typeUid may be null for a phone account. */
	public Account create(String mobile, String password, String type, String typeUid, String username, int gender, int age, int jobId, int avatarAid, int vip) {
		Account a = st.newAccount();
		a.mobile = mobile == null ? "" : mobile;
		a.password = password == null ? "" : password;
		if (type != null && typeUid != null && !"4".equals(type)) {
			a.social.put(type, typeUid);
		}
		if (username != null && !username.trim().isEmpty()) {
			a.username = username.trim();
		}
		a.gender = gender == 1 ? 1 : 0;
		a.age = age > 0 ? age : 18;
		a.jobId = jobId;
		a.avatarAid = avatarAid;
		if (vip > 0) {
			a.vipLevel = vip;
			a.vipTime = now() + 365L * 24 * 3600;
		}
		return a;
	}

	// POST /login5: type "4" = phone (oauth_token = password, type_uid = phone); 1 QQ, 2 Weibo, 3 WeChat (type_uid = platform uid)
	private Object login5(Req r) {
		String type = r.str("type", "4");
		String typeUid = r.str("type_uid", "").trim();
		Account a;
		if ("4".equals(type)) {
			a = st.byMobile(typeUid);
			if (a == null) {
				throw new ApiError(404, "该手机号未注册");
			}
			if (!a.password.equals(r.str("oauth_token", ""))) {
				throw new ApiError(403, "账号或密码错误");
			}
		} else {
			a = st.bySocial(type, typeUid);
			if (a == null) {
				throw new ApiError(404, "该账号未注册");
			}
		}
		if (a.deleted) {
			throw new ApiError(446, "该用户已被删除");
		}
		if (r.has("lng") && r.has("lat")) {
			a.lng = r.d("lng", a.lng);
			a.lat = r.d("lat", a.lat);
		}
		return new Reply("登录成功", st.login(a));
	}

	// POST /register (RegisterProfileActivity): mobile, password, type, type_uid, oauth_token, username, gender, age, jobid/job, avatar
	private Object registerUser(Req r) {
		String type = r.str("type", "4");
		String mobile = r.str("mobile", "").trim();
		String typeUid = r.str("type_uid", "").trim();
		// a phone sign-up sends its password as oauth_token, the way login5 takes it
		String password = r.str("password", "4".equals(type) ? r.str("oauth_token", "") : "");
		if ("4".equals(type)) {
			if (!isMobile(mobile)) {
				throw new ApiError(400, "手机号格式错误");
			}
			if (st.byMobile(mobile) != null) {
				throw new ApiError(432, "该手机号已注册");
			}
			if (password.length() < 6) {
				throw new ApiError(400, "密码至少六位");
			}
		} else {
			if (typeUid.isEmpty()) {
				throw new ApiError(400, "缺少参数 type_uid");
			}
			if (st.bySocial(type, typeUid) != null) {
				throw new ApiError(432, "该账号已注册");
			}
			if (!mobile.isEmpty() && st.byMobile(mobile) != null) {
				throw new ApiError(432, "该手机号已注册");
			}
		}
		String username = r.need("username");
		int jobId = r.has("jobid") ? r.i("jobid", 0) : r.i("job", 0);
		int aid = 0;
		String avatarUrl = "";
		String avatar = r.str("avatar", r.str("aid", ""));
		if (avatar.matches("\\d+")) {
			aid = Integer.parseInt(avatar);
			if (!st.attachments.containsKey(aid)) {
				throw new ApiError(404, "头像不存在");
			}
		} else {
			avatarUrl = avatar;
		}
		Account a = create(mobile, password, type, typeUid, username, r.i("gender", 0), r.i("age", 18), jobId, aid, 0);
		a.avatarUrl = avatarUrl;
		if (aid > 0) {
			st.attachments.get(aid).uid = a.uid;
		}
		a.lng = r.d("lng", 0);
		a.lat = r.d("lat", 0);
		return new Reply("注册成功", st.login(a));
	}

	// POST /claimAccount: mobile + the account's claim code
	private Object claimAccount(Req r) {
		String mobile = r.need("mobile");
		String code = r.need("code");
		Account a = null;
		for (Account x : st.accounts.values()) {
			if (code.equals(x.claimCode)) {
				a = x;
			}
		}
		if (a == null) {
			throw new ApiError(404, "认领码不存在");
		}
		Account other = st.byMobile(mobile);
		if (other != null && other != a) {
			throw new ApiError(432, "该手机号已注册");
		}
		if (a.deleted) {
			throw new ApiError(446, "该用户已被删除");
		}
		a.mobile = mobile;
		a.claimCode = null;
		return new Reply("认领成功", st.login(a));
	}

	private Object checkPhone(Req r) {
		String mobile = r.str("mobile", "").trim();
		if (!isMobile(mobile)) {
			throw new ApiError(400, "手机号格式错误");
		}
		if (st.byMobile(mobile) != null) {
			throw new ApiError(432, "该手机号已注册");
		}
		return new Reply("手机号可用", null);
	}

	private Object forgetPassword(Req r) {
		Account a = st.byMobile(r.str("mobile", "").trim());
		if (a == null) {
			throw new ApiError(404, "手机号未注册");
		}
		String pwd = r.str("new_password", "");
		if (pwd.length() < 6) {
			throw new ApiError(400, "密码至少六位");
		}
		a.password = pwd;
		st.dropTokens(a);
		return new Reply("密码已重置", null);
	}

	private Object resetPassword(Req r) {
		Account a = r.me();
		if (!a.password.equals(r.str("old_password", ""))) {
			throw new ApiError(403, "原密码错误");
		}
		String pwd = r.str("new_password", "");
		if (pwd.length() < 6) {
			throw new ApiError(400, "密码至少六位");
		}
		a.password = pwd;
		return new Reply("密码已修改", null);
	}

	private Object changeMobile(Req r) {
		Account a = r.me();
		String mobile = r.str("new_mobile", "").trim();
		if (!isMobile(mobile)) {
			throw new ApiError(400, "手机号格式错误");
		}
		Account other = st.byMobile(mobile);
		if (other != null && other != a) {
			throw new ApiError(432, "该手机号已注册");
		}
		a.mobile = mobile;
		return new Reply("手机号已更换", null);
	}

	private Object logout(Req r) {
		Account a = r.me();
		st.tokens.remove(r.str("access_token"));
		return new Reply("已退出", J.v(String.valueOf(a.uid)));
	}

	/** contact types: 1 QQ, 2 Weibo, 3 WeChat, 4 phone */
	static String contact(Account a, int type) {
		switch (type) {
			case 1:
				return a.qq;
			case 2:
				return a.weibo;
			case 3:
				return a.wechat;
			case 4:
				return a.contactMobile;
			default:
				return "";
		}
	}

	private Object bindContact(Req r) {
		Account a = r.me();
		String v = r.need("value");
		switch (r.i("type", 0)) {
			case 1:
				a.qq = v;
				break;
			case 2:
				a.weibo = v;
				break;
			case 3:
				a.wechat = v;
				break;
			case 4:
				a.contactMobile = v;
				break;
			default:
				throw new ApiError(400, "联系方式类型错误");
		}
		return new Reply("绑定成功", null);
	}

	private Object contactInfo(Req r) {
		Account a = r.me();
		return J.o("qq", a.qq, "wechat", a.wechat, "weibo", a.weibo, "mobile", contact(a, 4));
	}

	private Object setSound(Req r) {
		Account a = r.me();
		a.appSound = r.i("voiceType", r.i("type", a.appSound));
		return J.o("is_app_sound", a.appSound);
	}

	private Object setFaceShow(Req r) {
		Account a = r.me();
		a.faceShow = r.i("face", 0);
		return J.o("face", a.faceShow, "city", r.i("city", a.city), "pid", r.i("pid", 0));
	}

	private Object checkUpdate(Req r) {
		return J.o("name", st.updateName, "descript", st.updateDescript, "url", st.updateUrl);
	}

	/** Config: counters for the Me tab and the menus. */
	public JsonObject configOf(Account a) {
		if (a == null) {
			return J.o("uid", 0, "vip_level", 0, "total_money", "0.00", "usable_money", "0.00", "unclaimed_money", "0.00",
					"accumulated_money", "0.00", "need_more_ac_theme", 0, "qa_num", "0", "vip_time_txt", "");
		}
		long now = now();
		int fans = 0;
		for (Account x : st.accounts.values()) {
			if (x.follows.contains(a.uid)) {
				fans++;
			}
		}
		int newMsg = 0;
		for (Store.Message m : st.messages) {
			if (m.touid == a.uid && m.read == 0) {
				newMsg++;
			}
		}
		int viewed = 0;
		int viewedNew = 0;
		for (long[] v : st.visits) {
			if (v[1] == a.uid) {
				viewed++;
				if (v[3] == 0) {
					viewedNew++;
				}
			}
		}
		JsonObject o = J.o("uid", a.uid, "fans_num", fans, "follows_num", a.follows.size(),
				"photo_num", a.photos.size(), "total_money", J.money(a.money), "usable_money", J.money(a.money),
				"unclaimed_money", J.money(srv.money.unclaimed(a)), "accumulated_money", J.money(a.incomeTotal),
				"vip_level", a.isVip(now) ? a.vipLevel : 0, "vip_time", (int) a.vipTime,
				"vip_time_txt", MoneyArea.vipText(a, now), "info_auth", a.certStatus(1) == 2 ? 1 : 0,
				"is_id_auth", a.certStatus(1) == 2 ? 1 : 0, "is_voice", a.voiceAid > 0 ? 1 : 0,
				"voice_url", a.voiceAid > 0 ? st.url(a.voiceAid) : "", "new_view", viewedNew > 0,
				"viewed_num", viewed, "viewed_no_read_num", viewedNew, "new_msg_num", newMsg, "if_message", newMsg > 0,
				"new_acchat_num", srv.chats.unreadChats(a), "need_more_ac_theme", a.interests.isEmpty() ? 1 : 0,
				"qa_num", String.valueOf(srv.qa.pendingFor(a)), "ifread_post", srv.forum.unreadReplies(a) > 0,
				"is_ios_auth", 0);
		J.merge(o, srv.goods.orderCounters(a));
		return o;
	}

	private Object config(Req r) {
		return configOf(r.meOrNull());
	}

	private Object complain(Req r) {
		Account a = r.me();
		String content = r.str("content", "");
		if (content.trim().isEmpty()) {
			throw new ApiError(400, "请填写举报内容");
		}
		List<String> aids = r.arr("aids");
		st.complaints.add(new Object[]{a.uid, r.i("type", 0), r.i("target_id", 0), content, aids, now()});
		return new Reply("举报成功，我们会尽快处理", null);
	}

	private Object feedback(Req r) {
		Account a = r.me();
		String content = r.str("content", "");
		if (content.trim().isEmpty()) {
			throw new ApiError(400, "请输入反馈内容");
		}
		st.feedbacks.add(new Object[]{a.uid, content, now()});
		return new Reply("感谢您的反馈", null);
	}

	// ---------------------------------------------------------------- message centre

	JsonObject messageJson(Store.Message m) {
		Account from = st.get(m.uid);
		return J.o("id", m.id, "uid", m.uid, "username", from == null ? "系统消息" : from.username,
				"avatar", from == null ? "" : st.avatar(from), "chat", from == null ? "" : from.chatName,
				"contact", from == null ? "" : contact(from, 3), "type", m.type, "link", m.link, "content", m.content,
				"send_time", m.time, "create_time", m.time, "read_status", m.read, "order_sn", m.orderSn,
				"match_id", 0, "url", "", "extra", J.o("id", m.extraId, "msgtype", m.extraMsgtype, "is_anonymity", m.extraAnonymity));
	}

	/** All my messages, or (MessageChildActivity) only those of one type when type is sent. */
	private Object myMessages(Req r) {
		Account a = r.me();
		int type = r.i("type", -1);
		List<Store.Message> mine = new ArrayList<>();
		for (Store.Message m : st.messages) {
			if (m.touid == a.uid && (type < 0 || m.type == type)) {
				mine.add(m);
			}
		}
		JsonArray arr = new JsonArray();
		for (Store.Message m : Req.page(mine, r.page(), r.size(10))) {
			arr.add(messageJson(m));
		}
		return arr;
	}

	private Store.Message myMessage(Req r, Account a) {
		int id = r.i("id", 0);
		for (Store.Message m : st.messages) {
			if (m.id == id && m.touid == a.uid) {
				return m;
			}
		}
		throw new ApiError(404, "消息不存在");
	}

	private Object delMessage(Req r) {
		Account a = r.me();
		st.messages.remove(myMessage(r, a));
		return new Reply("已删除", null);
	}

	private Object readMessage(Req r) {
		Account a = r.me();
		myMessage(r, a).read = 1;
		return null;
	}
}
