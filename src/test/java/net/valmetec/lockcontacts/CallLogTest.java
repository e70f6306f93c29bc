/*
 * Robolectric tests of the call-log screen opened from the main screen. They cover its four tabbed
 * lists and name search, the dial pad with its call and add-contact buttons, the back key,
 * recreation by the system, and the delete-calls screen that a long press opens. Each test seeds
 * contacts and calls through the base-class helpers and drives views directly. It then checks the
 * next started intent, the stored calls, and the static fields of Common and CallLogBroadCast.
 * Search inflates the options menu into a RoboMenu and types into its SearchView; Names reads
 * items from the adapter, so it reflects the filtered data set.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import net.valmetec.lockcontacts.adpaters.CallLogAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

import net.valmetec.lockcontacts.Utilities.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CallLogTest extends CallsTestCase
{
	/**
	 * Builds a fresh menu on every call and sets the query with submit false, so only a text
	 * change is reported, not a submit; the returned item lets a test collapse the search
	 * afterwards.
	 */
	private static MenuItem Search(CallLogActivity callLog, String query)
	{
		RoboMenu menu = new RoboMenu(callLog);
		callLog.onCreateOptionsMenu(menu);
		MenuItem search = menu.findItem(R.id.action_search);
		((SearchView) search.getActionView()).setQuery(query, false);
		return search;
	}

	/**
	 * Joins the name of each adapter item with single spaces; trim drops the trailing space, and
	 * an empty adapter gives an empty string.
	 */
	private static String Names(ListView list)
	{
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names += ((CallLogEnt) list.getAdapter().getItem(i)).getName() + " ";
		return names.trim();
	}

	@Test
	public void callLogShowsFourTabsSearchesByNameAndClearsMissedCount()
	{
		int ann = AddContact("Ann", "5551234", 0);
		int bob = AddContact("Bob", "5559999", 0);
		AddCall(ann, "Outgoing", "2024-03-07", null);
		AddCall(bob, "Incoming", "2024-03-08", null);
		AddCall(bob, "Missed", "2024-03-09", null);
		// The counter is set before opening so the assertion below can show that opening the call
		// log resets it to zero.
		CallLogBroadCast.numberOfMissedCalls = 2;
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);

		assertEquals(0, CallLogBroadCast.numberOfMissedCalls);
		ListView all = List(callLog, R.id.calllogListViewallcall);
		// Calls come back newest first: Bob's missed and incoming calls, then Ann's outgoing one.
		assertEquals("Bob Bob Ann", Names(all));
		// The newest stored date is shown reordered day-month-year, followed by the fixed time
		// AddCall stores.
		assertEquals("09-03-2024  10:05 AM", ((TextView) all.getChildAt(0).findViewById(R.id.lblCreateDate)).getText().toString());
		// Asking the adapter for position 2 with row 0 as convertView checks that a recycled row
		// gets the outgoing icon of Ann's call, not the icon of Bob's missed call it held before.
		View recycled = all.getAdapter().getView(2, all.getChildAt(0), all);
		assertEquals(R.drawable.outgoing_list_icon, shadowOf(((CallLogAdapter.ViewHolder) recycled.getTag()).ivCallType.getDrawable()).getCreatedFromResId());
		// Uppercase AN matches Ann only, so the filter ignores case.
		MenuItem search = Search(callLog, "AN");
		assertEquals("Ann", Names(all));
		shadowOf(all).performItemClick(0);
		// Clicking row 0 of the filtered list dials Ann's number, so click positions map into the
		// filtered data, not the full list.
		assertEquals("tel:5551234", shadowOf(callLog).getNextStartedActivity().getDataString());
		search.collapseActionView();
		// Collapsing the search view restores all three calls.
		assertEquals(3, all.getAdapter().getCount());

		int[] tabLists = { R.id.calllogListViewoutgoingcall, R.id.calllogListViewrecievedcalls, R.id.calllogListViewmissedcalls };
		String[] tabNames = { "Ann", "Bob", "Bob" };
		// Navigation items 1 to 3 are the outgoing, received and missed tabs; item 0 is the
		// all-calls list already checked above.
		for (int tab = 1; tab <= 3; tab++)
		{
			callLog.getActionBar().setSelectedNavigationItem(tab);
			assertEquals(tabNames[tab - 1], Names(List(callLog, tabLists[tab - 1])));
		}
		// A search typed while the missed tab is selected filters that tab's list too; Ann has no
		// missed call, so the list ends up empty.
		Search(callLog, "ann");
		assertEquals("", Names(List(callLog, R.id.calllogListViewmissedcalls)));
	}

	@Test
	public void dialPadTypesDeletesClearsCallsUnknownNumberAndAddsTypedNumberAsContact()
	{
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		EditText typed = (EditText) callLog.findViewById(R.id.txtCallNumber);
		View deleteDigit = callLog.findViewById(R.id.btnkeypad_cancel);
		// Dial presses keys by character code, so * and # are typed like digits; one delete click
		// removes the last character and a long click clears the field.
		Dial("12*#0");
		deleteDigit.performClick();
		assertEquals("12*#", typed.getText().toString());
		deleteDigit.performLongClick();
		assertEquals("", typed.getText().toString());

		Dial("5557777");
		// Calling a number with no contact starts a tel: intent and stores a contact named after
		// the number.
		Text(callLog, R.string.lbl_Dial_Call).performClick();
		assertEquals("tel:5557777", shadowOf(callLog).getNextStartedActivity().getDataString());
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(callLog);
		contactInfoDAL.open();
		ContactsDataBindEnt contact = contactInfoDAL.GetContactDetailsFromNumber("5557777");
		assertEquals("5557777", contact.getName());
		// Calling the same number again reuses the contact saved by the first call, so exactly one
		// contact remains.
		Text(callLog, R.string.lbl_Dial_Call).performClick();
		assertEquals(1, contactInfoDAL.GetAllContactDetail().size());
		contactInfoDAL.close();

		// The field is cleared first, because Dial appends to whatever the previous step left
		// typed.
		deleteDigit.performLongClick();
		Dial("5550001");
		Text(callLog, R.string.lbl_Dial_AddContact).performClick();
		// The number typed on the pad travels in the started intent and appears prefilled in the
		// add-contact screen built from it.
		Intent addContact = shadowOf(callLog).getNextStartedActivity();
		EditText number = (EditText) Robolectric.buildActivity(AddContactsActivity.class, addContact).setup().get().findViewById(R.id.txtContactNumber);
		assertEquals("5550001", number.getText().toString());
	}

	/** A press of the back key: down, then up. */
	private static void Back(CallLogActivity callLog)
	{
		callLog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		callLog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backFirstClosesTheOpenDialPadThenGoesToTheMainScreenOnce()
	{
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		// Clicking the number field opens the custom dial pad, so the first back press has
		// something to close.
		callLog.findViewById(R.id.txtCallNumber).performClick();
		Back(callLog);
		assertFalse(CustomKeyboard.isCustomKeyboardVisible());
		assertFalse(callLog.isFinishing());
		// The first back press only hides the pad: the activity keeps running and starts nothing.
		assertNull(shadowOf(callLog).getNextStartedActivity());
		Back(callLog);
		assertEquals(MainFeatureActivity.class.getName(), shadowOf(callLog).getNextStartedActivity().getComponent().getClassName());
		// A second read returning null shows that the second back press started the main screen
		// exactly once.
		assertNull(shadowOf(callLog).getNextStartedActivity());
	}

	@Test
	public void callLogRecreatedByTheSystemStillSearchesItsPage()
	{
		AddCall(AddContact("Ann", "5551234", 0), "Outgoing", "2024-03-07", null);
		AddCall(AddContact("Bob", "5559999", 0), "Missed", "2024-03-08", null);
		// setup followed by recreate replaces the activity as a configuration change would; the
		// search must still filter the all-calls list of the new instance.
		ActivityController<CallLogActivity> controller = Robolectric.buildActivity(CallLogActivity.class).setup().recreate();
		Search(controller.get(), "AN");
		assertEquals("Ann", Names(List(controller.get(), R.id.calllogListViewallcall)));
	}

	@Test
	public void searchAfterACallWhileTheCallLogIsOpenStillFilters()
	{
		AddCall(AddContact("Ann", "5551234", 0), "Missed", "2024-03-07", null);
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		// Ringing, off-hook, then idle plays a call that is answered and ended while the log is
		// open; afterwards the log holds Ann twice, once for the seeded missed call and once for
		// the call just made.
		Phone(TelephonyManager.CALL_STATE_RINGING, "5551234");
		Phone(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
		Phone(TelephonyManager.CALL_STATE_IDLE, "5551234");

		MenuItem search = Search(callLog, "bo");
		// No caller matches bo, so an empty list shows the filter still reaches the list refreshed
		// after the call.
		assertEquals("", Names(List(callLog, R.id.calllogListViewallcall)));
		search.collapseActionView();
		assertEquals("Ann Ann", Names(List(callLog, R.id.calllogListViewallcall)));
	}

	/**
	 * Clicks the bottom Keypad label and drains the main looper so pending UI work finishes before
	 * getChildAt reads the row. It then long-presses the row and builds the delete screen from the
	 * intent that press started.
	 */
	private static DeleteCallsActivity LongPressCall(CallLogActivity callLog, int position)
	{
		Text(callLog, R.string.lbl_Bottom_Keypad).performClick();
		ShadowLooper.idleMainLooper();
		List(callLog, R.id.calllogListViewallcall).getChildAt(position).performLongClick();
		return Robolectric.buildActivity(DeleteCallsActivity.class, shadowOf(callLog).getNextStartedActivity()).setup().get();
	}

	@Test
	public void deleteCallsRemovesTheLongPressedOneOrAll()
	{
		int ann = AddContact("Ann", "5551234", 0);
		AddCall(ann, "Outgoing", "2024-03-07", null);
		AddCall(ann, "Incoming", "2024-03-08", null);
		AddCall(ann, "Missed", "2024-03-09", null);
		// Row 1 is the incoming call, the middle of the three; only the long-pressed call starts
		// out selected.
		DeleteCallsActivity deleteCalls = LongPressCall(OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog), 1);
		assertEquals("1 Selected", ((TextView) deleteCalls.findViewById(R.id.lblTopbarDeleteCalls)).getText().toString());
		Text(deleteCalls, R.string.lbl_Delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete 1 call(s)?", ((TextView) confirm.findViewById(R.id.lbl_text)).getText().toString());
		confirm.findViewById(R.id.ll_Yes).performClick();
		// Once the incoming call is deleted, the remaining calls newest first are missed then
		// outgoing, so index 1 is the outgoing one.
		assertEquals("Outgoing", Calls().get(1).getCallType());
		assertEquals(2, Calls().size());

		// Confirming the delete returns to the call log; building it from that intent checks that
		// it reloads the two remaining calls.
		Intent back = shadowOf(deleteCalls).getNextStartedActivity();
		assertEquals(CallLogActivity.class.getName(), back.getComponent().getClassName());
		CallLogActivity callLog = Robolectric.buildActivity(CallLogActivity.class, back).setup().get();
		assertEquals(2, List(callLog, R.id.calllogListViewallcall).getAdapter().getCount());

		deleteCalls = LongPressCall(callLog, 0);
		// Select all followed by confirm empties the call log.
		deleteCalls.findViewById(R.id.btnSelectAllCalls).performClick();
		Text(deleteCalls, R.string.lbl_Delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		assertEquals(0, Calls().size());
	}

	@Test
	public void deleteCallsFromTheMissedTabListsTheMissedCallsAndTakesTheLongPressedSearchResult()
	{
		int ann = AddContact("Ann", "5551234", 0);
		AddCall(ann, "Outgoing", "2024-03-07", null);
		AddCall(ann, "Missed", "2024-03-09", null);
		AddCall(AddContact("Bob", "5559999", 0), "Missed", "2024-03-10", null);
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		// Tab 3 is the missed list, and searching ann leaves one row there: Ann's missed call.
		callLog.getActionBar().setSelectedNavigationItem(3);
		Search(callLog, "ann");
		ShadowLooper.idleMainLooper();
		List(callLog, R.id.calllogListViewmissedcalls).getChildAt(0).performLongClick();
		DeleteCallsActivity deleteCalls = Robolectric.buildActivity(DeleteCallsActivity.class, shadowOf(callLog).getNextStartedActivity()).setup().get();

		// The delete screen lists both missed calls, not only the search result. Calls newest
		// first are Bob's missed, Ann's missed and Ann's outgoing, so index 1 is the long-pressed
		// row whose id Common must hold.
		assertEquals(2, List(deleteCalls, R.id.DeleteCallsListView).getAdapter().getCount());
		assertEquals(3, Common.CallLogActionTabIndex);
		assertEquals(Calls().get(1).getId(), Common.CallLogId);
	}

	@Test
	public void deleteCallsWithNothingSelectedAsksToSelect()
	{
		AddCall(AddContact("Ann", "5551234", 0), "Missed", "2024-03-09", null);
		DeleteCallsActivity deleteCalls = LongPressCall(OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog), 0);
		// Clicking the only row, which starts out selected, deselects it, so delete has nothing to
		// remove and asks for a selection with a toast.
		shadowOf(List(deleteCalls, R.id.DeleteCallsListView)).performItemClick(0);
		Text(deleteCalls, R.string.lbl_Delete).performClick();

		assertEquals(deleteCalls.getString(R.string.toast_Select_Calls), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Calls().size());
	}
}
