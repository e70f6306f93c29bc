/*
 * Detail screen for one contact: onCreate reads the contact and its numbers from the app database
 * by ids the caller left in Common, then shows the name, the chosen number and the email. The
 * buttons pass the same data on: calling goes through CallLogAllCalls, messaging fills
 * Common.contactsDataBindEntList for MessageSendActivity, and history sets the opening tab for
 * ContactHistoryActivity. The screen shares the lock-on-leave flags in Common with the other
 * screens: every in-app exit clears IsAppDeactive first, and onPause locks the app while it is
 * still set.
 */
package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

/**
 * Shows the contact Common.Contact_ID with its number Common.ContactNumberInfoId, and calls it,
 * messages it or opens its history.
 */
public class ContactsDetailsActivity extends Activity {

	/**
	 * Set when MessageSendActivity is opened from here, so it fills in this contact and returns
	 * here.
	 */
	public static boolean isContactDetailContacts = false;
	/**
	 * Public and static, so other classes can reach the shown number; it holds the view of the
	 * newest instance.
	 */
	public static TextView lblphone;
	TextView lblContactDetailsName, lblContactDetailsEmail;
	ContactInfoEnt contactInfoEnt;
	/**
	 * The matched number, or an empty entity when none of the contact's numbers has the id
	 * Common.ContactNumberInfoId.
	 */
	ContactNumberInfoEnt contactNumberInfoEnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsdetailsactivity);
		// While true, onPause treats leaving the screen as the app going to the background. Every
		// in-app navigation clears it first.
		Common.IsAppDeactive = true;

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(R.string.title_Contact_Details);

		lblContactDetailsName = (TextView) findViewById(R.id.lblContactDetailsName);
		lblphone = (TextView) findViewById(R.id.lblphone);
		lblContactDetailsEmail = (TextView) findViewById(R.id.lblContactDetailsEmail);

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();
		// Common.Contact_ID must name a stored contact, since the entity is used below without a
		// null check.
		contactInfoEnt = contactInfoDAL.GetContactInfo(Common.Contact_ID);
		contactInfoDAL.close();

		// The contact may have several numbers; the one the list row showed is shown here.
		contactNumberInfoEnt = new ContactNumberInfoEnt();
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(this);
		contactNumberInfoDAL.open();
		for (ContactNumberInfoEnt numberInfoEnt : contactNumberInfoDAL.GetContactNumberInfo(Common.Contact_ID)) {
			// The loop does not stop at a match; if several matched, the last would be kept.
			if (numberInfoEnt.getId() == Common.ContactNumberInfoId) {
				contactNumberInfoEnt = numberInfoEnt;
			}
		}
		contactNumberInfoDAL.close();

		lblContactDetailsName.setText(contactInfoEnt.getName());
		lblphone.setText(contactNumberInfoEnt.getNumber());
		lblContactDetailsEmail.setText(contactInfoEnt.getEmailId());
	}

	/**
	 * Dials the number. The number is stored already, so PhoneCall must not add it again.
	 */
	public void CallContact(View v) {
		ContactsInfoAdapter.isContactAlreadyAdded = true;
		// Dials the number matched in onCreate, the one shown on screen.
		CallLogAllCalls.getInstance().PhoneCall(contactNumberInfoEnt.getNumber(), this);
	}

	/**
	 * Opens the compose screen with this contact as the recipient (the first entry of
	 * Common.contactsDataBindEntList).
	 */
	public void MessageContact(View v) {
		ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
		contactsDataBindEnt.setContactId(Common.Contact_ID);
		contactsDataBindEnt.setContactNumberId(contactNumberInfoEnt.getId());
		contactsDataBindEnt.setName(contactInfoEnt.getName());
		contactsDataBindEnt.setNumber(contactNumberInfoEnt.getNumber());
		// Cleared first so the compose screen gets this contact as its only recipient.
		Common.contactsDataBindEntList.clear();
		Common.contactsDataBindEntList.add(contactsDataBindEnt);
		isContactDetailContacts = true;

		// Cleared before the next screen starts so this screen's onPause does not lock the app.
		Common.IsAppDeactive = false;
		Intent intent = new Intent(this, MessageSendActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/**
	 * Opens the contact's history on its calls page.
	 */
	public void ContactHistory(View v) {
		Common.ContactHistoryActionTabIndex = 0;
		Common.IsAppDeactive = false;
		Intent intent = new Intent(this, ContactHistoryActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Makes the contact fragments rebuild when ContactsActivity opens again.
			Common.IsContactDetailsActivity = true;
			Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
			// CLEAR_TOP returns to a contacts screen already on the back stack instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Locks on leave, as ContactsActivity does: still IsAppDeactive with a login type other than
	 * None finishes this screen and, unless in stealth mode, opens the login screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Still true means no in-app exit cleared it, as when Home is pressed or the screen turns
		// off.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			// A login type of None means no lock is set, so leaving keeps the screen open.
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				if (!Common.IsStealthModeOn) {
					Intent loginScreen = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(loginScreen);
				}
				// Finished even in stealth mode, where no login screen opens, so the contact's
				// details are not left open.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as in the foreground; onPause clears it on every pause.
		Common.isAppOpen = true;
	}
}
