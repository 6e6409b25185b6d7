package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A sample a lab item is taken from (blood, urine, ...).
 */
public class LisReqSample implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reqSampleName;

	public LisReqSample(String reqSampleName) {
		this.reqSampleName = reqSampleName;
	}

	public String getReqSampleName() {
		return reqSampleName;
	}
}
