package com.dratemex.doctor.model;

/**
 * One item to pay (a prescription): sent with the trade when a patient pays.
 */
public class PatientPay {
	private String id;
	private String price;
	private String type;
	private String state;
	private String creatDate;
	private String drugFirmId;

	public void setId(String id) {
		this.id = id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public void setDrugFirmId(String drugFirmId) {
		this.drugFirmId = drugFirmId;
	}
}
