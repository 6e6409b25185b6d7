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
	private String standard_diagnosis_id;

	public String getDiagnosisId() {
		return diagnosisId;
	}

	public String getDiagnosisName() {
		return diagnosisName;
	}

	public String getStandard_diagnoiss_name() {
		return standard_diagnoiss_name;
	}

	public void setStandard_diagnoiss_name(String standard_diagnoiss_name) {
		this.standard_diagnoiss_name = standard_diagnoiss_name;
	}

	public String getStandard_diagnosis_id() {
		return standard_diagnosis_id;
	}

	public void setStandard_diagnosis_id(String standard_diagnosis_id) {
		this.standard_diagnosis_id = standard_diagnosis_id;
	}
}
