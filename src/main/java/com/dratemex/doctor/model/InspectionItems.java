package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A lab item that can be requested: its name, input code, price and the sample it is taken from.
 */
public class InspectionItems implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lisReqContentId;
	private String reqContentName;
	private String reqContentCode;
	private String price819;
	private String reqSampleName;
	private boolean checked;

	public String getLisReqContentId() {
		return lisReqContentId;
	}

	public String getReqContentName() {
		return reqContentName;
	}

	public String getReqContentCode() {
		return reqContentCode;
	}

	public String getPrice819() {
		return price819;
	}

	public String getReqSampleName() {
		return reqSampleName;
	}

	public void setReqSampleName(String reqSampleName) {
		this.reqSampleName = reqSampleName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
