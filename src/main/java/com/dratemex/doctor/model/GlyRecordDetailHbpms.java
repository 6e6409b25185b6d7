/*
 * Holds one diabetes follow-up record in both directions: the form fills it through setters before
 * saving, and a loaded record is read back through getters. Many fields have only a setter, so
 * nothing in the class reads them back and they leave only through whatever serializes the fields
 * reflectively. Others, such as the targets and lifestyle values, have both accessors. Measures
 * such as sbp, weight and fbg are primitives, so they default to 0 and are never null, while text
 * fields default to null.
 */
package com.dratemex.doctor.model;

/**
 * A diabetes follow-up record: what the form saves through Gly/saveGlyRecord.action (the two
 * drug lists travel as JSON text) and what Gly/getGlyFollowRecordByRecordId.action answers.
 */
public class GlyRecordDetailHbpms {
	/**
	 * input_man and the other setter-only fields are write-only here. Once set, they can be seen
	 * only through reflective serialization, not by any caller of this class.
	 */
	private String input_man;
	private String customer_name;
	/**
	 * An int here, unlike the String of the same name in the hypertension record, so a record that
	 * never had it set reports 0 rather than null.
	 */
	private int synch_is_synched;
	private String yds_type;
	private String yds_usage_dosage;
	private String yds_type_advice;
	private String yds_usage_dosage_advice;
	private String remarks;
	private String nsfer_treatment_contact;
	private String customer_sign;
	private String nsfer_treatment_result;
	private String nsfer_treatment_contact_pho;
	private String next_manage;
	private String arteriopalmus_addition;
	private String happentime;
	private String visit_way;
	private String cur_symptom;
	private String customer_main_id;
	/**
	 * An int, while customer_main_id beside it is a String, so the two ids travel in different
	 * forms. An id larger than 2147483647 cannot be held here.
	 */
	private int customer_detail_id;
	private String record_detail_hbpms_no;
	private String cur_symptom_description;
	/**
	 * sbp, dbp and heart_rate are ints, so a fractional reading cannot be stored. An unset value
	 * reads 0, which a reader cannot tell apart from a real 0.
	 */
	private int sbp;
	private int dbp;
	/**
	 * height, weight, bmi and the targets are floats, holding about seven significant digits. For
	 * example, 0.1f widened to double reads 0.10000000149011612, so printing a widened value can
	 * show extra digits.
	 */
	private float height;
	private float weight;
	private int heart_rate;
	private String result_type;
	private String result_descriptioni;
	private String organization_id;
	private float target_weight;
	private float target_bmi;
	private String data_soure;
	/**
	 * bmi is stored as given; nothing in this class derives it from height and weight. A caller
	 * that changes either must set bmi again to keep the three consistent.
	 */
	private float bmi;
	private String cardid;
	private String res_doctor;
	private String visit_date;
	private String arteriopalmus;
	private String other_positive;
	/**
	 * smoke, drink, training_min and rice each sit beside a target_ field of the same kind. Each
	 * field of a pair is set and read on its own, and the class never compares the two.
	 */
	private float smoke;
	private float target_smoke;
	private float drink;
	private float target_drink;
	private String training;
	private String target_training;
	private float training_min;
	private float target_training_min;
	private float rice;
	private float target_rice;
	private String mentality;
	private String compiance;
	/**
	 * fbg and hgb are floats whose unset value is 0, so this object alone cannot tell a missing
	 * lab value from 0.
	 */
	private float fbg;
	private String low_effects;
	private float hgb;
	private String medication_compliance;
	private String side_effects;
	private String sub_check;
	private String effects_state;
	private String next_visit_date;
	private String input_organcode;
	private String input_idcard;
	private String createtime;
	private String createorg;
	/**
	 * res0 through res4 are plain text slots. res0 and res1 have only setters, while res2, res3
	 * and res4 can also be read back.
	 */
	private String res1;
	private String res2;
	private String res3;
	private String res4;
	private String res0;
	private String health;
	private String systemtime;
	private String nsfer_treatment_reson;
	private String nsfer_treatment_organization;
	private String task_id;
	private String source;
	private String invalid;
	private String creater;
	private String pictureUrl;
	private String pictureUrl2;
	/**
	 * Each drug list is kept as one String, not a List, so the caller must build the JSON text
	 * before setting it.
	 */
	private String glyRecordDrugsList;
	private String glyRecordAdviceDrugsList;
	/**
	 * doctorId has only a setter, so it is sent but never read through this class.
	 */
	private String doctorId;

