package com.dratemex.doctor.model;

/**
 * A withdrawal as it is sent to the server (doctorCash/doctorWithdrawCash): the amount, the
 * Alipay account and the name it is held in, the doctor and the account the money comes from.
 */
public class EnchashmentModel {
	private String amount;
	private String alipayNum;
	private String doctorID;
	private String blpAccountId;
	private String doctorName;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAlipayNum(String alipayNum) {
		this.alipayNum = alipayNum;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public void setBlpAccountId(String blpAccountId) {
		this.blpAccountId = blpAccountId;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
}
