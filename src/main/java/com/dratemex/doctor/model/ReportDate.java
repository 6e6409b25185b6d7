package com.dratemex.doctor.model;

/**
 * One report of a patient's visits (type "DOCMR" is a course of disease record).
 */
public class ReportDate {
	private String type;
	private String reportName;
	private String hospitalName;
	private String createDate;

	public String getType() {
		return type;
	}

	public String getReportName() {
		return reportName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getCreateDate() {
		return createDate;
	}
}
