/*
 * Shared base for the contact tests. It puts back the static flags that the contacts screens keep
 * between runs and seeds the app database with calls, messages and contacts through the DAL
 * classes. It also seeds the phone's contacts provider directly. It moves between screens by
 * building each one from the intent the previous screen started, keeping the contacts screen in
 * one controller field so only one instance is open at a time. WaitFor lets a test wait on worker
 * threads by polling a condition while idling the main looper.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Phone and app contacts for the contacts jobs, and the steps between their screens. */
public abstract class ContactsTestCase extends AppTestCase
{
	/**
	 * Runs before every test: the static fields on Common and on the screens outlive a test in the
	 * same JVM, so each one a test may change is set back here.
	 */
	@Before
	public void setUpContacts()
	{
		SetLogin(LoginOptions.Password, "secret");
		Common.ActionTabIndex = 0;
		Common.Isfreshlogin = false;
		Common.isShareContact = false;
		Common.IsDeleteContact = false;
		Common.IsSearchContact = false;
		Common.IsImportContact = false;
		Common.IsAddContactFromCallLog = false;
		ImportPhoneContactsActivity.isMoveContacts = false;
		ImportPhoneContactsActivity.count = 0;
		DeleteContactActivity.count = 0;
		// Each page class keeps a static "instance"; clearing it by reflection stops a page object
		// from an earlier test being reached by the next one.
		for (Class<?> page : new Class<?>[] { ContactsActivityAll.class, ContactsActivitySecure.class, ContactsActivityBlocked.class })
			ReflectionHelpers.setStaticField(page, "instance", null);
	}

	/**
	 * Stores one call in the app's own call log for the given number id, with the time given; the
	 * DAL is opened and closed around that single write.
	 */
	protected static void AddAppCall(int numberId, String type, String time)
	{
		CallLogEnt callLogEnt = new CallLogEnt();
		callLogEnt.setcontact_Number_info_id(numberId);
		callLogEnt.setCallType(type);
		// Every seeded call and message shares this date, so the tests only vary the time of day.
		callLogEnt.setCreateDate("2024-03-05");
		callLogEnt.setCreateTime(time);
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(RuntimeEnvironment.getApplication());
		callLogInfoDAL.open();
		callLogInfoDAL.AddCallHistory(callLogEnt);
		callLogInfoDAL.close();
	}

	/**
	 * Same pattern as AddAppCall for a message, which is stored already read (1).
	 */
	protected static void AddAppMessage(int numberId, String text, String type, String time)
	{
		MessageLogEnt messageLogEnt = new MessageLogEnt();
		messageLogEnt.setcontact_Number_info_id(numberId);
		messageLogEnt.setMessage(text);
		messageLogEnt.setSmsType(type);
		messageLogEnt.setIsMessageRead(1);
		messageLogEnt.setCreateDate("2024-03-05");
		messageLogEnt.setCreateTime(time);
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(RuntimeEnvironment.getApplication());
		messageLogInfoDAL.open();
		messageLogInfoDAL.AddMessage(messageLogEnt);
		messageLogInfoDAL.close();
	}

	/**
	 * Reads every contact the app stores with a fresh DAL, so the result reflects what screens and
	 * services wrote up to this moment.
	 */
	protected static ArrayList<ContactsDataBindEnt> AppContacts()
	{
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(RuntimeEnvironment.getApplication());
		contactInfoDAL.open();
		ArrayList<ContactsDataBindEnt> list = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		return list;
	}

	/** Makes a phone contact through the contacts provider, as the unhide code does. */
	protected static void AddPhoneContact(String name, String number)
	{
		// The raw contact is made first, with no account type; its id, the last path segment of
		// the returned Uri, ties the name row and phone row below to it.
		ContentValues account = new ContentValues();
		account.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
		Uri raw = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, account);
		long rawId = Long.parseLong(raw.getLastPathSegment());
		ContentValues nameRow = new ContentValues();
		nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		nameRow.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		nameRow.put(StructuredName.DISPLAY_NAME, name);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, nameRow);
		ContentValues phoneRow = new ContentValues();
		phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		phoneRow.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phoneRow.put(Phone.NUMBER, number);
		// Numbers are always stored as mobile numbers, so the import sees one type.
		phoneRow.put(Phone.TYPE, Phone.TYPE_MOBILE);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phoneRow);
	}

	/** One column of every row a provider gives for the Uri, in its order. */
	protected static ArrayList<String> Rows(Uri uri, String column)
	{
		ArrayList<String> rows = new ArrayList<String>();
		// Only the one column is asked for, with no selection or sort order, so the rows come in
		// whatever order the provider keeps; getString(0) reads that column.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column }, null, null, null);
		while (cursor.moveToNext())
			rows.add(cursor.getString(0));
		cursor.close();
		return rows;
	}

	/**
	 * Controller of the contacts screen now open; null until the first call to Contacts, which
	 * replaces it each time.
	 */
	protected ActivityController<ContactsActivity> controller;

	/**
	 * Starts the main screen and calls SecureContacts with a null view, as a tap would, then opens
	 * the contacts screen that call started.
	 */
	protected ContactsActivity OpenContacts()
	{
		MainFeatureActivity main = Robolectric.setupActivity(MainFeatureActivity.class);
		main.SecureContacts(null);
		return Contacts(main);
	}

	/** Opens the contacts screen the activity started last; the one before finishes first and goes after, as CLEAR_TOP does. */
	protected ContactsActivity Contacts(Activity from)
	{
		// getNextStartedActivity takes the intent off the queue, so a second call sees the one
		// after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ContactsActivity> before = controller;
		if (before != null)
			before.get().finish();
		// setup runs create, start and resume, so the new screen is in the foreground before the
		// old one is destroyed.
		controller = Robolectric.buildActivity(ContactsActivity.class, intent).setup();
		if (before != null)
			before.destroy();
		return controller.get();
	}

	/** The list of a page of the contacts screen, after showing that page. */
	protected static ListView Page(ContactsActivity contacts, int index)
	{
		((ViewPager) contacts.findViewById(R.id.pager)).setCurrentItem(index);
		// Idling runs the pager's pending fragment transactions, so the page fragment exists and
		// has a view before it is looked up.
		ShadowLooper.idleMainLooper();
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position;
		// the lookup gives null for a page that was never created.
		View page = contacts.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
		// Page 0 uses a different list id than pages 1 and 2.
		return (ListView) page.findViewById(index == 0 ? R.id.contactListViewall : R.id.contactListView);
	}

	/** Opens the screen the activity started last, which must be the given one. */
	protected static <T extends Activity> T Next(Activity from, Class<T> screen)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the service the app started last, as the system would. */
	protected static <T extends Service> void RunService(Class<T> service)
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// Runs onCreate and then onStartCommand with no flags and start id 1.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	/** Runs the main looper until the worker threads have brought the condition about (10 s at most). */
	protected static void WaitFor(Callable<Boolean> done) throws Exception
	{
		// The condition is checked before each 10 ms sleep, so a condition already true returns at
		// once; 1000 rounds give about 10 s before the final assertion fails the test.
		for (int i = 0; i < 1000 && !done.call(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Names in adapter order; every item is cast to ContactsDataBindEnt, so an adapter holding
	 * other items throws.
	 */
	protected static ArrayList<String> Names(ListView list)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ContactsDataBindEnt) list.getAdapter().getItem(i)).getName());
		return names;
	}
}
