/*
 * Builds an examination request. The class has no getters, so the caller fills every field through
 * setters. toString renders the request as chat text from the items list, the patient fields, sum
 * and the shared GlobalVar.doctor. Unlike the lab request, it keeps the diagnosis as diagnosisId,
 * and it shows neither the diagnosis nor the remark in the message.
 */
package com.dratemex.doctor.model;

import com.dratemex.doctor.util.GlobalVar;

import java.io.Serializable;
import java.util.List;

/**
 * An examination request (检查申请) that the doctor sends for a patient: the patient, the items,
 * the hospital that does them, the diagnosis and the remark.
 */
public class HisPacsRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hisPacsReqId;
	private String doctorId;
	private String pacsReqName;
	private String patientId;
	private String reqDate;
	private String patientName;
	private String patientSex;
	private String patientAge;
	private String patientAddress;
	private String sum;
	private String state;
	private String checkContent;
	private String dataSychn;
	/**
	 * These are the items shown by toString, each adding its own line. An empty list yields a
	 * message with no item lines, and a null list makes toString throw.
	 */
	private List<HisPacsRequestItem> hisPacsRequestItemList;
	private String flagFrom;
	private String userId;
	private String consultId;
	private String hospitalCode;
	private String usersPatientId;
	private String remark;
	private String diagnosisId;

	/** The request as a chat message shows it. */
	@Override
	public String toString() {
		// Lays out a heading with the id, then the patient name, sex and age separated by two
		// tabs, the items, the total and the signer. An unset text field prints as "null".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("检查申请(" + hisPacsReqId + ")\n");
		stringBuilder.append("-----------------------\n");
		stringBuilder.append(patientName + "\t\t" + patientSex + "\t\t" + patientAge + "\n");
		stringBuilder.append("-----------------------\n");
		for (HisPacsRequestItem item : hisPacsRequestItemList) {
			stringBuilder.append(item.toString());
		}
		// sum is printed as set, not summed from the items' hisPacsPrice values.
		stringBuilder.append("合计：" + sum + "元\n");
		// The signer is GlobalVar.doctor's name rather than doctorId. GlobalVar.doctor must be set
		// first, and the text ends without a newline.
		stringBuilder.append("开单医生: " + GlobalVar.doctor.getDocName());
		return stringBuilder.toString();
	}

	public void setHisPacsReqId(String hisPacsReqId) {
		this.hisPacsReqId = hisPacsReqId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setPacsReqName(String pacsReqName) {
		this.pacsReqName = pacsReqName;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public void setPatientAddress(String patientAddress) {
		this.patientAddress = patientAddress;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	public void setDataSychn(String dataSychn) {
		this.dataSychn = dataSychn;
	}

	public void setHisPacsRequestItemList(List<HisPacsRequestItem> hisPacsRequestItemList) {
		this.hisPacsRequestItemList = hisPacsRequestItemList;
	}

	public void setFlagFrom(String flagFrom) {
		this.flagFrom = flagFrom;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setUsersPatientId(String usersPatientId) {
		this.usersPatientId = usersPatientId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDiagnosisId(String diagnosisId) {
		this.diagnosisId = diagnosisId;
	}
}
