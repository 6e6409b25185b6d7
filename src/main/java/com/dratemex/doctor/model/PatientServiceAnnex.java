/*
 * Holds one attachment of a service order: its name, a URL and the raw image bytes, keyed by a
 * numeric id and hospital code.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape and any field change
 * alters it.
 */
public class PatientServiceAnnex implements Serializable{


	private String hospitalCode;
	private long patientServiceAnnexId;
	private String serviceOrderId;
	private String serviceAnnexName;
	private String url;
	/**
	 * The getter and setter pass the same array reference through, so a caller that changes the
	 * bytes changes what this object holds.
	 */
	private byte[] annexImg;
	
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	public long getPatientServiceAnnexId() {
		return patientServiceAnnexId;
	}
	public void setPatientServiceAnnexId(long patientServiceAnnexId) {
		this.patientServiceAnnexId = patientServiceAnnexId;
	}
	public String getServiceOrderId() {
		return serviceOrderId;
	}
	public void setServiceOrderId(String serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}
	public String getServiceAnnexName() {
		return serviceAnnexName;
	}
	public void setServiceAnnexName(String serviceAnnexName) {
		this.serviceAnnexName = serviceAnnexName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public byte[] getAnnexImg() {
		return annexImg;
	}
	public void setAnnexImg(byte[] annex) {
		this.annexImg = annex;
	}
	
}
