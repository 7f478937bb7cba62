package com.solradex.gameplus.core.data.dm;

import com.solradex.gameplus.ui.entity.DownloadFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

/** A list whose elements are found by a key property; "pid" is the packet id. */
public class ExLinkedList<E> extends LinkedList<E> {

	private static final long serialVersionUID = 1L;
	private final String key;

	public ExLinkedList(String key) {
		this.key = key;
	}

	private Object keyOf(Object o) {
		if (o instanceof DownloadFileInfo && "pid".equals(key))
			return ((DownloadFileInfo) o).packageInfo;
		try {
			return o.getClass().getField(key).get(o);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized E getByKey(String k) {
		for (E e : this) {
			if (e != null && k != null && k.equals(keyOf(e)))
				return e;
		}
		return null;
	}

	public synchronized E removeByKey(String k) {
		Iterator<E> it = iterator();
		while (it.hasNext()) {
			E e = it.next();
			if (e != null && k != null && k.equals(keyOf(e))) {
				it.remove();
				return e;
			}
		}
		return null;
	}
}
