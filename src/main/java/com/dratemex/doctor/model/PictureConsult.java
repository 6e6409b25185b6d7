package com.dratemex.doctor.model;

/**
 * A patient's booked picture consultation; serviceState "1" in treatment, "2" waiting to end,
 * "3" ended, "4" paid.
 */
public class PictureConsult {
	private String userName;
	private String startDate;
	private String serviceState;

	public String getUserName() {
		return userName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getServiceState() {
		return serviceState;
	}
}
