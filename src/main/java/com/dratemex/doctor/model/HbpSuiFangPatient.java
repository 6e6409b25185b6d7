package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A hypertension follow-up patient.
 */
public class HbpSuiFangPatient implements Serializable {
	private String customer_main_id;

	public String getCustomer_main_id() {
		return customer_main_id;
	}

	public void setCustomer_main_id(String customer_main_id) {
		this.customer_main_id = customer_main_id;
	}
}
