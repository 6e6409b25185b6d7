package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * An examination request as the doctor's request list shows it: the patient, the items, the points,
 * the state (a number, see GlobalVar.state) and where it was written ("1" in the app).
 */
public class HisPacsReq implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hisPacsReqId;
	private String hisReportId;
	private String patientName;
	private String patientAddress;
	private String reqDate;
	private String pacsReqName;
	private String points;
	private String state;
	private String flagFrom;

	public String getHisPacsReqId() {
		return hisPacsReqId;
	}

	public String getHisReportId() {
		return hisReportId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientAddress() {
		return patientAddress;
	}

	public String getReqDate() {
		return reqDate;
	}

	public String getPacsReqName() {
		return pacsReqName;
	}

	public String getPoints() {
		return points;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFlagFrom() {
		return flagFrom;
	}
}
