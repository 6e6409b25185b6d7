package com.dratemex.doctor.util;

/**
 * Told each action that ListenerManager.sendBroadCast sends.
 */
public interface IListener {
	void notifyAllActivity(String action);
}
