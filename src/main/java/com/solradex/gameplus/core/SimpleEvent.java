package com.solradex.gameplus.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleEvent extends UIEvent {
	private static final AtomicInteger msgid = new AtomicInteger();

	public void fireEvent(int what, Object obj) {
		send(what, new Bundle(), obj);
	}

	public void fireEvent(int what, String msg) {
		fireEvent(what, msg, null);
	}

	public void fireEvent(int what, String msg, Object obj) {
		Bundle b = new Bundle();
		b.putString("msg", msg);
		send(what, b, obj);
	}

	public void fireEvent(int what, int code, String packageId, String filePath) {
		Bundle b = new Bundle();
		b.putInt("code", code);
		b.putString("packageId", packageId);
		b.putString("filePath", filePath);
		send(what, b, null);
	}

	public void fireEvent(int what, int code, int size, String packageId, String filePath, int speed) {
		Bundle b = new Bundle();
		b.putInt("code", code);
		b.putInt("size", size);
		b.putString("packageId", packageId);
		b.putString("filePath", filePath);
		b.putInt("speed", speed);
		send(what, b, null);
	}

	public void fireEventByPacketId(int what, String packageId) {
		Bundle b = new Bundle();
		b.putString("packageId", packageId);
		send(what, b, null);
	}

	private void send(int what, Bundle b, Object obj) {
		List<Handler> hs;
		b.putInt("msgid", msgid.incrementAndGet());
		synchronized (this) {
			hs = new ArrayList<Handler>(eventhandlers);
		}
		for (Handler h : hs) {
			Message m = h.obtainMessage(what, obj);
			m.setData(new Bundle(b));
			h.sendMessage(m);
		}
	}
}
