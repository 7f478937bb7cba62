package com.solradex.gameplus.ui.game;

import com.kxdd.slidingmenu.lib.core.AdapterCache;

import java.util.HashMap;

public class GameHomeCache<T> extends AdapterCache {

	private HashMap<String, T> dateMap;

	public GameHomeCache() {
		if (dateMap == null) {
			dateMap = new HashMap<String, T>();
		}
	}

	private GameHomeCache<T> ghc;

	/**
	 * This returns the map of a separate, lazily created instance, not the map that
	 * putAndRemoveDate and getDate use.
	 */
	public HashMap<String, T> getCache() {
		if (ghc == null) {
			ghc = new GameHomeCache<T>();

		}
		return ghc.dateMap;
	}

	/**
	 * oldKey is removed before the put, so when key equals oldKey the new value is kept.
	 */
	public void putAndRemoveDate(String key, String oldKey, T df) {
		dateMap.remove(oldKey);
		dateMap.put(key, df);
	}

	public T getDate(String key) {
		return dateMap.get(key);
	}
}
