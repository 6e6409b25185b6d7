/*
 * Holds a hospital's name, its id and its declaration text as three strings with uppercase names
 * and plain getters and setters; it is not Serializable.
 */
package com.dratemex.doctor.model;

public class RegistNoticeModel {
	private String HOSPITAL_NAME;//医院名称
	private String REGISTER_DESC;//特此声明信息
	private String HOSPITAL_ID_HOS;//医院ID
	public String getHOSPITAL_NAME() {
		return HOSPITAL_NAME;
	}
	/**
	 * The parameter differs only in case, so it assigns the field without this.
	 */
	public void setHOSPITAL_NAME(String hOSPITAL_NAME) {
		HOSPITAL_NAME = hOSPITAL_NAME;
	}
	public String getREGISTER_DESC() {
		return REGISTER_DESC;
	}
	public void setREGISTER_DESC(String rEGISTER_DESC) {
		REGISTER_DESC = rEGISTER_DESC;
	}
	public String getHOSPITAL_ID_HOS() {
		return HOSPITAL_ID_HOS;
	}
	public void setHOSPITAL_ID_HOS(String hOSPITAL_ID_HOS) {
		HOSPITAL_ID_HOS = hOSPITAL_ID_HOS;
	}
	
}
