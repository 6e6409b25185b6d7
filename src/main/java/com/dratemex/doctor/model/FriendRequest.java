/*
 * Carries one friend request between the doctor and another user, read-only once filled. Every
 * field has only a getter, so a name-based mapper sets them from the server answer and callers
 * only read them.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A friend request the doctor sent or received; status "0" pending, "1" rejected, "2" accepted.
 */
public class FriendRequest implements Serializable {
	/**
	 * Serializable without a declared serialVersionUID, so the runtime computes one from the class
	 * structure; any change to these fields breaks reading older serialized copies.
	 */
	private String id;
	/**
	 * Held as a String, so a check against one of the status codes must use equals; a reference
	 * comparison with == may fail even when the text matches.
	 */
	private String status;
	private String type;
	private String requestSender;
	private String requestReason;
	private String nickName;
	private String senderName;
	private String senderHead;
	private String senderHospitalName;
	private String receiverName;
	private String receiverHead;
	private String yxUserId;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getRequestSender() {
		return requestSender;
	}

	public String getRequestReason() {
		return requestReason;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderHead() {
		return senderHead;
	}

	public String getSenderHospitalName() {
		return senderHospitalName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverHead() {
		return receiverHead;
	}

	public String getYxUserId() {
		return yxUserId;
	}
}
