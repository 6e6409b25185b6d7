package com.dratemex.doctor.model;

/**
 * A trade on the doctor's account, as the server lists them (doctorCash/doctorTradeHistory): a
 * withdrawal to an Alipay account or an income. state: "0" in hand, "1" done, "2" failed;
 * tradeType "0" is money paid out.
 */
public class DoctorTradeRecord {
	private String createDate;
	private String doctorName;
	private String alipayNum;
	private double amount;
	private String state;
	private String tradeType;
	private String tradeDescribe;

	public String getCreateDate() {
		return createDate;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getAlipayNum() {
		return alipayNum;
	}

	public double getAmount() {
		return amount;
	}

	public String getState() {
		return state;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getTradeDescribe() {
		return tradeDescribe;
	}
}
