/*
 * Subclasses SQLiteOpenHelper, which calls onCreate the first time the database file is opened and
 * onUpgrade when DATABASE_VERSION rises above the stored version. CallLogInfoDAL uses GetDateTime
 * to fill CreatedOn when it inserts a call.
 */
package net.valmetec.lockcontacts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's own database: contacts, their numbers, and the call and message logs of those numbers.
 * Column names follow the tags of the XML files (WriteXMLContactDetails, WriteXMLCallLog, WriteXMLSMSLog).
 * CreatedOn holds CreatedDate + CreatedTime as milliseconds, so rows can be ordered by when they happened.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "SecureCallAndSMS.db";
	/**
	 * Raising this runs onUpgrade, which drops every table, so all stored contacts and logs are
	 * lost.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_CONTACT_INFO = "ContactInfo";
	public static final String TABLE_CONTACT_NUMBER_INFO = "ContactNumberInfo";
	public static final String TABLE_CALL_LOG_INFO = "CallLogInfo";
	public static final String TABLE_MESSAGE_INFO = "MessageInfo";

	public DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Links between tables are plain INTEGER columns holding another table's Id, with no
		// foreign key constraints. Deleting a contact therefore leaves its numbers and logs in
		// place unless they are removed as well.
		db.execSQL("CREATE TABLE " + TABLE_CONTACT_INFO + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Email TEXT, ContactPhotoPath TEXT, IsBlock INTEGER, "
				+ "Address TEXT, POBox TEXT, Neighborhood TEXT, City TEXT, ZipCode TEXT, Country TEXT, Street TEXT, State TEXT, ContactDetailsFilePath TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CONTACT_NUMBER_INFO + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_info_id INTEGER, Number TEXT, OrignalNumber TEXT, "
				+ "Contact_Category TEXT, ContactNumberDetailsFilePath TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CALL_LOG_INFO + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_Number_info_id INTEGER, Call_Type TEXT, Sim_Type TEXT, "
				+ "Recorded_Calls TEXT, Network_Type TEXT, CreatedTime TEXT, CreatedDate TEXT, Log_Hide INTEGER, CallLogFilePath TEXT, CreatedOn INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE_INFO + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_Number_info_id INTEGER, Sms_Type TEXT, Sim_Type TEXT, "
				+ "Message TEXT, Network_Type TEXT, CreatedTime TEXT, CreatedDate TEXT, IsMessageRead INTEGER, Message_Status TEXT, MessageFilePath TEXT, CreatedOn INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_NUMBER_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_LOG_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE_INFO);
		onCreate(db);
	}

	/**
	 * A date as Utilites.GetDate() gives it (yyyy-MM-dd) and a time as Utilites.Gettime() gives it (hh:mm a),
	 * as milliseconds; 0 when they cannot be read.
	 */
	public static long GetDateTime(String date, String time)
	{
		try
		{
			// hh is the 1 to 12 hour and a reads AM or PM, so "03:45 PM" parses as 15:45.
			// Locale.US keeps AM/PM readable whatever the device language, and the result is in
			// the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).parse(date + " " + time).getTime();
		}
		catch (ParseException e)
		{
			// Also reached when date or time is null, since concatenation turns it into the text
			// "null". A 0 sorts after every real time in newest-first queries.
			return 0;
		}
	}
}
