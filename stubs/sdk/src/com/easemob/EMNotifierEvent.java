/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventNewCMDMessage, EventDeliveryAck, EventReadAck
	}

	private Event event;
	private Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
