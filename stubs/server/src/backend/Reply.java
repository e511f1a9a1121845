// Stands in for the app's backend server, in memory: an answer with its own message next to the data.
package backend;

import com.google.gson.JsonElement;

public class Reply {

	public final String message;
	public final JsonElement data;

	public Reply(String message, JsonElement data) {
		this.message = message;
		this.data = data;
	}
}
