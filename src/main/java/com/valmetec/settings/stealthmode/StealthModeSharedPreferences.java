/*
 * Singleton store for the stealth-mode switch, kept in the private "StealthModeSettings"
 * preferences file. GetObject must be called before the getter or setter, since it binds the
 * static prefs they use. The setter also mirrors the value into Common.IsStealthModeOn.
 */
package com.valmetec.settings.stealthmode;

import android.content.Context;
import android.content.SharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;

public class StealthModeSharedPreferences 
{
	static SharedPreferences myPrefs;
	private static StealthModeSharedPreferences stealthModeSharedPreferences;
	static Context context;

	private static String _fileName = "StealthModeSettings";
	private static String _isStealthModeOn = "isStealthModeOn";

	private StealthModeSharedPreferences()
	{

	}

	public static StealthModeSharedPreferences GetObject(Context con)
	{
		// One instance is kept, but each call rebinds the shared context and prefs to the Context
		// given.
		if (stealthModeSharedPreferences == null)
		{
			stealthModeSharedPreferences = new StealthModeSharedPreferences();
		}

		context = con;
		myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return stealthModeSharedPreferences;
	}

	public void SetIsStealthModeOn(Boolean isStealthModeOn)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(_isStealthModeOn, isStealthModeOn);
		// commit writes synchronously before the in-memory flag is updated.
		prefsEditor.commit();
		Common.IsStealthModeOn = isStealthModeOn;
	}

	public boolean GetIsStealthModeOn()
	{
		// An unset key reads as false.
		return myPrefs.getBoolean(_isStealthModeOn, false);
	}
	
	
}
