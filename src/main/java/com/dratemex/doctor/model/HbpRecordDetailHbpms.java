/*
 * Holds the details of one hypertension follow-up record for both saving and loading: the form
 * fills it through setters, and a loaded record is read through getters. Unlike the diabetes
 * record, every measure, including sbp, dbp, bmi and heart_rate, is a String. An unset value is
 * therefore null rather than 0, and any number is kept as the text given. The two drug lists are
 * typed Lists of HbpRecordDetailHbpmsDrugs, and hbpRecordSimple nests a second object, so a JSON
 * serializer writes them as nested structures rather than strings.
 */
package com.dratemex.doctor.model;

import java.util.List;

/**
 * The details of a hypertension follow-up record: what the form saves through
 * HbpRecord/newCreateHbpRecord.html (with its summary and both drug lists) and what
 * HbpRecord/selectHbpRecord.html answers for a saved record.
 */
public class HbpRecordDetailHbpms {
	/**
	 * hbp_record_detail_hbpms_id and dose_unit have getters but no setter, so only a reflective
	 * mapper reading a loaded record fills them.
	 */
	private String hbp_record_detail_hbpms_id;
	private String dose_unit;
	/**
	 * plan_item_id, task_id and planOrTaskId are separate setter-only fields. Setting one never
	 * changes the others.
	 */
	private String plan_item_id;
	private String follow_time;
	private String chinese_medicine_suggestion;
	private String task_id;
	private String remarks;
	private String customer_sign;
	private String nsfer_treatment_result;
	private String nsfer_treatment_contact_pho;
	private String next_manage;
	private String target_weight;
	/**
	 * off_follow_reason can be set but not read here, although HbpRecord returns a field of the
	 * same name.
	 */
	private String off_follow_reason;
	private String target_bmi;
	private String target_smoking_quantity;
	private String target_drinking_quantity;
	private String target_sport_quantity;
	private String target_sport_times;
	private String hbp_type;
	private String cur_symptom;
	private String cur_symptom_description;
	/**
	 * sbp and dbp are text, so comparing or averaging them needs parsing first. Text such as an
	 * empty string is stored as given without any check.
	 */
	private String sbp;
	private String dbp;
	/**
	 * bmi is stored as given; the class does not derive it from weight and height, so changing
	 * either leaves bmi unchanged until it is set again.
	 */
	private String bmi;
	private String heart_rate;
	private String weight;
	private String physical_sign_description;
	private String smoking_quantity;
	private String drinking_quantity;
	private String sport_times;
	private String sport_quantity;
	private String salt_quantity;
	private String target_salt_quantity;
	private String mentality;
	private String compiance;
	private String accessory_examinatio_des;
	private String medication_compliance;
	private String adverse_reactions;
	private String result_type;
	private String nsfer_treatment_reson;
	private String nsfer_treatment_organization;
	private String create_user;
	private String hospitalCode;
	private String doc_userId;
	private String next_plan_time;
	private String customer_detail_id;
	private String customer_main_id;
	private String suiFangItemName;
	private String start_time;
	private String planOrTaskId;
	private String customer_sfzh;
	private String height;
	private String type;
	/**
	 * A String here but an int in the diabetes record, so code handling both records must convert
	 * between the two.
	 */
	private String synch_is_synched;
	/**
	 * Both lists share one element type, and nothing limits their length or rejects duplicate
	 * entries.
	 */
	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsList;
	/**
	 * Has only a setter, so a loaded record's advice list cannot be read through this class.
	 */
	private List<HbpRecordDetailHbpmsDrugs> hbpDrugsAdviceList;
	/**
	 * Set but never returned, so it is visible only to whatever serializes the fields
	 * reflectively.
	 */
	private HbpRecordSimple hbpRecordSimple;

	public String getHbp_record_detail_hbpms_id() {
		return hbp_record_detail_hbpms_id;
	}

	public String getDose_unit() {
		return dose_unit;
	}

	public void setPlan_item_id(String plan_item_id) {
		this.plan_item_id = plan_item_id;
	}

