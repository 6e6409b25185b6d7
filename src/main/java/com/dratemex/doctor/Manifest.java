package com.dratemex.doctor;

/**
 * 
 * 自定义权限  <br/>
 */
public final class Manifest
{
	/**
	 * Permission name strings; both values are scoped to the com.dratemex.doctor package.
	 */
	public static final class permission
	{
		public static final String doctor = "getui.permission.GetuiService.com.dratemex.doctor";
		public static final String MIPUSH_RECEIVE = "com.dratemex.doctor.permission.MIPUSH_RECEIVE";
	}
}
