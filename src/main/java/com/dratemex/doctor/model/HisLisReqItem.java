/*
 * Holds one lab item of a request. Its fields are written through setters and read only by
 * toString, which gives one line of HisLisReq's message.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * One item of a lab request: the item, its sample and its price.
 */
public class HisLisReqItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hisLisReqId;
	private String hisLisReqItemId;
	private String reqContentId;
	private String reqContentName;
	private String reqSampleName;
	private String price;

	public void setHisLisReqId(String hisLisReqId) {
		this.hisLisReqId = hisLisReqId;
	}

	public void setHisLisReqItemId(String hisLisReqItemId) {
		this.hisLisReqItemId = hisLisReqItemId;
	}

	public void setReqContentId(String reqContentId) {
		this.reqContentId = reqContentId;
	}

	public void setReqContentName(String reqContentName) {
		this.reqContentName = reqContentName;
	}

	public void setReqSampleName(String reqSampleName) {
		this.reqSampleName = reqSampleName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The line is the name, the sample in full-width brackets, two tabs, the price and 元: "Blood
	 * count", "Blood" and "20" give "Blood count（Blood）\t\t20元\n".
	 */
	@Override
	public String toString() {
		return reqContentName + "（" + reqSampleName + "）\t\t" + price + "元\n";
	}
}
