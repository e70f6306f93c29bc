/*
 * Tests deleting chosen messages, both from a conversation screen and from the contact history
 * screen. A long press opens DeleteSelectedMessagesActivity with that row selected, and each tap
 * toggles a row. Confirming deletes the selection and returns to the screen the delete was opened
 * from. StoreConversation stores three messages for one contact, and the checks read the remaining
 * count and texts back through Messages.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.valmetec.lockcontacts.Utilities.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeleteMessagesTest extends MessageTestCase
{
	/**
	 * Number id of the contact stored by StoreConversation; each test sets it again.
	 */
	private int ann;

	private void StoreConversation()
	{
		ann = AddContact("Ann", "5551234", 0);
		StoreMessage(ann, "One", "Incoming", 1);
		StoreMessage(ann, "Two", "Outgoing", 1);
		StoreMessage(ann, "Three", "Incoming", 1);
	}

	/** Long-presses a message of the list; returns the delete screen that opens with it selected. */
	private static DeleteSelectedMessagesActivity LongPress(Activity screen, int listId, int row)
	{
		ListView list = (ListView) screen.findViewById(listId);
		// The row is passed as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		Intent open = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(DeleteSelectedMessagesActivity.class, open).setup().get();
	}

	private static void Tap(DeleteSelectedMessagesActivity delete, int row)
	{
		ListView list = (ListView) delete.findViewById(R.id.DeleteSelectedMessagesListView);
		list.performItemClick(null, row, row);
	}

	private static String Selected(DeleteSelectedMessagesActivity delete)
	{
		return ((TextView) delete.findViewById(R.id.lblTopbarDeleteSelectedMessages)).getText().toString();
	}

	/** Confirms the delete and waits for the screen it returns to. */
	private static Intent ConfirmDelete(DeleteSelectedMessagesActivity delete)
	{
		Click(delete, R.string.lbl_Delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		Intent back = null;
		// Polls for up to 5 s, idling the main looper each round; on time out it returns null and
		// the caller fails when it reads the component.
		for (long end = System.currentTimeMillis() + 5000; back == null && System.currentTimeMillis() < end; Thread.yield())
		{
			shadowOf(Looper.getMainLooper()).idle();
			back = shadowOf(delete).getNextStartedActivity();
		}
		return back;
	}

	@Test
	public void selectedMessagesOfConversationAreDeleted()
	{
		StoreConversation();
		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		// Row 0 starts out selected and tapping row 2 adds the third message, so "2 Selected";
		// after the delete only the middle message, "Two", is left.
		DeleteSelectedMessagesActivity delete = LongPress(detail, R.id.contactMessageDetail, 0);
		assertEquals("1 Selected", Selected(delete));
		Tap(delete, 2);
		assertEquals("2 Selected", Selected(delete));
		Intent back = ConfirmDelete(delete);
		assertEquals(MessageDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, Messages(ann).size());
		assertEquals("Two", Messages(ann).get(0).getMessage());
	}

	@Test
	public void selectedMessagesOfContactHistoryAreDeleted()
	{
		StoreConversation();
		Common.ContactNumberInfoId = ann;
		// The history screen opens on tab 1, the message list, and still shows tab 1 after the
		// delete returns to it.
		Common.ContactHistoryActionTabIndex = 1;
		ContactHistoryActivity history = Robolectric.setupActivity(ContactHistoryActivity.class);
		DeleteSelectedMessagesActivity delete = LongPress(history, R.id.contactMessageLogHistoryListView, 1);
		Intent back = ConfirmDelete(delete);
		assertEquals(ContactHistoryActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, Common.ContactHistoryActionTabIndex);
		assertEquals(2, Messages(ann).size());
		// Deleting row 1 leaves two messages, and "Three" is still second, so the order is kept.
		assertEquals("Three", Messages(ann).get(1).getMessage());
	}

	@Test
	public void deleteWithNothingSelectedAsksToSelect()
	{
		StoreConversation();
		MessageDetailsActivity detail = OpenConversation(Robolectric.setupActivity(MessagesActivity.class), "Ann");
		DeleteSelectedMessagesActivity delete = LongPress(detail, R.id.contactMessageDetail, 0);
		// Tapping the row that started selected clears it, so the delete only shows a toast, no
		// popup opens and all three messages stay.
		Tap(delete, 0);
		assertEquals("0 Selected", Selected(delete));
		Click(delete, R.string.lbl_Delete);
		assertEquals("Please select contact(s) to delete", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, Messages(ann).size());
	}
}
