package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A diagnosis of the hospital's (HIS) list: its id and name, and the standard name it is listed
 * under.
 */
public class HisDiagnosis implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diagnosisId;
	private String diagnosisName;
	private String standard_diagnoiss_name;

	public String getDiagnosisId() {
		return diagnosisId;
	}

	public String getDiagnosisName() {
		return diagnosisName;
	}

	public String getStandard_diagnoiss_name() {
		return standard_diagnoiss_name;
	}
}
