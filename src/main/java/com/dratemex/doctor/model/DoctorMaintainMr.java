/*
 * Setters exist only for the patient id, doctor id, creation time and text. The record id, report
 * date, type id and images have only getters, so those values come from parsed replies.
 */
package com.dratemex.doctor.model;

import java.util.List;

/**
 * A medical record that a doctor keeps for a patient (doctorMaintainMr/...): its date, kind,
 * text and images.
 */
public class DoctorMaintainMr {
	private String doctorMaintainMrId;
	private String userspatientId;
	private String doctorId;
	private String createTime;
	private String reportDate;
	private String mrTypeUserId;
	private String mrContent;
	private List<DoctorMrImage> doctorMrImages;

	public String getDoctorMaintainMrId() {
		return doctorMaintainMrId;
	}

	public void setUserspatientId(String userspatientId) {
		this.userspatientId = userspatientId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReportDate() {
		return reportDate;
	}

	public String getMrTypeUserId() {
		return mrTypeUserId;
	}

	public String getMrContent() {
		return mrContent;
	}

	public void setMrContent(String mrContent) {
		this.mrContent = mrContent;
	}

	/**
	 * The list is returned as it is held, so a caller's changes show in this record; it is null
	 * when the reply carried no images.
	 */
	public List<DoctorMrImage> getDoctorMrImages() {
		return doctorMrImages;
	}
}
