/*
 * Robolectric tests of composing a text message. They cover typing numbers and names, picking
 * recipients from the app's contacts, the default-SMS prompt on API 19, empty text and the free
 * message limit. Compose opens the messages screen, taps new message and builds the compose screen
 * from the started intent. Send fills the number and message fields, presses send and returns
 * whatever activity the press started, or null. Results are checked through the stored messages
 * for each contact number id, the texts handed to SmsManager, and the next started activity or
 * service.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

public class ComposeMessageTest extends MessageTestCase
{
	private MessageSendActivity Compose()
	{
		ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
		MessagesActivity messages = controller.get();
		Click(messages, R.string.msgs_new_message);
		// The messages screen is taken through pause, stop and destroy, as when it is left, before
		// its started intent opens the compose screen.
		controller.pause().stop().destroy();
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageSendActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(MessageSendActivity.class, open).setup().get();
	}

	private static Intent Send(MessageSendActivity compose, String to, String text)
	{
		((EditText) compose.findViewById(R.id.txtPhoneNumber)).setText(to);
		((EditText) compose.findViewById(R.id.txtMessage)).setText(text);
		compose.findViewById(R.id.btnMessageSend).performClick();
		return shadowOf(compose).getNextStartedActivity();
	}

	private ContactsDataBindEnt Contact(String number)
	{
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(app);
		contactInfoDAL.open();
		ContactsDataBindEnt contact = contactInfoDAL.GetContactDetailsFromNumber(number);
		contactInfoDAL.close();
		return contact;
	}

	@Test
	public void composeToNumbersAndNamesSendsEachInTurnFromSendingToSentOrNotSent()
	{
		int ann = AddContact("Ann", "5551234", 0);
		int bob = AddContact("Bob", "5552222", 0);
		// Recipients are split on commas: one stored number, one stored name, an unknown name and
		// two unknown numbers. Zed is dropped while both unknown numbers become new contacts, so
		// four messages are queued and the list shows four.
		Intent back = Send(Compose(), "5551234, Bob, Zed, 5559999, 5558888", "Meet at six");
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, back).setup().get();
		assertEquals(4, ((ListView) messages.findViewById(R.id.MessageLogListViewAllMessages)).getAdapter().getCount());
		ContactsDataBindEnt added = Contact("5559999");
		assertEquals("5559999", added.getName());
		assertNull(Contact("Zed").getNumber());
		// Each recipient's number id must hold the text with status Sending before the sending
		// service runs.
		int[] queued = { ann, bob, added.getContactNumberId(), Contact("5558888").getContactNumberId() };
		for (int id : queued)
		{
			assertEquals("Meet at six", Messages(id).get(0).getMessage());
			assertEquals("Sending", Messages(id).get(0).getMessage_Status());
		}

		// Pressing send started MessageSendingService; creating it from that intent begins
		// sending.
		Robolectric.buildService(MessageSendingService.class, shadowOf(app).getNextStartedService()).create();
		String[] numbers = { "5551234", "5552222", "5559999", "5558888" };
		// A result of OK marks a message Sent; either error code marks it NotSent.
		int[] results = { Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, Activity.RESULT_OK, SmsManager.RESULT_ERROR_LIMIT_EXCEEDED };
		String[] statuses = { "Sent", "NotSent", "Sent", "NotSent" };
		for (int i = 0; i < 4; i++)
		{
			// Texts go out one at a time in the order the recipients were typed; the next one is
			// not sent within 500 ms, only after the previous send's result has been reported.
			ShadowSmsManager.TextSmsParams sms = NextSentSms(5000);
			assertEquals(numbers[i], sms.getDestinationAddress());
			assertEquals("Meet at six", sms.getText());
			assertNull(NextSentSms(500));
			SentResult(sms, results[i]);
			assertEquals(statuses[i], Messages(queued[i]).get(0).getMessage_Status());
		}
		// Once the last result is in, Common.messageLogEntList is empty.
		assertEquals(0, Common.messageLogEntList.size());
	}

	@Test
	public void recipientsPickedFromAppContactsAreFilledInAndSentTo()
	{
		int ann = AddContact("Ann", "5551234", 0);
		AddContact("Bob", "5552222", 0);
		int cid = AddContact("Cid", "5553333", 0);
		MessageSendActivity compose = Compose();
		// Pick Contacts opens ImportAppContactsActivity; rows 0 and 2 select Ann and Cid.
		Click(compose, R.string.lbl_Pick_Contacts);
		Intent pick = shadowOf(compose).getNextStartedActivity();
		ImportAppContactsActivity picker = Robolectric.buildActivity(ImportAppContactsActivity.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.imprtcontactListView);
		for (int row : new int[] { 0, 2 })
		{
			// getView builds a fresh row, and a click on its item layout selects that contact,
			// which the top bar then counts.
			list.getAdapter().getView(row, null, list).findViewById(R.id.lyimportcontacts).performClick();
		}
		assertEquals("2 Selected", ImportAppContactsActivity.lblTopbarSelectedContacts.getText().toString());
		// A volume-up key reaches the picker before import is pressed; the import still finishes
		// and returns to the compose screen.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		picker.findViewById(R.id.lyImportContact).performClick();
		Intent back = null;
		// The return intent may not be started at once, so the loop idles the main looper and
		// yields until an activity is started or 5 seconds pass.
		for (long end = System.currentTimeMillis() + 5000; back == null && System.currentTimeMillis() < end; Thread.yield())
		{
			shadowOf(Looper.getMainLooper()).idle();
			back = shadowOf(picker).getNextStartedActivity();
		}
		MessageSendActivity filled = Robolectric.buildActivity(MessageSendActivity.class, back).setup().get();
		// Picked contacts come back as names joined by comma and space; sending to that text
		// stores the message under each contact's number id.
		assertEquals("Ann, Cid", ((EditText) filled.findViewById(R.id.txtPhoneNumber)).getText().toString());
		Send(filled, ((EditText) filled.findViewById(R.id.txtPhoneNumber)).getText().toString(), "Hi both");
		assertEquals("Hi both", Messages(ann).get(0).getMessage());
		assertEquals("Hi both", Messages(cid).get(0).getMessage());

		ContactsDataBindEnt bob = Contact("5552222");
		// The details screen is built without an intent, so the contact to show is set in Common
		// first.
		Common.Contact_ID = bob.getContactId();
		Common.ContactNumberInfoId = bob.getContactNumberId();
		ActivityController<ContactsDetailsActivity> details = Robolectric.buildActivity(ContactsDetailsActivity.class).setup();
		details.get().MessageContact(null);
		details.pause();
		MessageSendActivity toBob = Robolectric.buildActivity(MessageSendActivity.class, shadowOf(details.get()).getNextStartedActivity()).setup().get();
		// The compose screen opened from details fills the recipient with the contact's name, not
		// the number.
		assertEquals("Bob", ((EditText) toBob.findViewById(R.id.txtPhoneNumber)).getText().toString());
	}

	@Test
	public void pickingWithNoContactSelectedAsksToSelect()
	{
		AddContact("Ann", "5551234", 0);
		MessageSendActivity compose = Compose();
		Click(compose, R.string.lbl_Pick_Contacts);
		ImportAppContactsActivity picker = Robolectric.buildActivity(ImportAppContactsActivity.class, shadowOf(compose).getNextStartedActivity()).setup().get();
		picker.findViewById(R.id.lyImportContact).performClick();
		assertEquals("Please select contact(s) to add", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());
	}

	@Test
	public void kitKatSendWhileNotTheDefaultSmsAppAsksForItWithoutLocking()
	{
		// A password lock is set to check that leaving for the default-SMS prompt does not finish
		// the screen, while a later ordinary pause does.
		SetLogin(LoginOptions.Password, "secret");
		SetSdk(19);
		// With another package as the default SMS app on API 19, send starts ACTION_CHANGE_DEFAULT
		// instead of sending.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
		ActivityController<MessageSendActivity> compose = Robolectric.buildActivity(MessageSendActivity.class).setup();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, Send(compose.get(), "5551234", "Hi").getAction());
		compose.pause();
		assertFalse(compose.get().isFinishing());
		compose.resume().pause();
		assertTrue(compose.get().isFinishing());
	}

	@Test
	public void emptyTextSendsNothing()
	{
		int ann = AddContact("Ann", "5551234", 0);
		MessageSendActivity compose = Compose();
		// Empty text starts no activity, stores no message and starts no sending service.
		assertNull(Send(compose, "5551234", ""));
		assertEquals(0, Messages(ann).size());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void freeVersionAtItsMessageLimitShowsTheLimitInsteadOfSending()
	{
		// A limit of 1 plus one stored message puts the free version at its limit, so send stores
		// nothing, starts nothing and shows the limit dialog instead.
		SetFreeMessageLimit(1);
		int ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "Earlier", "Incoming", 1);
		assertNull(Send(Compose(), "5551234", "One more"));
		assertEquals(1, Messages(ann).size());
		Dialog limit = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.lbl_Message_limit_exceed), ((TextView) limit.findViewById(R.id.lbl_Limit_exceed_message)).getText().toString());
	}
}
