package com.dratemex.doctor.model;

/**
 * One of the doctor's saved prescriptions (常用方案): its id and the name it was saved under.
 */
public class DoctorDrugListModel {
	private int DOCTOR_DRUG_ID;
	private String DIAGNOSIS;

	public int getDOCTOR_DRUG_ID() {
		return DOCTOR_DRUG_ID;
	}

	public String getDIAGNOSIS() {
		return DIAGNOSIS;
	}
}