	public void setInput_man(String input_man) {
		this.input_man = input_man;
	}

	/**
	 * One of the few text fields with both a getter and a setter, so it can be filled by the form
	 * and shown again from a loaded record.
	 */
	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public int getSynch_is_synched() {
		return synch_is_synched;
	}

	public void setSynch_is_synched(int synch_is_synched) {
		this.synch_is_synched = synch_is_synched;
	}

	public void setYds_type(String yds_type) {
		this.yds_type = yds_type;
	}

	public void setYds_usage_dosage(String yds_usage_dosage) {
		this.yds_usage_dosage = yds_usage_dosage;
	}

	public void setYds_type_advice(String yds_type_advice) {
		this.yds_type_advice = yds_type_advice;
	}

	public void setYds_usage_dosage_advice(String yds_usage_dosage_advice) {
		this.yds_usage_dosage_advice = yds_usage_dosage_advice;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setNsfer_treatment_contact(String nsfer_treatment_contact) {
		this.nsfer_treatment_contact = nsfer_treatment_contact;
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

	public void setArteriopalmus_addition(String arteriopalmus_addition) {
		this.arteriopalmus_addition = arteriopalmus_addition;
	}

	/**
	 * happentime, visit_way and cur_symptom can be read back, unlike most text fields above. They
	 * are stored as given with no format check, so any date text passes.
	 */
	public String getHappentime() {
		return happentime;
	}

	public void setHappentime(String happentime) {
		this.happentime = happentime;
	}

	public String getVisit_way() {
		return visit_way;
	}

	public void setVisit_way(String visit_way) {
		this.visit_way = visit_way;
	}

	public String getCur_symptom() {
		return cur_symptom;
	}

	public void setCur_symptom(String cur_symptom) {
		this.cur_symptom = cur_symptom;
	}

	public void setCustomer_main_id(String customer_main_id) {
		this.customer_main_id = customer_main_id;
	}

	public void setCustomer_detail_id(int customer_detail_id) {
		this.customer_detail_id = customer_detail_id;
	}

	public void setRecord_detail_hbpms_no(String record_detail_hbpms_no) {
		this.record_detail_hbpms_no = record_detail_hbpms_no;
	}

	public String getCur_symptom_description() {
		return cur_symptom_description;
	}

	public void setCur_symptom_description(String cur_symptom_description) {
		this.cur_symptom_description = cur_symptom_description;
	}

	public int getSbp() {
		return sbp;
	}

	/**
	 * Takes an int, so a value typed with a decimal point must be converted before this call. No
	 * range check is done, so a negative reading is stored too.
	 */
	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

	/**
	 * height has a setter but no getter, while weight beside it has both, so nothing in the class
	 * returns height once it is set.
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setHeart_rate(int heart_rate) {
		this.heart_rate = heart_rate;
	}

	public String getResult_type() {
		return result_type;
	}

	public void setResult_type(String result_type) {
		this.result_type = result_type;
	}

	public void setResult_descriptioni(String result_descriptioni) {
		this.result_descriptioni = result_descriptioni;
	}

	public void setOrganization_id(String organization_id) {
		this.organization_id = organization_id;
	}

	public float getTarget_weight() {
		return target_weight;
	}

	public void setTarget_weight(float target_weight) {
		this.target_weight = target_weight;
	}

	public float getTarget_bmi() {
		return target_bmi;
	}

	public void setTarget_bmi(float target_bmi) {
		this.target_bmi = target_bmi;
	}

	public void setData_soure(String data_soure) {
		this.data_soure = data_soure;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public void setRes_doctor(String res_doctor) {
		this.res_doctor = res_doctor;
	}

	public void setVisit_date(String visit_date) {
		this.visit_date = visit_date;
	}

	public String getArteriopalmus() {
		return arteriopalmus;
	}

	public void setArteriopalmus(String arteriopalmus) {
		this.arteriopalmus = arteriopalmus;
	}

	public String getOther_positive() {
		return other_positive;
	}

	public void setOther_positive(String other_positive) {
		this.other_positive = other_positive;
	}

	public float getSmoke() {
		return smoke;
	}

	public void setSmoke(float smoke) {
		this.smoke = smoke;
	}

	public float getTarget_smoke() {
		return target_smoke;
	}

	public void setTarget_smoke(float target_smoke) {
		this.target_smoke = target_smoke;
	}

	public float getDrink() {
		return drink;
	}

	public void setDrink(float drink) {
		this.drink = drink;
	}

	public float getTarget_drink() {
		return target_drink;
	}

	public void setTarget_drink(float target_drink) {
		this.target_drink = target_drink;
	}

	public String getTraining() {
		return training;
	}

	public void setTraining(String training) {
		this.training = training;
	}

	public String getTarget_training() {
		return target_training;
	}

	public void setTarget_training(String target_training) {
		this.target_training = target_training;
	}

	public float getTraining_min() {
		return training_min;
	}

	public void setTraining_min(float training_min) {
		this.training_min = training_min;
	}

	public float getTarget_training_min() {
		return target_training_min;
	}

	public void setTarget_training_min(float target_training_min) {
		this.target_training_min = target_training_min;
	}

	public float getRice() {
		return rice;
	}

	public void setRice(float rice) {
		this.rice = rice;
	}

	public float getTarget_rice() {
		return target_rice;
	}

	public void setTarget_rice(float target_rice) {
		this.target_rice = target_rice;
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

	public float getFbg() {
		return fbg;
	}

	public void setFbg(float fbg) {
		this.fbg = fbg;
	}

	public String getLow_effects() {
		return low_effects;
	}

	public void setLow_effects(String low_effects) {
		this.low_effects = low_effects;
	}

	public float getHgb() {
		return hgb;
	}

	public void setHgb(float hgb) {
		this.hgb = hgb;
	}

	public String getMedication_compliance() {
		return medication_compliance;
	}

	public void setMedication_compliance(String medication_compliance) {
		this.medication_compliance = medication_compliance;
	}

	public String getSide_effects() {
		return side_effects;
	}

	public void setSide_effects(String side_effects) {
		this.side_effects = side_effects;
	}

	public String getSub_check() {
		return sub_check;
	}

	public void setSub_check(String sub_check) {
		this.sub_check = sub_check;
	}

	public String getEffects_state() {
		return effects_state;
	}

	public void setEffects_state(String effects_state) {
		this.effects_state = effects_state;
	}

	public String getNext_visit_date() {
		return next_visit_date;
	}

	public void setNext_visit_date(String next_visit_date) {
		this.next_visit_date = next_visit_date;
	}

	public void setInput_organcode(String input_organcode) {
		this.input_organcode = input_organcode;
	}

	public void setInput_idcard(String input_idcard) {
		this.input_idcard = input_idcard;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCreateorg(String createorg) {
		this.createorg = createorg;
	}

	public void setRes1(String res1) {
		this.res1 = res1;
	}

	public String getRes2() {
		return res2;
	}

	public void setRes2(String res2) {
		this.res2 = res2;
	}

	public String getRes3() {
		return res3;
	}

	public void setRes3(String res3) {
		this.res3 = res3;
	}

	public String getRes4() {
		return res4;
	}

	public void setRes4(String res4) {
		this.res4 = res4;
	}

	public void setRes0(String res0) {
		this.res0 = res0;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public void setSystemtime(String systemtime) {
		this.systemtime = systemtime;
	}

	/**
	 * nsfer_treatment_reson and nsfer_treatment_organization can be read back. The other nsfer_
	 * fields (contact, result, contact_pho) are setter-only.
	 */
	public String getNsfer_treatment_reson() {
		return nsfer_treatment_reson;
	}

	public void setNsfer_treatment_reson(String nsfer_treatment_reson) {
		this.nsfer_treatment_reson = nsfer_treatment_reson;
	}

	public String getNsfer_treatment_organization() {
		return nsfer_treatment_organization;
	}

	public void setNsfer_treatment_organization(String nsfer_treatment_organization) {
		this.nsfer_treatment_organization = nsfer_treatment_organization;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setPictureUrl2(String pictureUrl2) {
		this.pictureUrl2 = pictureUrl2;
	}

	/**
	 * Stores the text as is without parsing it, so malformed JSON is found only by whatever
	 * consumes the field later; a null leaves the field null.
	 */
	public void setGlyRecordDrugsList(String glyRecordDrugsList) {
		this.glyRecordDrugsList = glyRecordDrugsList;
	}

	public void setGlyRecordAdviceDrugsList(String glyRecordAdviceDrugsList) {
		this.glyRecordAdviceDrugsList = glyRecordAdviceDrugsList;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
}
