/*
 * Holds one drug entry as plain strings with no checks. The id has a getter but no setter, so it
 * can only be filled by reflection. drug_source has a setter but no getter, so this class writes
 * it but never reads it back.
 */
package com.dratemex.doctor.model;

/**
 * One drug of a hypertension follow-up record (taken now or advised).
 */
public class HbpRecordDetailHbpmsDrugs {
	private String hbp_record_detail_drugs_id;
	private String drug_name;
	private String drug_usage;
	private String drug_dose;
	private String dose_unit;
	private String drug_source;

	public String getHbp_record_detail_drugs_id() {
		return hbp_record_detail_drugs_id;
	}

	public String getDrug_name() {
		return drug_name;
	}

	public void setDrug_name(String drug_name) {
		this.drug_name = drug_name;
	}

	public String getDrug_usage() {
		return drug_usage;
	}

	public void setDrug_usage(String drug_usage) {
		this.drug_usage = drug_usage;
	}

	public String getDrug_dose() {
		return drug_dose;
	}

	public void setDrug_dose(String drug_dose) {
		this.drug_dose = drug_dose;
	}

	public String getDose_unit() {
		return dose_unit;
	}

	public void setDose_unit(String dose_unit) {
		this.dose_unit = dose_unit;
	}

	public void setDrug_source(String drug_source) {
		this.drug_source = drug_source;
	}
}
