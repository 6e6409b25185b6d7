/*
 * A string-only holder for one report row. Each of its six fields has a getter and a setter and
 * stays null until it is set.
 */
package com.dratemex.doctor.model;

/**
 * One report of a patient's visits (type "DOCMR" is a course of disease record).
 */
public class ReportDate {
	/**
	 * Compare the type with equals against codes such as "DOCMR", not with ==.
	 */
	private String type;
	private String reportName;
	private String hospitalName;
	/**
	 * Kept as text. DateUtil.str2Date can turn it into a Date when it is in one of that class's
	 * two formats, and otherwise gives null.
	 */
	private String createDate;
	private String id;
	private String hospitalCode;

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

	public String getId() {
		return id;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
}
