package net.valmetec.lockcontacts;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

/**
 * Follows the phone's call state for the secured contacts' calls. CallLogBroadCast registers its
 * one shared instance on every broadcast and reads the statics below; each change of state is
 * acted on once. The values are the literals CallLogBroadCast compares with ==.
 */
public class PhoneCallListener extends PhoneStateListener
{
	public static String CallNumber = "";
	public static String CallType = "";
	public static String CallState = "";
	public static boolean phoneCalling = false;
	public static boolean isCallScreenRunning = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		Context context = CallLogBroadCast.DataBaseContext;

		if (state == TelephonyManager.CALL_STATE_RINGING && !"Ringing".equals(CallState))
		{
			CallState = "Ringing";
			CallType = "";
			if (incomingNumber != null && !incomingNumber.equals(""))
				CallNumber = incomingNumber;

			ContactNumberInfoEnt contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(CallNumber, context);
			if (contactNumberInfoEnt.getNumber() != null)
			{
				ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context.getApplicationContext());
				contactInfoDAL.open();
				ContactInfoEnt contactInfoEnt = contactInfoDAL.GetContactInfo(contactNumberInfoEnt.getcontact_info_id());
				contactInfoDAL.close();

				// A secured contact's call counts as Missed until it is answered. A blocked
				// contact's call, or a stranger's, is not followed.
				if (contactInfoEnt.getIsBlocked() == 0)
				{
					CallType = "Missed";
					if (!isCallScreenRunning)
					{
						isCallScreenRunning = true;
						CallScreenActivity.isEndButtonPressed = false;
						Common.IsAppDeactive = false;
						Intent callScreen = new Intent(context, CallScreenActivity.class);
						callScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						callScreen.putExtra("Name", contactInfoEnt.getName());
						callScreen.putExtra("Number", contactNumberInfoEnt.getNumber());
						context.startActivity(callScreen);
					}
				}
			}
		}
		else if (state == TelephonyManager.CALL_STATE_OFFHOOK && !"OffHook".equals(CallState))
		{
			// Off-hook after ringing answers the call; off-hook without ringing places one, which
			// is followed when CallLogAllCalls dialled it.
			if ("Missed".equals(CallType))
				CallType = "Incoming";
			else if (!"Ringing".equals(CallState) && "Outgoing".equals(CallLogAllCalls.CallType))
				CallType = "Outgoing";
			CallState = "OffHook";

			if (!CallType.equals(""))
			{
				phoneCalling = true;
				// The free version records no more once the limit is reached.
				FeatureLimitionMethods.NumberOfAllRecordedCalls(context);
				if (!Common.IsAppFree || Common.NumberOfAllRecordedCalls < Common.MaximumRecordedCallsLimit)
					new CallRecorder().StartRecording();
			}
		}
		else if (state == TelephonyManager.CALL_STATE_IDLE && !"Idle".equals(CallState))
		{
			CallState = "Idle";
			phoneCalling = false;

			if (!CallType.equals(""))
			{
				// The null context keeps CallLogBroadCast.DataBaseContext; the receiver writes the
				// row and resets CallType and CallState once it has.
				Intent callEnded = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				callEnded.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
				callEnded.putExtra("incoming_number", CallNumber);
				new CallLogBroadCast().onReceive(null, callEnded);

				// The call is over whether or not a row was written.
				CallType = "";
				CallNumber = "";
				isCallScreenRunning = false;
				if (CallScreenActivity.callScreenActivity != null && !CallScreenActivity.callScreenActivity.isFinishing())
				{
					Common.IsAppDeactive = false;
					CallScreenActivity.callScreenActivity.finish();
				}
				CallScreenActivity.callScreenActivity = null;
			}
		}
	}
}
