/*
 * A string-only holder for a patient row. Five fields have getters and setters, while PATIENT_CARD
 * has only a setter.
 */
package com.dratemex.doctor.model;

/**
 * A patient whose consultation the doctor has received (clinicConsultController/getUserConsultByDoctorId).
 */
public class YijiezhenPaitent {
	private String AGE;
	private String SEX;
	private String USER_ID;
	private String USER_NAME;
	/**
	 * This id is text here, while PictureConsult keeps userPatientId as an Integer, so moving a
	 * value between the two needs a conversion.
	 */
	private String USERPATIENTID;
	private String PATIENT_CARD;

	public String getAGE() {
		return AGE;
	}

	public void setAGE(String AGE) {
		this.AGE = AGE;
	}

	public String getSEX() {
		return SEX;
	}

	public void setSEX(String SEX) {
		this.SEX = SEX;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String USER_ID) {
		this.USER_ID = USER_ID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String USER_NAME) {
		this.USER_NAME = USER_NAME;
	}

	public String getUSERPATIENTID() {
		return USERPATIENTID;
	}

	public void setUSERPATIENTID(String USERPATIENTID) {
		this.USERPATIENTID = USERPATIENTID;
	}

	public void setPATIENT_CARD(String PATIENT_CARD) {
		this.PATIENT_CARD = PATIENT_CARD;
	}
}
