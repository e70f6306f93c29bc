/*
 * Robolectric tests of the contacts screen. They cover its three pages (all, secure and blocked),
 * name search, recreation by the system, and opening details or delete by click or long press.
 * They also cover adding a contact, the details screen's call, message and history actions, and
 * matching a dialled number against stored numbers. AddContact with a last argument of 1 stores
 * the contact as blocked. Tests move between screens by building each next activity from the
 * intent the previous one started.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ContactsScreenTest extends ContactsTestCase
{
	@Test
	public void contactsScreenShowsAllSecureAndBlockedPagesAndSearchesByName()
	{
		AddContact("Ann", "5551001", 0);
		AddContact("Bob", "5551002", 1);
		AddContact("Carl", "5551003", 0);
		ContactsActivity contacts = OpenContacts();
		// Page 0 lists every contact, whatever its blocked flag.
		assertEquals(Arrays.asList("Ann", "Bob", "Carl"), Names(Page(contacts, 0)));

		Menu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		MenuItem search = menu.findItem(R.id.action_search);
		// The action view is expanded before the query is typed; AR matches only Carl, ignoring
		// case.
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("AR", false);
		assertEquals(Arrays.asList("Carl"), Names(Page(contacts, 0)));
		search.collapseActionView();
		assertEquals(Arrays.asList("Ann", "Bob", "Carl"), Names(Page(contacts, 0)));

		// Page 1 holds the unblocked contacts and page 2 the blocked ones.
		assertEquals(Arrays.asList("Ann", "Carl"), Names(Page(contacts, 1)));
		assertEquals(Arrays.asList("Bob"), Names(Page(contacts, 2)));
	}

	@Test
	public void pagesRecreatedByTheSystemStillSearchAndOpenTheSearchResultShown()
	{
		SetLogin(LoginOptions.None, "");
		// Each number is built from the name's length and the name, so Ann becomes 5553Ann; the
		// second string is the blocked flag.
		for (String[] contact : new String[][] { { "Ann", "0" }, { "Bob", "1" }, { "Carl", "0" }, { "Dan", "1" } })
			AddContact(contact[0], "555" + contact[0].length() + contact[0], Integer.parseInt(contact[1]));
		OpenContacts();
		// recreate swaps in a new ContactsActivity; the search below must filter the new
		// activity's pages.
		ContactsActivity contacts = controller.recreate().get();
		Menu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("AR", false);
		assertEquals(Arrays.asList("Carl"), Names(Page(contacts, 0)));

		for (int page = 1; page <= 2; page++)
		{
			ListView list = Page(contacts, page);
			ContactsDataBindEnt shown = (ContactsDataBindEnt) list.getAdapter().getItem(1);
			// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which
			// finds the recreated fragment for this page.
			Fragment fragment = contacts.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
			// The row at position 1 is bound as the only search result, so position 0 of the list
			// now refers to it.
			if (page == 1)
				((ContactsActivitySecure) fragment).BindSearchResult(new ArrayList<ContactsDataBindEnt>(Arrays.asList(shown)));
			else
				((ContactsActivityBlocked) fragment).BindSearchResult(new ArrayList<ContactsDataBindEnt>(Arrays.asList(shown)));
			// Click and long click at position 0 must resolve to the bound search result, setting
			// its number id and then its contact id in Common.
			list.performItemClick(null, 0, 0);
			assertEquals(shown.getContactNumberId(), Common.ContactNumberInfoId);
			// Contact_ID is reset to -1 so the assertion sees the value the long click sets, not
			// one left by the click.
			Common.Contact_ID = -1;
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			assertEquals(shown.getContactId(), Common.Contact_ID);
		}
		// The history screen is recreated with nothing asserted, so this step only checks that
		// recreation does not throw.
		Robolectric.buildActivity(ContactHistoryActivity.class).setup().recreate();
	}

	@Test
	public void secureAndBlockedPagesOpenDetailsAndDeleteWithoutLocking()
	{
		AddContact("Ann", "5551001", 0);
		AddContact("Bob", "5551002", 1);
		for (int page = 1; page <= 2; page++)
		{
			for (boolean longPress : new boolean[] { false, true })
			{
				ContactsActivity contacts = OpenContacts();
				ListView list = Page(contacts, page);
				// Each of the four runs opens a fresh contacts screen: a click leads to
				// ContactsDetailsActivity and a long press to DeleteContactActivity, on both the
				// secure and the blocked page.
				if (longPress)
					list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
				else
					list.performItemClick(null, 0, 0);
				// After the pause that leaving causes, the contacts screen must still not be
				// finishing.
				controller.pause();
				Class<?> screen = longPress ? DeleteContactActivity.class : ContactsDetailsActivity.class;
				assertEquals(screen.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
				assertFalse(contacts.isFinishing());
			}
		}
	}

	@Test
	public void addContactSavesItBlockedAndFromTheDialPadWithItsNumber()
	{
		ContactsActivity contacts = OpenContacts();
		Menu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		contacts.onOptionsItemSelected(menu.findItem(R.id.add_new_contact));
		// The add menu item opens a dialog, and its add-a-contact row starts AddContactsActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.lyAddAContact).performClick();
		AddContactsActivity add = Next(contacts, AddContactsActivity.class);
		((EditText) add.findViewById(R.id.txtContactNumber)).setText("555 1004");
		// Saving with a number but no name shows the toast and stores nothing.
		add.SaveContact(null);
		assertEquals(add.getString(R.string.toast_Enter_Name_Number), ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppContacts().size());
		((EditText) add.findViewById(R.id.txtContactName)).setText("Dan");
		((CheckBox) add.findViewById(R.id.cbBlockContact)).setChecked(true);
		add.SaveContact(null);
		contacts = Contacts(add);
		assertEquals(Arrays.asList("Dan"), Names(Page(contacts, 2)));
		// The number typed with a space is stored without it.
		assertEquals("5551004", AppContacts().get(0).getNumber());

		contacts.CallLogActivity(null);
		CallLogActivity callLog = Next(contacts, CallLogActivity.class);
		// txtDialup is a static field, so the number is set without typing; AddContact on the call
		// log passes it on to the add screen.
		CallLogAllCalls.txtDialup.setText("5551005");
		callLog.AddContact(null);
		add = Next(callLog, AddContactsActivity.class);
		assertEquals("5551005", ((EditText) add.findViewById(R.id.txtContactNumber)).getText().toString());
	}

	@Test
	public void detailsCallMessageAndHistoryWithItsCallsAndMessagesPages()
	{
		int number = AddContact("Ann", "5551001", 0);
		// One call and two messages on Ann's number feed the history pages checked below.
		AddAppCall(number, "Incoming", "09:00 AM");
		AddAppMessage(number, "hi", "Incoming", "09:10 AM");
		AddAppMessage(number, "hello", "Outgoing", "09:11 AM");
		ContactsActivity contacts = OpenContacts();
		Page(contacts, 1).performItemClick(null, 0, 0);
		ContactsDetailsActivity details = Next(contacts, ContactsDetailsActivity.class);
		assertEquals("5551001", ((TextView) details.findViewById(R.id.lblphone)).getText().toString());

		details.CallContact(null);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551001", call.getDataString());
		// Calling from details adds no contact, unlike calling an unknown number from the dial
		// pad.
		assertEquals(1, AppContacts().size());

		details.MessageContact(null);
		MessageSendActivity compose = Next(details, MessageSendActivity.class);
		assertEquals("Ann", ((EditText) compose.findViewById(R.id.txtPhoneNumber)).getText().toString());
		// Back from the compose screen starts the details screen again, and back from history and
		// from details step further back the same way.
		compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		details = Next(compose, ContactsDetailsActivity.class);
		details.ContactHistory(null);
		ContactHistoryActivity history = Next(details, ContactHistoryActivity.class);
		// The call history page is read through its static getInstance; one call gives one row.
		assertEquals(1, ((ListView) ContactCallLogHistory.getInstance().getView().findViewById(R.id.contactCallLogHistoryListView)).getCount());
		((ViewPager) history.findViewById(R.id.pagerContactHistory)).setCurrentItem(1);
		// Switching the pager to item 1 and idling the looper lets the message page load its two
		// messages.
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ListView) ContactMessageLogHistory.getInstance().getView().findViewById(R.id.contactMessageLogHistoryListView)).getCount());

		history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		details = Next(history, ContactsDetailsActivity.class);
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		contacts = Contacts(details);
		assertEquals(Arrays.asList("Ann"), Names(Page(contacts, 1)));
	}

	@Test
	public void storedNumberMatchesWhenEqualOrOneEndsWithTheOtherOnceCleaned()
	{
		int ann = AddContact("Ann", "5551001", 0);
		int bob = AddContact("Bob", "15551002", 0);
		// Bob is stored as 15551002. With spaces, brackets and dashes gone, +1 555-1002 matches
		// it, and (555) 1002 leaves 5551002, which the stored number ends with.
		assertEquals(bob, Utilites.GetContactNumberAfterCompare("+1 555-1002", RuntimeEnvironment.getApplication()).getId());
		assertEquals(bob, Utilites.GetContactNumberAfterCompare("(555) 1002", RuntimeEnvironment.getApplication()).getId());
		// Here the dialled number is the longer one: it ends with Ann's stored 5551001.
		assertEquals(ann, Utilites.GetContactNumberAfterCompare("+44 1 555 1001", RuntimeEnvironment.getApplication()).getId());
		// A number that matches nothing, or an empty string, gives back an entity whose number is
		// null rather than null itself.
		assertEquals(null, Utilites.GetContactNumberAfterCompare("555 1003", RuntimeEnvironment.getApplication()).getNumber());
		assertEquals(null, Utilites.GetContactNumberAfterCompare("", RuntimeEnvironment.getApplication()).getNumber());
	}
}
