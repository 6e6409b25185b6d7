package com.dratemex.doctor.model;

/**
 * A contact that messages were kept from, with the number of its unread notices
 * (MessageManager.getRecentContactsWithLastMsg).
 */
public class ChartHisBean {
	private final String from;
	private final Integer noticeSum;

	public ChartHisBean(String from, Integer noticeSum) {
		this.from = from;
		this.noticeSum = noticeSum;
	}

	public String getFrom() {
		return from;
	}

	public Integer getNoticeSum() {
		return noticeSum;
	}
}
