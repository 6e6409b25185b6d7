/*
 * Describes one drug line in a prescription group: identity, packaging, price and dose fields,
 * plus values such as stock and per-package amounts, nearly all held as strings. PatientDrugGroup
 * calls its toString to list the drug name, package spec, package count and per-dose amount. No
 * field is parsed or validated here.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

public class PatientDrugItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Capitalized name; setId assigns it directly because its parameter is spelled id, so the two
	 * names don't clash.
	 */
	private String Id;//处方药品ID
	private String drugGroupId;//组ID
	/**
	 * The only Integer id, so it can be null, unlike the primitive boolean flag below.
	 */
	private Integer hisDrugId;
	private String drugName;
	private String packageSpec;//包装规格
	private String producAreaName;//生产厂家
	private String packageNum;//包装数量
	private String packageUnit;//包装单位
	/**
	 * Unit price and line sum are separate strings; this class never multiplies packageNum by
	 * price, so sum holds whatever the caller set.
	 */
	private String price;//单价
	private String sum;
	private String doseNum;//用量数
	private String doseUnit;//用量单位
	private String doseAuto;//用量自动计算（自己添加）
	/**
	 * A primitive, so it starts false until set.
	 */
	private boolean jiliang_isNotRed;
	private String amountPerPackage;//每包摊数
	private String dosePerUnit;//摊药剂量
	private String inHospitalStockVirtual;//库存
	private String drugUsage;//用法  自己填的
	private String deptId;
	private String doseForm; //剂型
	
	private String countryMedicineCode;
	
	
	
	public String getDoseForm() {
		return doseForm;
	}
	public void setDoseForm(String doseForm) {
		this.doseForm = doseForm;
	}
	public String getDrugUsage() {
		return drugUsage;
	}
	public void setDrugUsage(String drugUsage) {
		this.drugUsage = drugUsage;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getAmountPerPackage() {
		return amountPerPackage;
	}
	public void setAmountPerPackage(String amountPerPackage) {
		this.amountPerPackage = amountPerPackage;
	}
	public String getDosePerUnit() {
		return dosePerUnit;
	}
	public void setDosePerUnit(String dosePerUnit) {
		this.dosePerUnit = dosePerUnit;
	}
	public String getInHospitalStockVirtual() {
		return inHospitalStockVirtual;
	}
	public void setInHospitalStockVirtual(String inHospitalStockVirtual) {
		this.inHospitalStockVirtual = inHospitalStockVirtual;
	}
	public String getDoseAuto() {
		return doseAuto;
	}
	public void setDoseAuto(String doseAuto) {
		this.doseAuto = doseAuto;
	}
	public boolean isJiliang_isNotRed() {
		return jiliang_isNotRed;
	}
	public void setJiliang_isNotRed(boolean jiliang_isNotRed) {
		this.jiliang_isNotRed = jiliang_isNotRed;
	}
	public String getCountryMedicineCode() {
		return countryMedicineCode;
	}
	public void setCountryMedicineCode(String countryMedicineCode) {
		this.countryMedicineCode = countryMedicineCode;
	}
	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		// A null drugName prints as "null", as do packageSpec, packageNum and packageUnit on the
		// next lines; only the dose fields are null-checked.
		stringBuilder.append(drugName + "\n");
		stringBuilder.append("\t\t[" + packageSpec + "]");
		// Count and unit are joined with no space, e.g. "2" and "box" give "2box".
		stringBuilder.append("\t\t" + packageNum + packageUnit + "\n");
		// Each dose part falls back to an empty string, so with both null the line ends right
		// after "每次剂量: ".
		stringBuilder.append("\t\t每次剂量: " +(doseNum==null?"":doseNum) + (doseUnit==null?"":doseUnit) + "\n");
		// Adds a blank line so items stay visually apart when a group prints several of them.
		stringBuilder.append("\n");
		return stringBuilder.toString();
	}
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
	public Integer getHisDrugId() {
		return hisDrugId;
	}
	public void setHisDrugId(Integer hisDrugId) {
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
