/*
 * A single shared instance that keeps the registered listeners and calls each of them, on the
 * calling thread, with every action passed to sendBroadCast.
 */
package com.dratemex.doctor.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an action to every registered IListener.
 */
public class ListenerManager {
	private static final ListenerManager instance = new ListenerManager();
	/**
	 * Copy-on-write, so a listener that registers during a broadcast causes no
	 * ConcurrentModificationException, and the current broadcast does not reach the newcomer.
	 */
	private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();

	public static ListenerManager getInstance() {
		return instance;
	}

	/**
	 * Nothing here removes a listener, and registering the same one twice makes it hear every
	 * action twice.
	 */
	public void registerListener(IListener listener) {
		listeners.add(listener);
	}

	public void sendBroadCast(String action) {
		for (IListener listener : listeners) {
			listener.notifyAllActivity(action);
		}
	}
}
