/*
 * Receives call broadcasts, and direct calls from CallLogAllCalls.DialUp, and works out the call's
 * number from several sources. It matches that number to a stored contact, then writes a call log
 * row whenever the static flags of PhoneCallListener and CallRecorder show a logging point. An
 * outgoing "*9999" is cancelled and opens the stealth mode login instead. SetCallLogToDB saves the
 * row and an XML copy, attaches any recording, counts missed calls in shared preferences and
 * resets the listener's shared state for the next call.
 */
package net.valmetec.lockcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

public class CallLogBroadCast extends BroadcastReceiver {

		/**
		 * The last non-null context received, reused when onReceive is called with a null one.
		 */
		public static Context DataBaseContext = null;
		/**
		 * Static, so it keeps the previous call's number when none of the sources in onReceive has
		 * a value.
		 */
		public static String phoneNumber = "";
		static  String Name = "";
		public static String CallType = "";
		ContactInfoEnt contactInfoEnt;
		CallLogEnt callLogEnt ;

		public static ArrayList<ContactNumberInfoEnt> contactNumberInfoEntList;
		public static ContactNumberInfoEnt contactNumberInfoEnt;

		SharedPreferences sharedpreferences;
		public static final String MyPREFERENCES = "MyPrefs";
		/**
		 * Mirrors the count saved under MissedCallsPathKey after the latest increment.
		 */
		public static int  numberOfMissedCalls;
		public static final String MissedCallsPathKey = "missedcallspathkey";
		private boolean phoneCalling = false;
		private static final String TAG = "Phone call";
		// One listener for all receivers: registering it again replaces its registration
		static PhoneCallListener phoneCallListener = new PhoneCallListener();
		TelephonyManager telephonyManager;
		int contactNumberID = 0;
		int contactInfoID = 0;
		String SimType ="" ;
		String callingSIM = ""; 
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.v(TAG, "Receving....");
			
