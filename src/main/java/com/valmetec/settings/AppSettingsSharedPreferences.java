/*
 * Reads the app's five colour settings, stored as colour strings in the AppSettings preferences
 * file, through one shared instance. GetObject creates that instance once but rebinds the static
 * context and preferences on every call, so it must run before any getter.
 */
package com.valmetec.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingsSharedPreferences 
{
	static SharedPreferences myPrefs;
	private static AppSettingsSharedPreferences appSettingsSharedPreferences;
	static Context context;

	private static String _fileName = "AppSettings";
	private static String _appTopBaarColor = "appTopBaarColor";
	private static String _appSettingDescriptionColor = "appSettingDescriptionColor";
	private static String _appButtonClickOrFocusColor = "appButtonClickOrFocusColor";
	private static String _appButtonDefaultColor = "appButtonDefaultColor";
	private static String _appButtonTextColor = "appButtonTextColor";

	private AppSettingsSharedPreferences()
	{

	}

	/**
	 * Every call, not only the first, points the shared preferences at the given context, so the
	 * last caller's context is the one kept.
	 */
	public static AppSettingsSharedPreferences GetObject(Context con)
	{
		if (appSettingsSharedPreferences == null)
		{
			appSettingsSharedPreferences = new AppSettingsSharedPreferences();
		}

		context = con;
		myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return appSettingsSharedPreferences;
	}

	/**
	 * Each getter returns its stored string, or its fixed default while the key has never been
	 * written.
	 */
	public String GetAppTopBaarColor()
	{
		return myPrefs.getString(_appTopBaarColor, "#f04b4c");
	}

	public String GetAppSettingDescriptionColor()
	{
		return myPrefs.getString(_appSettingDescriptionColor, "#808080");
	}

	public String GetAppButtonClickOrFocusColor()
	{
		return myPrefs.getString(_appButtonClickOrFocusColor, "#c83c3d");
	}

	public String GetAppButtonDefaultColor()
	{
		return myPrefs.getString(_appButtonDefaultColor, "#f04b4c");
	}

	public String GetAppButtonTextColor()
	{
		return myPrefs.getString(_appButtonTextColor, "#ffffff");
	}
}
