/*
 * Collects a new contact on one form and saves it in two steps. A ContactInfo row comes first, and
 * its new id then links a ContactNumberInfo row; each row is followed by its XML details file
 * under Common.StoragePath and the contact's name. Save and Back both return to ContactsActivity
 * with IsAppDeactive cleared first, and any other exit goes through the lock check in onPause.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.IOException;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

/**
 * Adds one contact by hand: name, number, e-mail and whether it is blocked. Opened from the dial
 * pad (Common.IsAddContactFromCallLog) the number starts with the dialled one.
 */
public class AddContactsActivity extends Activity {

	EditText txtContactName, txtContactNumber, txtContactEmail;
	CheckBox cbBlockContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontactsactivity);
		// While true, onPause treats leaving the screen as the app going to the background. Every
		// in-app navigation clears it first.
		Common.IsAppDeactive = true;

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(R.string.title_Add_Contact);

		txtContactName = (EditText) findViewById(R.id.txtContactName);
		txtContactNumber = (EditText) findViewById(R.id.txtContactNumber);
		txtContactEmail = (EditText) findViewById(R.id.txtContactEmail);
		cbBlockContact = (CheckBox) findViewById(R.id.cbBlockContact);

		// The dial pad stored its digits in CallLogAllCalls.phoneNumber before opening this screen.
		if (Common.IsAddContactFromCallLog) {
			txtContactNumber.setText(CallLogAllCalls.phoneNumber);
			// Reset at once so that a later, unrelated opening of this screen starts with an empty
			// number.
			Common.IsAddContactFromCallLog = false;
		}
	}

	/**
	 * Saves the contact and its number (and their XML files), then returns to ContactsActivity.
	 * An empty name or number saves nothing.
	 */
	public void SaveContact(View v) {
		String name = txtContactName.getText().toString().trim();
		String number = txtContactNumber.getText().toString().trim();
		// The inputs are trimmed first, so a name of only spaces counts as empty.
		if (name.length() == 0 || number.length() == 0) {
			Toast.makeText(this, R.string.toast_Enter_Name_Number, Toast.LENGTH_SHORT).show();
			return;
		}

		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
		contactInfoEnt.setName(name);
		// The e-mail is saved as typed after trimming, empty or not, with no format check here.
		contactInfoEnt.setEmailId(txtContactEmail.getText().toString().trim());
		// Blocked is stored as 1 and not blocked as 0.
		contactInfoEnt.setIsBlocked(cbBlockContact.isChecked() ? 1 : 0);
		// The path is built from the trimmed name, so "Ann" gives
		// StoragePath/Ann/ContactDetailsXML.txt, and two contacts with the same name get the same
		// path.
		contactInfoEnt.setContactDetailsFilePath(Common.StoragePath + "/" + name + "/" + "ContactDetailsXML" + ".txt");

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();
		contactInfoDAL.AddContact(contactInfoEnt);
		// Read right after the insert: it becomes the number's contact_info_id.
		int contactInfoID = contactInfoDAL.GetLastContactId();
		contactInfoDAL.close();

		// The number is kept as typed in OrignalNumber and cleaned of separators in Number.
		String phoneNumber = Common.PhoneNumberInvalidWords(number);
		ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
		contactNumberInfoEnt.setcontact_info_id(contactInfoID);
		// A number entered on this screen is always filed under the Other phone type.
		contactNumberInfoEnt.setContact_Category(Common.PhoneType.Other.toString());
		contactNumberInfoEnt.setOrignalNumber(number);
		contactNumberInfoEnt.setNumber(phoneNumber);
		// The number's file sits one folder deeper, in a folder named by the cleaned number, for
		// example StoragePath/Ann/<cleaned number>/ContactNumberDetailsXML.txt.
		contactNumberInfoEnt.setContactNumberDetailsFilePath(Common.StoragePath + "/" + name + "/" + phoneNumber + "/" + "ContactNumberDetailsXML" + ".txt");

		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(this);
		contactNumberInfoDAL.open();
		contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
		contactNumberInfoDAL.close();

		// A failed file write is only printed, so the database rows stay and the screen still
		// closes.
		try {
			WriteXMLContactDetails.WriteContactDetails(contactInfoEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			WriteXMLContactNumberDetails.WriteContactNumberDetails(contactNumberInfoEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Makes the contact fragments rebuild with the new contact.
		Common.IsAddContact = true;
		// Cleared before startActivity and finish so that this screen's onPause does not lock the
		// app.
		Common.IsAppDeactive = false;
		Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
		// CLEAR_TOP closes the activities above an existing ContactsActivity in the task rather
		// than adding another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns the same way Save does, but without saving.
			Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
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
		// isAppOpen stays false until the next onResume.
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		if (Common.IsAppDeactive) {
			// Remembered so that a correct login can reopen this screen.
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				// In stealth mode the screen just finishes and no login screen is started.
				if (!Common.IsStealthModeOn) {
					Intent loginScreen = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(loginScreen);
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.isAppOpen = true;
	}
}
