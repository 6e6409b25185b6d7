/*
 * Represents one usage group of a prescription: a list of PatientDrugItem that share one usage,
 * frequency, day count and remark. Its toString prints the items first, then the shared usage and
 * remark lines, and PatientDrug calls it for each group.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;
import java.util.List;

public class PatientDrugGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String hospitalCode;
	private String patientDrugId;//智能处方ID
	private String drugGroupId;//智能处方分组ID
	private String standardDrugUsageId;//用法ID
	private String usageName;
	private String standardDrugFrequencyId;//频率ID
	private String frequencyName;
	/**
	 * Day count kept as text; toString prints it as it stands.
	 */
	private String usageDay;
	private String comments;//备注
	/**
	 * Must be non-null before toString; an empty list still prints the usage and remark lines.
	 */
	private List<PatientDrugItem> patientDrugItemList;
	
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	public String getPatientDrugId() {
		return patientDrugId;
	}
	public void setPatientDrugId(String patientDrugId) {
		this.patientDrugId = patientDrugId;
	}
	public String getStandardDrugUsageId() {
		return standardDrugUsageId;
	}
	public void setStandardDrugUsageId(String standardDrugUsageId) {
		this.standardDrugUsageId = standardDrugUsageId;
	}
	public String getUsageName() {
		return usageName;
	}
	public void setUsageName(String usageName) {
		this.usageName = usageName;
	}
	public String getStandardDrugFrequencyId() {
		return standardDrugFrequencyId;
	}
	public void setStandardDrugFrequencyId(String standardDrugFrequencyId) {
		this.standardDrugFrequencyId = standardDrugFrequencyId;
	}
	public String getFrequencyName() {
		return frequencyName;
	}
	public void setFrequencyName(String frequencyName) {
		this.frequencyName = frequencyName;
	}
	public String getUsageDay() {
		return usageDay;
	}
	public void setUsageDay(String usageDay) {
		this.usageDay = usageDay;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public List<PatientDrugItem> getPatientDrugItemList() {
		return patientDrugItemList;
	}
	public void setPatientDrugItemList(List<PatientDrugItem> patientDrugItemList) {
		this.patientDrugItemList = patientDrugItemList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		// Each item supplies its own lines, so the drug list appears above the usage it belongs
		// to.
		for(int i=0; i<patientDrugItemList.size(); i++){
			stringBuilder.append(patientDrugItemList.get(i).toString());
		}
		stringBuilder.append("用法："+usageName);
		stringBuilder.append("\t\t" + frequencyName);
		// Appends the day suffix right after usageDay, so "3" gives "3天"; unlike comments, a null
		// usageName, frequencyName or usageDay prints as "null".
		stringBuilder.append("\t\t" + usageDay +"天" + "\n");
		// A null remark becomes an empty string, so the line reads "备注：" with nothing after it.
		stringBuilder.append("备注："+ (comments==null?"":comments)  + "\n");
		return stringBuilder.toString();
	}
	/**
	 * @return the drugGroupId
	 */
	public String getDrugGroupId() {
		return drugGroupId;
	}
	/**
	 * @param drugGroupId the drugGroupId to set
	 */
	public void setDrugGroupId(String drugGroupId) {
		this.drugGroupId = drugGroupId;
	}
	
	
}
