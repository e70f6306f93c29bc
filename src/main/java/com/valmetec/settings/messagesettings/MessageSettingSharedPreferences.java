/*
 * Saves the message-notification default in the MessageSettings preferences file through one
 * instance. GetObject creates that instance once and rebinds it to the given context on every
 * call. The setter also mirrors the value into MessageSettingCommon.
 */
package com.valmetec.settings.messagesettings;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageSettingSharedPreferences 
{
	static SharedPreferences myPrefs;
	private static MessageSettingSharedPreferences messageSettingSharedPreferences;
	static Context context;

	private static String _fileName = "MessageSettings";
	private static String _isMessageNotificationDefault = "isMessageNotificationDefault";

	private MessageSettingSharedPreferences()
	{

	}

	public static MessageSettingSharedPreferences GetObject(Context con)
	{
		if (messageSettingSharedPreferences == null)
		{
			messageSettingSharedPreferences = new MessageSettingSharedPreferences();
		}

		context = con;
		myPrefs = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
		return messageSettingSharedPreferences;
	}

	public void SetIsMessageNotificationDefault(Boolean isMessageNotificationDefault)
	{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(_isMessageNotificationDefault, isMessageNotificationDefault);
		prefsEditor.commit();
		// Mirrored after the commit so the static copy and the stored value agree.
		MessageSettingCommon.IsMessagelNotificationDefault = isMessageNotificationDefault;
	}

	public boolean GetIsMessageNotificationDefault()
	{
		// Reads false until a value is first saved.
		return myPrefs.getBoolean(_isMessageNotificationDefault, false);
	}
}
