/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;
}
