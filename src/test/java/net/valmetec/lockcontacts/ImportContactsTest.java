/*
 * Tests bringing phone contacts into the app. The import path goes from the add menu on a contacts
 * page to the import screen, then selects rows, picks copy or move in a popup and confirms. It
 * then runs the delete service, after which the imported contacts' calls and SMS are gone from the
 * phone. It also tests vCard files shared by another app to ShareFromPhoneContactActivity, with
 * the same copy or move choice. App data is checked through the DAL classes and phone data through
 * Rows.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ImportContactsTest extends ContactsTestCase
{
	private ImportPhoneContactsActivity OpenImport(int page) throws Exception
	{
		ContactsActivity contacts = OpenContacts();
		// The page is shown before the menu is used; an import from page 2 stores the contact as
		// blocked, and one from page 0 does not.
		Page(contacts, page);
		Menu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		contacts.onOptionsItemSelected(menu.findItem(R.id.add_new_contact));
		ShadowDialog.getLatestDialog().findViewById(R.id.lyAddFromPhone).performClick();
		final ImportPhoneContactsActivity importScreen = Next(contacts, ImportPhoneContactsActivity.class);
		// The phone contacts load on a worker thread; the list is usable once importContactEntList
		// is set and the progress dialog is hidden.
		WaitFor(() -> importScreen.importContactEntList != null && !importScreen.myProgressDialog.isShowing());
		ShadowLooper.idleMainLooper();
		return importScreen;
	}

	private static ListView List(ImportPhoneContactsActivity importScreen)
	{
		return (ListView) importScreen.findViewById(R.id.imprtcontactListView);
	}

	private static String Title(ImportPhoneContactsActivity importScreen)
	{
		// The action bar title shows the selection count, for example "1 Selected".
		return importScreen.getActionBar().getTitle().toString();
	}

	/** Imports the selected contacts with the choice given, and waits for the contacts screen. */
	private void Import(final ImportPhoneContactsActivity importScreen, int choice) throws Exception
	{
		// Three clicks: the import button, the copy or move choice in the first popup, then Yes in
		// the confirm popup.
		importScreen.findViewById(R.id.lyImportContact).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		WaitFor(() -> shadowOf(importScreen).peekNextStartedActivity() != null && !Common.Isfreshlogin);
		Contacts(importScreen);
		RunService(ContactPhoneLogsAndSmSHistoryDeleteService.class);
		// The delete service is done once it has emptied Common.contactNumberInfoList.
		WaitFor(() -> Common.contactNumberInfoList.isEmpty());
	}

	private static void AddPhoneCallAndSms(String number)
	{
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		// Calls and SMS all get the same fixed timestamp, so only the number tells them apart.
		call.put(CallLog.Calls.DATE, 1709676300000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		ContentValues sms = new ContentValues();
		sms.put("address", number);
		sms.put("body", "hi " + number);
		sms.put("date", 1709676300000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	@Test
	public void importFromTheBlockedPageCopiesTheSelectedPhoneContactBlockedAndMovesItsCallsAndSmsIntoTheApp() throws Exception
	{
		// The first contact is saved as "555-1001" but its call and SMS come from "+1 555 1001";
		// the import still matches them and stores the number as "5551001".
		AddPhoneContact("Ann", "555-1001");
		AddPhoneContact("Bob", "5551002");
		AddPhoneCallAndSms("+1 555 1001");
		AddPhoneCallAndSms("5551002");
		ImportPhoneContactsActivity importScreen = OpenImport(2);
		ListView list = List(importScreen);
		assertEquals(2, list.getCount());
		// Clicking the row's layout selects that contact.
		list.getChildAt(0).findViewById(R.id.lyimportcontacts).performClick();
		assertEquals("1 Selected", Title(importScreen));
		Import(importScreen, R.id.ll_Copy);
		assertEquals("1 contact(s) copied  successfully\t", ShadowToast.getTextOfLatestToast());

		assertEquals("Ann", AppContacts().get(0).getName());
		assertEquals("5551001", AppContacts().get(0).getNumber());
		assertEquals(1, AppContacts().get(0).getIsBlocked());
		int ann = AppContacts().get(0).getContactNumberId();
		CallLogInfoDAL calls = new CallLogInfoDAL(RuntimeEnvironment.getApplication());
		calls.open();
		assertEquals("Incoming", calls.GetContactCallLogInfo(ann).get(0).getCallType());
		calls.close();
		MessageLogInfoDAL messages = new MessageLogInfoDAL(RuntimeEnvironment.getApplication());
		messages.open();
		assertEquals("hi +1 555 1001", messages.GetContactMessagesInfo(ann).get(0).getMessage());
		messages.close();
		// Only the other contact's call and SMS are left on the phone, while both phone contacts
		// remain because the import was a copy.
		assertEquals(Arrays.asList("5551002"), Rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER));
		assertEquals(Arrays.asList("5551002"), Rows(Uri.parse("content://sms"), "address"));
		assertEquals(Arrays.asList("Ann", "Bob"), Rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
	}

	@Test
	public void importMovesTheContactsSelectedAllInASearch() throws Exception
	{
		AddPhoneContact("Ann", "5551001");
		AddPhoneContact("Bob", "+91 98 7654 3210");
		ImportPhoneContactsActivity importScreen = OpenImport(0);
		Menu menu = new RoboMenu(importScreen);
		importScreen.onCreateOptionsMenu(menu);
		// Search "bo" leaves one row; select-all then selects only that visible row, and
		// collapsing the search shows both rows again with the count still 1.
		menu.findItem(R.id.action_search).expandActionView();
		((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("bo", false);
		assertEquals(1, List(importScreen).getCount());
		importScreen.onOptionsItemSelected(menu.findItem(R.id.btnSelectAllContact));
		assertEquals("1 Selected", Title(importScreen));
		menu.findItem(R.id.action_search).collapseActionView();
		assertEquals(2, List(importScreen).getCount());
		Import(importScreen, R.id.ll_Move);
		assertEquals("1 contact(s) moved successfully\t", ShadowToast.getTextOfLatestToast());
		assertEquals("Bob", AppContacts().get(0).getName());
		assertEquals(0, AppContacts().get(0).getIsBlocked());
		assertEquals(1, AppContacts().size());
		// A move removes the imported contact from the phone and leaves the other one there.
		assertEquals(Arrays.asList("Ann"), Rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
	}

	@Test
	public void importWithNoPhoneContactsOrNothingSelectedSaysSo() throws Exception
	{
		ImportPhoneContactsActivity importScreen = OpenImport(0);
		assertEquals("You have no contact(s) in your device to import", ShadowToast.getTextOfLatestToast());
		// The toast is reset so the next assertion can only pass on a new toast from the import
		// button.
		ShadowToast.reset();
		importScreen.findViewById(R.id.lyImportContact).performClick();
		assertEquals("You have no contact(s) in your device to import", ShadowToast.getTextOfLatestToast());

		AddPhoneContact("Ann", "5551001");
		// With a phone contact present, the screen is opened again and nothing is selected, which
		// gives the select toast.
		importScreen = OpenImport(0);
		importScreen.findViewById(R.id.lyImportContact).performClick();
		assertEquals("Please select contact(s) to import", ShadowToast.getTextOfLatestToast());
	}

	/** Shares the vCard files with the app as another app does (one file, or several at once), and copies or moves them in. */
	private static void Share(int choice, String... vCards) throws Exception
	{
		// Each card text goes into its own cache file; one file is shared with ACTION_SEND and a
		// single Uri, several with ACTION_SEND_MULTIPLE and a Uri list.
		ArrayList<Uri> files = new ArrayList<Uri>();
		for (int i = 0; i < vCards.length; i++)
		{
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared" + i + ".vcf");
			Files.write(file.toPath(), vCards[i].getBytes("UTF-8"));
			files.add(Uri.fromFile(file));
		}
		Intent intent = files.size() == 1 ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, files.get(0))
				: new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		intent.setType("text/x-vcard");
		Robolectric.buildActivity(ShareFromPhoneContactActivity.class, intent).setup();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		// The share screen reports its result only by toast, so the wait ends on the first toast
		// once Common.Isfreshlogin is false.
		WaitFor(() -> ShadowToast.getTextOfLatestToast() != null && !Common.Isfreshlogin);
	}

	@Test
	public void sharedVCardsAreCopiedInWithTheNamesNumbersAndEmailOfEachCard() throws Exception
	{
		AddPhoneContact("Tom", "5554000");
		// The first file holds two cards. One card with two numbers becomes two stored rows, and
		// "+1 (555) 100-2000" is kept as digits only. A TEL with no type is stored as Other.
		Share(R.id.ll_Copy, "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane;;;\nitem1.TEL;TYPE=CELL:+1 (555) 100-2000\nTEL;TYPE=WORK:555 3000\n"
				+ "EMAIL;TYPE=INTERNET:jane@example.com\nEND:VCARD\nBEGIN:VCARD\nVERSION:2.1\nFN:Tom\nTEL;HOME:5554000\nEND:VCARD\n",
				"BEGIN:VCARD\nVERSION:2.1\nFN:Sue\nTEL:5555000\nEND:VCARD\n");
		assertEquals(" contact copied  successfully ", ShadowToast.getTextOfLatestToast());
		ArrayList<String> stored = new ArrayList<String>();
		for (ContactsDataBindEnt contact : AppContacts())
			stored.add(contact.getName() + " " + contact.getNumber() + " " + contact.getContact_Category());
		// Rows come back in name order, not card order, and the card matching a phone contact is
		// still copied.
		assertEquals(Arrays.asList("Jane Doe 15551002000 Mobile", "Jane Doe 5553000 Work", "Sue 5555000 Other", "Tom 5554000 Home"), stored);
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(RuntimeEnvironment.getApplication());
		contactInfoDAL.open();
		// The email is read through the contact id of the first stored row, one of the two rows
		// made from the first card.
		assertEquals("jane@example.com", contactInfoDAL.GetContactInfo(AppContacts().get(0).getContactId()).getEmailId());
		contactInfoDAL.close();
		assertEquals(Arrays.asList("Tom"), Rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
	}

	@Test
	public void sharedVCardMovedInLeavesThePhone() throws Exception
	{
		// The phone holds "555-4000" and the card "5554000", and the move still removes that phone
		// contact.
		AddPhoneContact("Tom", "555-4000");
		Share(R.id.ll_Move, "BEGIN:VCARD\nVERSION:2.1\nFN:Tom\nTEL;CELL:5554000\nEND:VCARD\n");
		assertEquals(" contact moved successfully\t", ShadowToast.getTextOfLatestToast());
		assertEquals("Tom", AppContacts().get(0).getName());
		assertEquals(0, Rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME).size());
	}
}
