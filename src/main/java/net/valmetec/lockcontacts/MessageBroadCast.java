/*
 * Receives incoming SMS broadcasts and keeps messages from secured contacts in the app's own log
 * instead of letting them pass on. onReceive decodes each PDU and matches the sender through
 * Utilites.GetContactNumberAfterCompare. A match goes to RecieveMessage, within the message limit
 * when Common.IsAppFree is set; unmatched or over-limit messages have the abort flag cleared so
 * other receivers still get them. RecieveMessage decides the read state and the notification,
 * stores the row with SaveMessageToDB, rebinds any open message screens and aborts the broadcast.
 * The instance fields carry state between these calls, while phoneNumber is static and shared by
 * every instance.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valmetec.settings.messagesettings.MessageSettingCommon;
import com.valmetec.settings.messagesettings.MessageSettingSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

@SuppressLint("NewApi")
public class MessageBroadCast extends BroadcastReceiver
{

	/**
	 * Context of the current broadcast; every DAL, system service and ringtone call below goes
	 * through it.
	 */
	Context DataBaseContext = null;
	/**
	 * SIM slot from the broadcast's simId extra as a string, or "-1" when the extra is absent.
	 */
	String callingSIM = "";
	/**
	 * Set by CallingSimInfo only for slots "0" to "3"; any other value leaves it as it was. It is
	 * written into each saved row.
	 */
	String SimType;
	int contactNumberID = 0;
	/**
	 * 1 when the message belongs to the conversation open on screen, else 0; RecieveMessage sets
	 * it and SaveMessageToDB stores it.
	 */
	int IsMessageRead = 0;
	int contactInfoID = 0;
	String path = "";
	private ContactNumberInfoEnt contactNumberInfoEnt;
	MessageLogEnt messageLogEnt;
	String title = "";
	String subject = "";
	String body = "";
	NotificationManager NM;
	
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	Ringtone ringtone;
	Uri RingtonePath;
	public static final String RingtonePathKey = "ringtonepathkey";
	TelephonyManager telephonyManager;

	/**
	 * Static, so it holds the last sender across all instances; onReceive overwrites it with each
	 * PDU's originating address.
	 */
	public static String phoneNumber = "";
	public static final String SMS_URI = "content://sms";
	public static final String SMS_EXTRA_NAME = "pdus";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();

		if (context != null)
		{
			this.DataBaseContext = context;
		}
		
		this.sharedpreferences=context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		telephonyManager = (TelephonyManager) DataBaseContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getInt returns -1 when the extra is missing, which gives "-1", and CallingSimInfo
		// ignores that value.
		callingSIM = String.valueOf(bundle.getInt("simId", -1));
		CallingSimInfo(callingSIM);
		FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);
		if (bundle != null || phoneNumber != null)
		{
			// pdus holds one byte array per PDU. A message split into several parts arrives as
			// several PDUs, and each one is matched, saved and counted as its own row.
			final Object[] smsExtra = (Object[]) bundle.get(SMS_EXTRA_NAME);

			for (int i = 0; i < smsExtra.length; i++)
			{
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
				phoneNumber = sms.getOriginatingAddress();
				contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(phoneNumber, DataBaseContext);

				try
				{
					// Called again for each PDU, just ahead of the check against
					// Common.NumberOfAllMessages below.
					FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);
					// No stored number matched: clearing the abort flag leaves the ordered
					// broadcast free to reach lower-priority receivers.
					if (contactNumberInfoEnt==null || contactNumberInfoEnt.getNumber() == null)
					{
						// Sender is not a secured contact: let the broadcast reach other receivers
						this.clearAbortBroadcast();
					}
					else if(Common.IsAppFree)
					{				
						// Free version: a message is captured only while the total stays under the
						// limit. For example, with a limit of 50 and 50 messages stored, it is
						// passed on and not saved.
						if (Common.NumberOfAllMessages < Common.MaximumMessagesLimit)
						{
							RecieveMessage(sms, contactNumberInfoEnt);
						}
						else
						{
							this.clearAbortBroadcast();
						}
					}
					else
					{
						RecieveMessage(sms,contactNumberInfoEnt);
					}
					// The notification tone runs after each PDU in the loop, whichever branch
					// above was taken, and a tone that is still playing is not restarted.
					Uri myUri;
					myUri=	RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					
					ringtone = RingtoneManager.getRingtone(DataBaseContext, myUri);

					if (ringtone != null)
					{
						if (!ringtone.isPlaying())
						{
							ringtone.play();
						}
					}
					// The tone is stopped 2 seconds later, so each play lasts about 2 seconds at
					// most, without holding up onReceive.
					final Ringtone playing = ringtone;
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (playing != null)
							{
								if (playing.isPlaying())
								{
									playing.stop();
								}
							}
						}
					}, 2000);
				}

				catch (Exception e)
				{
					// A failure for one PDU is logged, and the loop goes on with the next one.
					Log.e("MessageBroadcast exception may be in entity null", e.toString());
				}

			}
		}
	}

	/**
	 * Builds an incoming log row, inserts it through MessageLogInfoDAL, then writes the same
	 * entity to the XML SMS log. Date and time are read once so the row and the file name agree.
	 * The row keeps the formatted time, while the path uses it with spaces and colons removed:
	 * "10:45 AM" becomes "1045AM". A failure writing the XML log is printed and swallowed, so the
	 * database row stays.
	 */
	private void SaveMessageToDB(SmsMessage message, String networkType, String SimType, int ContactNumInfoID, String number, String name, int IsMessageRead)
	{
		String getCurrentDate = Utilites.GetDate();
		String getCurrentTime = Utilites.Gettime();

		messageLogEnt = new MessageLogEnt();

		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(DataBaseContext.getApplicationContext());
		messageLogInfoDAL.open();
		messageLogEnt.setcontact_Number_info_id(ContactNumInfoID);
		messageLogEnt.setMessage(message.getMessageBody());
		messageLogEnt.setNetworkType(networkType);
		messageLogEnt.setSimType(SimType);
		messageLogEnt.setCreateDate(getCurrentDate);
		messageLogEnt.setCreateTime(getCurrentTime);
		messageLogEnt.setSmsType("Incoming");
		messageLogEnt.setIsMessageRead(IsMessageRead);
		getCurrentTime =getCurrentTime.replace(" ", "").replace(":", "");
		messageLogEnt.setMessageFilePath(Common.StoragePath+name+"/"+number + "/"+Common.SMS+"Message"+"_"+getCurrentDate+"_"+getCurrentTime+".txt");
		messageLogInfoDAL.AddMessage(messageLogEnt);
		messageLogInfoDAL.close();
		try
		{
			WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Copies the slot string into SimType only when it is "0", "1", "2" or "3".
	 */
	private void CallingSimInfo(String simNumber)
	{
		if (simNumber.equals("0"))
		{
			SimType = simNumber;
		}
		else if (simNumber.equals("1"))
		{
			SimType = simNumber;
		}
		else if (simNumber.equals("2"))
		{
			SimType = simNumber;
		} else if (simNumber.equals("3"))
		{
			SimType = simNumber;
		}
	}

	/**
	 * Builds the notification text from the unread count: "1 new message" for exactly one, the
	 * plural otherwise. For example, 3 gives "3 new messages".
	 */
	public void notification(int UnReadMessagesCounter)
	{
		if(!Common.isAppOpen)
		{
	   	if(UnReadMessagesCounter == 1)
    	{
    		title = UnReadMessagesCounter + " new message";
    		subject = "New message";
    		body = UnReadMessagesCounter + " new message";
    	}
    	else
    	{
    		title = UnReadMessagesCounter + " new messages";
    		subject = "New messages";
    		body = UnReadMessagesCounter + " new messages";
    	}
		}
		else
		{
			if(UnReadMessagesCounter == 1)
	    	{
				title = UnReadMessagesCounter + " new message";
				subject = "New message";
				body = UnReadMessagesCounter + " new message";
	    	}
	    	else
	    	{
				title = UnReadMessagesCounter + " new messages";
				subject = "New messages";
				body = UnReadMessagesCounter + " new messages";
	    	}
		}
		
		// Tapping the notification opens MessagesActivity; FLAG_ACTIVITY_NEW_TASK is needed
		// because the context here is not an activity.
		Intent notificationIntent =  new Intent(DataBaseContext.getApplicationContext(), MessagesActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Common.IsMessageLogActivityResumed =true;
		Common.IsMessageNotification =true;
		NM = (NotificationManager)DataBaseContext.getSystemService(Context.NOTIFICATION_SERVICE);		
    	Notification n = new Notification(R.drawable.msg_notification_icon,title , System.currentTimeMillis());
    	PendingIntent pi=PendingIntent.getActivity(DataBaseContext.getApplicationContext(), 0,notificationIntent, 0);
    	n.setLatestEventInfo(DataBaseContext.getApplicationContext(), subject,body,pi);
    	
    	// The fixed id 1 means each new notification replaces the previous one rather than
    	// stacking.
    	NM.notify(1, n);
	}
	
	/**
	 * Captures one matched SMS. It marks the message read when its contact's conversation is open,
	 * otherwise counts it as unread and may notify. It then saves the row and refreshes open
	 * screens before aborting the broadcast.
	 */
	public void RecieveMessage(SmsMessage sms,ContactNumberInfoEnt ent)
	{
		 int UnReadMessagesCounter =0;
					contactNumberID = ent.getId();
					contactInfoID = ent.getcontact_info_id();
					ContactInfoDAL contactInfoDAL=new ContactInfoDAL(DataBaseContext.getApplicationContext());
					ContactInfoEnt contactInfoEnt=new ContactInfoEnt();
					contactInfoDAL.open();
					contactInfoEnt=contactInfoDAL.GetContactInfo(contactInfoID);
					contactInfoDAL.close();
					MessageSettingSharedPreferences messageSettingSharedPreferences = MessageSettingSharedPreferences.GetObject(this.DataBaseContext.getApplicationContext());
			      	// Refreshes the shared setting; a notification is posted only when it is
			      	// false.
			      	MessageSettingCommon.IsMessagelNotificationDefault = messageSettingSharedPreferences.GetIsMessageNotificationDefault();
					
					
					// The user is already looking at this contact's conversation, so the message
					// is stored as read and the counter stays 0.
					if(MessagesLogAllMessages.allMessagesContactID == contactNumberID)
					{
						IsMessageRead = 1;
					}
					else
					{
						IsMessageRead = 0;
						// The new row is not saved yet, so 1 is added to the stored unread count:
						// 2 unread rows give 3.
						UnReadMessagesCounter =UnReadMessagesCounter(DataBaseContext.getApplicationContext());
						UnReadMessagesCounter += 1;
						if(!MessageSettingCommon.IsMessagelNotificationDefault)
						{
							notification(UnReadMessagesCounter);
						}		
					}
					
					// Receives 0 when the message went to the open conversation.
					Utilites.MessageCounterUpdate(UnReadMessagesCounter);
					SaveMessageToDB(sms,telephonyManager.getNetworkOperatorName(), SimType, contactNumberID, ent.getNumber(), contactInfoEnt.getName(),
							IsMessageRead);
					// The open conversation is rebound once the new row is saved.
					if(MessagesLogAllMessages.allMessagesContactID == contactNumberID)
					{
						MessageDetailsActivity.BindContact(DataBaseContext);
					}

					// The conversation list is rebound only while that screen is flagged as
					// active.
					if (Common.IsMessageActivity)
					{
						MessagesLogAllMessages.BindContact(DataBaseContext);
					}
					
					
			// Aborting stops the ordered broadcast here, so the captured SMS does not reach
			// lower-priority receivers.
			this.abortBroadcast();
	}
	
	
	/**
	 * Returns the size of the list from GetUnReadSMS, opening and closing its own DAL connection.
	 */
	public static int UnReadMessagesCounter(Context DataBaseContext)
	{
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(DataBaseContext);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetUnReadSMS();
		messageLogInfoDAL.close();
       return messageLogEntList.size();
	}
}
