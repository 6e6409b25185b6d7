package com.dratemex.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from the server's text, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public class DateUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/** Reads a date with or without its time; null when the text is empty or no date. */
	public static Date str2Date(String str) {
		return str2Date(str, str != null && str.trim().length() > DATE.length() ? DATE_TIME : DATE);
	}

	public static Date str2Date(String str, String format) {
		if (str == null || str.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String date2Str(Date date) {
		return date2Str(date, DATE_TIME);
	}

	/** The date in the format; "" for no date. */
	public static String date2Str(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}
}