			CallType = "";
			Common.IsCallMissed = false; 
			if (context != null ) {
				
					DataBaseContext = context;
				     }
			sharedpreferences = DataBaseContext.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
			Bundle bundle = intent.getExtras();
			telephonyManager = (TelephonyManager) DataBaseContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Priority order: the "incoming_number" extra, then the number dialled in
			// CallLogAllCalls, then the listener's last number, then EXTRA_PHONE_NUMBER.
			if(bundle.getString("incoming_number") != null)
				phoneNumber = bundle.getString("incoming_number");
			else if(CallLogAllCalls.phoneNumber != null)
				phoneNumber = CallLogAllCalls.phoneNumber;
			else if (PhoneCallListener.CallNumber != null && !PhoneCallListener.CallNumber.equals(""))
				phoneNumber = PhoneCallListener.CallNumber;
			else if (intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) != null)
				phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			
			// A missing "simId" gives "-1", which matches none of the checks below, so SimType
			// keeps its earlier value, "" on a fresh receiver.
			callingSIM = String.valueOf(bundle.getInt("simId", -1));
		
			if (phoneNumber != null || PhoneCallListener.CallType == "Incoming") {
				
				contactNumberInfoEnt =Utilites.GetContactNumberAfterCompare(phoneNumber,DataBaseContext);
			
				try {
					
					// Dialing the secret code opens the stealth mode login instead of calling; the
					// dialled number is read from the intent, as phoneNumber may hold an earlier call's
					if ("*9999".equals(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)))
					{
						// On the ordered outgoing-call broadcast, null result data stops the call
						// from being placed; NEW_TASK is needed because the activity starts from a
						// non-activity context.
						setResultData(null);

						Intent appLaunchIntent = new Intent();
				           appLaunchIntent.setClassName("net.valmetec.lockcontacts","com.valmetec.settings.stealthmode.StealthModeLoginActivity");
				           appLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				           DataBaseContext.startActivity(appLaunchIntent);
					}
					else if (contactNumberInfoEnt != null && contactNumberInfoEnt.getNumber() != null )
					{
						
						// Stored in the listener so later broadcasts that carry no number can fall
						// back to it.
						PhoneCallListener.CallNumber = contactNumberInfoEnt.getNumber();
						contactNumberID =contactNumberInfoEnt.getId();
						contactInfoID = contactNumberInfoEnt.getcontact_info_id();
						ContactInfoDAL contactInfoDAL= new ContactInfoDAL(DataBaseContext.getApplicationContext());
						contactInfoDAL.open();
						contactInfoEnt = contactInfoDAL.GetContactInfo(contactInfoID);
						// The name becomes a folder in the call log file path built by
						// SetCallLogToDB.
						Name = contactInfoEnt.getName();
						contactInfoDAL.close();
						
						// SimType takes the slot only for "0" to "3".
						if (callingSIM.equals("0")) {
				   	    	  
							SimType =  callingSIM ;
				       	  } 
							else if (callingSIM.equals("1")) {
				       	  	 
								SimType = callingSIM ;
				       	  }
						   else if (callingSIM.equals("2")) {
				       	  	 
							   SimType =  callingSIM;
				       	  }
						   else if (callingSIM.equals("3")) {
				       	  	 
							   SimType =  callingSIM;
				       	  }
						// Logging goes ahead for an unblocked contact, or for any stored contact
						// when the call came from this app's dialler.
						if (contactInfoEnt.getIsBlocked()  == 0 || CallLogAllCalls.phoneNumber != null )

						{
						
               				Intent PhoneCall = new Intent(Intent.ACTION_MEDIA_BUTTON );
							KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
							PhoneCall.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
							
							

                    // CallType follows the state PhoneCallListener last recorded; an incoming type
                    // wins over missed.
                    if(PhoneCallListener.CallType == "Incoming")
                    {

                        CallType = "Incoming";


                    }
                    else if(PhoneCallListener.CallType == "Missed"  && CallType != "Outgoing")
                    {

                        CallType = "Missed";

                    }

                    // Three logging points: an outgoing call with no call in progress, a missed
                    // call once the line is idle, and an incoming call whose recording has
                    // started.
                    if(PhoneCallListener.CallType == "Outgoing" && PhoneCallListener.phoneCalling == false)	{
						
                    	
						Common.isAppOpen = true;
						CallType = "Outgoing";
						CallLogAllCalls.CallType = "";
		            	SetCallLogToDB(contactNumberID, telephonyManager.getNetworkOperatorName(), CallType, SimType, phoneNumber, Name);
						
					}else if (PhoneCallListener.CallState == "Idle" && CallType == "Missed" && PhoneCallListener.phoneCalling == false) {


                        SetCallLogToDB(contactNumberID, telephonyManager.getNetworkOperatorName(), CallType, SimType, phoneNumber, Name);

						}

					else if( CallRecorder.recordStarted == true  &&  CallType == "Incoming" && PhoneCallListener.phoneCalling == false ) {

							 SetCallLogToDB(contactNumberID,telephonyManager.getNetworkOperatorName(),CallType,SimType,phoneNumber,Name);
						
					}
					
                    // Registered on each matched call so call-state changes keep updating
                    // PhoneCallListener's static fields read above.
                    telephonyManager.listen(phoneCallListener,PhoneStateListener.LISTEN_CALL_STATE);
	 							
						}
				
						}

				} catch (Exception exception) {

					// Any failure is only logged; the broadcast is not retried.
					Log.e("Exception", exception.toString());
				}
				
			}

		} 		

		/**
		 * The file path joins Common.StoragePath, Name, the number, Common.CallLog and
		 * "CallLog_date_time.txt"; the stored create time keeps its original form.
		 */
		private void SetCallLogToDB(int contactNumberInfoID,String NetworkType,String Call_Type,String Sim_Type,String PhoneNumber,String Name) {

            String date = Utilites.GetDate();
            String time =Utilites.Gettime();
            callLogEnt = new CallLogEnt();
            CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(DataBaseContext.getApplicationContext());
            callLogInfoDAL.open();
            callLogEnt.setCallType(Call_Type);
            callLogEnt.setcontact_Number_info_id(contactNumberInfoID);
            callLogEnt.setNetworkType(NetworkType);
            callLogEnt.setSimType(Sim_Type);
            callLogEnt.setCreateDate(date);
            callLogEnt.setCreateTime(time);
            callLogEnt.setIsLogHide(0);
            // Only the file name loses spaces and colons, e.g. a time of "10:05 AM" becomes
            // "1005AM".
            time = time.replace(" ", "").replace(":", "");
            callLogEnt.setCallLogFilePath(Common.StoragePath + Name+ "/" + PhoneNumber + "/" +Common.CallLog + "CallLog" + "_" + date + "_" +
                    time + ".txt");
            
            
           
           // Recording stops before the recording file is attached, so the attached file is no
           // longer being written.
           if(CallRecorder.recordStarted==true){
        	   CallRecorder.StopRecording();
           }
           
            // Missed calls never get a recording path.
            if(  CallRecorder.file != null && Call_Type != "Missed"){
            
            callLogEnt.setRecorded_Calls(CallRecorder.file.toString());
             
            }
            
      
           
            callLogInfoDAL.AddCallHistory(callLogEnt);
            callLogInfoDAL.close();
            try {
		
            	// The database row is already saved, so a failure writing the XML copy is printed
            	// and the row stays.
            	WriteXMLCallLog.WriteCallLog(callLogEnt);
				
	        	}
		catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            // Clears the shared recorder and listener state so the next call starts from nothing.
            CallRecorder.file = null;
            PhoneCallListener.isCallScreenRunning = false;
		    PhoneCallListener.CallState = "";
			PhoneCallListener.CallType = "";
			  if(Call_Type == "Missed")
            {
          		sharedpreferences=DataBaseContext.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
				int numberOfMissCallsaved = sharedpreferences.getInt(MissedCallsPathKey,0);
           		// Adds one to the saved count, e.g. 3 becomes 4; commit writes it synchronously.
           		numberOfMissedCalls = numberOfMissCallsaved + 1;
           		SharedPreferences.Editor editor = sharedpreferences.edit();
           		editor.putInt(MissedCallsPathKey, numberOfMissedCalls);
           		editor.commit();
            }
			
			// The call is ended here unless the user already pressed the end button on the call
			// screen.
			if(!CallScreenActivity.isEndButtonPressed)
			   Utilites.EndCall(Call_Type);


	}

}
