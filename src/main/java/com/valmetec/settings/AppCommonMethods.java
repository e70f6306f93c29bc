/*
 * Two stateless helpers: an e-mail check against Android's address pattern, and a check for a
 * connected active network.
 */
package com.valmetec.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class AppCommonMethods 
{
	public static boolean isEmailValid(String email)
	{
		// matches() requires the whole string to fit the pattern.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isNetworkOnline(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which reads as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
