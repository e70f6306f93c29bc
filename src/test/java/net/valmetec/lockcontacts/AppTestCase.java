/*
 * Base for the app's Robolectric tests. Before each test it registers content providers under the
 * contacts, sms and call_log authorities and resets the static fields of Common that would
 * otherwise carry over from one test to the next. Subclasses seed data through AddContact and
 * choose the lock with SetLogin. Both helpers write to the test application's storage, which the
 * screens under test then read.
 */
package net.valmetec.lockcontacts;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import device.CallLogProviderStub;
import device.ContactsProviderStub;
import device.SmsProviderStub;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registers the stand-in providers and clears the app's static state that outlives one test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	@Before
	public void setUpPhone()
	{
		// These authorities match those of the platform's Contacts, Sms and CallLog content URIs,
		// so queries the app makes against those URIs reach the registered provider classes.
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
		Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
		// Common's fields are static, so a current activity, stealth mode, login count or cached
		// list left by an earlier test would otherwise be seen by this one.
		Common.CurrentActivity = null;
		Common.IsAppDeactive = false;
		Common.IsStealthModeOn = false;
		Common.loginCount = 0;
		Common.contactNumberInfoList.clear();
		Common.contactNumberInfoListUnHideContact.clear();
		Common.contactsDataBindEntList.clear();
		Common.importContactEntList.clear();
	}

	/** Sets the login type, so that a test can start behind the lock with a known credential. */
	protected static void SetLogin(SecurityCredentialsCommon.LoginOptions type, String credential)
	{
		// Both values go into the test application's shared preferences, where the app reads them
		// back; the login type is stored as the enum constant's string form.
		SecurityCredentialsSharedPreferences preferences = SecurityCredentialsSharedPreferences.GetObject(RuntimeEnvironment.getApplication());
		preferences.SetLoginType(type.toString());
		preferences.SetSecurityCredential(credential);
	}

	/** Stores a contact with one number through the app's DALs, as the add screen does; returns the number's id. */
	protected static int AddContact(String name, String number, int isBlocked)
	{
		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
		contactInfoEnt.setName(name);
		contactInfoEnt.setIsBlocked(isBlocked);
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(RuntimeEnvironment.getApplication());
		contactInfoDAL.open();
		contactInfoDAL.AddContact(contactInfoEnt);
		ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
		// The number row is linked to its contact by reading GetLastContactId on the still-open
		// DAL straight after the contact insert.
		contactNumberInfoEnt.setcontact_info_id(contactInfoDAL.GetLastContactId());
		contactInfoDAL.close();
		contactNumberInfoEnt.setNumber(number);
		contactNumberInfoEnt.setOrignalNumber(number);
		contactNumberInfoEnt.setContact_Category(Common.PhoneType.Other.toString());
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(RuntimeEnvironment.getApplication());
		contactNumberInfoDAL.open();
		// The insert result is narrowed to int; callers pass this id to AddCall and the message
		// helpers to link their rows to this number.
		int id = (int) contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
		contactNumberInfoDAL.close();
		return id;
	}
}
