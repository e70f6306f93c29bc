/*
 * Stores phone number rows, each tied to a contact row through Contact_info_id. As with the other
 * DAL classes, open() must run first. AddContactNumberInfo finds the owning contact by name, so
 * the contact row must be inserted through ContactInfoDAL.AddContact before its numbers are
 * stored. Every number stored that way is also appended to the shared static
 * Common.contactNumberInfoList.
 */
package net.valmetec.lockcontacts.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.DataBaseHelper;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

public class ContactNumberInfoDAL
{
	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;

	public ContactNumberInfoDAL(Context context)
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
	 * Stores the number and returns its new row id.
	 */
	public long AddContact(ContactNumberInfoEnt contactNumberInfoEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Contact_info_id", contactNumberInfoEnt.getcontact_info_id());
		values.put("Number", contactNumberInfoEnt.getNumber());
		values.put("OrignalNumber", contactNumberInfoEnt.getOrignalNumber());
		values.put("Contact_Category", contactNumberInfoEnt.getContact_Category());
		values.put("ContactNumberDetailsFilePath", contactNumberInfoEnt.getContactNumberDetailsFilePath());
		// Passes through SQLiteDatabase.insert's result: the new row id, or -1 when the insert
		// fails.
		return database.insert(DataBaseHelper.TABLE_CONTACT_NUMBER_INFO, null, values);
	}

	/**
	 * Stores every number of the contact just added (the last contact row with that name) and queues each
	 * stored number in Common.contactNumberInfoList for ContactPhoneLogsAndSmSHistoryDeleteService.
	 */
	public void AddContactNumberInfo(List<ContactNumberInfoEnt> contactNumberInfoEnts, String name)
	{
		int contactId = 0;
		// Taking the highest Id with that exact name means that when two contacts share a name,
		// the newer one gets the numbers. When no contact has the name, contactId stays 0 and the
		// numbers are stored under Contact_info_id 0.
		Cursor cursor = database.rawQuery("SELECT Id FROM " + DataBaseHelper.TABLE_CONTACT_INFO + " WHERE Name = ? ORDER BY Id DESC LIMIT 1", new String[] { name });
		if (cursor.moveToFirst())
		{
			contactId = cursor.getInt(0);
		}
		cursor.close();
		for (ContactNumberInfoEnt contactNumberInfoEnt : contactNumberInfoEnts)
		{
			// Overwrites any contact id the entity already carried.
			contactNumberInfoEnt.setcontact_info_id(contactId);
			// The long row id is narrowed to int; a failed insert leaves -1 on the entity. The Id
			// is set before queuing, so the shared list sees stored ids.
			contactNumberInfoEnt.setId((int) AddContact(contactNumberInfoEnt));
			// Entries are only ever appended here. Nothing in this class removes them, and the
			// list holds the same objects the caller passed in.
			Common.contactNumberInfoList.add(contactNumberInfoEnt);
		}
	}

	public ArrayList<ContactNumberInfoEnt> GetContactNumberInfo(int contactId)
	{
		ArrayList<ContactNumberInfoEnt> list = new ArrayList<ContactNumberInfoEnt>();
		Cursor cursor = database.rawQuery("SELECT Id, Contact_info_id, Number, OrignalNumber, Contact_Category, ContactNumberDetailsFilePath FROM "
				+ DataBaseHelper.TABLE_CONTACT_NUMBER_INFO + " WHERE Contact_info_id = ? ORDER BY Id", new String[] { Integer.toString(contactId) });
		while (cursor.moveToNext())
		{
			ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
			contactNumberInfoEnt.setId(cursor.getInt(0));
			contactNumberInfoEnt.setcontact_info_id(cursor.getInt(1));
			contactNumberInfoEnt.setNumber(cursor.getString(2));
			contactNumberInfoEnt.setOrignalNumber(cursor.getString(3));
			contactNumberInfoEnt.setContact_Category(cursor.getString(4));
			contactNumberInfoEnt.setContactNumberDetailsFilePath(cursor.getString(5));
			list.add(contactNumberInfoEnt);
		}
		cursor.close();
		return list;
	}

	/**
	 * Id of the last number row, 0 when there is none.
	 */
	public int GetLastContactId()
	{
		int id = 0;
		Cursor cursor = database.rawQuery("SELECT Id FROM " + DataBaseHelper.TABLE_CONTACT_NUMBER_INFO + " ORDER BY Id DESC LIMIT 1", null);
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public void DeleteContactPhoneInfo(int contactId)
	{
		// The argument is a contact Id, and all of that contact's numbers are removed in one
		// statement.
		database.delete(DataBaseHelper.TABLE_CONTACT_NUMBER_INFO, "Contact_info_id = ?", new String[] { Integer.toString(contactId) });
	}
}
