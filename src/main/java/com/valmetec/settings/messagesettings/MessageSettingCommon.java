/*
 * Static copy of the message-notification default, false until set.
 */
package com.valmetec.settings.messagesettings;

public class MessageSettingCommon 
{
	public static boolean IsMessagelNotificationDefault = false;
}
