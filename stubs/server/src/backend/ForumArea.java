// Stands in for the app's backend server, in memory: posts (the circle feed, with forwards, voice and
// picture attachments), comments and replies, likes, the reply notices, and the walk/activity pages
// with their favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForumArea extends Area {

	public static class Attach {
		public int aid;
		/** 1 picture, 2 voice, 3 video */
		public int type = 1;
		public int sec;
	}

	public static class Post {
		public int tid;
		public int uid;
		public int fid;
		public String subject = "";
		public final List<Attach> attach = new ArrayList<>();
		public double lng;
		public double lat;
		public String address = "";
		public String city = "";
		public int transformTid;
		public long created;
		public boolean deleted;
		public final Set<Integer> likes = new LinkedHashSet<>();
		public final Set<Integer> dislikes = new LinkedHashSet<>();
		public int shares;
		/** walk pages: 0 = a member's post, 1 = walk, 2 = activity */
		public int walk;
		public String digest = "";
		public final List<String> tags = new ArrayList<>();
		public final Set<Integer> collectors = new LinkedHashSet<>();
		public int hit;
		public long start;
		public long end;
	}

	public static class Comment {
		public int pid;
		public int tid;
		public int uid;
		public int upid;
		public int ruid;
		public String content = "";
		public long time;
		public boolean deleted;
		public boolean read;
		public boolean cleared;
	}

	/** A like shown among the reply notices. */
	public static class LikeNote {
		public int pid;
		public int tid;
		public int uid;
		public long time;
		public boolean read;
		public boolean cleared;
	}

	public final List<Post> posts = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<LikeNote> likeNotes = new ArrayList<>();

	public ForumArea(BackendServer srv) {
		super(srv);
	}

	@Override
	public void register(Map<String, Handler> m) {
		m.put("getQuanList", this::quanList);
		m.put("getForumDetail", this::detail);
		m.put("getMyForum", this::myForum);
		m.put("sendTextPost", r -> newPost(r, false));
		m.put("sendRecordPost", r -> newPost(r, true));
		m.put("delForumThread", this::delPost);
		m.put("share", this::share);
		m.put("getActivityList", r -> walks(r, 2));
		m.put("getWalkList", r -> walks(r, 1));
		m.put("getWalkInfo", this::walkInfo);
		m.put("addWalkCollect", r -> collect(r, true));
		m.put("delCollect", r -> collect(r, false));
		m.put("getWalkCollectList", this::collectList);
		m.put("getForumPost", this::commentList);
		m.put("getForumPostTalk", this::talk);
		m.put("sendForumPost", this::comment);
		m.put("delForumThreadPost", this::delComment);
		m.put("clearForumThreadPost", r -> note(r, true));
		m.put("readForumThreadPost", r -> note(r, false));
		m.put("getMyForumThreadPostList", this::notes);
		m.put("sendForumLike", this::like);
		m.put("sendForumDislike", this::dislike);
		m.put("getForumLikes", r -> people(r, true));
		m.put("getForumTransforms", r -> people(r, false));
	}

	Post post(int tid) {
		for (Post p : posts) {
			if (p.tid == tid) {
				if (p.deleted) {
					throw new ApiError(512, "该动态已被删除");
				}
				return p;
			}
		}
		throw new ApiError(404, "动态不存在");
	}

	/** A walk or activity page, as the editors publish it. */
	public Post addWalk(int kind, String subject, String content, List<Integer> imageAids, List<String> tags) {
		Post p = new Post();
		p.tid = st.id();
		p.walk = kind;
		p.subject = subject;
		p.digest = content;
		for (int aid : imageAids) {
			Attach a = new Attach();
			a.aid = aid;
			p.attach.add(a);
		}
		p.tags.addAll(tags);
		p.created = now();
		p.start = p.created;
		p.end = p.created + 7 * 86400;
		posts.add(p);
		return p;
	}

	JsonArray attachJson(Post p) {
		JsonArray arr = new JsonArray();
		for (Attach a : p.attach) {
			arr.add(J.o("aid", a.aid, "path", st.url(a.aid), "type", a.type, "sec", a.sec));
		}
		return arr;
	}

	JsonObject commentJson(Comment c) {
		Account u = st.get(c.uid);
		Account ru = c.ruid == 0 ? null : st.get(c.ruid);
		int more = 0;
		for (Comment x : comments) {
			if (!x.deleted && x.tid == c.tid && x.upid == c.pid) {
				more++;
			}
		}
		return J.o("pid", c.pid, "upid", c.upid, "rpid", c.upid, "tid", c.tid, "uid", c.uid, "username", u.username,
				"avatar", st.avatar(u), "job_name", st.jobName(u.jobId), "content", c.content, "create_time", c.time,
				"r_uid", c.ruid, "r_username", ru == null ? "" : ru.username, "r_avatar", ru == null ? "" : st.avatar(ru), "talk_more", more);
	}

	JsonObject likeJson(Post p, int uid) {
		Account u = st.get(uid);
		return J.o("logid", uid, "uid", uid, "username", u.username, "avatar", st.avatar(u), "pid", 0, "tid", p.tid);
	}

	/** QuanListItem. */
	JsonObject postJson(Post p, Account viewer) {
		Account u = st.get(p.uid);
		JsonObject o = u == null ? J.o("uid", 0, "username", "", "avatar", "") : st.brief(u); // a walk has no poster
		int forwards = 0;
		for (Post x : posts) {
			if (!x.deleted && x.transformTid == p.tid) {
				forwards++;
			}
		}
		List<Comment> cs = new ArrayList<>();
		for (Comment c : comments) {
			if (!c.deleted && c.tid == p.tid) {
				cs.add(c);
			}
		}
		JsonArray replys = new JsonArray();
		for (Comment c : cs.subList(Math.max(0, cs.size() - 3), cs.size())) {
			replys.add(commentJson(c));
		}
		JsonArray likeList = new JsonArray();
		for (int uid : p.likes) {
			likeList.add(likeJson(p, uid));
		}
		JsonObject transform = null;
		if (p.transformTid > 0) {
			for (Post x : posts) {
				if (x.tid == p.transformTid) {
					Account xu = st.get(x.uid);
					transform = J.o("tid", x.tid, "fid", x.fid, "uid", x.uid, "username", xu.username,
							"subject", x.deleted ? "该动态已被删除" : x.subject, "attach", x.deleted || x.attach.isEmpty() ? null : attachJson(x));
				}
			}
		}
		J.merge(o, J.o("tid", p.tid, "fid", p.fid, "subject", p.subject, "create_time", p.created, "address", p.address,
				"city_name", p.city, "attach", p.attach.isEmpty() ? null : attachJson(p), "transform_tid", p.transformTid, "transform_count", forwards,
				"transform_info", transform, "likes", p.likes.size(), "replies", cs.size(),
				"iflike", viewer != null && p.likes.contains(viewer.uid) ? 1 : 0,
				"like_log", J.o("total_count", p.likes.size(), "list", likeList),
				"replys", J.o("total_count", cs.size(), "list", replys)));
		return o;
	}

	private Object quanList(Req r) {
		Account viewer = r.meOrNull();
		int order = r.i("orderType", r.i("order_type", 0));
		int jobid = r.i("jobid", 0);
		double lng = r.d("lng", 0), lat = r.d("lat", 0);
		List<Post> list = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (p.deleted || p.walk != 0 || (jobid > 0 && st.get(p.uid).jobId != jobid)) {
				continue;
			}
			list.add(p);
		}
		if (order == 1) {
			list.sort((x, y) -> Double.compare(Store.distance(lng, lat, x.lng, x.lat), Store.distance(lng, lat, y.lng, y.lat)));
		} else if (order == 2) {
			list.sort((x, y) -> y.likes.size() - x.likes.size());
		}
		JsonArray arr = new JsonArray();
		for (Post p : Req.page(list, r.page(), r.size(10))) {
			arr.add(postJson(p, viewer));
		}
		return arr;
	}

	private Object detail(Req r) {
		Account viewer = r.meOrNull();
		Post p = post(r.i("tid", 0));
		p.hit++;
		return postJson(p, viewer);
	}

	private Object myForum(Req r) {
		Account viewer = r.meOrNull();
		Account a = st.user(r.i("uid", viewer == null ? 0 : viewer.uid));
		JsonArray arr = new JsonArray();
		for (JsonObject o : feed(a, viewer)) {
			arr.add(o);
		}
		JsonArray page = new JsonArray();
		int size = r.size(10), from = (r.page() - 1) * size;
		for (int i = from; i < Math.min(arr.size(), from + size); i++) {
			page.add(arr.get(i));
		}
		return page;
	}

	List<JsonObject> feed(Account a, Account viewer) {
		List<JsonObject> out = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (!p.deleted && p.walk == 0 && p.uid == a.uid) {
				out.add(postJson(p, viewer));
			}
		}
		return out;
	}

	/** Home.user_feed: a user's newest posts. */
	public JsonArray feedOf(Account a, int n) {
		JsonArray arr = new JsonArray();
		for (JsonObject o : feed(a, null)) {
			if (arr.size() < n) {
				arr.add(o);
			}
		}
		return arr;
	}

	private Object newPost(Req r, boolean voice) {
		Account a = r.me();
		String subject = r.str("subject_text", "").trim();
		List<String> aids = r.arr("aid");
		int transform = r.i("transform_tid", 0);
		if (subject.isEmpty() && aids.isEmpty() && transform == 0) {
			throw new ApiError(400, "内容不能为空");
		}
		if (transform > 0) {
			post(transform);
		}
		Post p = new Post();
		p.tid = st.id();
		p.uid = a.uid;
		p.fid = voice ? r.i("attentiontype", 0) : r.i("fid", r.i("fid_or_isSend", 0));
		p.subject = subject;
		p.transformTid = transform;
		p.lng = r.d("lng", a.lng);
		p.lat = r.d("lat", a.lat);
		p.address = r.str("address", "");
		p.city = r.str("city_name", a.cityText);
		List<String> secs = r.arr("sec");
		for (int i = 0; i < aids.size(); i++) {
			Store.Attachment at = srv.profiles.ownFile(a, aids.get(i));
			Attach x = new Attach();
			x.aid = at.aid;
			String ct = at.contentType == null ? "" : at.contentType;
			x.type = voice || ct.startsWith("audio") ? 2 : ct.startsWith("video") ? 3 : 1;
			x.sec = i < secs.size() ? Integer.parseInt(secs.get(i)) : 0;
			p.attach.add(x);
		}
		p.created = now();
		posts.add(p);
		return new Reply(transform > 0 ? "转发成功" : "发布成功", J.o("tid", p.tid));
	}

	private Object delPost(Req r) {
		Account a = r.me();
		Post p = post(r.i("tid", 0));
		if (p.uid != a.uid) {
			throw new ApiError(403, "只能删除自己的动态");
		}
		p.deleted = true;
		return new Reply("已删除", null);
	}

	private Object share(Req r) {
		r.me();
		Post p = post(r.i("tid", 0));
		p.shares++;
		return new JsonArray();
	}

	/** LiuItem. */
	JsonObject walkJson(Post p, Account viewer) {
		JsonArray pics = new JsonArray();
		for (Attach a : p.attach) {
			pics.add(J.v(st.url(a.aid)));
		}
		return J.o("tid", p.tid, "subject", p.subject, "digest", p.digest, "content", p.digest, "tag", J.a(p.tags), "attach", pics,
				"likes", p.likes.size(), "dislikes", p.dislikes.size(), "iflike", viewer != null && p.likes.contains(viewer.uid) ? 1 : 0,
				"ifdislike", viewer != null && p.dislikes.contains(viewer.uid) ? 1 : 0,
				"ifcollect", viewer != null && p.collectors.contains(viewer.uid) ? 1 : 0, "hit", p.hit, "num", p.collectors.size(),
				"create_time", p.created, "start_time", p.start, "end_time", p.end,
				"share_info", J.o("title", p.subject, "desc", p.digest, "content", p.digest, "link", st.baseUrl + "walk/" + p.tid,
						"url", st.baseUrl + "walk/" + p.tid, "imgUrl", pics.size() > 0 ? pics.get(0) : J.v("")));
	}

	private Object walks(Req r, int kind) {
		Account viewer = r.meOrNull();
		List<Post> list = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (!posts.get(i).deleted && posts.get(i).walk == kind) {
				list.add(posts.get(i));
			}
		}
		JsonArray arr = new JsonArray();
		for (Post p : Req.page(list, r.page(), r.size(10))) {
			arr.add(walkJson(p, viewer));
		}
		return arr;
	}

	private Object walkInfo(Req r) {
		Account viewer = r.meOrNull();
		Post p = post(r.i("tid", 0));
		p.hit++;
		return walkJson(p, viewer);
	}

	private Object collect(Req r, boolean add) {
		Account a = r.me();
		Post p = post(r.i("tid", 0));
		boolean changed = add ? p.collectors.add(a.uid) : p.collectors.remove(a.uid);
		if (!changed) {
			throw new ApiError(409, add ? "已收藏" : "未收藏");
		}
		return J.o("code", 200, "message", add ? "收藏成功" : "已取消收藏");
	}

	private Object collectList(Req r) {
		Account a = r.me();
		List<Post> list = new ArrayList<>();
		for (Post p : posts) {
			if (!p.deleted && p.collectors.contains(a.uid)) {
				list.add(0, p);
			}
		}
		JsonArray arr = new JsonArray();
		for (Post p : Req.page(list, r.page(), r.size(10))) {
			JsonArray pics = new JsonArray();
			for (Attach x : p.attach) {
				pics.add(J.v(st.url(x.aid)));
			}
			arr.add(J.o("tid", p.tid, "subject", p.subject, "digest", p.digest, "hit", p.hit, "create_time", p.created,
					"attach", pics, "tag", J.a(p.tags)));
		}
		return arr;
	}

	// ---------------------------------------------------------------- comments

	private Object commentList(Req r) {
		r.meOrNull();
		Post p = post(r.i("tid", 0));
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) {
			if (!c.deleted && c.tid == p.tid) {
				list.add(0, c);
			}
		}
		// the callers send offset = their page size (5, 3), not a number of comments to skip
		JsonArray arr = new JsonArray();
		for (Comment c : Req.page(list, r.page(), r.size(r.i("offset", 10)))) {
			arr.add(commentJson(c));
		}
		return arr;
	}

	/** The back-and-forth between two people under one post. */
	private Object talk(Req r) {
		r.me();
		Post p = post(r.i("tid", 0));
		int a = r.i("fuid", 0), b = r.i("ruid", 0);
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) {
			// ruid 0 (a top-level comment): everything fuid said or was answered under the post
			boolean talk = b == 0 ? c.uid == a || c.ruid == a : (c.uid == a && c.ruid == b) || (c.uid == b && c.ruid == a);
			if (!c.deleted && c.tid == p.tid && talk) {
				list.add(c);
			}
		}
		JsonArray arr = new JsonArray();
		for (Comment c : Req.page(list, r.page(), r.size(10))) {
			arr.add(commentJson(c));
		}
		return arr;
	}

	private Object comment(Req r) {
		Account a = r.me();
		Post p = post(r.i("tid", 0));
		String content = r.str("content", "").trim();
		if (content.isEmpty()) {
			throw new ApiError(400, "评论不能为空");
		}
		Comment c = new Comment();
		c.pid = st.id();
		c.tid = p.tid;
		c.uid = a.uid;
		c.upid = r.i("pid", 0);
		if (c.upid > 0) {
			for (Comment x : comments) {
				if (x.pid == c.upid) {
					c.ruid = x.uid;
				}
			}
			if (c.ruid == 0) {
				throw new ApiError(404, "评论不存在");
			}
		}
		c.content = content;
		c.time = now();
		comments.add(c);
		return new Reply("评论成功", commentJson(c));
	}

	private Object delComment(Req r) {
		Account a = r.me();
		int pid = r.i("pid", 0);
		for (Comment c : comments) {
			if (c.pid == pid && !c.deleted) {
				Post p = posts.stream().filter(x -> x.tid == c.tid).findFirst().orElse(null);
				if (c.uid != a.uid && (p == null || p.uid != a.uid)) {
					throw new ApiError(403, "只能删除自己的评论");
				}
				c.deleted = true;
				return new Reply("已删除", null);
			}
		}
		throw new ApiError(404, "评论不存在");
	}

	/** type 0 = a like notice, otherwise a comment notice (CommentAdapter shows type 0 as a like). clear = remove it from my list, else mark it read. */
	private Object note(Req r, boolean clear) {
		Account a = r.me();
		int pid = r.i("pid", 0);
		int type = r.i("type", 0);
		if (type != 0) {
			for (Comment c : comments) {
				if (c.pid == pid && isMine(c, a)) {
					c.read = true;
					c.cleared |= clear;
					return null;
				}
			}
		} else {
			for (LikeNote n : likeNotes) {
				if (n.pid == pid && post(n.tid).uid == a.uid) {
					n.read = true;
					n.cleared |= clear;
					return null;
				}
			}
		}
		throw new ApiError(404, "消息不存在");
	}

	private boolean isMine(Comment c, Account a) {
		if (c.uid == a.uid) {
			return false;
		}
		if (c.ruid == a.uid) {
			return true;
		}
		for (Post p : posts) {
			if (p.tid == c.tid) {
				return p.uid == a.uid && c.upid == 0;
			}
		}
		return false;
	}

	public int unreadReplies(Account a) {
		int n = 0;
		for (Comment c : comments) {
			if (!c.deleted && !c.read && isMine(c, a)) {
				n++;
			}
		}
		return n;
	}

	/** CommentList: comments, replies and likes on my posts. */
	private Object notes(Req r) {
		Account a = r.me();
		List<JsonObject> list = new ArrayList<>();
		List<Long> times = new ArrayList<>();
		for (Comment c : comments) {
			if (!c.deleted && !c.cleared && isMine(c, a)) {
				list.add(noteJson(c.pid, c.tid, c.uid, 1, c.content, c.time, c.read));
				times.add(c.time);
			}
		}
		for (LikeNote n : likeNotes) {
			Post p = posts.stream().filter(x -> x.tid == n.tid).findFirst().orElse(null);
			if (p != null && !p.deleted && p.uid == a.uid && !n.cleared) {
				list.add(noteJson(n.pid, n.tid, n.uid, 0, "赞了你的动态", n.time, n.read));
				times.add(n.time);
			}
		}
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			idx.add(i);
		}
		idx.sort((x, y) -> Long.compare(times.get(y), times.get(x)));
		JsonArray arr = new JsonArray();
		for (int i : Req.page(idx, r.page(), r.size(10))) {
			arr.add(list.get(i));
		}
		return arr;
	}

	private JsonObject noteJson(int pid, int tid, int uid, int type, String content, long time, boolean read) {
		Account u = st.get(uid);
		Post p = posts.stream().filter(x -> x.tid == tid).findFirst().orElse(null);
		return J.o("pid", pid, "tid", tid, "uid", uid, "type", type, "username", u.username, "avatar", st.avatar(u),
				"content", content, "create_time", time, "ifread", read ? 1 : 0,
				"tid_subject", p == null ? "" : p.subject,
				"tid_attach", p == null || p.attach.isEmpty() ? null : J.o("type", p.attach.get(0).type, "path", st.url(p.attach.get(0).aid)));
	}

	private Object like(Req r) {
		Account a = r.me();
		Post p = post(r.i("tid", 0));
		if (!p.likes.add(a.uid)) {
			throw new ApiError(409, "已经赞过了");
		}
		p.dislikes.remove(a.uid);
		if (p.uid != 0 && p.uid != a.uid) {
			LikeNote n = new LikeNote();
			n.pid = st.id();
			n.tid = p.tid;
			n.uid = a.uid;
			n.time = now();
			likeNotes.add(n);
		}
		return new Reply("点赞成功", likeJson(p, a.uid));
	}

	private Object dislike(Req r) {
		Account a = r.me();
		Post p = post(r.i("tid", 0));
		if (!p.dislikes.add(a.uid)) {
			throw new ApiError(409, "已经踩过了");
		}
		p.likes.remove(a.uid);
		return new Reply("已踩", null);
	}

	/** UserinfoEntity list: who liked (likes = true) or forwarded a post. */
	private Object people(Req r, boolean likes) {
		r.meOrNull();
		Post p = post(r.i("tid", 0));
		List<Integer> uids = new ArrayList<>();
		if (likes) {
			uids.addAll(p.likes);
		} else {
			for (Post x : posts) {
				if (!x.deleted && x.transformTid == p.tid && !uids.contains(x.uid)) {
					uids.add(x.uid);
				}
			}
		}
		JsonArray arr = new JsonArray();
		for (int uid : Req.page(uids, r.page(), r.size(10))) {
			arr.add(st.brief(st.get(uid)));
		}
		return arr;
	}
}
