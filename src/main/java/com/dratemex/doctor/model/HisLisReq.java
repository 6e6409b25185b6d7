/*
 * Holds a lab request in both directions: a new request is filled through the setters, and the
 * request lists read server fields such as state, points and the report id through the getters.
 * toString turns a filled request into the text of a chat message. It depends on the shared
 * GlobalVar.doctor as well as on this object's own fields.
 */
package com.dratemex.doctor.model;

import com.dratemex.doctor.util.GlobalVar;

import java.io.Serializable;
import java.util.List;

/**
 * A lab request (检验申请) of a patient: what the doctor sends, and what the request lists show of
 * it (state, items, the report once it is out).
 */
public class HisLisReq implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable across compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String hisLisReqId;
	private String doctorId;
	private String patientId;
	private String outPatId;
	private String userId;
	private String usersPatientId;
	private String consultId;
	private String reqDate;
	private String patientName;
	private String patientSex;
	private String patientAge;
	private String patientAddress;
	private String pregnancy;
	private String diagnosis;
	private String sum;
	private String remark;
	private String hospitalCode;
	private String docHospitalCode;
	/**
	 * These are the items that toString lists; the field must be set, even to an empty list,
	 * before toString runs.
	 */
	private List<HisLisReqItem> hisLisReqItems;
	private String state;
	private String points;
	private String checkContent;
	private String flagFrom;
	private String data_sychn;
	private String hisReportId;
	private String inHospitalId;

	/** The request as a chat message shows it. */
	@Override
	public String toString() {
		// Builds the message in a fixed order: a heading with the id, the patient line, the
		// diagnosis, one line per item, the total and the signer. The diagnosis line keeps what
		// follows the first comma, so "12,Hypertension" shows "Hypertension". A value with no
		// comma shows whole, because indexOf gives -1 and substring(0) keeps everything. diagnosis
		// must not be null, and any unset text field prints as "null".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("检验申请(" + hisLisReqId + ")\n");
		stringBuilder.append("-----------------------\n");
		stringBuilder.append(patientName + "\t\t" + patientSex + "\t\t" + patientAge + "\n");
		// diagnosis is "id,name", or ",text" for a typed one
		stringBuilder.append("初步诊断：" + diagnosis.substring(diagnosis.indexOf(',') + 1) + "\n");
		stringBuilder.append("-----------------------\n");
		for (HisLisReqItem item : hisLisReqItems) {
			stringBuilder.append(item.toString());
		}
		// sum is printed as set rather than added up from the items' prices, so the caller must
		// keep the two consistent.
		stringBuilder.append("合计：" + sum + "元\n");
		// The signer comes from GlobalVar.doctor, not from doctorId, and GlobalVar.doctor must be
		// set or this call throws. The text has no trailing newline.
		stringBuilder.append("开单医生: " + GlobalVar.doctor.getDocName());
		return stringBuilder.toString();
	}

	public void setHisLisReqId(String hisLisReqId) {
		this.hisLisReqId = hisLisReqId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setOutPatId(String outPatId) {
		this.outPatId = outPatId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsersPatientId(String usersPatientId) {
		this.usersPatientId = usersPatientId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public String getReqDate() {
		return reqDate;
	}

	public void setReqDate(String reqDate) {
		this.reqDate = reqDate;
	}

	public String getPatientName() {
		return patientName;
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

	public String getPatientAddress() {
		return patientAddress;
	}

	public void setPregnancy(String pregnancy) {
		this.pregnancy = pregnancy;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setDocHospitalCode(String docHospitalCode) {
		this.docHospitalCode = docHospitalCode;
	}

	public void setHisLisReqItems(List<HisLisReqItem> hisLisReqItems) {
		this.hisLisReqItems = hisLisReqItems;
	}

	public String getState() {
		return state;
	}

	public String getPoints() {
		return points;
	}

	public String getCheckContent() {
		return checkContent;
	}

	public String getFlagFrom() {
		return flagFrom;
	}

	public String getData_sychn() {
		return data_sychn;
	}

	public String getHisReportId() {
		return hisReportId;
	}

	public String getHisLisReqId() {
		return hisLisReqId;
	}

	public String getInHospitalId() {
		return inHospitalId;
	}

	public void setState(String state) {
		this.state = state;
	}
}
