package com.dratemex.doctor.model;

/**
 * A ready-made ECG diagnosis text that DiagPopWindow offers.
 */
public class DictEcgTemplate {
	private String template;

	public String getTemplate() {
		return template;
	}
}
