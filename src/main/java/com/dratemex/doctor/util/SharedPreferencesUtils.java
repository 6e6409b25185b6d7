/*
 * Static helpers over the private "doctor" preferences file. Each call opens the file through the
 * given context, and every write uses apply. The login is saved in one edit, isLogin reads its
 * flag, and clearLogin wipes the whole file.
 */
package com.dratemex.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The doctor's saved login and settings, kept in the "doctor" preferences. Every getter answers
 * "" when nothing was saved.
 */
public class SharedPreferencesUtils {
	private static final String NAME = "doctor";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * apply makes the value visible to later reads at once, even before it reaches the disk.
	 */
	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * A missing key reads as "", never as null.
	 */
	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/**
	 * The five keys go in one edit, so they are stored together. The doctor id is stored here
	 * under "loginDoctorId", apart from the "doctorId" key that setDoctorId writes.
	 */
	public static void setDoctorLoginInfo(Context context, String phoneNo, String password, String openfirePas,
			String doctorId, boolean isLogin) {
		prefs(context).edit().putString("phoneNo", phoneNo).putString("password", password)
				.putString("openfirePas", openfirePas).putString("loginDoctorId", doctorId)
				.putBoolean("isLogin", isLogin).apply();
	}

	/**
	 * Reads false when no login was ever saved or after clearLogin.
	 */
	public static boolean isLogin(Context context) {
		return prefs(context).getBoolean("isLogin", false);
	}

	public static String getPhoneNo(Context context) {
		return get(context, "phoneNo");
	}

	public static String getPassword(Context context) {
		return get(context, "password");
	}

	/**
	 * Clears every key in the file, not only the login, so the doctor id and type, the hospital
	 * code, the chat token and the authority are removed too.
	 */
	public static void clearLogin(Context context) {
		prefs(context).edit().clear().apply();
	}

	public static void setDoctorId(Context context, String doctorId) {
		put(context, "doctorId", doctorId);
	}

	public static String getDoctorId(Context context) {
		return get(context, "doctorId");
	}

	public static void setDoctorType(Context context, String docType) {
		put(context, "docType", docType);
	}

	public static String getDoctorType(Context context) {
		return get(context, "docType");
	}

	/**
	 * The isCollective value is stored under the key "neiHuang".
	 */
	public static void setNeiHuang(Context context, String isCollective) {
		put(context, "neiHuang", isCollective);
	}

	public static String getNeiHuang(Context context) {
		return get(context, "neiHuang");
	}

	/**
	 * This class has no getter for the hospital code.
	 */
	public static void setHospitalCode(Context context, String hospitalCode) {
		put(context, "hospitalCode", hospitalCode);
	}

	/**
	 * Stored under "rongToken", and this class has no getter for it.
	 */
	public static void setRong(Context context, String token) {
		put(context, "rongToken", token);
	}

	public static void setAuthority(Context context, String authority) {
		put(context, "authority", authority);
	}

	/**
	 * Reads the value that setAuthority saved under "authority".
	 */
	public static String getGotoAuthority(Context context) {
		return get(context, "authority");
	}
}
