package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * An examination that can be requested (a charge of the hospital): its id, class name, input code
 * and price, and whether the doctor has ticked it.
 */
public class PacsReqContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reqContentId;
	private String reqClassName;
	private String reqClassCode;
	private String reqContentPrice;
	private boolean checked;

	public String getReqContentId() {
		return reqContentId;
	}

	public void setReqContentId(String reqContentId) {
		this.reqContentId = reqContentId;
	}

	public String getReqClassName() {
		return reqClassName;
	}

	public void setReqClassName(String reqClassName) {
		this.reqClassName = reqClassName;
	}

	public void setReqClassCode(String reqClassCode) {
		this.reqClassCode = reqClassCode;
	}

	public String getReqContentPrice() {
		return reqContentPrice;
	}

	public void setReqContentPrice(String reqContentPrice) {
		this.reqContentPrice = reqContentPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
