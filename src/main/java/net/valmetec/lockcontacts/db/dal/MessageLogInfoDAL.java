/*
 * Stores messages per phone number row and reads them back joined with the number and its contact.
 * Inserts derive a CreatedOn value from the date and time strings, and every ordering and "latest
 * message" choice uses that column. All reads share SELECT_MESSAGES and the positional mapper
 * GetMessages, so the select list and the mapper must change together. open() must run before any
 * call.
 */
package net.valmetec.lockcontacts.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.lockcontacts.db.DataBaseHelper;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessageLogInfoDAL
{
	// Each message with its contact's name, number, photo and blocked state.
	private static final String SELECT_MESSAGES = "SELECT m.Id, m.Contact_Number_info_id, m.Message, m.Sms_Type, m.Sim_Type, m.Network_Type, m.CreatedDate, m.CreatedTime, "
			+ "m.IsMessageRead, m.Message_Status, m.MessageFilePath, c.Name, n.Number, c.ContactPhotoPath, c.IsBlock FROM " + DataBaseHelper.TABLE_MESSAGE_INFO + " m JOIN "
			+ DataBaseHelper.TABLE_CONTACT_NUMBER_INFO + " n ON n.Id = m.Contact_Number_info_id JOIN " + DataBaseHelper.TABLE_CONTACT_INFO + " c ON c.Id = n.Contact_info_id ";
	// Keeps only the latest message of each number (its conversation).
	private static final String LATEST_OF_NUMBER = "m.Id = (SELECT l.Id FROM " + DataBaseHelper.TABLE_MESSAGE_INFO
			+ " l WHERE l.Contact_Number_info_id = m.Contact_Number_info_id ORDER BY l.CreatedOn DESC, l.Id DESC LIMIT 1)";
	private static final String NEWEST_FIRST = " ORDER BY m.CreatedOn DESC, m.Id DESC";

	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;

	public MessageLogInfoDAL(Context context)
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

	/**
	 * Only insert writes the owning number id and the creation stamps. The row Id comes from the
	 * database, so a new entity's Id stays 0.
	 */
	public void AddMessage(MessageLogEnt messageLogEnt)
	{
		ContentValues values = GetValues(messageLogEnt);
		values.put("Contact_Number_info_id", messageLogEnt.getcontact_Number_info_id());
		values.put("CreatedTime", messageLogEnt.getCreateTime());
		values.put("CreatedDate", messageLogEnt.getCreateDate());
		// CreatedOn is built by DataBaseHelper.GetDateTime from the same date and time strings
		// stored beside it.
		values.put("CreatedOn", DataBaseHelper.GetDateTime(messageLogEnt.getCreateDate(), messageLogEnt.getCreateTime()));
		database.insert(DataBaseHelper.TABLE_MESSAGE_INFO, null, values);
	}

	/**
	 * Stores the message's text, types, read state, status and file path on its row (by Id).
	 */
	public void UpdateMessage(MessageLogEnt messageLogEnt)
	{
		// GetValues leaves out the owner and the dates, so an update never moves a message to
		// another number or changes its time. The entity's Id must come from a query, because new
		// entities keep Id 0.
		database.update(DataBaseHelper.TABLE_MESSAGE_INFO, GetValues(messageLogEnt), "Id = ?", new String[] { Integer.toString(messageLogEnt.getId()) });
	}

	/**
	 * Id of the last message row, 0 when there is none.
	 */
	public int GetLastMessageId()
	{
		int id = 0;
		Cursor cursor = database.rawQuery("SELECT Id FROM " + DataBaseHelper.TABLE_MESSAGE_INFO + " ORDER BY Id DESC LIMIT 1", null);
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * The conversation of one stored number, oldest first.
	 */
	public ArrayList<MessageLogEnt> GetContactMessagesInfo(int contactNumberInfoId)
	{
		// The only query ordered oldest first; the others use NEWEST_FIRST.
		return GetMessages(SELECT_MESSAGES + "WHERE m.Contact_Number_info_id = ? ORDER BY m.CreatedOn, m.Id", new String[] { Integer.toString(contactNumberInfoId) });
	}

	/**
	 * The latest message of each number whose contact has that blocked state, newest first.
	 */
	public ArrayList<MessageLogEnt> GetMessageTypeInfo(int isBlocked)
	{
		return GetMessages(SELECT_MESSAGES + "WHERE c.IsBlock = ? AND " + LATEST_OF_NUMBER + NEWEST_FIRST, new String[] { Integer.toString(isBlocked) });
	}

	/**
	 * The latest message of each conversation, newest first.
	 */
	public ArrayList<MessageLogEnt> GetAllMessagesInfo()
	{
		return GetMessages(SELECT_MESSAGES + "WHERE " + LATEST_OF_NUMBER + NEWEST_FIRST, null);
	}

	/**
	 * The unread messages of one number.
	 */
	public ArrayList<MessageLogEnt> GetSmsCounter(int contactNumberInfoId)
	{
		// Returns the unread messages themselves; a count is the list size. Only a flag of exactly
		// 0 counts as unread.
		return GetMessages(SELECT_MESSAGES + "WHERE m.Contact_Number_info_id = ? AND m.IsMessageRead = 0" + NEWEST_FIRST, new String[] { Integer.toString(contactNumberInfoId) });
	}

	public ArrayList<MessageLogEnt> GetUnReadSMS()
	{
		return GetMessages(SELECT_MESSAGES + "WHERE m.IsMessageRead = 0" + NEWEST_FIRST, null);
	}

	public ArrayList<MessageLogEnt> GetNumberOfMessages()
	{
		// Every stored message, with no per-number reduction.
		return GetMessages(SELECT_MESSAGES + NEWEST_FIRST, null);
	}

	public void UpdateMessageRead(int contactNumberInfoId)
	{
		ContentValues values = new ContentValues();
		values.put("IsMessageRead", 1);
		// Sets the flag on all of the number's messages at once, including ones already read.
		database.update(DataBaseHelper.TABLE_MESSAGE_INFO, values, "Contact_Number_info_id = ?", new String[] { Integer.toString(contactNumberInfoId) });
	}

	public void DeleteMessageLogInfo(int contactNumberInfoId)
	{
		// The argument is a number row id, so a whole conversation goes.
		// DeleteSelectedMessageLogInfo removes a single message by its own Id.
		database.delete(DataBaseHelper.TABLE_MESSAGE_INFO, "Contact_Number_info_id = ?", new String[] { Integer.toString(contactNumberInfoId) });
	}

	public void DeleteSelectedMessageLogInfo(int id)
	{
		database.delete(DataBaseHelper.TABLE_MESSAGE_INFO, "Id = ?", new String[] { Integer.toString(id) });
	}

	/**
	 * Holds the fields shared by insert and update. Fields outside this set cannot be changed by
	 * UpdateMessage.
	 */
	private ContentValues GetValues(MessageLogEnt messageLogEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Sms_Type", messageLogEnt.getSmsType());
		values.put("Sim_Type", messageLogEnt.getSimType());
		values.put("Message", messageLogEnt.getMessage());
		values.put("Network_Type", messageLogEnt.getNetworkType());
		values.put("IsMessageRead", messageLogEnt.getIsMessageRead());
		values.put("Message_Status", messageLogEnt.getMessage_Status());
		values.put("MessageFilePath", messageLogEnt.getMessageFilePath());
		return values;
	}

	/**
	 * Indexes 0 to 14 follow SELECT_MESSAGES. CreatedOn is not selected, so entities only carry
	 * the date and time strings.
	 */
	private ArrayList<MessageLogEnt> GetMessages(String sql, String[] args)
	{
		ArrayList<MessageLogEnt> list = new ArrayList<MessageLogEnt>();
		Cursor cursor = database.rawQuery(sql, args);
		while (cursor.moveToNext())
		{
			MessageLogEnt messageLogEnt = new MessageLogEnt();
			messageLogEnt.setId(cursor.getInt(0));
			messageLogEnt.setcontact_Number_info_id(cursor.getInt(1));
			messageLogEnt.setMessage(cursor.getString(2));
			messageLogEnt.setSmsType(cursor.getString(3));
			messageLogEnt.setSimType(cursor.getString(4));
			messageLogEnt.setNetworkType(cursor.getString(5));
			messageLogEnt.setCreateDate(cursor.getString(6));
			messageLogEnt.setCreateTime(cursor.getString(7));
			messageLogEnt.setIsMessageRead(cursor.getInt(8));
			messageLogEnt.setMessage_Status(cursor.getString(9));
			messageLogEnt.setMessageFilePath(cursor.getString(10));
			messageLogEnt.setName(cursor.getString(11));
			messageLogEnt.setNumber(cursor.getString(12));
			messageLogEnt.setcontactPhotoPath(cursor.getString(13));
			messageLogEnt.setIsBlocked(cursor.getInt(14));
			list.add(messageLogEnt);
		}
		cursor.close();
		return list;
	}
}
