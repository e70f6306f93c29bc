package net.valmetec.lockcontacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Delivery report of a sent SMS (MessageSendActivity.DELIVERED).
 */
public class DeliverSMSReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (getResultCode() == Activity.RESULT_OK)
		{
			Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
		}
	}
}
