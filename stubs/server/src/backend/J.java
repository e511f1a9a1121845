// Stands in for the app's backend server, in memory: small Gson helpers for building answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

public final class J {

	private J() {
	}

	/** An object from key/value pairs: o("a", 1, "b", "x"). */
	public static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], v(kv[i + 1]));
		}
		return o;
	}

	/** Copies every member of src into dst (dst wins nothing: src overwrites). */
	public static JsonObject merge(JsonObject dst, JsonObject src) {
		for (Map.Entry<String, JsonElement> e : src.entrySet()) {
			dst.add(e.getKey(), e.getValue());
		}
		return dst;
	}

	public static JsonArray a(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object it : items) {
			a.add(v(it));
		}
		return a;
	}

	public static JsonArray a(Object... items) {
		JsonArray a = new JsonArray();
		for (Object it : items) {
			a.add(v(it));
		}
		return a;
	}

	public static JsonElement v(Object x) {
		if (x == null) {
			return JsonNull.INSTANCE;
		}
		if (x instanceof JsonElement) {
			return (JsonElement) x;
		}
		if (x instanceof Number) {
			return new JsonPrimitive((Number) x);
		}
		if (x instanceof Boolean) {
			return new JsonPrimitive((Boolean) x);
		}
		if (x instanceof Collection) {
			return a((Collection<?>) x);
		}
		return new JsonPrimitive(x.toString());
	}

	/** Money as the app shows it: "12.50". */
	public static String money(double m) {
		return String.format(java.util.Locale.US, "%.2f", m);
	}
}
