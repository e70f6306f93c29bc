/*
 * Shared setup and helpers for the message tests. Before each test it resets the static state that
 * the app's message screens and receivers keep between runs. After each test it restores the
 * free-version flag, the message limit and the SDK level the tests may change. The helpers build a
 * GSM SMS PDU, deliver it as the system's ordered SMS_RECEIVED broadcast, and read and write the
 * app's message log through MessageLogInfoDAL. Others click views by their text, open a
 * conversation from the Messages list, and collect a sent SMS and feed back its result.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/** Message jobs: app contacts, incoming SMS as the system delivers them, and the app's message log. */
public abstract class MessageTestCase extends AppTestCase
{
	protected Application app;
	/**
	 * Captured when JUnit creates the instance for a test, before the test changes them.
	 * tearDownMessages puts them back.
	 */
	private final int sdk = Build.VERSION.SDK_INT;
	private final int messagesLimit = Common.MaximumMessagesLimit;

	@Before
	public void setUpMessages()
	{
		app = RuntimeEnvironment.getApplication();
		// Statics outlive a single test in the same JVM, so every list and flag that the message
		// screens keep is reset here; otherwise one test's leftovers would carry into the next.
		Common.messageLogEntList.clear();
		Common.messageLogEntListDetailMessages = null;
		Common.IsMessageActivity = false;
		Common.IsMessageDetailActivity = false;
		Common.IsIncomingCallMainFeatureActivity = false;
		Common.IsDeleteMessageLog = false;
		Common.isKitKatOS = false;
		MessagesLogAllMessages.allMessagesContactID = -1;
		MessageDetailsActivity.isMessageDetailActivity = false;
		ContactMessageLogHistory.isMessageLogHistoy = false;
		ContactsDetailsActivity.isContactDetailContacts = false;
		ImportAppContactsActivity.isImportAppContactsActivity = false;
		ImportAppContactsActivity.count = 0;
		MessageSendActivity.sendBroadcastReceiver = null;
		MessageSendActivity.con = null;
		SentSMSReceiver.isMessageSent = false;
		SentSMSReceiver.MessagePosition = -1;
		DeleteSelectedMessagesActivity.count = 0;
		// Set by name through reflection, so renaming that field makes every message test fail
		// here.
		ReflectionHelpers.setStaticField(MessagesLogAllMessages.class, "instance", null);
	}

	@After
	public void tearDownMessages()
	{
		SentSMSReceiver.isMessageSent = true;
		Common.messageLogEntList.clear();
		// Undoes SetFreeMessageLimit; the next lines undo it and SetSdk.
		Common.IsAppFree = false;
		Common.MaximumMessagesLimit = messagesLimit;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	/** Makes the build a free version whose message limit is reached at that many messages. */
	protected static void SetFreeMessageLimit(int limit)
	{
		Common.IsAppFree = true;
		Common.MaximumMessagesLimit = limit;
	}

	protected static void SetSdk(int level)
	{
		// Overwrites Build.VERSION.SDK_INT, which the app's version checks read. It is restored
		// after each test.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
	}

	protected ArrayList<MessageLogEnt> Messages(int contactNumberInfoId)
	{
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(app);
		messageLogInfoDAL.open();
		// Opens and closes the DAL around a single query. The id is a contact number row id, such
		// as the one AddContact returns.
		ArrayList<MessageLogEnt> messages = messageLogInfoDAL.GetContactMessagesInfo(contactNumberInfoId);
		messageLogInfoDAL.close();
		return messages;
	}

	/** A GSM SMS-DELIVER PDU from a national number, its text in UCS-2. */
	protected static byte[] Pdu(String from, String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An odd digit count is padded with F to fill the last byte. The length byte written below
		// is the digit count, not the byte count.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		// The bytes follow the SMS-DELIVER order: service-centre address length, first octet,
		// sender length, type of address, digits, protocol id, coding scheme, timestamp, user-data
		// length and user data.
		out.write(0);
		out.write(4);
		out.write(from.length());
		out.write(0x81);
		for (int i = 0; i < digits.length(); i += 2)
		{
			// Digits go in swapped pairs as semi-octets, so 5551234 becomes 5551234F and then the
			// bytes 55, 15, 32, F4. Parsing is base 16, so a non-digit such as + throws
			// NumberFormatException.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0);
		out.write(8);
		out.write(new byte[] { 0x52, 0x21, 0x51, 0x21, 0x30, 0, 0 }, 0, 7);
		// UTF-16BE gives the UCS-2 bytes, and the length byte counts bytes, so "Hi" gives 4. write
		// keeps only the low 8 bits, so texts must stay within 127 characters.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	/**
	 * Sends the system's ordered SMS_RECEIVED broadcast to the enabled receivers (Robolectric ignores
	 * disabled components) and then to a low-priority receiver that stands for the phone's SMS app;
	 * returns whether that one got it.
	 */
	protected boolean ReceiveSms(String from, String text)
	{
		// Iterates over a copy so that unregistering inside the loop does not change the list
		// being walked.
		for (ShadowApplication.Wrapper wrapper : new ArrayList<ShadowApplication.Wrapper>(shadowOf(app).getRegisteredReceivers()))
		{
			ComponentName component = new ComponentName(app, wrapper.getBroadcastReceiver().getClass());
			if (app.getPackageManager().getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			{
				app.unregisterReceiver(wrapper.getBroadcastReceiver());
			}
		}
		final boolean[] passedOn = { false };
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority -1 places this receiver after receivers at the default priority 0, so it only
		// hears a broadcast that none of them aborted.
		filter.setPriority(-1);
		BroadcastReceiver phoneSmsApp = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				passedOn[0] = true;
			}
		};
		app.registerReceiver(phoneSmsApp, filter);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { Pdu(from, text) });
		// The format extra tells the platform's SMS parsing to read the PDU as 3GPP.
		intent.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
		// Runs the ordered broadcast through every receiver before the result is read and the
		// receiver removed.
		shadowOf(Looper.getMainLooper()).idle();
		app.unregisterReceiver(phoneSmsApp);
		return passedOn[0];
	}

