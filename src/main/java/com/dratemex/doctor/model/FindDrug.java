package com.dratemex.doctor.model;

/**
 * The body of a drug search: the typed input code and where to search.
 */
public class FindDrug {
	private String inputCode;
	private String hospitalCode;
	private String doctorId;

	public void setInputCode(String inputCode) {
		this.inputCode = inputCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
}
