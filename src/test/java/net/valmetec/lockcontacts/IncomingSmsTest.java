package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;

import java.io.File;
import java.util.ArrayList;

import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;

public class IncomingSmsTest extends MessageTestCase
{
	private Notification Notification(int id)
	{
		// Returns null when no notification with that id is posted, including after it has been
		// cancelled. The tests use id 1 for the app's new-message notice and id 2 for the notices
		// that send the user to the phone's SMS app.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private Cursor PhoneInbox()
	{
		// The caller owns the returned cursor and must close it.
		return app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
	}

	private int PhoneInboxCount()
	{
		Cursor inbox = PhoneInbox();
		int count = inbox.getCount();
		// Closed at once so that the polling loop below, which calls this repeatedly, leaves no
		// cursors open.
		inbox.close();
		return count;
	}

	@Test
	public void smsFromSecuredContactIsStoredNotifiedAndTakenFromThePhone()
	{
		SetLogin(LoginOptions.None, "");
		Robolectric.setupActivity(MainFeatureActivity.class);
		int ann = AddContact("Ann", "5551234", 0);
		// Puts the same text into the phone's inbox first, so the test can see the app take it out
		// again.
		ContentValues phoneCopy = new ContentValues();
		phoneCopy.put("address", "5551234");
		phoneCopy.put("body", "Hello Ann here");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), phoneCopy);

		// False means the phone's SMS app never got the broadcast, so the secured contact's
		// message was kept from it.
		assertFalse(ReceiveSms("5551234", "Hello Ann here"));
		ArrayList<MessageLogEnt> messages = Messages(ann);
		assertEquals(1, messages.size());
		assertEquals("Hello Ann here", messages.get(0).getMessage());
		// Stored as unread: isMessageRead is 0 here, while the tests that have the conversation
		// open expect 1.
		assertEquals(0, messages.get(0).getIsMessageRead());
		assertTrue(new File(messages.get(0).getMessageFilePath()).exists());
		assertEquals("1 new message", Notification(1).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("1", MainFeatureActivity.lblMessageNotificationCount.getText().toString());
		// The removal from the phone's inbox may finish after ReceiveSms returns. The loop
		// therefore polls for up to 5 seconds, yielding to other threads, and the assertion after
		// it fails if the copy is still there.
		long end = System.currentTimeMillis() + 5000;
		while (PhoneInboxCount() > 0 && System.currentTimeMillis() < end)
		{
			Thread.yield();
		}
		assertEquals(0, PhoneInboxCount());

		// The saved intent of the shadowed content PendingIntent shows which screen a tap opens.
		// Opening MessagesActivity with that intent must cancel notification 1.
		Intent open = shadowOf(Notification(1).contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(MessagesActivity.class, open).setup();
		assertNull(Notification(1));
	}

	@Test
	public void smsFromUnknownNumberIsPassedOn()
	{
		Robolectric.setupActivity(LoginActivity.class);
		AddContact("Ann", "5551234", 0);
		// True means the broadcast reached the phone's SMS app. An unknown sender's message is
		// passed on, nothing is logged and, at the default SDK level, nothing is written to the
		// phone inbox.
		assertTrue(ReceiveSms("5559876", "Who is this"));
		assertEquals(0, Messages(1).size());
		assertNull(Notification(1));
		assertEquals(0, PhoneInboxCount());
	}

	@Test
	public void kitKatWritesUnknownSendersSmsToPhoneInboxWithNotificationOpeningSmsApp()
	{
		SetSdk(19);
		// At level 19 with a default SMS package set, the assertions show the app writing the
		// unknown sender's message into the phone inbox itself, unread, and posting notification
		// 2.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
		Robolectric.setupActivity(LoginActivity.class);
		assertTrue(ReceiveSms("5559876", "Who is this"));
		Cursor inbox = PhoneInbox();
		assertTrue(inbox.moveToFirst());
		assertEquals("5559876", inbox.getString(inbox.getColumnIndex("address")));
		assertEquals("Who is this", inbox.getString(inbox.getColumnIndex("body")));
		assertEquals(0, inbox.getInt(inbox.getColumnIndex("read")));
		inbox.close();

		Intent open = shadowOf(Notification(2).contentIntent).getSavedIntent();
		assertEquals(PhoneMessageNotificationClear.class.getName(), open.getComponent().getClassName());
		// Only onCreate runs here (create(), not setup()). That is enough for the screen to cancel
		// notification 2, start an activity in the default SMS package and finish.
		Activity clear = Robolectric.buildActivity(PhoneMessageNotificationClear.class, open).create().get();
		assertNull(Notification(2));
		assertEquals("com.android.mms", shadowOf(clear).getNextStartedActivity().getPackage());
		assertTrue(clear.isFinishing());
	}

	@Test
	public void belowKitKatMessageBroadCastStoresSecuredContactsSmsAndCountsAllUnread()
	{
		SetSdk(18);
		Robolectric.setupActivity(LoginActivity.class);
		int ann = AddContact("Ann", "5551234", 0);
		// Bob's stored unread message plus Ann's new one give the 2 in the notification text, so
		// the count covers unread messages of all contacts.
		StoreMessage(AddContact("Bob", "5552222", 0), "Unread", "Incoming", 0);
		assertFalse(ReceiveSms("5551234", "Hello Ann here"));
		assertEquals(1, Messages(ann).size());
		assertEquals("New messages", Notification(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("2 new messages", Notification(1).extras.getString(Notification.EXTRA_TEXT));

		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		// With Ann's conversation open, the second SMS must be handled within 2 seconds and stored
		// as read. It must also appear as a second row in the open list without the screen being
		// reopened.
		long start = System.currentTimeMillis();
		assertFalse(ReceiveSms("5551234", "Are you there"));
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertEquals(1, Messages(ann).get(1).getIsMessageRead());
		assertEquals(2, ((ListView) detail.findViewById(R.id.contactMessageDetail)).getAdapter().getCount());
	}

	@Test
	public void smsWhileItsConversationIsOpenIsStoredAsReadAndShown()
	{
		Robolectric.setupActivity(LoginActivity.class);
		int ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "First", "Incoming", 1);
		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		long start = System.currentTimeMillis();
		assertFalse(ReceiveSms("5551234", "Hello Ann here"));
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertEquals(2, Messages(ann).size());
		assertEquals(1, Messages(ann).get(1).getIsMessageRead());
		assertEquals(2, ((ListView) detail.findViewById(R.id.contactMessageDetail)).getAdapter().getCount());
		// A message read in place posts no notification.
		assertNull(Notification(1));
	}

	@Test
	public void freeVersionAtItsMessageLimitLeavesSecuredContactsSmsToThePhoneOnKitKat()
	{
		SetSdk(19);
		// One stored message reaches a limit of 1, so the app lets this SMS through. ReceiveSms
		// returns true, the log still holds one message, the phone inbox holds the new one, and
		// notification 2 points the user to the phone's app.
		SetFreeMessageLimit(1);
		Robolectric.setupActivity(LoginActivity.class);
		int ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "Earlier", "Incoming", 1);
		assertTrue(ReceiveSms("5551234", "Hello Ann here"));
		assertEquals(1, Messages(ann).size());
		assertEquals(1, PhoneInboxCount());
		assertEquals("Check your default phone application", Notification(2).extras.getString(Notification.EXTRA_TEXT));
	}
}
