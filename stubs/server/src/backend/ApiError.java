// Stands in for the app's backend server, in memory: an answer whose envelope carries an error code.
package backend;

public class ApiError extends RuntimeException {

	public final int code;

	public ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
