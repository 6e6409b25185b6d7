package com.dratemex.doctor.model;

/**
 * A payment order sent to the server, which answers the Alipay page that pays it.
 */
public class Trade {
	private String tradeId;
	private String seller;
	private String subject;
	private String totalFee;

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
