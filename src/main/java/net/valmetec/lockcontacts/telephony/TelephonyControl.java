/*
 * Implements ITelephony by forwarding each request to the TelecomManager fetched once from the
 * Context in the constructor: endCall, answerRingingCall and silenceRinger each make a single
 * TelecomManager call.
 */
package net.valmetec.lockcontacts.telephony;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * The app's own ITelephony, over the platform's TelecomManager.
 */
public class TelephonyControl implements ITelephony {

	TelecomManager telecomManager;

	public TelephonyControl(Context context)
	{
		telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
	}

	@Override
	public void endCall()
	{
		telecomManager.endCall();
	}

	@Override
	public void answerRingingCall()
	{
		telecomManager.acceptRingingCall();
	}

	@Override
	public void silenceRinger()
	{
		telecomManager.silenceRinger();
	}

}
