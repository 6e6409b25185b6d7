package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * An imaging (PACS) report as a patient's report list shows it: where and when it was made, and
 * what was examined.
 */
public class HisPacsReportListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String HIS_PACS_REPORT_ID;
	private String HOSPITAL_CODE;
	private String HOSPITAL_NAME;
	private String PATIENT_NAME;
	private String STUDYROOM_NAME;
	private String STUDY_BODYPART;
	private String MODIFY_DATE;

	public String getHIS_PACS_REPORT_ID() {
		return HIS_PACS_REPORT_ID;
	}

	public String getHOSPITAL_CODE() {
		return HOSPITAL_CODE;
	}

	public String getHOSPITAL_NAME() {
		return HOSPITAL_NAME;
	}

	public String getPATIENT_NAME() {
		return PATIENT_NAME;
	}

	public String getSTUDYROOM_NAME() {
		return STUDYROOM_NAME;
	}

	public String getSTUDY_BODYPART() {
		return STUDY_BODYPART;
	}

	public String getMODIFY_DATE() {
		return MODIFY_DATE;
	}
}
