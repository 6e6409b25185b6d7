/*
 * Holds one drug specification record as mutable bean state: codes, names, package and dose
 * details, price, integral, origin text and a selection flag. Nearly every value is a String; the
 * exceptions are an Integer id and a boolean flag. Getters and setters only store and return
 * values, with no validation, parsing or defaults, so any arithmetic on price or integral needs
 * parsing by the caller.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * 药品规格表
 * @ClassName StandardDrugSpec
 */
public class StandardDrugSpec implements Serializable { 
	private String countryMedicineCode ;
	/**
	 * Integer rather than int, so it stays null until a setter or mapper assigns it, unlike the
	 * boolean flag, which starts as false.
	 */
	private Integer drugSpecId; 
	private String drugCode; 
	private String drugName; 
	private String inputCode; 
	private String packageSpec; 
	private String packageUnit; 
	private String dosePerUnit; 
	private String doseUnitName; 
	private String integral;//积分
	/**
	 * Stored as text exactly as given; nothing here checks that it parses as a number.
	 */
	private String price;//价格
	/**
	 * Both accessors keep the underscore spelling, so any mapping by property name must use
	 * produc_area_name exactly.
	 */
	private String produc_area_name;//生产地址
	/**
	 * Under JavaBeans naming, the isChecked/setChecked pair exposes this as a property called
	 * checked, not isChecked.
	 */
	private boolean isChecked;//是否选中

	public String getCountryMedicineCode() {
		return countryMedicineCode;
	}

	public void setCountryMedicineCode(String countryMedicineCode) {
		this.countryMedicineCode = countryMedicineCode;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public Integer getDrugSpecId() {
		return drugSpecId;
	}

	public void setDrugSpecId(Integer drugSpecId) {
		this.drugSpecId = drugSpecId;
	}

	public String getDrugCode() {
		return drugCode;
	}

	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getInputCode() {
		return inputCode;
	}

	public void setInputCode(String inputCode) {
		this.inputCode = inputCode;
	}

	public String getPackageSpec() {
		return packageSpec;
	}

	public void setPackageSpec(String packageSpec) {
		this.packageSpec = packageSpec;
	}

	public String getPackageUnit() {
		return packageUnit;
	}

	public void setPackageUnit(String packageUnit) {
		this.packageUnit = packageUnit;
	}

	public String getDosePerUnit() {
		return dosePerUnit;
	}

	public void setDosePerUnit(String dosePerUnit) {
		this.dosePerUnit = dosePerUnit;
	}

	public String getDoseUnitName() {
		return doseUnitName;
	}

	public void setDoseUnitName(String doseUnitName) {
		this.doseUnitName = doseUnitName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getProduc_area_name() {
		return produc_area_name;
	}

	public void setProduc_area_name(String produc_area_name) {
		this.produc_area_name = produc_area_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
