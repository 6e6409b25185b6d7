/*
 * Describes one prescribed drug line as text: name, package spec and unit, count, unit price,
 * total and per-dose amount. toString renders a name line, then an indented line with spec, count
 * plus unit and price. An indented dose line follows, then a blank line. UserDrugGroup
 * concatenates this text for each of its items.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * 用药明细
 */
public class UserDrugItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(drugName + "\n");
		sb.append("\t\t[" + packageSpec + "]");
		// Count and unit are joined with no space, so 3 and 盒 give 3盒.
		sb.append("\t\t" + packageNum + packageUnit);
		sb.append("\t\t" + price + "元\n");
		// Only the dose fields are null-guarded. doseNum 2 with unit 片 prints 2片, while both null
		// leave nothing after the label. Every other field here prints as null when unset.
		sb.append("\t\t每次剂量: " + (doseNum == null ? "" : doseNum) + (doseUnit == null ? "" : doseUnit) + "\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The capitalised field is reached through getId and setId, so the bean property is id.
	 */
	private String Id;
	private String drugGroupId;
	private String hisDrugId;
	private String drugName;
	private String packageSpec;
	private String producAreaName;
	private String packageNum;
	private String packageUnit;
	private String price;
	/**
	 * Carried for callers but not printed by toString.
	 */
	private String sum;
	private String doseNum;
	private String doseUnit;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDrugGroupId() {
		return drugGroupId;
	}
	public void setDrugGroupId(String drugGroupId) {
		this.drugGroupId = drugGroupId;
	}
	public String getHisDrugId() {
		return hisDrugId;
	}
	public void setHisDrugId(String hisDrugId) {
		this.hisDrugId = hisDrugId;
	}
	public String getDrugName() {
		return drugName;
	}
	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
	public String getPackageSpec() {
		return packageSpec;
	}
	public void setPackageSpec(String packageSpec) {
		this.packageSpec = packageSpec;
	}
	public String getProducAreaName() {
		return producAreaName;
	}
	public void setProducAreaName(String producAreaName) {
		this.producAreaName = producAreaName;
	}
	public String getPackageNum() {
		return packageNum;
	}
	public void setPackageNum(String packageNum) {
		this.packageNum = packageNum;
	}
	public String getPackageUnit() {
		return packageUnit;
	}
	public void setPackageUnit(String packageUnit) {
		this.packageUnit = packageUnit;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getDoseNum() {
		return doseNum;
	}
	public void setDoseNum(String doseNum) {
		this.doseNum = doseNum;
	}
	public String getDoseUnit() {
		return doseUnit;
	}
	public void setDoseUnit(String doseUnit) {
		this.doseUnit = doseUnit;
	}
}
