/*
 * Checks the message screens end to end under Robolectric. Contacts and messages are put in place
 * with the base test case's helpers, then MessagesActivity is built and its rows, a conversation
 * opened from it, a reply and a call are checked against the stored data. Rows are inspected
 * through the ViewHolder each row view carries as its tag, not by searching the row's views. The
 * reply test runs MessageSendingService by hand from the intent the screen started, because
 * Robolectric records started services without creating them.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;

import net.valmetec.lockcontacts.adpaters.MessageLogAdapter;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

public class MessagesScreenTest extends MessageTestCase
{
	/**
	 * A TextView can return null from getTypeface when no typeface was set; that case counts as
	 * NORMAL so bold and plain rows can be compared with one equality check.
	 */
	private static int Style(TextView view)
	{
		return view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle();
	}

	@Test
	public void conversationsShowUnreadBoldWithCountAndOpeningOneMarksItRead()
	{
		// Ann gets two incoming unread messages and Bob one outgoing message; Bob is added with 1
		// as the last AddContact argument, and the assertions below expect his row to show the
		// blocked picture.
		int ann = AddContact("Ann", "5551234", 0);
		int bob = AddContact("Bob", "5552222", 1);
		StoreMessage(bob, "See you", "Outgoing", 1);
		StoreMessage(ann, "First", "Incoming", 0);
		StoreMessage(ann, "Second", "Incoming", 0);

		MessagesActivity messages = Robolectric.setupActivity(MessagesActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.MessageLogListViewAllMessages);
		// Two rows for three messages: the list holds one row per contact, not one per message.
		assertEquals(2, list.getAdapter().getCount());
		View annView = list.getAdapter().getView(Row(list, R.id.lblContactname, "Ann"), null, list);
		MessageLogAdapter.ViewHolder annRow = (MessageLogAdapter.ViewHolder) annView.getTag();
		// Ann's row shows her latest message in bold, and the count of 2 matches her two unread
		// stored messages.
		assertEquals("Second", annRow.textMessage.getText().toString());
		assertEquals(Typeface.BOLD, Style(annRow.textMessage));
		assertEquals("2", annRow.lblMessageNotificationCount.getText().toString());
		// annView is passed back as the convertView, so this also checks that a recycled row is
		// refilled for Bob rather than keeping Ann's bold style or count.
		MessageLogAdapter.ViewHolder bobRow = (MessageLogAdapter.ViewHolder) list.getAdapter().getView(Row(list, R.id.lblContactname, "Bob"), annView, list).getTag();
		assertEquals(R.drawable.list_pp_blocked, shadowOf(bobRow.ivMessagelistprofilepicBlock.getDrawable()).getCreatedFromResId());
		assertEquals(Typeface.NORMAL, Style(bobRow.textMessage));
		// Bob has nothing unread, so the count label is hidden instead of showing 0.
		assertEquals(View.GONE, bobRow.lblMessageNotificationCount.getVisibility());

		// Opening the conversation marks Ann's stored messages read, and the detail screen shows
		// her name, number and the message count in parentheses.
		MessageDetailsActivity detail = OpenConversation(messages, "Ann");
		assertEquals(1, Messages(ann).get(0).getIsMessageRead());
		assertEquals("Ann", ((TextView) detail.findViewById(R.id.lblMessageContactName)).getText().toString());
		assertEquals("5551234", ((TextView) detail.findViewById(R.id.lblMessageContactNumber)).getText().toString());
		assertEquals("( 2 )", ((TextView) detail.findViewById(R.id.lblMessageCounter)).getText().toString());
		assertEquals(2, ((ListView) detail.findViewById(R.id.contactMessageDetail)).getAdapter().getCount());
	}

	@Test
	public void messagesScreenRecreatedByTheSystemStillListsTheConversations()
	{
		SetLogin(LoginOptions.None, "");
		StoreMessage(AddContact("Ann", "5551234", 0), "Hi", "Incoming", 0);
		// setup() followed by recreate() destroys and rebuilds the activity as the system does on
		// a configuration change, so the new instance must fill the list itself.
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().recreate().get();
		assertEquals(1, ((ListView) messages.findViewById(R.id.MessageLogListViewAllMessages)).getAdapter().getCount());
	}

	@Test
	public void replyFromConversationIsShownAndGoesFromSendingToSent()
	{
		int ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "Where are you", "Incoming", 0);
		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		((EditText) detail.findViewById(R.id.txtMessage)).setText("On my way");
		// Right after Send, the reply is stored as Ann's second message with status Sending and is
		// already in the conversation list, before any SMS has gone out.
		Click(detail, R.string.lbl_Send);
		assertEquals("Sending", Messages(ann).get(1).getMessage_Status());
		ListView conversation = (ListView) detail.findViewById(R.id.contactMessageDetail);
		assertEquals(2, conversation.getAdapter().getCount());

		// Creating the service from the recorded intent is what makes the send happen; onCreate
		// alone is run, and the next lines expect an SMS to the contact's number.
		Robolectric.buildService(MessageSendingService.class, shadowOf(app).getNextStartedService()).create();
		ShadowSmsManager.TextSmsParams sms = NextSentSms(5000);
		assertEquals("5551234", sms.getDestinationAddress());
		assertEquals("On my way", sms.getText());
		// Reporting RESULT_OK for the sent SMS moves the status to Sent both in storage and in the
		// list item already on screen, without reopening the conversation.
		SentResult(sms, Activity.RESULT_OK);
		assertEquals("Sent", Messages(ann).get(1).getMessage_Status());
		assertEquals("Sent", ((MessageLogEnt) conversation.getAdapter().getItem(1)).getMessage_Status());
	}

	@Test
	public void callFromConversationDialsTheContact()
	{
		int ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "Call me", "Incoming", 0);
		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		// The call button starts ACTION_CALL with a tel: URI of the contact's number, so the call
		// is placed directly rather than through a dial screen.
		Click(detail, R.string.lbl_Dial_Call);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
	}
}
