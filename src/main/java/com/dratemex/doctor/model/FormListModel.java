package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * One lab report of a patient, as the report list gives it: department (ksmc), report name (bgdmc),
 * date (rq), hospital and patient name (xm); keyNo opens its detail.
 */
public class FormListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyNo;
	private String hospitalCode;
	private String hospitalName;
	private String ksmc;
	private String bgdmc;
	private String rq;
	private String xm;

	public String getKeyNo() {
		return keyNo;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getKsmc() {
		return ksmc;
	}

	public String getBgdmc() {
		return bgdmc;
	}

	public String getRq() {
		return rq;
	}

	public String getXm() {
		return xm;
	}
}
