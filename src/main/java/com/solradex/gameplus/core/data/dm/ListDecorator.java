package com.solradex.gameplus.core.data.dm;

import java.util.Collection;
import java.util.List;

/** Wraps a list keyed by packet id ("pid"). */
public class ListDecorator<E> {

	private final ExLinkedList<E> list = new ExLinkedList<E>("pid");

	public List<E> getList() {
		return list;
	}

	public synchronized boolean add(E e) {
		return list.add(e);
	}

	public synchronized boolean addAll(Collection<? extends E> c) {
		return list.addAll(c);
	}

	public synchronized boolean remove(Object o) {
		return list.remove(o);
	}

	public synchronized void clear() {
		list.clear();
	}
}
