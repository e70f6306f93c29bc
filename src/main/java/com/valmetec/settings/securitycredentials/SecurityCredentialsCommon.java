/*
 * Shared static login state: the login types, whose names are the stored values, and the current
 * pattern, which is "" while unset.
 */
package com.valmetec.settings.securitycredentials;

public class SecurityCredentialsCommon 
{
	public static enum LoginOptions 
	{
		None, Password, Pin, Pattern
	}

	public static boolean IsAppDeactive = false;
	public static boolean IsPreviewStarted = false;
	public static boolean IsStealthModeOn = false;
	public static String PatternPassword = "";
}
