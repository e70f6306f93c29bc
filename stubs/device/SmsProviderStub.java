package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider ("sms"), which Robolectric does not have: one in-memory SQLite table
 * of messages serving content://sms (all), content://sms/inbox (type 1), content://sms/sent (type 2) and
 * content://sms/#, with the columns the app reads and writes. Register it with
 * Robolectric.setupContentProvider(SmsProviderStub.class, "sms").
 */
public class SmsProviderStub extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, "
				+ "date_sent INTEGER, protocol INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, "
				+ "subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
		return true;
	}

	/** The box a path names, as its type, or null for all messages. */
	private static Integer Box(Uri uri)
	{
		String box = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		return "inbox".equals(box) ? Integer.valueOf(1) : "sent".equals(box) ? Integer.valueOf(2) : null;
	}

	private static String Where(Uri uri, String selection)
	{
		Integer box = Box(uri);
		String last = uri.getLastPathSegment();
		String own = box != null ? "type = " + box : last != null && last.matches("\\d+") ? "_id = " + last : null;
		if (own == null) return selection;
		return selection == null ? own : own + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return db.query("sms", projection, Where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		ContentValues row = new ContentValues(values);
		Integer box = Box(uri);
		if (box != null) row.put("type", box);
		// thread_id is derived from the address's hash here; Android's SMS provider assigns it
		// from its threads table.
		if (!row.containsKey("thread_id") && row.containsKey("address")) row.put("thread_id", Math.abs(row.getAsString("address").hashCode()));
		return Uri.parse("content://sms/" + db.insert("sms", null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete("sms", Where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Throws for every update, unlike Android's SMS provider, which updates rows such as their
		// read flag.
		throw new UnsupportedOperationException("The app updates no SMS");
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
