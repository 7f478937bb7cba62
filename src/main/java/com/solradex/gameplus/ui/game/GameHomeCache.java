package com.solradex.gameplus.ui.game;

import com.kxdd.slidingmenu.lib.core.AdapterCache;

import java.util.HashMap;

public class GameHomeCache<T> extends AdapterCache {

	private HashMap<String, T> dataMap;

	public GameHomeCache() {
		if (dataMap == null) {
			dataMap = new HashMap<String, T>();
		}
	}

	private GameHomeCache<T> ghc;

	/**
	 * This returns the map of a separate, lazily created instance, not the map that
	 * putAndRemoveData and getData use.
	 */
	public HashMap<String, T> getCache() {
		if (ghc == null) {
			ghc = new GameHomeCache<T>();

		}
		return ghc.dataMap;
	}

	/**
	 * oldKey is removed before the put, so when key equals oldKey the new value is kept.
	 */
	public void putAndRemoveData(String key, String oldKey, T df) {
		dataMap.remove(oldKey);
		dataMap.put(key, df);
	}

	public T getData(String key) {
		return dataMap.get(key);
	}
}
