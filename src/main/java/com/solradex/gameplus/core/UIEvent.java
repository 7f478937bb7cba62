/*
 * Keeps a list of Handlers, adding each at most once and removing on request. Both run under a
 * lock on this UIEvent.
 */
package com.solradex.gameplus.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class UIEvent {
	public UIEvent(){
		eventhandlers = new ArrayList<Handler>();
	}
	public List<Handler> eventhandlers;

	public void registerHandler(Handler h) {
		synchronized (this) {
			if (!eventhandlers.contains(h)) {
				eventhandlers.add(h);
			}
		}
	}

	public void unRegisterHandler(Handler h) {
		synchronized (this) {
			if (eventhandlers.contains(h)) {
				eventhandlers.remove(h);
			}
		}
	}

}
