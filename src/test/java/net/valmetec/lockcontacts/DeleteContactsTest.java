/*
 * Tests the contacts delete screen. A long press on a page's list opens it with that row selected,
 * and delete or unhide is confirmed in a popup while the test waits for the return to the contacts
 * screen. Results are checked in the app database, as contacts and as per-number counts of calls
 * and messages. For unhide they are also checked in the phone's contacts, call log and SMS
 * providers once the save service has run.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeleteContactsTest extends ContactsTestCase
{
	private DeleteContactActivity LongPress(ContactsActivity contacts, int page, int row)
	{
		ListView list = Page(contacts, page);
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
		// The contacts screen is paused before the delete screen is built, as it would be when the
		// delete screen covers it.
		controller.pause();
		return Next(contacts, DeleteContactActivity.class);
	}

	/** Confirms the delete screen's popup and waits until the screen has gone back to the contacts. */
	private ContactsActivity Confirm(final DeleteContactActivity delete) throws Exception
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		// The delete runs on a worker thread; the test goes on only once the screen has started
		// its next screen and Common.Isfreshlogin is false.
		WaitFor(() -> shadowOf(delete).peekNextStartedActivity() != null && !Common.Isfreshlogin);
		return Contacts(delete);
	}

	private static ArrayList<String> Names(DeleteContactActivity delete)
	{
		return Names((ListView) delete.findViewById(R.id.DeleteContactListView));
	}

	/**
	 * Number of messages plus calls the app holds for the number id; 0 means both kinds were
	 * removed.
	 */
	private static int Logs(int numberId)
	{
		MessageLogInfoDAL messages = new MessageLogInfoDAL(RuntimeEnvironment.getApplication());
		messages.open();
		int count = messages.GetContactMessagesInfo(numberId).size();
		messages.close();
		CallLogInfoDAL calls = new CallLogInfoDAL(RuntimeEnvironment.getApplication());
		calls.open();
		count += calls.GetContactCallLogInfo(numberId).size();
		calls.close();
		return count;
	}

	@Test
	public void deleteRemovesTheContactWithItsCallsAndMessagesThenAllContacts() throws Exception
	{
		// The two contacts differ in the last argument; only the one added with 1 shows on page 2
		// in the page test below.
		int ann = AddContact("Ann", "5551001", 0);
		int bob = AddContact("Bob", "5551002", 1);
		AddAppCall(ann, "Incoming", "09:00 AM");
		AddAppMessage(ann, "hi", "Incoming", "09:10 AM");
		AddAppMessage(bob, "yo", "Incoming", "09:10 AM");
		DeleteContactActivity delete = LongPress(OpenContacts(), 0, 0);
		assertEquals("1 Selected", ((TextView) delete.findViewById(R.id.lblTopbarDeleteContacts)).getText().toString());
		// A volume-up key press reaches the screen before the delete; the single selection still
		// stands and the delete goes ahead.
		delete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		delete.DeleteMultipleContacts(null);
		ContactsActivity contacts = Confirm(delete);
		assertEquals("1 contacts(s) deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bob"), Names(Page(contacts, 0)));
		// The deleted contact's call and message are gone, while the other contact keeps its one
		// message.
		assertEquals(0, Logs(ann));
		assertEquals(1, Logs(bob));

		delete = LongPress(contacts, 0, 0);
		// Select-all then delete clears the last contact together with its message.
		delete.btnDeleteSelectAllContact(null);
		delete.DeleteMultipleContacts(null);
		Confirm(delete);
		assertEquals(0, AppContacts().size());
		assertEquals(0, Logs(bob));
	}

	@Test
	public void deleteAndUnhideWithNothingSelectedSayWhatToSelect()
	{
		AddContact("Ann", "5551001", 0);
		DeleteContactActivity delete = LongPress(OpenContacts(), 0, 0);
		// Select-all pressed twice ends with nothing selected, so both delete and unhide only show
		// a toast and the contact stays.
		delete.btnDeleteSelectAllContact(null);
		delete.btnDeleteSelectAllContact(null);
		delete.DeleteMultipleContacts(null);
		assertEquals("Please select contact(s) to delete", ShadowToast.getTextOfLatestToast());
		delete.Unhide(null);
		assertEquals("Please select contact(s) to unhide", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppContacts().size());
	}

	@Test
	public void deleteScreenListsTheContactsOfThePageItWasOpenedOn()
	{
		AddContact("Ann", "5551001", 0);
		AddContact("Bob", "5551002", 1);
		// Opened from page 2, the screen lists only that page's contact, already selected.
		DeleteContactActivity delete = LongPress(OpenContacts(), 2, 0);
		assertEquals(Arrays.asList("Bob"), Names(delete));
		assertEquals("1 Selected", ((TextView) delete.findViewById(R.id.lblTopbarDeleteContacts)).getText().toString());
		delete.Cancel(null);
		// Cancel returns to the contacts screen; opened again from page 0, the screen lists both
		// contacts.
		delete = LongPress(Contacts(delete), 0, 0);
		assertEquals(Arrays.asList("Ann", "Bob"), Names(delete));
	}

	@Test
	public void unhideWritesTheContactItsCallsAndMessagesBackToThePhone() throws Exception
	{
		int ann = AddContact("Ann", "5551001", 0);
		AddAppCall(ann, "Missed", "10:05 PM");
		AddAppMessage(ann, "hi", "Incoming", "10:05 PM");
		AddAppMessage(ann, "yo", "Outgoing", "10:06 PM");
		DeleteContactActivity delete = LongPress(OpenContacts(), 1, 0);
		delete.Unhide(null);
		Confirm(delete);
		assertEquals("1 contacts(s) unhided successfully", ShadowToast.getTextOfLatestToast());
		// The save service writes the unhidden data to the phone; it is done once
		// Common.contactsDataBindEntList is empty.
		RunService(ContactPhoneLogsAndSMSLogSaveToInboxService.class);
		WaitFor(() -> Common.contactsDataBindEntList.isEmpty());

		assertEquals(Arrays.asList("Ann"), Rows(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
		assertEquals(Arrays.asList("5551001"), Rows(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER));
		// A "Missed" call becomes MISSED_TYPE, an "Incoming" message goes to the inbox and an
		// "Outgoing" one to sent.
		assertEquals(Arrays.asList(String.valueOf(CallLog.Calls.MISSED_TYPE)), Rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE));
		assertEquals(Arrays.asList("hi"), Rows(Uri.parse("content://sms/inbox"), "body"));
		assertEquals(Arrays.asList("yo"), Rows(Uri.parse("content://sms/sent"), "body"));
		// The SMS date is the stored date with "10:05 PM" read as 22:05 in the JVM's default time
		// zone, in epoch milliseconds.
		long date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-03-05 22:05").getTime();
		assertEquals(Arrays.asList(String.valueOf(date)), Rows(Uri.parse("content://sms/inbox"), "date"));
		assertEquals(0, AppContacts().size());
		assertEquals(0, Logs(ann));

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
		ImageIO.write(new BufferedImage(1024, 512, BufferedImage.TYPE_INT_RGB), "png", photo);
		// A 1024 by 512 image comes back from ShrinkBitmap 256 wide, a quarter of its width.
		assertEquals(256, DeleteContactActivity.ShrinkBitmap(photo.getPath()).getWidth());
	}
}
