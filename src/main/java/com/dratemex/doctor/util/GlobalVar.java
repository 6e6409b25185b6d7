package com.dratemex.doctor.util;

import android.app.Activity;

import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.PatientPay;

import java.util.ArrayList;
import java.util.List;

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
	/** The NCDMS follow-up system's address (the patients' follow-up lists). */
	public static String baseUrl;
	/**
	 * The health-record system's and the signing system's addresses; MainActivity replaces them
	 * with what appConfig/selectPath.action answers ("mms", "dsign").
	 */
	public static String HealthUrl;
	public static String dsignUrl;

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

	/** "bailingjkurl" once the doctor typed it into the patient search: the web pages show their address. */
	public static String bailingjkurl = "";
	/** The chat token (rongyun/getToken.html); null until the doctor logs in, then MainActivity connects with it. */
	public static String token;
	public static boolean isLogin = false;
	/** 0 logged out, 1 logged in, 3 put offline by a login on another device (GeneralActivity tells so once). */
	public static int isrelogin = 0;
	/** Set when the app is closed from a page: the screens still open finish when they come back. */
	public static boolean isFinish = false;
	/** "2" once the invited doctor completed his information; "1" while not (leaving the page then closes the app). */
	public static String perfectDocInfoStatus = "1";
	/** The web screens opened, closed all at once by the "home" button. */
	public static List<Activity> openedActivitys = new ArrayList<Activity>();
	/** Where the doctor is: the city and "longitude,latitude"; empty while unknown. */
	public static String city_location = "";
	public static String longitude_latitude = "";
	/** The drug payment the pay page pays (MedicineRecordsAdapter), sent by Jscript.alipay. */
	public static List<PatientPay> patientPays = new ArrayList<PatientPay>();
	/** The consult whose chat is open: who asks, its state, type ("1" text, "2" voice, "3" video) and way. */
	public static String fromuserid = "";
	public static String struts = "";
	public static String zxtype = "";
	public static String consultWay = "";
	/** When the last consult notice came in ("yyyy-MM-dd HH:mm:ss"). */
	public static String time;
	/** The consulting patient: ID card number, name, sex and age. */
	public static String idnumber = "";
	public static String PATIENT_NAME = "";
	public static String PATIENT_SEX = "";
	public static String PATIENT_AGE = "";
	/** The outpatient visit and user-patient of the consult opened from the official account (Jscript.gzhConsult). */
	public static String outPatId;
	public static String userspatientId;
	/** A signing notice's values (INFO_TYPE 96): the state, the signing, the resident and the doctor. */
	public static String flag;
	public static String signId;
	public static String mbuserId;
	public static String cardId;
	public static String bluserId;
	public static String docName;
	/** Where the WeChat payment page goes back to. */
	public static String weCallBack;
	/** What the page asked for the pictures it lets the doctor pick: whether thumbnails are made, and the server folder. */
	public static String createThumbnail;
	public static String fileFolder;
}
