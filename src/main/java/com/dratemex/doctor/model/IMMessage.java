/*
 * Plain mutable holder for one message. Each field has a getter and a setter with no checks, so
 * msgType reads 0 and the strings read null until set. time stays text that nothing here parses.
 */
package com.dratemex.doctor.model;

/**
 * One chat message kept on the phone (MessageManager).
 */
public class IMMessage {
	private int msgType;
	private String fromSubJid;
	private String content;
	private String time;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
