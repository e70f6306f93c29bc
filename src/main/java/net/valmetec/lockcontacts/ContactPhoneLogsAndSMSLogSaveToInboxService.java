/*
 * Each start bumps a shared counter and runs SaveToInbox on a new thread. That run takes and
 * resets the counter, drains the number queue, then removes at most that many queued contacts.
 * Errors are only logged, and stopSelf runs whatever the outcome.
 */
package net.valmetec.lockcontacts;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.provider.CallLog;
import android.util.Log;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.DataBaseHelper;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

/**
 * Started by unhide: for each number in Common.contactNumberInfoListUnHideContact, writes its call
 * log back to the phone and its messages with DeleteContactActivity.SaveMessageToPhoneApplication
 * (which also removes both logs from the app), then removes the contacts queued in
 * Common.contactsDataBindEntList from the app. Both lists end empty and the service stops.
 */
public class ContactPhoneLogsAndSMSLogSaveToInboxService extends Service
{
	// DeleteContactActivity starts the service once per contact, after queuing that contact's numbers.
	private static int startedContacts = 0;

	/**
	 * Returning null means no client can bind; the service is driven by start requests alone.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The counter uses the class lock, not the instance lock SaveToInbox holds, so a start can
		// count itself while a save is running.
		synchronized (ContactPhoneLogsAndSMSLogSaveToInboxService.class)
		{
			startedContacts++;
		}
		// onStartCommand runs on the main thread, so the provider and database writes are moved to
		// a worker.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					SaveToInbox();
				}
				catch (Exception e)
				{
					Log.e("ContactPhoneLogsAndSMSLogSaveToInboxService", e.toString());
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * Each entry leaves its list when it is done. Synchronized so that the starts DeleteContactActivity
	 * makes for each contact run one after another.
	 */
	private synchronized void SaveToInbox() throws Exception
	{
		// Only contacts started before the numbers are handled are removed: a later one's numbers
		// may not be queued yet.
		int contacts;
		synchronized (ContactPhoneLogsAndSMSLogSaveToInboxService.class)
		{
			// Example: three starts before this point give contacts 3, so at most three contacts
			// are removed; a start counted after the reset belongs to the next run.
			contacts = startedContacts;
			startedContacts = 0;
		}
		while (!Common.contactNumberInfoListUnHideContact.isEmpty())
		{
			ContactNumberInfoEnt contactNumberInfoEnt = Common.contactNumberInfoListUnHideContact.get(0);
			SaveCallLogToPhone(contactNumberInfoEnt);
			DeleteContactActivity.SaveMessageToPhoneApplication(getApplicationContext(), contactNumberInfoEnt.getId());
			// Removed only after both writes, so an exception leaves this number at the head and
			// ends the run with the rest still queued.
			Common.contactNumberInfoListUnHideContact.remove(0);
		}
		for (; contacts > 0 && !Common.contactsDataBindEntList.isEmpty(); contacts--)
		{
			Common.Delete(getApplicationContext(), Common.contactsDataBindEntList.get(0).getContactId());
			Common.contactsDataBindEntList.remove(0);
		}
	}

	/**
	 * Inserts each of the number's calls into the phone's call log with its stored date and time.
	 */
	private void SaveCallLogToPhone(ContactNumberInfoEnt contactNumberInfoEnt)
	{
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getApplicationContext());
		callLogInfoDAL.open();
		ArrayList<CallLogEnt> callLogEntList = callLogInfoDAL.GetContactCallLogInfo(contactNumberInfoEnt.getId());
		callLogInfoDAL.close();

		for (CallLogEnt callLogEnt : callLogEntList)
		{
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, contactNumberInfoEnt.getNumber());
			// The stored date and time strings are combined by DataBaseHelper.GetDateTime into the
			// call's DATE.
			values.put(CallLog.Calls.DATE, DataBaseHelper.GetDateTime(callLogEnt.getCreateDate(), callLogEnt.getCreateTime()));
			values.put(CallLog.Calls.DURATION, 0);
			// Anything other than exactly "Incoming" or "Outgoing", null included, is written as
			// missed; these are the strings the import service stores.
			if ("Incoming".equals(callLogEnt.getCallType()))
			{
				values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
			}
			else if ("Outgoing".equals(callLogEnt.getCallType()))
			{
				values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
			}
			else
			{
				values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
			}
			getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		}
	}
}
