/*
 * Reads and writes contact rows and lists each contact joined with its stored numbers. Each
 * instance builds its own DataBaseHelper, and `database` is only assigned in open(), so open()
 * must run before any other method. All listing queries share SELECT_CONTACT_NUMBERS and go
 * through GetContactsDataBind, which reads columns by position. The select list and that mapper
 * must therefore change together. Because the join is an inner JOIN, a contact with no number rows
 * never appears in any listing.
 */
package net.valmetec.lockcontacts.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.DataBaseHelper;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

public class ContactInfoDAL
{
	// One row per stored number, with its contact.
	private static final String SELECT_CONTACT_NUMBERS = "SELECT c.Id, n.Id, c.Name, n.Number, n.Contact_Category, c.ContactPhotoPath, c.IsBlock FROM "
			+ DataBaseHelper.TABLE_CONTACT_INFO + " c JOIN " + DataBaseHelper.TABLE_CONTACT_NUMBER_INFO + " n ON n.Contact_info_id = c.Id ";
	/**
	 * NOCASE sorts "anna" next to "Anna" instead of after every capitalised name. n.Id breaks
	 * ties, so one contact's numbers come out in the order they were stored.
	 */
	private static final String ORDER_BY_NAME = " ORDER BY c.Name COLLATE NOCASE, n.Id";

	private DataBaseHelper dbHelper;
	/**
	 * Null until open() runs; every query and write dereferences it.
	 */
	private SQLiteDatabase database;

	public ContactInfoDAL(Context context)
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
	 * Returns nothing, and SQLiteDatabase.insert signals failure with -1, which is dropped here.
	 * Callers find the new row afterwards through GetLastContactId, or by name in
	 * ContactNumberInfoDAL.AddContactNumberInfo.
	 */
	public void AddContact(ContactInfoEnt contactInfoEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Name", contactInfoEnt.getName());
		values.put("Email", contactInfoEnt.getEmailId());
		values.put("ContactPhotoPath", contactInfoEnt.getcontactPhotoPath());
		values.put("IsBlock", contactInfoEnt.getIsBlocked());
		values.put("Address", contactInfoEnt.getAddress());
		values.put("POBox", contactInfoEnt.GetPOBox());
		values.put("Neighborhood", contactInfoEnt.GetNeighborhood());
		values.put("City", contactInfoEnt.GetCity());
		values.put("ZipCode", contactInfoEnt.GetZipCode());
		values.put("Country", contactInfoEnt.GetCountry());
		values.put("Street", contactInfoEnt.getStreet());
		values.put("State", contactInfoEnt.GetState());
		values.put("ContactDetailsFilePath", contactInfoEnt.getContactDetailsFilePath());
		database.insert(DataBaseHelper.TABLE_CONTACT_INFO, null, values);
	}

