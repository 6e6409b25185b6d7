package com.dratemex.doctor.model;

/**
 * A contract service with the number of its signed people, or one resident signed to it.
 */
public class PeopleContract {
	private String service_name;
	private String count;
	private String SERVICE_USER_NAME;
	private String SEX_GB;
	private String AGE;

	public String getService_name() {
		return service_name;
	}

	public String getCount() {
		return count;
	}

	public String getSERVICE_USER_NAME() {
		return SERVICE_USER_NAME;
	}

	public String getSEX_GB() {
		return SEX_GB;
	}

	public String getAGE() {
		return AGE;
	}
}