	public void setFollow_time(String follow_time) {
		this.follow_time = follow_time;
	}

	public String getChinese_medicine_suggestion() {
		return chinese_medicine_suggestion;
	}

	public void setChinese_medicine_suggestion(String chinese_medicine_suggestion) {
		this.chinese_medicine_suggestion = chinese_medicine_suggestion;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setCustomer_sign(String customer_sign) {
		this.customer_sign = customer_sign;
	}

	public void setNsfer_treatment_result(String nsfer_treatment_result) {
		this.nsfer_treatment_result = nsfer_treatment_result;
	}

	public void setNsfer_treatment_contact_pho(String nsfer_treatment_contact_pho) {
		this.nsfer_treatment_contact_pho = nsfer_treatment_contact_pho;
	}

	public void setNext_manage(String next_manage) {
		this.next_manage = next_manage;
	}

	/**
	 * target_weight and the other target_ fields have both a getter and a setter, so a loaded
	 * record can show its targets in the form again.
	 */
	public String getTarget_weight() {
		return target_weight;
	}

	public void setTarget_weight(String target_weight) {
		this.target_weight = target_weight;
	}

	public void setOff_follow_reason(String off_follow_reason) {
		this.off_follow_reason = off_follow_reason;
	}

	public String getTarget_bmi() {
		return target_bmi;
	}

	public void setTarget_bmi(String target_bmi) {
		this.target_bmi = target_bmi;
	}

	public String getTarget_smoking_quantity() {
		return target_smoking_quantity;
	}

	public void setTarget_smoking_quantity(String target_smoking_quantity) {
		this.target_smoking_quantity = target_smoking_quantity;
	}

	public String getTarget_drinking_quantity() {
		return target_drinking_quantity;
	}

	public void setTarget_drinking_quantity(String target_drinking_quantity) {
		this.target_drinking_quantity = target_drinking_quantity;
	}

	public String getTarget_sport_quantity() {
		return target_sport_quantity;
	}

	public void setTarget_sport_quantity(String target_sport_quantity) {
		this.target_sport_quantity = target_sport_quantity;
	}

	public String getTarget_sport_times() {
		return target_sport_times;
	}

	public void setTarget_sport_times(String target_sport_times) {
		this.target_sport_times = target_sport_times;
	}

	public void setHbp_type(String hbp_type) {
		this.hbp_type = hbp_type;
	}

	public String getCur_symptom() {
		return cur_symptom;
	}

	public void setCur_symptom(String cur_symptom) {
		this.cur_symptom = cur_symptom;
	}

	public String getCur_symptom_description() {
		return cur_symptom_description;
	}

	public void setCur_symptom_description(String cur_symptom_description) {
		this.cur_symptom_description = cur_symptom_description;
	}

	public String getSbp() {
		return sbp;
	}

	/**
	 * Stores the text unchanged; a value like "120.5" or "abc" is accepted, since no parsing
	 * happens here.
	 */
	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getHeart_rate() {
		return heart_rate;
	}

	public void setHeart_rate(String heart_rate) {
		this.heart_rate = heart_rate;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPhysical_sign_description() {
		return physical_sign_description;
	}

	public void setPhysical_sign_description(String physical_sign_description) {
		this.physical_sign_description = physical_sign_description;
	}

	public String getSmoking_quantity() {
		return smoking_quantity;
	}

	public void setSmoking_quantity(String smoking_quantity) {
		this.smoking_quantity = smoking_quantity;
	}

	public String getDrinking_quantity() {
		return drinking_quantity;
	}

	public void setDrinking_quantity(String drinking_quantity) {
		this.drinking_quantity = drinking_quantity;
	}

	public String getSport_times() {
		return sport_times;
	}

	public void setSport_times(String sport_times) {
		this.sport_times = sport_times;
	}

	public String getSport_quantity() {
		return sport_quantity;
	}

	public void setSport_quantity(String sport_quantity) {
		this.sport_quantity = sport_quantity;
	}

	public String getSalt_quantity() {
		return salt_quantity;
	}

	public void setSalt_quantity(String salt_quantity) {
		this.salt_quantity = salt_quantity;
	}

	public String getTarget_salt_quantity() {
		return target_salt_quantity;
	}

	public void setTarget_salt_quantity(String target_salt_quantity) {
		this.target_salt_quantity = target_salt_quantity;
	}

	public String getMentality() {
		return mentality;
	}

	public void setMentality(String mentality) {
		this.mentality = mentality;
	}

	public String getCompiance() {
		return compiance;
	}

	public void setCompiance(String compiance) {
		this.compiance = compiance;
	}

	public String getAccessory_examinatio_des() {
		return accessory_examinatio_des;
	}

	public void setAccessory_examinatio_des(String accessory_examinatio_des) {
		this.accessory_examinatio_des = accessory_examinatio_des;
	}

	public String getMedication_compliance() {
		return medication_compliance;
	}

	public void setMedication_compliance(String medication_compliance) {
		this.medication_compliance = medication_compliance;
	}

	public String getAdverse_reactions() {
		return adverse_reactions;
	}

	public void setAdverse_reactions(String adverse_reactions) {
		this.adverse_reactions = adverse_reactions;
	}

	public String getResult_type() {
		return result_type;
	}

	public void setResult_type(String result_type) {
		this.result_type = result_type;
	}

	public void setNsfer_treatment_reson(String nsfer_treatment_reson) {
		this.nsfer_treatment_reson = nsfer_treatment_reson;
	}

	public void setNsfer_treatment_organization(String nsfer_treatment_organization) {
		this.nsfer_treatment_organization = nsfer_treatment_organization;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setDoc_userId(String doc_userId) {
		this.doc_userId = doc_userId;
	}

	/**
	 * next_plan_time has no getter here. HbpRecord has a readable field of the same name, but
	 * nothing in either class copies one to the other.
	 */
	public void setNext_plan_time(String next_plan_time) {
		this.next_plan_time = next_plan_time;
	}

	public void setCustomer_detail_id(String customer_detail_id) {
		this.customer_detail_id = customer_detail_id;
	}

	public void setCustomer_main_id(String customer_main_id) {
		this.customer_main_id = customer_main_id;
	}

	public void setSuiFangItemName(String suiFangItemName) {
		this.suiFangItemName = suiFangItemName;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setPlanOrTaskId(String planOrTaskId) {
		this.planOrTaskId = planOrTaskId;
	}

	public void setCustomer_sfzh(String customer_sfzh) {
		this.customer_sfzh = customer_sfzh;
	}

	/**
	 * height has both accessors here, while the diabetes record's height can only be set.
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * type has only a setter and is independent in code of hbp_type, which is also setter-only.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getSynch_is_synched() {
		return synch_is_synched;
	}

	public void setSynch_is_synched(String synch_is_synched) {
		this.synch_is_synched = synch_is_synched;
	}

	/**
	 * Returns the same List object that setHbpDrugsList stored, not a copy, so a change made
	 * through either side shows in the record; a null stays null.
	 */
	public List<HbpRecordDetailHbpmsDrugs> getHbpDrugsList() {
		return hbpDrugsList;
	}

	public void setHbpDrugsList(List<HbpRecordDetailHbpmsDrugs> hbpDrugsList) {
		this.hbpDrugsList = hbpDrugsList;
	}

	/**
	 * Replaces the whole advice list; passing null leaves the field null.
	 */
	public void setHbpDrugsAdviceList(List<HbpRecordDetailHbpmsDrugs> hbpDrugsAdviceList) {
		this.hbpDrugsAdviceList = hbpDrugsAdviceList;
	}

	/**
	 * Stores the nested object by reference, so later changes the caller makes to it also change
	 * what this record holds.
	 */
	public void setHbpRecordSimple(HbpRecordSimple hbpRecordSimple) {
		this.hbpRecordSimple = hbpRecordSimple;
	}
}
