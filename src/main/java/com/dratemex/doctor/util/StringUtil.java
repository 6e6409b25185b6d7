package com.dratemex.doctor.util;

import com.dratemex.doctor.manager.XmppConnectionManager;

/**
 * Chat addresses.
 */
public class StringUtil {

	/** The XMPP jid of a user id: the id at the chat server's domain. */
	public static String getJidByName(String name) {
		return name + "@" + XmppConnectionManager.getInstance().getServiceName();
	}
}
