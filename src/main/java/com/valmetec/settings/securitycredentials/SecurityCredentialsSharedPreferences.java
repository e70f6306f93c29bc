/*
 * Keeps the login type, credential, e-mail and rating flags in one preferences file, through a
 * single instance whose static preferences GetObject rebinds on every call. Each setter commits at
 * once, so a getter called right after it returns the new value.
 */
package com.valmetec.settings.securitycredentials;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityCredentialsSharedPreferences 
{
	static SharedPreferences myPrefs;
	private static SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
	static Context context;

	private static String _fileName = "SecurityCredentialsSettings";
	private static String _loginType = "loginType";
	private static String _securityCredential = "securityCredential";
	private static String _email = "email";
	private static String _showFirstTimeEmailPopup = "showFirstTimeEmailPopup";
	private static String _isAppRated = "isAppRated";
	private static String _rateCount = "rateCount";

	private SecurityCredentialsSharedPreferences()
	{

	}

	public static SecurityCredentialsSharedPreferences GetObject(Context con)
	{
		if (securityCredentialsSharedPreferences == null)
		{
			securityCredentialsSharedPreferences = new SecurityCredentialsSharedPreferences();
		}

		context = con;
		myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return securityCredentialsSharedPreferences;
	}

	public void SetLoginType(String loginType)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(_loginType, loginType);
		prefsEditor.commit();
	}

	public String GetLoginType()
	{
		// With nothing stored, the login type reads as Password, so on a fresh install the
		// screens' onPause checks treat the app as locked rather than as None.
		return myPrefs.getString(_loginType, SecurityCredentialsCommon.LoginOptions.Password.toString());
	}

	public void SetSecurityCredential(String securityCredential)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(_securityCredential, securityCredential);
		prefsEditor.commit();
	}

	public String GetSecurityCredential()
	{
		// An empty string stands for no credential, and SettingActivity writes one whenever the
		// login type changes.
		return myPrefs.getString(_securityCredential, "");
	}

	public void SetEmail(String email)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(_email, email);
		prefsEditor.commit();
	}

	public String GetEmail()
	{
		return myPrefs.getString(_email, "");
	}

	public void SetShowFirstTimeEmailPopup(Boolean showFirstTimeEmailPopup)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(_showFirstTimeEmailPopup, showFirstTimeEmailPopup);
		prefsEditor.commit();
	}

	public boolean GetShowFirstTimeEmailPopup()
	{
		// The first-time e-mail popup defaults to shown until it is set to false.
		return myPrefs.getBoolean(_showFirstTimeEmailPopup, true);
	}

	public void SetIsAppRated(Boolean isAppRated)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(_isAppRated, isAppRated);
		prefsEditor.commit();
	}

	public boolean GetIsAppRated()
	{
		return myPrefs.getBoolean(_isAppRated, false);
	}

	/**
	 * ConfirmLockPatternView writes Common.loginCount here after each correct pattern.
	 */
	public void SetRateCount(int rateCount)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt(_rateCount, rateCount);
		prefsEditor.commit();
	}

	public int GetRateCount()
	{
		return myPrefs.getInt(_rateCount, 0);
	}
}
