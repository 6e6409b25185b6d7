package com.dratemex.doctor.manager;

import android.net.Uri;

import com.dratemex.doctor.util.GlobalVar;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The XMPP (Smack) connection to the chat server, which runs on the host of the server setting
 * (GlobalVar.httpUrl) on XMPP's port; that host is also the domain of the jids. Nothing here
 * connects or logs in: until that is done, sending fails and the roster is empty.
 */
public class XmppConnectionManager {
	public static final int PORT = 5222;
	private static final XmppConnectionManager instance = new XmppConnectionManager();
	private XMPPConnection connection;
	private String connectionHost;

	public static XmppConnectionManager getInstance() {
		return instance;
	}

	/** The chat server's host, which is also the domain of the jids. */
	public String getServiceName() {
		return GlobalVar.httpUrl == null ? "" : Uri.parse(GlobalVar.httpUrl).getHost();
	}

	public synchronized XMPPConnection getConnection() {
		String host = getServiceName();
		if (connection == null || !host.equals(connectionHost)) {
			connection = new XMPPConnection(new ConnectionConfiguration(host, PORT));
			connectionHost = host;
		}
		return connection;
	}
}
