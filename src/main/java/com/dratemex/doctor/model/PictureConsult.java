package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A consult (问诊) of a patient with the doctor.
 */
public class PictureConsult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String patientId;
	private Integer userPatientId;
	private String userName;
	private String startDate;
	private String serviceState;

	public String getPatientId() {
		return patientId;
	}

	public Integer getUserPatientId() {
		return userPatientId;
	}

	public String getUserName() {
		return userName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getServiceState() {
		return serviceState;
	}
}
