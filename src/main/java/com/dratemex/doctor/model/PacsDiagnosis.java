package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A diagnosis of the examination lists (a clinical diagnosis or a condition summary).
 */
public class PacsDiagnosis implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diagnosisId;
	private String diagnosisName;

	public String getDiagnosisName() {
		return diagnosisName;
	}
}
