/*
 * Handles incoming SMS broadcasts: each PDU's sender is matched against the app's stored contact
 * numbers, and a matched message is saved to the app database, counted as unread when its
 * conversation is not open, and the broadcast is then aborted so lower-priority receivers do not
 * get it. Unmatched senders, and matches past the free-tier message limit, are instead written to
 * the system SMS inbox with a phone-app notification, but only when the SDK level equals
 * Common.Kitkat. Per-message values (phoneNumber, name, SimType, IsMessageRead) live in fields
 * that RecieveMessage fills before SaveMessageToDB and a background inbox-read thread use them.
 */
package net.valmetec.lockcontacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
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

public class KitkatMessageBroadCastReciever extends BroadcastReceiver {

	/**
	 * Standard extra key under which SMS broadcasts carry their raw PDUs.
	 */
	public static final String SMS_EXTRA_NAME = "pdus";
	public static final String SMS_URI = "content://sms";
	public static final String MyPREFERENCES = "MyPrefs" ;
	public static final String RingtonePathKey = "ringtonepathkey";

	Context DataBaseContext = null;
	/**
	 * Static, so its value is shared by every instance and read later by the background thread in
	 * RecieveMessage.
	 */
	public static String phoneNumber = "";
	String SimType;
	SharedPreferences sharedpreferences;
	Ringtone ringtone;

	String callingSIM="";
	
	MessageLogEnt messageLogEnt ;
	private ContactNumberInfoEnt contactNumberInfoEnt;
	NotificationManager NM;
	Uri RingtonePath;
	int contactNumberID = 0;
	int contactInfoID = 0;

	String path = "";
	String name = "";
	String title = "";
	String subject = "";
	String body = "";
	int IsMessageRead = 0;
	

    TelephonyManager telephonyManager;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// ---get the SMS message passed in---
		Bundle bundle = intent.getExtras();
		
		if (context != null) 
		{
			  DataBaseContext =  context;
		}

		

		sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		
		telephonyManager = (TelephonyManager) DataBaseContext.getSystemService(Context.TELEPHONY_SERVICE); 
		
