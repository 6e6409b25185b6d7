/*
 * Holds one examination line of a request. Its fields are only written through setters, and inside
 * this class only toString reads them, using reqContent and hisPacsPrice to form one line of
 * HisPacsRequest's message.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * One item of an examination request: the examination, its price and its hospital.
 */
public class HisPacsRequestItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hisPacsReqId;
	private String hisPacsReqItemId;
	private String reqContentId;
	private String reqContent;
	private String reqContentListId;
	private String hisPacsPrice;
	private String hospitalCode;

	/** The item as a line of the request's chat message. */
	@Override
	public String toString() {
		// Unlike the lab item line, there is no sample part: "Chest X-ray" at "80" gives "Chest
		// X-ray\t\t80元\n", and a null price prints as "null元".
		return reqContent + "\t\t" + hisPacsPrice + "元\n";
	}

	public void setHisPacsReqId(String hisPacsReqId) {
		this.hisPacsReqId = hisPacsReqId;
	}

	public void setHisPacsReqItemId(String hisPacsReqItemId) {
		this.hisPacsReqItemId = hisPacsReqItemId;
	}

	public void setReqContentId(String reqContentId) {
		this.reqContentId = reqContentId;
	}

	public void setReqContent(String reqContent) {
		this.reqContent = reqContent;
	}

	public void setReqContentListId(String reqContentListId) {
		this.reqContentListId = reqContentListId;
	}

	public void setHisPacsPrice(String hisPacsPrice) {
		this.hisPacsPrice = hisPacsPrice;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
}
