// Stands in for the app's backend server, in memory: a group of service methods that share their state.
package backend;

import java.util.Map;

public abstract class Area {

	protected final BackendServer srv;
	protected final Store st;

	protected Area(BackendServer srv) {
		this.srv = srv;
		this.st = srv.store();
	}

	/** Adds this area's methods, by name, to the dispatcher. */
	public abstract void register(Map<String, Handler> routes);

	protected static long now() {
		return Store.now();
	}
}
