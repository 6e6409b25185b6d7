package com.dratemex.doctor.model;

/**
 * An Alipay account the doctor has drawn cash to, with the name it is held in
 * (doctorCash/allAlipayNum).
 */
public class DoctorBankCard {
	private String alipayNum;
	private String doctorName;

	public String getAlipayNum() {
		return alipayNum;
	}

	public String getDoctorName() {
		return doctorName;
	}
}
