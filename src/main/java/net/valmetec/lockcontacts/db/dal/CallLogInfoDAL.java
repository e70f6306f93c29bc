/*
 * Reads and writes the call log table of DataBaseHelper's database. open must be called before any
 * other method, since every query and write uses the database it sets; close releases the helper.
 * Every read goes through SELECT_CALLS and GetCalls. These join each call to its stored number and
 * that number's contact, then map the columns by index into CallLogEnt objects, newest first.
 */
package net.valmetec.lockcontacts.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.lockcontacts.db.DataBaseHelper;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class CallLogInfoDAL
{
	// Each call with its contact's name, number and photo.
	private static final String SELECT_CALLS = "SELECT l.Id, l.Contact_Number_info_id, l.Call_Type, l.Sim_Type, l.Network_Type, l.Recorded_Calls, l.CreatedDate, l.CreatedTime, "
			+ "l.Log_Hide, l.CallLogFilePath, c.Name, n.Number, c.ContactPhotoPath FROM " + DataBaseHelper.TABLE_CALL_LOG_INFO + " l JOIN "
			+ DataBaseHelper.TABLE_CONTACT_NUMBER_INFO + " n ON n.Id = l.Contact_Number_info_id JOIN " + DataBaseHelper.TABLE_CONTACT_INFO + " c ON c.Id = n.Contact_info_id ";
	/**
	 * Ties on CreatedOn, such as rows whose time could not be parsed and got 0, fall back to Id,
	 * so the later insert comes first.
	 */
	private static final String NEWEST_FIRST = " ORDER BY l.CreatedOn DESC, l.Id DESC";

	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;

	public CallLogInfoDAL(Context context)
	{
		dbHelper = new DataBaseHelper(context);
	}

	public void open()
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	public void AddCallHistory(CallLogEnt callLogEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Contact_Number_info_id", callLogEnt.getcontact_Number_info_id());
		values.put("Call_Type", callLogEnt.getCallType());
		values.put("Sim_Type", callLogEnt.getSimType());
		values.put("Recorded_Calls", callLogEnt.getRecorded_Calls());
		values.put("Network_Type", callLogEnt.getNetworkType());
		values.put("CreatedTime", callLogEnt.getCreateTime());
		values.put("CreatedDate", callLogEnt.getCreateDate());
		values.put("Log_Hide", callLogEnt.getIsLogHide());
		values.put("CallLogFilePath", callLogEnt.getCallLogFilePath());
		// Derived from CreatedDate and CreatedTime; 0 when they cannot be parsed.
		values.put("CreatedOn", DataBaseHelper.GetDateTime(callLogEnt.getCreateDate(), callLogEnt.getCreateTime()));
		database.insert(DataBaseHelper.TABLE_CALL_LOG_INFO, null, values);
	}

	public ArrayList<CallLogEnt> GetAllCallInfo()
	{
		return GetCalls(SELECT_CALLS + NEWEST_FIRST, null);
	}

	/**
	 * The calls of one type: "Incoming", "Outgoing" or "Missed".
	 */
	public ArrayList<CallLogEnt> GetCallTypeInfo(String callType)
	{
		return GetCalls(SELECT_CALLS + "WHERE l.Call_Type = ?" + NEWEST_FIRST, new String[] { callType });
	}

	/**
	 * The calls that have a recording.
	 */
	public ArrayList<CallLogEnt> GetNumberOfAllRecordedCalls()
	{
		// Both NULL and empty count as no recording, so a call cleared by DeleteRecordedCall drops
		// out of this list.
		return GetCalls(SELECT_CALLS + "WHERE l.Recorded_Calls IS NOT NULL AND l.Recorded_Calls != ''" + NEWEST_FIRST, null);
	}

	/**
	 * The calls of one stored number.
	 */
	public ArrayList<CallLogEnt> GetContactCallLogInfo(int contactNumberInfoId)
	{
		return GetCalls(SELECT_CALLS + "WHERE l.Contact_Number_info_id = ?" + NEWEST_FIRST, new String[] { Integer.toString(contactNumberInfoId) });
	}

	public void DeleteCallLogInfo(int contactNumberInfoId)
	{
		// Removes every call of the given number, unlike DeleteSelectedCallLogInfo, which removes
		// one row by its Id.
		database.delete(DataBaseHelper.TABLE_CALL_LOG_INFO, "Contact_Number_info_id = ?", new String[] { Integer.toString(contactNumberInfoId) });
	}

	public void DeleteSelectedCallLogInfo(int id)
	{
		database.delete(DataBaseHelper.TABLE_CALL_LOG_INFO, "Id = ?", new String[] { Integer.toString(id) });
	}

	/**
	 * Takes the recording off one call; the call stays in the log.
	 */
	public void DeleteRecordedCall(int id)
	{
		ContentValues values = new ContentValues();
		values.putNull("Recorded_Calls");
		database.update(DataBaseHelper.TABLE_CALL_LOG_INFO, values, "Id = ?", new String[] { Integer.toString(id) });
	}

	private ArrayList<CallLogEnt> GetCalls(String sql, String[] args)
	{
		ArrayList<CallLogEnt> list = new ArrayList<CallLogEnt>();
		Cursor cursor = database.rawQuery(sql, args);
		// Indexes follow the SELECT_CALLS column list, not the table order: Network_Type is 4 and
		// Recorded_Calls is 5, so changing the list means changing these too. An empty result
		// gives an empty list, never null.
		while (cursor.moveToNext())
		{
			CallLogEnt callLogEnt = new CallLogEnt();
			callLogEnt.setId(cursor.getInt(0));
			callLogEnt.setcontact_Number_info_id(cursor.getInt(1));
			callLogEnt.setCallType(cursor.getString(2));
			callLogEnt.setSimType(cursor.getString(3));
			callLogEnt.setNetworkType(cursor.getString(4));
			callLogEnt.setRecorded_Calls(cursor.getString(5));
			callLogEnt.setCreateDate(cursor.getString(6));
			callLogEnt.setCreateTime(cursor.getString(7));
			callLogEnt.setIsLogHide(cursor.getInt(8));
			callLogEnt.setCallLogFilePath(cursor.getString(9));
			callLogEnt.setName(cursor.getString(10));
			callLogEnt.setNumber(cursor.getString(11));
			callLogEnt.setcontactPhotoPath(cursor.getString(12));
			list.add(callLogEnt);
		}
		cursor.close();
		return list;
	}
}
