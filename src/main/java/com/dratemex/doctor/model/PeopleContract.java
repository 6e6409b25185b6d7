package com.dratemex.doctor.model;

/**
 * A contract service with the number of its signed people.
 */
public class PeopleContract {
	private String service_name;
	private String count;

	public String getService_name() {
		return service_name;
	}

	public String getCount() {
		return count;
	}
}
