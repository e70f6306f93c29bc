/*
 * Composes an SMS to one or more recipients, stores each as a "Sending" row in the message log
 * database and in the shared Common.messageLogEntList, then starts MessageSendingService, whose
 * thread passes the queued entries to the static MessageSend. Recipients are prefilled in onCreate
 * through GetsContactPhoneNumber when the screen is opened from the contact picker or from a
 * contact detail screen. A recipient made only of digits and '+' is looked up by number and, if
 * unknown, added as a new contact; other text is looked up by name. Common.IsAppDeactive links the
 * navigation code to the lock check in onPause.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessageSendActivity  extends Activity {
	
	EditText txtPhoneNumber;
	static EditText txtMessage;
	ImageButton MessageSendButton;
	
	MessageLogEnt messageLogEnt;
	
	String SimType;
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ArrayList<String>phoneNumbers;
	Intent intent;
	TelephonyManager telephonyManager;
	private ContactNumberInfoEnt contactNumberInfoEnt;
	
	ContactInfoDAL contactInfoDAL;
	ContactInfoEnt contactInfoEnt;
	/**
	 * Set by AddContactToDatabase and read right after it in OnClickMessageDetails; they stay 0
	 * until a new contact is added.
	 */
	int contactInfoID = 0;
	int contactNumberID = 0;
	String  sms="";
	/**
	 * Length of the bracketed list text built in GetsContactPhoneNumber, used to strip the
	 * brackets.
	 */
	int phoneNumbersLength=0;
	static Context con;
	String myPackageName  = null;
	
	/**
	 * Static so that the static MessageSend, called from the service thread, can reach them;
	 * onCreate here, or MessageDetailsActivity's for a reply, must have set them before the
	 * service starts.
	 */
	static BroadcastReceiver sendBroadcastReceiver,deliveryBroadcastReciever;
	
    /**
     * Action broadcast by the sent PendingIntent in MessageSend; sendBroadcastReceiver is
     * registered for it there.
     */
    static String SENT = "SMS_SENT";
    static String DELIVERED = "SMS_DELIVERED";

	/**
	   Overriden onCreate method, this will call on activity created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagesendactivity);
		
		// True means leaving this screen counts as leaving the app, so onPause locks; every in-app
		// navigation sets it false first.
		Common.IsAppDeactive=true;
		
		MessageSendButton = (ImageButton) findViewById(R.id.btnMessageSend);
		
		txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		//Contacts are checked for sending message
		phoneNumbers = new ArrayList<String>();
		
		myPackageName = this.getPackageName();
		
		// Stored in the static fields so MessageSend can register them from the service's context.
		sendBroadcastReceiver = new SentSMSReceiver();
		deliveryBroadcastReciever = new DeliverSMSReceiver();
		
		// The recipient field is prefilled only when one of these entry flags is set.
		if(ImportAppContactsActivity.isImportAppContactsActivity || ContactsDetailsActivity.isContactDetailContacts){
			GetsContactPhoneNumber();
		}
	}
	
	/**
	 this is Message sending button.
	 */
	@SuppressLint("NewApi")
	public void MessageSendingButton(View v){
		
		//Number of All messages for Free Version
		FeatureLimitionMethods.NumberOfAllMessages(getApplicationContext());	
		
		
		// On the Common.Kitkat API level an app must be the default SMS app to send, so the user
		// is asked to switch instead; nothing is sent in this branch, and the button must be
		// pressed again afterwards.
		if(Build.VERSION.SDK_INT == Common.Kitkat && !myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(this))){
			// The system prompt is not leaving the app: onPause must not lock
			Common.IsAppDeactive=false;
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
			startActivity(intent);
		}
		else{
			
			// The free version sends only while Common.NumberOfAllMessages is below
			// Common.MaximumMessagesLimit, otherwise it shows the limit dialog; in both versions
			// an empty message body does nothing.
			if(Common.IsAppFree){
				
				if(Common.NumberOfAllMessages < Common.MaximumMessagesLimit){	
					if(txtMessage.getText().length()>0){
						OnClickMessageDetails();
					}
				}
				else{
					ShowMessageLimitExceedDialog(MessageSendActivity.this); 
				}
			}
			else
			{
				if(txtMessage.getText().length()>0){
					OnClickMessageDetails();
				}
			}
		}
	}

	
	/**
	 * Fills the recipient field. From the picker, each checked entry adds its name, or its number
	 * when the name is null, and ArrayList.toString joins them: ["Home", "+15550100"] gives
	 * "[Home, +15550100]", length 17, and substring(1, 16) leaves "Home, +15550100".
	 */
	public void GetsContactPhoneNumber() {
		
		if(ImportAppContactsActivity.isImportAppContactsActivity){
			// Holds only for the compose screen the picker opened.
			ImportAppContactsActivity.isImportAppContactsActivity = false;
			if(Common.contactsDataBindEntList!=null)
			{
				contactsDataBindEntList=Common.contactsDataBindEntList;
				
				for (ContactsDataBindEnt checkedItem : contactsDataBindEntList) {
					if(checkedItem.getFileCheck())
					{
						if (checkedItem.getName() != null) {
							phoneNumbers.add(checkedItem.getName());
						} 
						else if (checkedItem.getNumber() != null) {
							phoneNumbers.add(checkedItem.getNumber());
						}
					}
				}
				
				phoneNumbersLength=phoneNumbers.toString().length();
				txtPhoneNumber.setText(phoneNumbers.toString()	.substring(1,phoneNumbersLength - 1));
			}				
		}
		else if (ContactsDetailsActivity.isContactDetailContacts) {
			
			// From a contact detail screen only the first shared entry is used, and only when that
			// screen's phone label is not empty.
			if (ContactsDetailsActivity.lblphone.getText().toString().length() > 0) {
				if (Common.contactsDataBindEntList.get(0).getName() != null) {
					txtPhoneNumber.setText(Common.contactsDataBindEntList.get(0).getName());
				} 
				else if (Common.contactsDataBindEntList.get(0).getNumber() != null) {
					txtPhoneNumber.setText(Common.contactsDataBindEntList.get(0).getNumber());
				}
			}
		}
	}

	/**
	   Send Message details onClick this method will call.
	 */
	public void OnClickMessageDetails() {

		// Commas split the text the same way GetsContactPhoneNumber joined it; the trim below
		// removes the space after each comma.
		String[] NamePhoneNumber = txtPhoneNumber.getText().toString().split(",");
		// loop over every recipient and queue a message for it
		for (String Name : NamePhoneNumber) {
				ContactsDataBindEnt contactsEnt = new ContactsDataBindEnt();
				ContactInfoDAL contactInfoDAL = new ContactInfoDAL(
						MessageSendActivity.this);
				
				// With nothing queued yet the flag is set so the service thread's first iteration
				// does not wait.
				if(Common.messageLogEntList.size()==0 || Common.messageLogEntList.isEmpty()){
					SentSMSReceiver.isMessageSent = true;
				}
				Name = Name.trim();

				// The character class allows only digits and '+', so "+15550100" takes the number
				// path and "Home" the name path.
				if (Name.matches("[[0-9][+]]+")) {
					
					// check and get contact exists or not with number				
					
					contactInfoDAL.open();
					contactsEnt = contactInfoDAL
							.GetContactDetailsFromNumber(Name);
					contactInfoDAL.close();

					// A stored contact with a number reuses its number id and its saved name and
					// number.
					if (contactsEnt.getNumber() != null) {		
						
						SaveMessageToDB(txtMessage.getText().toString(),contactsEnt.getContactNumberId(),contactsEnt.getName(),contactsEnt.getNumber());						
					} 
					else {
						// add the new number to the database
						AddContactToDatabase(Name);
						
						// AddContactToDatabase has just set contactInfoID and contactNumberID; the
						// new contact's name is the number itself.
						String name = GetContactNameFromDB(contactInfoID);
						SaveMessageToDB(txtMessage.getText().toString(),contactNumberID,name,Name);
						
					}
				} 
				else {

					// check and get contact exists or not with name
					contactInfoDAL.open();
					contactsEnt = contactInfoDAL
							.GetContactDetailsFromName(Name);
					contactInfoDAL.close();
					// A name with no stored number queues no message.
					if (contactsEnt.getNumber() != null) {
						
						SaveMessageToDB(txtMessage.getText().toString(),contactsEnt.getContactNumberId(),contactsEnt.getName(),contactsEnt.getNumber());						
					}
				}
			}
			// starting service
			startService(new Intent(MessageSendActivity.this, MessageSendingService.class)); 
			// The service is started only after the loop, so all recipients are already in the
			// shared list; the screen then closes.
			NewActivity();
	}
	
	/**
	 * Runs on the service thread for one queued entry. The receiver is registered for SENT on each
	 * call, and the PendingIntent broadcasts SENT once the radio reports the result; no delivery
	 * intent is passed. The service center address comes from a new gsm SmsMessage. Exceptions are
	 * printed and not rethrown, so the caller gets no failure signal.
	 */
	public static  void  MessageSend(MessageLogEnt messageLogEnt,Context context){

		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0,new Intent(SENT), 0);

		context.registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
		try {
			SmsMessage smsMessage = new SmsMessage();
			String centerAddress = smsMessage.getServiceCenterAddress(); 
	
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(messageLogEnt.getNumber(),centerAddress,
							  messageLogEnt.getMessage().toString(), sentPendingIntent,null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	   Save Message details in Database method.
	 */
	public void SaveMessageToDB(String sms,int ContactNumberId,String name,String Number) {
		
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		String date = Utilites.GetDate();
		String time = Utilites.Gettime();

		messageLogEnt = new MessageLogEnt();
		// Create an instance of the message log database
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(getApplicationContext());
		// Open the database 
		messageLogInfoDAL.open();

		messageLogEnt.setcontact_Number_info_id(ContactNumberId);
		messageLogEnt.setMessage(sms);
		messageLogEnt.setNetworkType(telephonyManager.getNetworkOperatorName());
		messageLogEnt.setSimType("");
		messageLogEnt.setSmsType("Outgoing");
		messageLogEnt.setCreateDate(date);
		messageLogEnt.setCreateTime(time);
		messageLogEnt.setNumber(Number);
		messageLogEnt.setName(name);
		messageLogEnt.setIsMessageRead(1);
		messageLogEnt.setMessage_Status(Common.MessageStatus.Sending.toString());
		// Spaces and colons are removed from the time only for the file name; the entry keeps the
		// unmodified time.
		time = time.replace(" ", "").replace(":", "");
		messageLogEnt.setMessageFilePath(Common.StoragePath + name + "/"+ Number + "/" +Common.SMS+"Message"+"_"+ date + "_" + time + ".txt");

		messageLogInfoDAL.AddMessage(messageLogEnt);
					
		messageLogEnt.setId(messageLogInfoDAL.GetLastMessageId());
		messageLogInfoDAL.close();
		
		//Adding to static arraylist.
		Common.messageLogEntList.add( messageLogEnt);
}
	
	/**
	 Update Message details in Database and write it in xml method.
	 */
	public static void  UpdateMessageStatus(MessageLogEnt messageLogEnt, Context context, String MessageStatus) {
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();

		messageLogEnt.setMessage_Status(MessageStatus);
		messageLogInfoDAL.UpdateMessage(messageLogEnt);
		messageLogInfoDAL.close();

		try {
			WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Reads one contact by id and returns its name.
	 */
	private String GetContactNameFromDB(int contactId)
	{
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(getApplicationContext());
		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
		
		// open the contacts database
		contactInfoDAL.open();
		//get the contact from the database
		contactInfoEnt = contactInfoDAL.GetContactInfo(contactId);
		contactInfoDAL.close();
		return contactInfoEnt.getName();
	}
	
	/**
	   Add the contact to the database.
	 */
	private void AddContactToDatabase(String contactNumber) {

		contactInfoEnt = new ContactInfoEnt();
		contactInfoDAL = new ContactInfoDAL(MessageSendActivity.this);
		
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(MessageSendActivity.this) ;
		
		// open the contact database
		contactInfoDAL.open();
		//add the contact to the database
		contactInfoEnt.setName(contactNumber);
		contactInfoEnt.setContactDetailsFilePath(Common.StoragePath + "/"+ contactInfoEnt.getName() + "/"+ "ContactDetailsXML"+".txt");
		contactInfoEnt.setIsBlocked(0);
		contactInfoDAL.AddContact(contactInfoEnt);
		// add the last inserted row id to the content provider variable
		contactInfoID = contactInfoDAL.GetLastContactId();
		// close the database
		contactInfoDAL.close();
		
		
		// open connection to the contact number database
		contactNumberInfoDAL.open();

		ContactNumberInfoEnt contactNumberInfoEnt =new ContactNumberInfoEnt();
		
		contactNumberInfoEnt.setcontact_info_id(contactInfoID);
		contactNumberInfoEnt.setContact_Category("Mobile");
		contactNumberInfoEnt.setOrignalNumber(contactNumber);  ///Store the Number with +
		
		String phoneNumber = Common.PhoneNumberInvalidWords(contactNumber);
				
		contactNumberInfoEnt.setNumber(phoneNumber);
		contactNumberInfoEnt.setContactNumberDetailsFilePath(Common.StoragePath
															+ "/"
															+ contactInfoEnt.getName() 
															+ "/"+ phoneNumber
															+ "/"+ "ContactNumberDetailsXML"
															+ ".txt");

		contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
		contactNumberID = contactNumberInfoDAL.GetLastContactId();
		

		// Write the contact details in XMLfile
		try {
			WriteXMLContactDetails.WriteContactDetails(contactInfoEnt);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Write the contact number details in XMLfile
		try {
			WriteXMLContactNumberDetails  .WriteContactNumberDetails(contactNumberInfoEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// close connection to the database after all operation
		contactNumberInfoDAL.close();
	}
	
	/**
	   Create intent to go new activity method.
	 */
	public void NewActivity() {
		
			if (ContactsDetailsActivity.isContactDetailContacts) {
				Common.IsAppDeactive=false;
				Common.contactsDataBindEntList.clear();
				contactsDataBindEntList.clear();
				
				ContactsDetailsActivity.isContactDetailContacts = false;
				Intent intent = new Intent(getApplicationContext(),ContactsDetailsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);  
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
				finish();
			} 
			else {
				Common.contactsDataBindEntList.clear();
				contactsDataBindEntList.clear();
				Common.IsAppDeactive=false;
				Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
		}
		
	}
	/**
	  This event will call on click on back button of device.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// The shared list is cleared on any key press, not only on back.
			Common.contactsDataBindEntList.clear();
				
			// Only the first back event is handled, repeats are ignored; it navigates like
			// NewActivity and returns true to consume the key.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				
				if (ContactsDetailsActivity.isContactDetailContacts) {
					
					Common.contactsDataBindEntList.clear();			
					contactsDataBindEntList.clear();
					Common.IsAppDeactive=false;
					ContactsDetailsActivity.isContactDetailContacts = false;
					
					Intent intent = new Intent(getApplicationContext(),
											   ContactsDetailsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent); 
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
					finish();
				} 
				else {
					Common.contactsDataBindEntList.clear();
					contactsDataBindEntList.clear();
					Common.IsAppDeactive=false;
					Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					finish();
					
				}
				
				return true;
			}
			
			return super.onKeyDown(keyCode, event); 
	}
	/**
	   Calling This Method On Add Number From App Click.
	 */
	public void AddContactNumberFromApp(View v) {
		Common.IsAppDeactive=false;
		Intent intent = new Intent(MessageSendActivity.this, ImportAppContactsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); 
		finish();
	}

	/**
	   This event will call on paused activity.
	 */
	@Override
	protected void onPause()  
	{
		// Whenever IsAppDeactive is still true and a login type other than None is set, the screen
		// is recorded in Common.CurrentActivity and finished; LoginActivity is shown unless
		// stealth mode is on.
		super.onPause();
		Common.isAppOpen=false;
					
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences .GetObject(MessageSendActivity.this);
		String LoginOption = securityCredentialsSharedPreferences .GetLoginType();

		if(Common.IsAppDeactive)
		{
			Common.CurrentActivity=MessageSendActivity.this;
			
			if (! SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))			
			{
				if (!Common.IsStealthModeOn) 
				{
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
				finish();

			} 
		}
		
	}

	/**
	   This event will call on resumed activity.
	 */
	@Override
	  protected void onResume()  
	{
		super.onResume();
		Common.isAppOpen=true;
		// Back on screen (also from the default-app prompt): leaving locks again
		Common.IsAppDeactive=true;
	}
	/**
	   This event will call on destroy activity.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}	
	
	/**
	   This Method Use To Display Custom Alert Dialog To Show Message Limit Exceed.
	 */
	public static void ShowMessageLimitExceedDialog(final Context context){
		
		
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.popup_limit_exceed);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView lbl_Limit_exceed_message = (TextView) dialog.findViewById(R.id.lbl_Limit_exceed_message);
		LinearLayout ll_Skip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
		
		ll_Skip.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			 {
				dialog.dismiss();
			}
		});
		
		lbl_Limit_exceed_message.setText(R.string.lbl_Message_limit_exceed);
		
		dialog.show();
	}
	
	
		
}
