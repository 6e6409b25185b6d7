package com.dratemex.doctor.model;

/**
 * An entry of one of the server's dictionaries (reasons a follow-up did not happen, drug
 * units).
 */
public class DictCommDictionary {
	private String name;

	public String getName() {
		return name;
	}
}
