/*
 * Records each wrong unlock and reads them back for display. AddHackAttempToSharedPreference
 * appends one entry at index Count and raises Count, and GetHackAttempts walks the indices back
 * down to 0, turning each into a map keyed by the three public names. Those names serve both as
 * key prefixes and as the map keys that MoreActivity binds to its rows.
 */
package com.valmetec.more;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import net.valmetec.lockcontacts.Utilities.Utilites;

/**
 * Each wrong unlock is kept as numbered entries (date and time, wrong entry, photo path) in one
 * SharedPreferences file, with the number of entries under Count.
 */
public class HackAttemptMethods 
{
	private static String _fileName = "HackAttempts";
	private static String _count = "Count";
	public static String DateTime = "DateTime";
	public static String WrongPassword = "WrongPassword";
	public static String PhotoPath = "PhotoPath";

	public static void AddHackAttempToSharedPreference(Context context, String wrongPassword, String photoPath)
	{
		SharedPreferences myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		// With Count at 2, the new entry is written as DateTime2, WrongPassword2 and PhotoPath2,
		// and Count becomes 3, all in one commit.
		int count = myPrefs.getInt(_count, 0);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(DateTime + count, Utilites.GetDate() + " " + Utilites.Gettime());
		prefsEditor.putString(WrongPassword + count, wrongPassword);
		prefsEditor.putString(PhotoPath + count, photoPath);
		prefsEditor.putInt(_count, count + 1);
		prefsEditor.commit();
	}

	// Newest first
	public static ArrayList<HashMap<String, String>> GetHackAttempts(Context context)
	{
		SharedPreferences myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		ArrayList<HashMap<String, String>> hackAttempts = new ArrayList<HashMap<String, String>>();
		// A Count of 0 gives an empty list, and a missing key reads as an empty string.
		for (int i = myPrefs.getInt(_count, 0) - 1; i >= 0; i--)
		{
			HashMap<String, String> hackAttempt = new HashMap<String, String>();
			hackAttempt.put(DateTime, myPrefs.getString(DateTime + i, ""));
			hackAttempt.put(WrongPassword, myPrefs.getString(WrongPassword + i, ""));
			hackAttempt.put(PhotoPath, myPrefs.getString(PhotoPath + i, ""));
			hackAttempts.add(hackAttempt);
		}
		return hackAttempts;
	}
}
