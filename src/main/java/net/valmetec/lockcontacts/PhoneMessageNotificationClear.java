package net.valmetec.lockcontacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;

/**
 * Opened by the notification (id 2) that KitkatMessageBroadCastReciever posts for an SMS it wrote
 * to the phone's inbox: clears it, opens the default SMS application and finishes.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PhoneMessageNotificationClear extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(2);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(Telephony.Sms.getDefaultSmsPackage(this));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
