package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's call-log provider ("call_log"), which Robolectric does not have: one in-memory
 * SQLite table serving content://call_log/calls with the columns the app reads and writes. Register it with
 * Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log").
 */
public class CallLogProviderStub extends ContentProvider
{
	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER, type INTEGER, "
				+ "new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER, numberlabel TEXT, is_read INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete("calls", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Throws for every update, unlike Android's call-log provider, which updates matching
		// rows.
		throw new UnsupportedOperationException("The app updates no call-log entries");
	}

	@Override
	public String getType(Uri uri)
	{
		// Returns null, whereas Android's call-log provider returns the calls MIME types.
		return null;
	}
}
