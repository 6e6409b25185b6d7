/*
 * Carries one prescription: patient details, header data such as id, date, total and payment flag,
 * and a list of PatientDrugGroup, each holding its own PatientDrugItem list. toString walks that
 * tree. It asks each group for its text, the group in turn asks each item, and the prescribing
 * doctor comes from the static GlobalVar.doctor. Amounts, dates and flags stay as strings and are
 * not parsed here, so callers must fill the fields before printing.
 */
package com.dratemex.doctor.model;

import com.dratemex.doctor.util.GlobalVar;

import java.io.Serializable;
import java.util.List;

public class PatientDrug implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String drugFirmId;//药厂ID   自己设置
	private String docId;//医生ID    自己设置
	private String pterminalId;//患者手机客户端ID    自己设置
	private String exponent_num;//指数列表规则    自己设置
	//患者基本信息
	private String patientId;
	/**
	 * Printed on the header line of toString, followed by sex and age, each separated by tabs; a
	 * null value prints as "null".
	 */
	private String patientName;
	private String patientSex;//性别
	private String patientAge;
	private String patientAddress;
	private String diagnosis;//初步诊断
	//处方基本信息
	private String doctorId;//门诊医生ID
	private String doctorName;
	private String patientDrugId;
	private String createDate;//订单生成日期
	/**
	 * Total kept as text; nothing in this class checks it against the item sums.
	 */
	private String allSum;//订单总价格
	private String isPayment;//是否已付款
	//处方明细
	private List<PatientDrugGroup> patientDrugGroupList;
	private String hospitalCode;
	
	
	private String patIdCard;//身份证号
	private String consultId;//接诊号
	private String state;
	private String flagFrom;//标记处方是不是从HIS端来的
	
	private String medicalOrgType;
	
	private String userId;
	private String userspatientId;
	private String patientServerId;

	
	
	public String getMedicalOrgType() {
		return medicalOrgType;
	}
	public void setMedicalOrgType(String medicalOrgType) {
		this.medicalOrgType = medicalOrgType;
	}
	public String getConsultId() {
		return consultId;
	}
	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}
	public String getDrugFirmId() {
		return drugFirmId;
	}
	public void setDrugFirmId(String drugFirmId) {
		this.drugFirmId = drugFirmId;
	}
	public String getPatIdCard() {
		return patIdCard;
	}
	public void setPatIdCard(String patIdCard) {
		this.patIdCard = patIdCard;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getPterminalId() {
		return pterminalId;
	}
	public void setPterminalId(String pterminalId) {
		this.pterminalId = pterminalId;
	}
	public String getExponent_num() {
		return exponent_num;
	}
	public void setExponent_num(String exponent_num) {
		this.exponent_num = exponent_num;
	}
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	
	@Override
	public String toString(){
		// Precondition for the text view: diagnosis and patientDrugGroupList must be set and
		// GlobalVar.doctor must be non-null, or a NullPointerException is thrown.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("用药建议("+ patientDrugId +")" + "\n");
		stringBuilder.append("-----------------------" + "\n");
		stringBuilder.append(patientName);
		stringBuilder.append("\t\t"+ patientSex);
		stringBuilder.append("\t\t"+ patientAge + "\n");
		// Prints only the second comma-separated part of diagnosis, so it must contain a comma;
		// "X01,Fever" prints "Fever", while a value with no comma throws
		// ArrayIndexOutOfBoundsException.
		stringBuilder.append("初步诊断："+diagnosis.split(",")[1] + "\n");
		stringBuilder.append("-----------------------" + "\n");
		// Separators go only between groups: three groups give two separator lines, one group
		// gives none, and an empty list prints just the header and footer.
		for(int i=0; i<patientDrugGroupList.size(); i++){
			stringBuilder.append(patientDrugGroupList.get(i).toString());
			if(i<patientDrugGroupList.size()-1){
				stringBuilder.append("----------------------------------" + "\n");
			}
		}
		stringBuilder.append("--------------------------"+"\n");
		// The name comes from the shared GlobalVar.doctor, not from this object's doctorName
		// field, so it reflects whichever doctor is stored there when toString runs.
		stringBuilder.append("开单医生: " + GlobalVar.doctor.getDocName());
		return stringBuilder.toString();
	}
	
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getAllSum() {
		return allSum;
	}
	public void setAllSum(String allSum) {
		this.allSum = allSum;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getIsPayment() {
		return isPayment;
	}
	public void setIsPayment(String isPayment) {
		this.isPayment = isPayment;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getPatientSex() {
		return patientSex;
	}
	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}
	public String getPatientAge() {
		return patientAge;
	}
	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}
	public String getPatientAddress() {
		return patientAddress;
	}
	public void setPatientAddress(String patientAddress) {
		this.patientAddress = patientAddress;
	}
	public String getDiagnosis() {
		return diagnosis;
	}
	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}
	/**
	 * Static accessor for the fixed serialization id; it ignores instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public List<PatientDrugGroup> getPatientDrugGroupList() {
		return patientDrugGroupList;
	}
	/**
	 * Keeps the caller's list reference, so later edits to that list show up in toString.
	 */
	public void setPatientDrugGroupList(List<PatientDrugGroup> patientDrugGroupList) {
		this.patientDrugGroupList = patientDrugGroupList;
	}
	public String getPatientDrugId() {
		return patientDrugId;
	}
	public void setPatientDrugId(String patientDrugId) {
		this.patientDrugId = patientDrugId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFlagFrom() {
		return flagFrom;
	}
	public void setFlagFrom(String flagFrom) {
		this.flagFrom = flagFrom;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserspatientId() {
		return userspatientId;
	}
	public void setUserspatientId(String userspatientId) {
		this.userspatientId = userspatientId;
	}
	public String getPatientServerId() {
		return patientServerId;
	}
	public void setPatientServerId(String patientServerId) {
		this.patientServerId = patientServerId;
	}
}
