/*
 * Static holders for five colour strings shared across the app, each null until assigned.
 */
package com.valmetec.settings;

public class CommonAppTheme 
{
	public static String ApptopbaarColor;
	public static String AppSettingdescriptionColor;
	public static String AppButtonClickOrFocusColor;
	public static String AppButtonDefaultColor;
	public static String AppButtonTextColor;
}
