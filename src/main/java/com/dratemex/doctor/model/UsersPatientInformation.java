/*
 * Holds a patient profile that ties together a user account, visit cards and a hospital:
 * identifiers, name, phone, sex, age, birth date, card numbers, status flags and dates, all as
 * strings. Each getter and setter simply returns or stores its field, with no validation, parsing
 * or defaults. Flags such as invalid_flag and default_userpatient therefore carry whatever
 * encoding the data source uses. Accessor names keep the underscore field names, e.g. getUser_id,
 * so any mapping by name must match them exactly.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

public class UsersPatientInformation implements Serializable {
	/**
	 * Kept separate from patient_id and userspatient_id; nothing in this class links one id to
	 * another.
	 */
	private String user_id;
	private String user_code;
	private String user_name;//用户名称
	private String phone;//电话
	private String sex;
	private String bl_card;
	/**
	 * Age and birth are both stored as given; neither is derived from the other here, so they can
	 * disagree.
	 */
	private String age;
	private String birth;
	private String invalid_flag;//是否删除状态
	/**
	 * Text flag with no allowed values enforced in this class.
	 */
	private String default_userpatient;
	private String create_date;
	private String source_type;//来源类型
	private String his_card_code;//就诊卡号
	private String hospitalCode;//医院编码
	private String hospital_name;
	private String patient_id;//患者id
	private String login_date;//登陆日期
	private String userspatient_id;//用户与就诊人信息关系
	private String virtualcard_id;//用户虚拟卡id
	private String flage;//标记用户是否删除自己的家庭人员
	/**
	 * Unlike most fields here, this one is camel-case, so its accessors are getDoctorId and
	 * setDoctorId.
	 */
	private String doctorId;
	private String his_out_pat_id;//HIS门诊号
	private String his_card_code2;//the_Pat_contract：病人对应合同unit_code 
	private String bl_code;//区域卡号

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	
	public String getHis_out_pat_id() {
		return his_out_pat_id;
	}

	public void setHis_out_pat_id(String his_out_pat_id) {
		this.his_out_pat_id = his_out_pat_id;
	}
	
	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getLogin_date() {
		return login_date;
	}

	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getHis_card_code2() {
		return his_card_code2;
	}

	public void setHis_card_code2(String his_card_code2) {
		this.his_card_code2 = his_card_code2;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserspatient_id() {
		return userspatient_id;
	}

	public void setUserspatient_id(String userspatient_id) {
		this.userspatient_id = userspatient_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getBl_card() {
		return bl_card;
	}

	public void setBl_card(String bl_card) {
		this.bl_card = bl_card;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDefault_userpatient() {
		return default_userpatient;
	}

	public void setDefault_userpatient(String default_userpatient) {
		this.default_userpatient = default_userpatient;
	}

	public String getInvalid_flag() {
		return invalid_flag;
	}

	public void setInvalid_flag(String invalid_flag) {
		this.invalid_flag = invalid_flag;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getHis_card_code() {
		return his_card_code;
	}

	public void setHis_card_code(String his_card_code) {
		this.his_card_code = his_card_code;
	}
	/**
	 * Declared after the accessors above but, like every other field, it starts as null; it is
	 * independent of user_name, and nothing copies one into the other.
	 */
	private String patient_name;
	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getVirtualcard_id() {
		return virtualcard_id;
	}

	public void setVirtualcard_id(String virtualcard_id) {
		this.virtualcard_id = virtualcard_id;
	}

	public String getFlage() {
		return flage;
	}

	public void setFlage(String flage) {
		this.flage = flage;
	}

	public String getBl_code() {
		return bl_code;
	}

	public void setBl_code(String bl_code) {
		this.bl_code = bl_code;
	}

}
