package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A diabetes follow-up task and its patient, as the task lists hand it to the diabetes form.
 */
public class GLYSuiFangPatient implements Serializable {
	private String taskid;
	private String tasktime;
	private String customermainid;
	private String customername;
	private String organizationid;
	private String recorddetailhbpmsno;
	private String idcard;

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
}