		// A missing "simId" extra gives "-1", which CallingSimInfo ignores, leaving SimType
		// unchanged.
		callingSIM = String.valueOf(bundle.getInt("simId",-1));
		CallingSimInfo(callingSIM);
		if (bundle != null || phoneNumber !=null) 
		{
			// ---retrieve the SMS message received---
			Object[] pdus = (Object[]) bundle.get(SMS_EXTRA_NAME);
			   
			// A long SMS can arrive split over several PDUs; each part is looked up, handled and
			// sounded as its own message.
			for (int i = 0; i < pdus.length; i++) 
			{
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
				phoneNumber = sms.getOriginatingAddress();
				contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(phoneNumber,DataBaseContext);
				
				
				try
				{
				
				
				// Called before the free-tier check below, which compares
				// Common.NumberOfAllMessages against Common.MaximumMessagesLimit.
				FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);
				
					if (contactNumberInfoEnt != null && contactNumberInfoEnt.getNumber() != null) 
					{
						// In the free version a matched message is handled only below the limit;
						// in the paid version it is always handled.
						if (Common.IsAppFree) 
						{
							if (Common.NumberOfAllMessages < Common.MaximumMessagesLimit) 
							{

								RecieveMessage(sms, contactNumberInfoEnt);
							}
							else
							{
								if (Build.VERSION.SDK_INT == Common.Kitkat) 
								{
									addSMS(DataBaseContext, phoneNumber, sms);
									notificationForPhoneApp();
									// Undoes any abort so the broadcast still reaches other
									// receivers.
									clearAbortBroadcast();

								}
							}
						} 
						else 
						{
							RecieveMessage(sms, contactNumberInfoEnt);

						}
					} 
					else
					{

						if (Build.VERSION.SDK_INT == Common.Kitkat) 
						{

							addSMS(DataBaseContext, phoneNumber, sms);
							notificationForPhoneApp();
							clearAbortBroadcast();
						}
					
				     
			    }
					 // Plays for every PDU whichever branch ran, and stops 2 seconds later
					 // without holding up onReceive.
					 Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					 ringtone = RingtoneManager.getRingtone(DataBaseContext, alert);
					    if (ringtone != null) {
					        if (!ringtone.isPlaying()) {
					            ringtone.play();
					        }
					    }
					    
					    // The field can be replaced by the next PDU, so the delayed stop keeps its
					    // own reference to this ringtone.
					    final Ringtone playing = ringtone;
					    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					        @Override
					        public void run() {
					            if (playing != null) {
					                if (playing.isPlaying()) {
					                    playing.stop();
					                }
					            }
					        }
					    }, 2000);
				}

				catch (Exception e) 
				{
					// Any failure while handling one PDU is logged and the loop goes on to the
					// next PDU.
					Log.e("KitkatMessageBroadcast exception may be in entity null", e.toString());
				}

			}
			
			
		}
	}

	/**
	 * Adds a row to the app's message log, then writes the same entity to the SMS log file and
	 * refreshes the conversation view if it is open.
	 */
	private void SaveMessageToDB(SmsMessage sms, String networktype,
			String Call_SIM, int contactID,String number,String Name, int IsMessageRead) {

		String date = Utilites.GetDate();
		String time = Utilites.Gettime();

		messageLogEnt = new MessageLogEnt();

		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(DataBaseContext.getApplicationContext());

		messageLogInfoDAL.open();
		messageLogEnt.setcontact_Number_info_id(contactID);
		messageLogEnt.setMessage(sms.getMessageBody());
		messageLogEnt.setNetworkType(networktype);
		messageLogEnt.setSimType(Call_SIM);
		messageLogEnt.setCreateDate(date);
		messageLogEnt.setCreateTime(time);
		messageLogEnt.setSmsType("Incoming");
		messageLogEnt.setIsMessageRead(IsMessageRead);
		// Only the file name uses the stripped time; the entity keeps the original time already
		// set above. If Gettime returned "10:45 AM", the name part would be "1045AM".
		time = time.replace(" ", "");
		time = time.replace(":", "");
		
		messageLogEnt.setMessageFilePath(Common.StoragePath+Name+"/"+number+"/"+Common.SMS+"Message" + "_" + date + "_" + time + ".txt");
		
		
		messageLogInfoDAL.AddMessage(messageLogEnt);
		messageLogInfoDAL.close();

		try {
			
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
		if (MessagesLogAllMessages.allMessagesContactID == contactID) 
		{
			MessageDetailsActivity.BindContact(DataBaseContext);
			
		}

		
	}
	


	/**
	 * Only "0" to "3" update SimType; any other value keeps the previous one.
	 */
	private void CallingSimInfo(String CallSim) {
		
		if (CallSim.equals("0")) {
			SimType = CallSim;
		} else if (CallSim.equals("1")) {
			SimType = CallSim;
		} else if (CallSim.equals("2")) {
			SimType = CallSim;
		}

		else if (CallSim.equals("3")) {
			SimType = CallSim;
		}
	}
	
	
	/**
	 * Text depends only on the count: 1 gives "1 new message", 3 gives "3 new messages"; both
	 * branches set the same strings.
	 */
	public void notification(int UnReadSMSCount) 
	{
		if(!Common.isAppOpen)
		{
			if (UnReadSMSCount == 1) {

				title = UnReadSMSCount + " new message";
				subject = "New message";
				body = UnReadSMSCount + " new message";
			} else 
			{
				title = UnReadSMSCount + " new messages";
				subject = "New message";
				body = UnReadSMSCount + " new messages";
			}

		}
		else
		{
			
		
        if (UnReadSMSCount == 1) {

			title = UnReadSMSCount + " new message";
			subject = "New message";
			body = UnReadSMSCount + " new message";
		} else 
         {
			title = UnReadSMSCount + " new messages";
			subject = "New message";
			body = UnReadSMSCount + " new messages";
	     }
		}
		
		// notification message code
		Intent in = new Intent(DataBaseContext.getApplicationContext(),
				MessagesActivity.class);
		// Needed because the activity is started from a receiver context, outside any task.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		Common.IsMessageLogActivityResumed = true;
		Common.IsMessageNotification = true;
		NM = (NotificationManager) DataBaseContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.msg_notification_icon,
				title, System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(
				DataBaseContext.getApplicationContext(), 0, in, 0);
		
		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(),
				subject, body, pending);
		
		// Id 1 replaces any earlier message notification instead of stacking a new one.
		NM.notify(1, notify);

	}

	
	//to add sms in incoming inbox in kitkat androind os
	
	private void addSMS(Context context, String PhoneNumber,SmsMessage sms) {
	    // Inserts into the system SMS provider; type 1 files the message in the inbox and read 0
	    // leaves it unread.
	    Uri uri = Uri.parse("content://sms/");
	    ContentValues cv = new ContentValues();
	    cv.put("address", PhoneNumber);
	    cv.put("date",  sms.getTimestampMillis());
	    cv.put("read", 0);
	    cv.put("type", 1);
	    cv.put("body", sms.getMessageBody());
	    context.getContentResolver().insert(uri, cv);
	    cv.clear();
	}
	
	/**
	 * Resolves the contact name, decides read state and notification, stores the message, updates
	 * the unread counter, then aborts the broadcast so no other receiver gets it.
	 */
	public void  RecieveMessage(SmsMessage sms,ContactNumberInfoEnt _contactNumberInfoEnt)
	{
				sharedpreferences.contains(RingtonePathKey);
				
				contactNumberID = _contactNumberInfoEnt.getId();
				contactInfoID = _contactNumberInfoEnt.getcontact_info_id();

				ContactInfoDAL _contactInfoDAL = new ContactInfoDAL(
						DataBaseContext.getApplicationContext());
				ContactInfoEnt _contactInfoEnt = new ContactInfoEnt();

				_contactInfoDAL.open();
				_contactInfoEnt = _contactInfoDAL.GetContactInfo(contactInfoID);
				_contactInfoDAL.close();

				name = _contactInfoEnt.getName();
				
				
				//checking the default notification is on or off
				
				MessageSettingSharedPreferences _sharedpreferences = MessageSettingSharedPreferences.GetObject(DataBaseContext.getApplicationContext());
				MessageSettingCommon.IsMessagelNotificationDefault = _sharedpreferences.GetIsMessageNotificationDefault();
				
				int CountUnreadMessages = 0;
				
				//when messaes activity is resume or lock or in background case
				
				if (MessagesLogAllMessages.allMessagesContactID == contactNumberID) 
				{
					MessageDetailsActivity
							.BindContact(DataBaseContext);
					IsMessageRead = 1;
					
				}
				else
				{
					IsMessageRead = 0;
					// Adds 1 because the new message is not yet saved: 2 unread rows in the
					// database give a count of 3.
					CountUnreadMessages = UnReadMessagesCounter(DataBaseContext.getApplicationContext()) + 1;
					
					// The custom notification is shown only when the default notification setting
					// is off.
					if (!MessageSettingCommon.IsMessagelNotificationDefault)
					{
						notification(CountUnreadMessages);
					}
				}

				SaveMessageToDB(	
						sms,
						telephonyManager.getNetworkOperatorName(),
						SimType,
						contactNumberID,
						_contactNumberInfoEnt.getNumber(),
						name,IsMessageRead);
				
				// Gets 0 when the conversation is open, since CountUnreadMessages is set only in
				// the unread branch.
				Utilites.MessageCounterUpdate(CountUnreadMessages);
				
				// Refreshes the conversation list when it is on screen.
				if (Common.IsMessageActivity) 
				{
					MessagesLogAllMessages
							.BindContact(DataBaseContext);
				}
				
				new Thread() {
					@Override
					public void run() {
						try {
							// Waits 100 ms before reading the system inbox, and sets
							// Common.isKitKatOS only for the length of that read.
							Thread.sleep(100);
							
							Common.isKitKatOS = true;
							Utilites.ReadSmsFromInbox(phoneNumber,DataBaseContext.getApplicationContext(),_contactNumberInfoEnt.getId(),name,IsMessageRead);
							Common.isKitKatOS = false;
							
						} catch (Exception e) 
						{
							Log.e("KitkatMessageBroadcast thread", e.toString());

						}
					}
				}.start();
			
				
				abortBroadcast();
	
	
	}
	/**
	 * Loads every unread message from the app database just to return how many there are.
	 */
	public static int UnReadMessagesCounter(Context DataBaseContext)
	{
		//getting unreadmessages from inbox db
		ArrayList<MessageLogEnt> _messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL _messageLogInfoDAL = new MessageLogInfoDAL(DataBaseContext);
		_messageLogInfoDAL.open();
		// for  all unread messages  
		_messageLogEntList = _messageLogInfoDAL.GetUnReadSMS();
		_messageLogInfoDAL.close();
		return _messageLogEntList.size();
	}

    /**
     * Tells the user that a message was left for the default SMS app; the notification opens
     * PhoneMessageNotificationClear.
     */
    public void notificationForPhoneApp() 
	{
		title =  " New messages";
		subject = "New message";
		body = "Check your default phone application";
		Intent in = new Intent(DataBaseContext.getApplicationContext(),
				PhoneMessageNotificationClear.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			
		NotificationManager notificationManager = (NotificationManager) DataBaseContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.msg_notification_icon,
				title, System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(
				DataBaseContext.getApplicationContext(), 0, in, 0);
		
				
		// FLAG_INSISTENT repeats the sound until the notification is opened or cleared;
		// FLAG_AUTO_CANCEL removes it when tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;		
		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(), subject, body, pending);			
				
					// Id 2 keeps this separate from the in-app message notification, which uses id
					// 1.
					notificationManager.notify(2, notify);

	}

	
	
}
