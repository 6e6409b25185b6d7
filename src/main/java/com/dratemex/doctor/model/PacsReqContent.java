package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * An examination that can be requested: its class name and price.
 */
public class PacsReqContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reqClassName;
	private String reqContentPrice;

	public String getReqClassName() {
		return reqClassName;
	}

	public String getReqContentPrice() {
		return reqContentPrice;
	}
}
