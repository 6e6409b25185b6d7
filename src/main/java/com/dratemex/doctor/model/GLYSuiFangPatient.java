/*
 * Carries a diabetes follow-up task together with the patient's identity and the time of the last
 * visit, all read-only. Only getters exist, so the values arrive through a mapper that writes
 * fields reflectively. Every field, including age and the times, stays a String exactly as sent.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A diabetes follow-up task and its patient, as the task lists hand it to the diabetes form.
 */
public class GLYSuiFangPatient implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime derives one, and changing these fields makes
	 * earlier serialized copies unreadable.
	 */
	private String taskid;
	private String tasktime;
	private String customermainid;
	private String customername;
	private String organizationid;
	private String recorddetailhbpmsno;
	private String idcard;
	private String sex;
	private String age;
	private String lastExecTime;

	public String getTaskid() {
		return taskid;
	}

	public String getTasktime() {
		return tasktime;
	}

	public String getCustomermainid() {
		return customermainid;
	}

	public String getCustomername() {
		return customername;
	}

	public String getOrganizationid() {
		return organizationid;
	}

	public String getRecorddetailhbpmsno() {
		return recorddetailhbpmsno;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getLastExecTime() {
		return lastExecTime;
	}
}
