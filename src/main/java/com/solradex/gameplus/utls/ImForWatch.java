/*
 * Keeps one shared list of Watch observers and calls each of them with every object passed to
 * fire.
 */
package com.solradex.gameplus.utls;

import java.util.ArrayList;
import java.util.List;

public class ImForWatch {
	private boolean isInit = false;
	private List<Watch> list = new ArrayList<Watch>();
	private static ImForWatch instance = null;
	
	public boolean isInit() {
		return isInit;
	}

	public static ImForWatch getInstance() {
		if (instance == null) {
			instance = new ImForWatch();
		}
		return instance;
	}

	public void reg(Watch watch) {
		synchronized (this) {
			// A watcher equal to one already registered is not added again.
			if (!list.contains(watch)){
				list.add(watch);
			}
				
		}
	}

	public void unReg(Watch watch) {
		synchronized (this) {
			list.remove(watch);
		}
	}

	public void fire(Object obj) {
		synchronized (this) {
			// isInit becomes true on the first fire, even when no watcher is registered.
			isInit = true;
			if (list == null || list.size() == 0) {
				return;
			}
			// Iterating a copy lets a watcher unregister during its callback. Callbacks run on the
			// firing thread while the lock is held.
			for (Watch w : new ArrayList<Watch>(list)) {
				w.watchListener(obj);
			}
		}
	}
}