	/** Stores a message in the app's log as the receivers and the compose screen do. */
	protected void StoreMessage(int contactNumberInfoId, String text, String smsType, int isMessageRead)
	{
		MessageLogEnt message = new MessageLogEnt();
		message.setcontact_Number_info_id(contactNumberInfoId);
		message.setMessage(text);
		message.setSmsType(smsType);
		message.setCreateDate(Utilites.GetDate());
		message.setCreateTime(Utilites.Gettime());
		message.setIsMessageRead(isMessageRead);
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(app);
		messageLogInfoDAL.open();
		messageLogInfoDAL.AddMessage(message);
		messageLogInfoDAL.close();
	}

	/** Clicks the view of the activity that shows that text (a button without an id). */
	protected static void Click(Activity activity, int text)
	{
		// Fails the test if no view with that text took the click. Idling then runs what the click
		// posted.
		assertTrue(Click(activity.getWindow().getDecorView(), activity.getString(text)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean Click(View view, String text)
	{
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
		{
			// performClick returns true only when a listener ran. A matching text with no listener
			// therefore lets the search go on to later views.
			return view.performClick();
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				if (Click(((ViewGroup) view).getChildAt(i), text))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list that shows that text in the view its adapter tags with that id. */
	protected static int Row(ListView list, int viewId, String text)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			// Rows are built fresh from the adapter, which must tag each row with its TextView
			// under viewId. Returns -1 when no row matches.
			if (text.contentEquals(((TextView) row.getTag(viewId)).getText()))
			{
				return i;
			}
		}
		return -1;
	}

	/** Taps the conversation with that contact on the Messages screen; returns the screen that opens. */
	protected static MessageDetailsActivity OpenConversation(MessagesActivity messages, String name)
	{
		ListView list = (ListView) messages.findViewById(R.id.MessageLogListViewAllMessages);
		int row = Row(list, R.id.lblContactname, name);
		// The row index serves as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The opened screen is fully set up, so its list is live when the tests send further SMS.
		return Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
	}

	/** Waits up to that long for the sending service to hand an SMS to the SmsManager; returns its parameters. */
	protected static ShadowSmsManager.TextSmsParams NextSentSms(long waitMillis)
	{
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		long end = System.currentTimeMillis() + waitMillis;
		// The send may happen on another thread, so the loop polls until the waiting time runs
		// out. Null is returned on timeout.
		while (smsManager.getLastSentTextMessageParams() == null && System.currentTimeMillis() < end)
		{
			Thread.yield();
		}
		ShadowSmsManager.TextSmsParams sms = smsManager.getLastSentTextMessageParams();
		// Cleared so that the next call waits for a new message instead of returning this one
		// again.
		smsManager.clearLastSentTextMessageParams();
		return sms;
	}

	/** Delivers the radio's result for a sent SMS the way the system fires its sent PendingIntent. */
	protected void SentResult(ShadowSmsManager.TextSmsParams sms, int resultCode)
	{
		// Broadcasts the saved intent of the sent PendingIntent as an ordered broadcast, with
		// resultCode as its initial result code, which receivers read through getResultCode.
		app.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
