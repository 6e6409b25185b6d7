/*
 * Plain holder for a patient's card number, phone, name, sex, age and ID card number, with no
 * serialization support.
 */
package com.dratemex.doctor.model;

public class PatientRank {

	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * stores null.
	 */
	private String sex = "";//性别
	private String USER_ID = "";//就诊人卡号
	private String USER_PHONE = "";//手机号码
	private String USER_NAME = "";//就诊人名称
	private String age = "";//年龄
	private String USER_ID_CARD = "";//身份证
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	/**
	 * Assigns without this because the parameter name differs in case from the field.
	 */
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSER_PHONE() {
		return USER_PHONE;
	}
	public void setUSER_PHONE(String uSER_PHONE) {
		USER_PHONE = uSER_PHONE;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getUSER_ID_CARD() {
		return USER_ID_CARD;
	}
	public void setUSER_ID_CARD(String uSER_ID_CARD) {
		USER_ID_CARD = uSER_ID_CARD;
	}
	
	
}
