package com.dratemex.doctor.manager;

import com.dratemex.doctor.model.User;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The contacts of the XMPP roster.
 */
public class ContacterManager {

	/** The roster's contact with this jid, under its nickname; null when it is not a contact or no one is logged in. */
	public static User getNickname(String jid, XMPPConnection connection) {
		if (connection == null || !connection.isAuthenticated()) {
			return null;
		}
		Roster roster = connection.getRoster();
		RosterEntry entry = roster == null ? null : roster.getEntry(StringUtils.parseBareAddress(jid));
		return entry == null ? null : new User(jid, entry.getName());
	}
}
