package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A consult (问诊) of a patient with the doctor.
 */
public class PictureConsult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String patientId;
	private Integer userPatientId;

	public String getPatientId() {
		return patientId;
	}

	public Integer getUserPatientId() {
		return userPatientId;
	}
}
