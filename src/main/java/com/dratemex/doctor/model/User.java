package com.dratemex.doctor.model;

/**
 * A chat contact of the XMPP roster: its jid and nickname (ContacterManager.getNickname).
 */
public class User {
	private final String jid;
	private final String name;

	public User(String jid, String name) {
		this.jid = jid;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
