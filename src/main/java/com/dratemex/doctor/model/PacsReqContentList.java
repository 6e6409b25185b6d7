/*
 * Holds one requestable exam item with a checked flag for selection, plus its ids, code, price and
 * hospital code, all as plain strings; toString turns the name and price into a display line.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

public class PacsReqContentList implements Serializable {
	
	/**
	 * Fixed at 1 so serialized copies stay readable after the field list changes, instead of the
	 * JVM deriving an id from the class shape.
	 */
	private static final long serialVersionUID = 1L; 
	private String hospitalCode;
	
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	@Override
	public String toString(){
		// Builds the name, four spaces, the price and the yuan sign, then a newline and four more
		// spaces; name "CT" with price "120" gives "CT    120元\n    ", and a null field prints as
		// "null".
		String str = "";
		str+= (reqContentName + "    "+price819+"元\n");
		str+="    ";
		return str;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * Defaults to false until setChecked is called.
	 */
	private boolean isChecked; 
	private String reqContentId; 
	private String reqContentName;
	private String reqContentCode ;
	private String price819 ;
	private String inHospitalId819;
	private String reqContentListId;
	public String getReqContentId() {
		return reqContentId;
	}
	public void setReqContentId(String reqContentId) {
		this.reqContentId = reqContentId;
	}
	public String getReqContentName() {
		return reqContentName;
	}
	public void setReqContentName(String reqContentName) {
		this.reqContentName = reqContentName;
	}
	public String getReqContentCode() {
		return reqContentCode;
	}
	public void setReqContentCode(String reqContentCode) {
		this.reqContentCode = reqContentCode;
	}
	public String getPrice819() {
		return price819;
	}
	public void setPrice819(String price819) {
		this.price819 = price819;
	}
	public String getInHospitalId819() {
		return inHospitalId819;
	}
	public void setInHospitalId819(String inHospitalId819) {
		this.inHospitalId819 = inHospitalId819;
	}
	public String getReqContentListId() {
		return reqContentListId;
	}
	public void setReqContentListId(String reqContentListId) {
		this.reqContentListId = reqContentListId;
	}
	
	
}
