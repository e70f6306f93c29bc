/*
 * Each start runs MoveHistory on its own thread. For the number at the head of the queue,
 * MoveHistory looks up the contact's name, MoveCallLog copies and deletes the matching phone
 * calls, and Utilites.ReadSmsFromInbox handles the messages; only then does the number leave the
 * queue. Any error is logged, and the service stops after the run.
 */
package net.valmetec.lockcontacts;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.CallLog;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

/**
 * Started after an import: for each number queued in Common.contactNumberInfoList, moves the
 * phone's call log and SMS of that number into the app, then empties the queue and stops.
 */
public class ContactPhoneLogsAndSmSHistoryDeleteService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread, so the provider queries and database writes run
		// on a worker.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					MoveHistory();
				}
				catch (Exception e)
				{
					Log.e("ContactPhoneLogsAndSmSHistoryDeleteService", e.toString());
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * A number leaves the queue only when it is done, so the call log screen can tell the import
	 * is still running. Synchronized so that a second start waits and then finds the queue empty.
	 */
	private synchronized void MoveHistory()
	{
		while (!Common.contactNumberInfoList.isEmpty())
		{
			ContactNumberInfoEnt contactNumberInfoEnt = Common.contactNumberInfoList.get(0);
			ContactInfoDAL contactInfoDAL = new ContactInfoDAL(getApplicationContext());
			contactInfoDAL.open();
			// The name is read per number and becomes a folder in the file path of each copied
			// call.
			String name = contactInfoDAL.GetContactInfo(contactNumberInfoEnt.getcontact_info_id()).getName();
			contactInfoDAL.close();

			MoveCallLog(contactNumberInfoEnt, name);
			Utilites.ReadSmsFromInbox(contactNumberInfoEnt.getNumber(), getApplicationContext(), contactNumberInfoEnt.getId(), name, 1);
			Common.contactNumberInfoList.remove(0);
		}
	}

	/**
	 * Writes each phone call of the number as a row of the app's call log (and its XML file), as
	 * CallLogBroadCast does, then deletes it from the phone.
	 */
	private void MoveCallLog(ContactNumberInfoEnt contactNumberInfoEnt, String name)
	{
		String number = Common.PhoneNumberInvalidWords(contactNumberInfoEnt.getNumber());
		// No selection is passed, so every call in the phone's log is read and matched in code by
		// IsSameNumber.
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE }, null, null, null);
		while (cursor.moveToNext())
		{
			// A null number is compared as an empty string, so IsSameNumber never receives null.
			if (!Utilites.IsSameNumber(number, cursor.getString(1) == null ? "" : cursor.getString(1)))
			{
				continue;
			}
			int type = cursor.getInt(2);
			Date callDate = new Date(cursor.getLong(3));
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(callDate);
			// Example: a call at 14:05 gives time "02:05 PM"; the US locale keeps the AM/PM marker
			// in English whatever the device language.
			String time = new SimpleDateFormat("hh:mm a", Locale.US).format(callDate);

			CallLogEnt callLogEnt = new CallLogEnt();
			if (type == CallLog.Calls.INCOMING_TYPE)
			{
				callLogEnt.setCallType("Incoming");
			}
			else if (type == CallLog.Calls.OUTGOING_TYPE)
			{
				callLogEnt.setCallType("Outgoing");
			}
			else
			{
				// Any other type is stored as Missed.
				callLogEnt.setCallType("Missed");
			}
			callLogEnt.setcontact_Number_info_id(contactNumberInfoEnt.getId());
			callLogEnt.setNetworkType("");
			callLogEnt.setSimType("");
			callLogEnt.setCreateDate(date);
			callLogEnt.setCreateTime(time);
			callLogEnt.setIsLogHide(0);
			// For "02:05 PM" this gives "0205PM", which ends the file name after the date.
			time = time.replace(" ", "").replace(":", "");
			// The path is joined as plain text: storage root, contact name, number,
			// Common.CallLog, then the file name.
			callLogEnt.setCallLogFilePath(Common.StoragePath + name + "/" + contactNumberInfoEnt.getNumber() + "/" + Common.CallLog + "CallLog" + "_" + date + "_" + time + ".txt");

			CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getApplicationContext());
			callLogInfoDAL.open();
			callLogInfoDAL.AddCallHistory(callLogEnt);
			callLogInfoDAL.close();
			// A failed file write is only printed; the database row stays and the phone entry is
			// still deleted below.
			try
			{
				WriteXMLCallLog.WriteCallLog(callLogEnt);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Deletes by the row's _ID, so only this call goes, and only after it was added to the
			// app's database.
			getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[] { cursor.getString(0) });
		}
		cursor.close();
	}
}
