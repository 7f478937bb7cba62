package com.solradex.gameplus.core.data.dm;

import java.util.HashMap;

public class WrapHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
