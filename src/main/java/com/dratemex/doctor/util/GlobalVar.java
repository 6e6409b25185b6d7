package com.dratemex.doctor.util;

import com.dratemex.doctor.model.Doctor;

/**
 * Values shared by every screen. The server addresses are set from the address kept in the
 * "DoctorIp" preferences (XuanzheActivity, Utils.logininfo).
 */
public class GlobalVar {
	public static Doctor doctor;

	public static String httpUrl;
	public static String webUrl;
	public static String dsignNew;
	public static String zZ;
	public static String imgUrl;

	public static String hospitalCode;
	public static String hospitalName;
	public static String city_current;

	/** "0" while the friends' photos are shown in the lists. */
	public static String headView = "0";
	/** "1" while a follow-up form is open after the patient's photo was taken. */
	public static String offPhoto = "0";
	/** The user id that follow-up records are created under. */
	public static String creater;
	/** The last glucose value (mmol/L) read from the meter (DeviceScanActivity). */
	public static String glyValue;
	/** The consult in progress: its id and the patient's user-patient id (set when a consult opens). */
	public static String zxid;
	public static String USER_PATIENT_ID;
	/** The hospital the last village-doctor prescription was sent to. */
	public static String searchHospitalCode;

	/**
	 * The follow-up system's address and the doctor's kind of user there ("0" sends pictures as
	 * Base64, "1" as files), as MainActivity.getNcdms gets them.
	 */
	public static String photoUrl;
	public static String mbType = "";
	/** The name of the picture the camera was last asked for, in /dratemex/image/. */
	public static String fileName_paizhao;
	/** Where SignActivity sends the signature (the public-health page gives it). */
	public static String gongwei;
	/** The names of a lab or examination request's states, by state number. */
	public static String[] state = {"已撤回", "已申请", "已缴费", "已出报告", "已退费", "检验中"};
	/** Whether the xUtils log prints info lines. */
	public static boolean isPrintLog = false;
}
