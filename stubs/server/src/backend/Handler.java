// Stands in for the app's backend server, in memory: one service method.
package backend;

public interface Handler {

	/** Returns the envelope's data (a Gson JsonElement, a Reply, or null for {}); throws ApiError for an error code. */
	Object handle(Req r);

	/** A deferred answer, run under the store's lock. */
	interface Call {
		Object run();
	}
}
