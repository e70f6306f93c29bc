package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

/**
 * Stand-in for the phone's contacts provider ("com.android.contacts"), which Robolectric does not have.
 * A small SQLite store of raw contacts and their data rows, serving only the URIs and columns the app
 * uses: contacts, contacts/#/photo, contacts/lookup/KEY, phone_lookup/NUMBER, raw_contacts, data,
 * data/phones and data/emails. Register it with Robolectric.setupContentProvider(ContactsProviderStub.class,
 * "com.android.contacts").
 */
public class ContactsProviderStub extends ContentProvider
{
	private static final int CONTACTS = 1, CONTACT = 2, PHOTO = 3, LOOKUP = 4, PHONE_LOOKUP = 5, RAW = 6, DATA = 7, PHONES = 8, EMAILS = 9;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		String authority = ContactsContract.AUTHORITY;
		matcher.addURI(authority, "contacts", CONTACTS);
		matcher.addURI(authority, "contacts/#", CONTACT);
		matcher.addURI(authority, "contacts/#/photo", PHOTO);
		matcher.addURI(authority, "contacts/lookup/*", LOOKUP);
		matcher.addURI(authority, "contacts/lookup/*/#", LOOKUP);
		matcher.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
		matcher.addURI(authority, "raw_contacts", RAW);
		matcher.addURI(authority, "data", DATA);
		matcher.addURI(authority, "data/phones", PHONES);
		matcher.addURI(authority, "data/emails", EMAILS);
	}

	// The CAST gives has_phone_number the INTEGER affinity of the real column, so "has_phone_number = ?" with "1" matches.
	private static final String CONTACT_COLUMNS = "r._id AS _id, r.display_name AS display_name, r.lookup AS lookup, "
			+ "CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '"
			+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT, account_type TEXT, account_name TEXT)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_super_primary INTEGER");
		for (int i = 1; i <= 14; i++) data.append(", data").append(i).append(" TEXT");
		db.execSQL(data.append(", data15 BLOB)").toString());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String from;
		switch (matcher.match(uri))
		{
			case CONTACTS:
				from = "SELECT " + CONTACT_COLUMNS + " FROM raw_contacts r";
				break;
			case CONTACT:
				// A contact's _id here is its raw contact's _id; Android aggregates raw contacts
				// into contacts with ids of their own.
				from = "SELECT " + CONTACT_COLUMNS + " FROM raw_contacts r WHERE r._id = " + Long.parseLong(uri.getLastPathSegment());
				break;
			case PHOTO:
				from = "SELECT _id, data15 FROM data WHERE mimetype = '" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
						+ "' AND raw_contact_id = " + Long.parseLong(uri.getPathSegments().get(1));
				break;
			case PHONE_LOOKUP:
				// The phone matches numbers as phone numbers, whatever their formatting.
				StringBuilder matches = new StringBuilder("-1");
				Cursor phones = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype = ?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
				while (phones.moveToNext())
				{
					if (PhoneNumberUtils.compare(phones.getString(1), uri.getLastPathSegment()))
						matches.append(", ").append(phones.getLong(0));
				}
				phones.close();
				from = "SELECT " + CONTACT_COLUMNS + ", p.data1 AS number FROM raw_contacts r JOIN data p ON p.raw_contact_id = r._id WHERE p._id IN (" + matches + ")";
				break;
			case DATA:
				from = dataRows(null);
				break;
			case PHONES:
				from = dataRows(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				break;
			case EMAILS:
				from = dataRows(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				break;
			default:
				// Queries on lookup URIs and raw_contacts end here and throw, though Android's
				// contacts provider answers both.
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String columns = projection == null ? "*" : String.join(", ", projection);
		String sql = "SELECT " + columns + " FROM (" + from + ")" + (selection == null ? "" : " WHERE " + selection)
				+ (sortOrder == null ? "" : " ORDER BY " + sortOrder);
		return db.rawQuery(sql, selectionArgs);
	}

	private static String dataRows(String mimetype)
	{
		return "SELECT d.*, d.raw_contact_id AS contact_id, r.display_name AS display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
				+ (mimetype == null ? "" : " WHERE d.mimetype = '" + mimetype + "'");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		switch (matcher.match(uri))
		{
			case RAW:
				long raw = db.insert("raw_contacts", null, values);
				ContentValues lookup = new ContentValues();
				lookup.put("lookup", "lookup" + raw);
				db.update("raw_contacts", lookup, "_id = ?", new String[] { String.valueOf(raw) });
				return Uri.withAppendedPath(uri, String.valueOf(raw));
			case DATA:
				long id = db.insert("data", null, values);
				if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype")))
				{
					ContentValues name = new ContentValues();
					// The display name is taken only from a StructuredName DISPLAY_NAME value;
					// Android's provider also builds it from the given and family names.
					name.put("display_name", values.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
					db.update("raw_contacts", name, "_id = ?", new String[] { values.getAsString("raw_contact_id") });
				}
				return Uri.withAppendedPath(uri, String.valueOf(id));
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		String where;
		String[] args;
		switch (matcher.match(uri))
		{
			case LOOKUP:
				where = "lookup = ?";
				args = new String[] { uri.getPathSegments().get(2) };
				break;
			case CONTACT:
				where = "_id = ?";
				args = new String[] { uri.getLastPathSegment() };
				break;
			case DATA:
				return db.delete("data", selection, selectionArgs);
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = db.query("raw_contacts", new String[] { "_id" }, where, args, null, null, null);
		int count = 0;
		while (c.moveToNext())
		{
			db.delete("data", "raw_contact_id = ?", new String[] { c.getString(0) });
			count += db.delete("raw_contacts", "_id = ?", new String[] { c.getString(0) });
		}
		c.close();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Throws for every update, unlike Android's contacts provider, which updates matching
		// rows.
		throw new UnsupportedOperationException("The app updates no contacts");
	}

	@Override
	public String getType(Uri uri)
	{
		// Returns null, whereas Android's contacts provider returns MIME types for these URIs.
		return null;
	}
}
