/*
 * A write-only holder: it has setters and no getters, so its values are read only by something
 * that reads fields directly, such as a JSON serializer building the request body.
 */
package com.dratemex.doctor.model;

import java.util.List;

/**
 * A payment order sent to the server, which answers the Alipay page that pays it.
 */
public class Trade {
	private String tradeId;
	private String seller;
	private String subject;
	/**
	 * The total is text that is passed through as given, so the caller decides its format.
	 */
	private String totalFee;
	/**
	 * The list passed in is stored as it is, so later changes to that list show in the trade.
	 */
	private List<PatientPay> tradeInfo;
	private String phoneNo;
	private String address;
	private String hospitalCode;
	private String patientId;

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

	public void setTradeInfo(List<PatientPay> tradeInfo) {
		this.tradeInfo = tradeInfo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
}
