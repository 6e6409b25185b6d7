package com.dratemex.doctor.model;

/**
 * An image of a doctor-kept medical record; imgPath lies below GlobalVar.imgUrl.
 */
public class DoctorMrImage {
	private String imgPath;

	public String getImgPath() {
		return imgPath;
	}
}
