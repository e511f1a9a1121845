// Stands in for the app's backend server, in memory: one user account and its profile.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account {

	/** A certification: type 0 avatar, 1 ID, 2 job, 3 car, 4 video. status -1 none, 0 in review, 2 passed. */
	public static class Cert {
		public int type;
		public int aid;
		public int aidJpg;
		public int typeId;
		public int second;
		public int status = -1;
		public long time;
	}

	/** A gallery photo. */
	public static class Photo {
		public int id;
		public int aid;
		public long time;
	}

	public int uid;
	public String mobile = "";
	public String password = "";
	/** social sign-in: "1" QQ / "2" Weibo / "3" WeChat → the platform's uid. */
	public final Map<String, String> social = new LinkedHashMap<>();
	public String claimCode;
	public String chatName;
	public String chatPwd;
	public int chatId;
	public boolean deleted;

	public String username = "";
	public int gender;
	public int age = 18;
	public int avatarAid;
	public String avatarUrl = "";
	public int avatarStatus;
	public String textSignature = "";
	public int province;
	public int city;
	public String provinceText = "";
	public String cityText = "";
	public int jobId;
	public String wechat = "";
	public String qq = "";
	public String weibo = "";
	public String contactMobile = "";
	public int stature;
	public int weight;
	public int satisfied;
	public int income;
	public int relation;
	public int appointment;
	public int faceShow;
	public int voiceAid;
	public int voiceSecond;
	public double lng;
	public double lat;
	public long actionline;
	public long createTime;
	public long modifyTime;
	public int appSound = 1;

	public int vipLevel;
	public long vipTime;
	/** balance that can be withdrawn or spent */
	public double money;
	/** date fund (约会基金) kept by a man to reward accepted dates */
	public double earnest;
	public double incomeTotal;
	public double spentTotal;

	public final Map<Integer, Cert> certs = new LinkedHashMap<>();
	public final List<Photo> photos = new ArrayList<>();
	public final List<Integer> haves = new ArrayList<>();
	public final List<Integer> thinks = new ArrayList<>();
	/** chosen interests (it_id) */
	public final Set<Integer> interests = new LinkedHashSet<>();
	public final Set<Integer> follows = new LinkedHashSet<>();
	public final Map<Integer, Integer> contactStatus = new LinkedHashMap<>();

	public boolean isVip(long now) {
		return vipLevel > 0 && (vipTime == 0 || vipTime > now);
	}

	public Cert cert(int type) {
		Cert c = certs.get(type);
		if (c == null) {
			c = new Cert();
			c.type = type;
			certs.put(type, c);
		}
		return c;
	}

	public int certStatus(int type) {
		Cert c = certs.get(type);
		return c == null ? -1 : c.status;
	}
}
