// Stands in for the app's backend server, in memory: one request's form fields and its caller.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

	public final String method;
	public final Map<String, List<String>> fields;
	private final Store store;

	public Req(String method, Map<String, List<String>> fields, Store store) {
		this.method = method;
		this.fields = fields == null ? new LinkedHashMap<String, List<String>>() : fields;
		this.store = store;
	}

	public boolean has(String name) {
		String v = str(name);
		return v != null && !v.isEmpty();
	}

	public String str(String name) {
		List<String> v = fields.get(name);
		if (v == null) {
			v = fields.get(name + "[]");
		}
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String str(String name, String def) {
		String v = str(name);
		return v == null ? def : v;
	}

	/** A required text field: 400 when absent or empty. */
	public String need(String name) {
		String v = str(name);
		if (v == null || v.trim().isEmpty()) {
			throw new ApiError(400, "缺少参数 " + name);
		}
		return v.trim();
	}

	public int i(String name, int def) {
		String v = str(name);
		if (v == null || v.trim().isEmpty() || "null".equals(v)) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(400, "参数错误 " + name);
		}
	}

	public int needInt(String name) {
		if (!has(name)) {
			throw new ApiError(400, "缺少参数 " + name);
		}
		return i(name, 0);
	}

	public long l(String name, long def) {
		String v = str(name);
		if (v == null || v.trim().isEmpty() || "null".equals(v)) {
			return def;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(v.trim());
			} catch (NumberFormatException e2) {
				throw new ApiError(400, "参数错误 " + name);
			}
		}
	}

	public double d(String name, double def) {
		String v = str(name);
		if (v == null || v.trim().isEmpty() || "null".equals(v)) {
			return def;
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(400, "参数错误 " + name);
		}
	}

	/** An array field (repeated fields, or name[]), also split on commas when sent as one joined value. */
	public List<String> arr(String name) {
		List<String> out = new ArrayList<>();
		List<String> v = fields.get(name);
		if (v == null) {
			v = fields.get(name + "[]");
		}
		if (v == null) {
			return out;
		}
		for (String s : v) {
			for (String p : s.split(",")) {
				if (!p.trim().isEmpty()) {
					out.add(p.trim());
				}
			}
		}
		return out;
	}

	public int page() {
		return Math.max(1, i("page", 1));
	}

	public int size(int def) {
		int s = i("size", def);
		return s <= 0 ? def : s;
	}

	/** The caller, by access_token: 401 when the token is unknown. */
	public Account me() {
		Account a = meOrNull();
		if (a == null) {
			throw new ApiError(401, "请重新登录");
		}
		if (a.deleted) {
			throw new ApiError(446, "该用户已被删除");
		}
		return a;
	}

	public Account meOrNull() {
		String t = str("access_token");
		return t == null ? null : store.byToken(t);
	}

	/** One page of a list (page from 1). */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		if (from >= all.size() || from < 0) {
			return Collections.emptyList();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