	/**
	 * Id of the last contact row, 0 when there is none.
	 */
	public int GetLastContactId()
	{
		int id = 0;
		// Takes the largest Id, so it names the newest contact only while new rows always get
		// larger ids than old ones.
		Cursor cursor = database.rawQuery("SELECT Id FROM " + DataBaseHelper.TABLE_CONTACT_INFO + " ORDER BY Id DESC LIMIT 1", null);
		if (cursor.moveToFirst())
		{
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Never returns null: when no row has that Id, every field stays unset (Strings null,
	 * IsBlocked 0).
	 */
	public ContactInfoEnt GetContactInfo(int id)
	{
		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
		Cursor cursor = database.rawQuery("SELECT Name, Email, ContactPhotoPath, IsBlock, Address, POBox, Neighborhood, City, ZipCode, Country, Street, State, ContactDetailsFilePath FROM "
				+ DataBaseHelper.TABLE_CONTACT_INFO + " WHERE Id = ?", new String[] { Integer.toString(id) });
		if (cursor.moveToFirst())
		{
			contactInfoEnt.setName(cursor.getString(0));
			contactInfoEnt.setEmailId(cursor.getString(1));
			contactInfoEnt.setcontactPhotoPath(cursor.getString(2));
			contactInfoEnt.setIsBlocked(cursor.getInt(3));
			contactInfoEnt.setAddress(cursor.getString(4));
			contactInfoEnt.SetPOBox(cursor.getString(5));
			contactInfoEnt.SetNeighborhood(cursor.getString(6));
			contactInfoEnt.SetCity(cursor.getString(7));
			contactInfoEnt.SetZipCode(cursor.getString(8));
			contactInfoEnt.SetCountry(cursor.getString(9));
			contactInfoEnt.SetStreet(cursor.getString(10));
			contactInfoEnt.SetState(cursor.getString(11));
			contactInfoEnt.setContactDetailsFilePath(cursor.getString(12));
		}
		cursor.close();
		return contactInfoEnt;
	}

	public ArrayList<ContactsDataBindEnt> GetAllContactDetail()
	{
		// A contact with two numbers yields two entries that share one ContactId and differ in
		// ContactNumberId and Number.
		return GetContactsDataBind(SELECT_CONTACT_NUMBERS + ORDER_BY_NAME, null);
	}

	public ArrayList<ContactsDataBindEnt> GetContactsDetail(int isBlocked)
	{
		// SELECT_CONTACT_NUMBERS ends with a space, so "WHERE" can be appended directly. The flag
		// is bound as text and filters the same per-number rows as GetAllContactDetail.
		return GetContactsDataBind(SELECT_CONTACT_NUMBERS + "WHERE c.IsBlock = ?" + ORDER_BY_NAME, new String[] { Integer.toString(isBlocked) });
	}

	/**
	 * The stored number equal to the given one, as given or cleaned; an empty entity (Number null) when none.
	 */
	public ContactsDataBindEnt GetContactDetailsFromNumber(String number)
	{
		// Both the raw and the cleaned form are bound, so a row stored in either form matches.
		// When several rows match, ORDER BY n.Id LIMIT 1 keeps the earliest stored one.
		ArrayList<ContactsDataBindEnt> list = GetContactsDataBind(SELECT_CONTACT_NUMBERS + "WHERE n.Number = ? OR n.Number = ? ORDER BY n.Id LIMIT 1",
				new String[] { number, Common.PhoneNumberInvalidWords(number) });
		return list.isEmpty() ? new ContactsDataBindEnt() : list.get(0);
	}

	/**
	 * The first number of the contact with that name; an empty entity (Number null) when none.
	 */
	public ContactsDataBindEnt GetContactDetailsFromName(String name)
	{
		// SQLite's default collation makes this an exact, case-sensitive match, unlike the
		// case-insensitive sort in ORDER_BY_NAME.
		ArrayList<ContactsDataBindEnt> list = GetContactsDataBind(SELECT_CONTACT_NUMBERS + "WHERE c.Name = ? ORDER BY n.Id LIMIT 1", new String[] { name });
		return list.isEmpty() ? new ContactsDataBindEnt() : list.get(0);
	}

	/**
	 * Removes only the contact row. Its number rows stay until
	 * ContactNumberInfoDAL.DeleteContactPhoneInfo is called with the same contact Id.
	 */
	public void DeleteContactPhoneInfo(int contactId)
	{
		database.delete(DataBaseHelper.TABLE_CONTACT_INFO, "Id = ?", new String[] { Integer.toString(contactId) });
	}

	/**
	 * Indexes 0 to 6 follow the column order of SELECT_CONTACT_NUMBERS. The result is an empty
	 * list, not null, when no row matches.
	 */
	private ArrayList<ContactsDataBindEnt> GetContactsDataBind(String sql, String[] args)
	{
		ArrayList<ContactsDataBindEnt> list = new ArrayList<ContactsDataBindEnt>();
		Cursor cursor = database.rawQuery(sql, args);
		while (cursor.moveToNext())
		{
			ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
			contactsDataBindEnt.setContactId(cursor.getInt(0));
			contactsDataBindEnt.setContactNumberId(cursor.getInt(1));
			contactsDataBindEnt.setName(cursor.getString(2));
			contactsDataBindEnt.setNumber(cursor.getString(3));
			contactsDataBindEnt.setContact_Category(cursor.getString(4));
			contactsDataBindEnt.setcontactPhotoPath(cursor.getString(5));
			contactsDataBindEnt.setIsBlocked(cursor.getInt(6));
			list.add(contactsDataBindEnt);
		}
		// Closing the cursor after the loop releases it before the list is handed back.
		cursor.close();
		return list;
	}
}
