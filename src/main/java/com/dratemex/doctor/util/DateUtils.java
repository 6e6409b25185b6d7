/*
 * Turns timestamps and "yyyy-MM-dd HH:mm" strings into short labels relative to today: the time
 * for today, 昨天 for yesterday, a weekday name in some cases, otherwise the date. getDate
 * normalizes a timestamp to seconds, formats it, and hands it with today's date to getDayDiff,
 * which counts whole days through daysOfTwo; all parsing reads only the leading yyyy-MM-dd of each
 * string.
 */
package com.dratemex.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Today is built with %tF plus a line separator; parsing stops after the date pattern, so the
	 * separator does no harm.
	 */
	public static String getDate(long time) throws ParseException{
		long timestamp = timestampFormate(time);
		String Datetime=formatDate(timestamp);
		String currentTime = String.format("%tF%n",new Date(System.currentTimeMillis()));
		return getDayDiff(Datetime, currentTime);
	}
	
	/**
	 * Treats a 13-digit value as milliseconds and divides by 1000; every other length passes
	 * through unchanged and is taken as seconds.
	 */
	public static long timestampFormate(long timestamp){
		String timestampStr = timestamp+"";
		if(timestampStr.length() == 13){
			timestamp = timestamp/1000;
		}
		return timestamp;
	}
	
	public static String formatDate(long timeStamp){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date=sdf.format(timeStamp*1000);
		return date;
	}
	
	public static String getDayDiff(String time) throws ParseException{
		String currentTime = String.format("%tF%n",new Date(System.currentTimeMillis()));
		return getDayDiff(time,currentTime);
	}
	
	/**
	 * 选择显示时间
	 * @throws ParseException
	 */
	
	public static String getDayDiff(String fDateStr,String oDateStr) throws ParseException{
		// result is positive when fDateStr is earlier than oDateStr, e.g. 3 for a date three days
		// back.
		int result = daysOfTwo(fDateStr,oDateStr);
		
		String timeResult = "";

		switch(result){
		case -1:timeResult = "请检查时间";break;
		// Same day: returns the second space-separated token, so fDateStr must carry a time part
		// such as formatDate's HH:mm.
		case 0: timeResult = (fDateStr.split(" "))[1];break;
		case 1: timeResult = "昨天";break;
		default:
			// Today's weekday name keeps its trailing "\n". It is formatted with Chinese names so the
			// cases below match when the separator is "\n".
			String dateResult = String.format(Locale.CHINA, "%tA%n",getDateFormat(oDateStr));
			// Only an exact match on today's weekday counts: on a Thursday a result of 3 or -3
			// gives fDate's weekday name with its trailing line separator, while 2 gives its first
			// ten characters. If no case matches, timeResult stays empty.
			switch(dateResult){
			case "星期一\n":if(Math.abs(result) == 0){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			
			case "星期二\n":if(Math.abs(result) == 1){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
							
			case "星期三\n":if(Math.abs(result) == 2){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			
			case "星期四\n":if(Math.abs(result) == 3){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			
			case "星期五\n":if(Math.abs(result) == 4){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			
			case "星期六\n":if(Math.abs(result) == 5){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			
			case "星期日\n":if(Math.abs(result) == 6){
								timeResult = String.format("%tA%n",getDateFormat(fDateStr));
							}else{
								timeResult = fDateStr.substring(0, 10);
							}break;
			}break;
		}
		
		if(Math.abs(result) > 7){
			timeResult = fDateStr.substring(0, 10);
		}
		return timeResult;
	}
	
	/**
	 * 返回日期差天数
	 * @return int
	 * @throws ParseException
	 */
	public static int daysOfTwo(String fDateStr,String oDateStr) throws ParseException{
		// Both strings are parsed by their yyyy-MM-dd prefix, so time parts drop out; rounding
		// absorbs daylight-saving shifts, e.g. 23 hours is 0.958 days and rounds to 1.
		Date fDate = getDateFormat(fDateStr);
		Date oDate = getDateFormat(oDateStr);

        // The result is the number of whole days between the two dates, across years.
		return (int) Math.round((oDate.getTime() - fDate.getTime()) / 86400000.0);
    }

	/**
	 * 按yyyy-MM-dd格式解析时间
	 * @return date
	 * @throws ParseException
	 */
	public static Date getDateFormat(String time) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.parse(time);
	}
}
