/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
