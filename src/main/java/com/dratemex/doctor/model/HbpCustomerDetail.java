package com.dratemex.doctor.model;

/**
 * A follow-up customer's details: the three fingerprints taken, each null when not taken.
 */
public class HbpCustomerDetail {
	private String fingerprintfir;
	private String fingerprintsecond;
	private String fingerprintthird;

	public String getFingerprintfir() {
		return fingerprintfir;
	}

	public String getFingerprintsecond() {
		return fingerprintsecond;
	}

	public String getFingerprintthird() {
		return fingerprintthird;
	}
}
