/*
 * Lists the device's phone contacts with check boxes and stores the checked ones in the app's own
 * database and files, optionally deleting them from the phone afterward ("move"). onCreate shows a
 * progress dialog and starts a worker thread that waits for the shared list
 * Common.importContactEntList, then posts message 1 so the Handler binds it to an adapter. Tapping
 * the import bar opens a copy/move dialog, then a confirmation dialog whose Yes runs
 * ImportContacts on another worker thread and posts message 3, after which the Handler returns to
 * ContactsActivity. Static fields and Common flags carry state between this screen, callers that
 * import shared contacts, and other screens.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.adpaters.ImportContactListAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ImportContactEnt;

public class ImportPhoneContactsActivity extends FragmentActivity {

	/**
	 * Number of contacts stored by the last ImportContacts run; shown in the success toast, then
	 * reset to 0 there and on Back.
	 */
	public int contactCount=0;
	/**
	 * Static count of selected contacts used in the confirmation text and the action bar title;
	 * select-all sets it here, and it is reset to 0 after an import or on Back.
	 */
	public static int count=0;
	/**
	 * Holds what ContactNumberInfoDAL.GetLastContactId returned after the last contact's numbers
	 * were added; -1 until an import runs.
	 */
	public static int contactNumberInfoId =-1;
	/**
	 * Context used by ImportContacts for the photo folder, phone deletion and starting the
	 * service; it is this activity, or the caller's context on the shared-contacts path.
	 */
	public static Context con = null;
	public static ActionBar actionBar;
	/**
	 * When true, ImportContacts deletes each stored contact from the phone and the Handler reloads
	 * the shared list afterward.
	 */
	public static Boolean isMoveContacts = false;
	ListView contactListView;
	
	ImportContactListAdapter importContactListAdapter;
	RelativeLayout ImportLayout;
	MenuItem menuItem;
	/**
	 * After SetContact this is the same object as Common.importContactEntList, so check marks set
	 * through it show in the shared list; a search swaps in a filtered list.
	 */
	ArrayList<ImportContactEnt> importContactEntList;
	boolean _selectAll=false;
	/**
	 * Ends the loader thread's loop once SetContact has run.
	 */
	boolean isContactsLoaded=false;
	/**
	 * Set on any query text change so that collapsing the search view restores the full list.
	 */
	boolean IsSearchContact=false;
	int contactid=0;
	/**
	 * Set when Copy is picked; here it only chooses the confirmation wording and is cleared after
	 * the import.
	 */
	public Boolean isCopyContacts = false;

	/**
	 * Holds the number list of the last contact handled by ImportContacts.
	 */
	ArrayList <ContactNumberInfoEnt> contactNumberInfoEntList = new ArrayList<ContactNumberInfoEnt>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.importcontacts);
		// While this is true, onPause sends the user to LoginActivity when a login type is set;
		// in-app navigation (Back, finished import) clears it before leaving.
		Common.IsAppDeactive=true;

		// With an empty shared list the loading is started and Common.Isfreshlogin set true, which
		// holds the loader thread below until the flag turns false; with a filled list the flag is
		// left as it is.
		if (Common.importContactEntList.size() ==0)
		{
			Common.Isfreshlogin=true;
			Utilites.LoadImportContacts(ImportPhoneContactsActivity.this);

		}
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(" 0 Selected");

		actionBar = getActionBar();		
		// Disables the action bar icon as a button.
		actionBar.setHomeButtonEnabled(false);
		contactListView = (ListView) findViewById(R.id.imprtcontactListView);
		ImportLayout =(RelativeLayout) findViewById(R.id.lyImportContact) ;

		// The dialog stays up until the Handler gets message 1 or 2.
		showProgress();
		new Thread() {
			public void run() {
				try {
					// Wait until the phone contacts have been loaded
					do {

						// Polls the flag until it is false; then SetContact takes the shared list
						// and unchecks every entry, which ends the loop.
						if (!Common.Isfreshlogin ) {
							SetContact();
							isContactsLoaded=true;
						}

					} while (!isContactsLoaded) ;

					// Views may only be touched on the UI thread, so the result goes to the
					// Handler: 1 binds the list, 2 (on any exception) only hides the progress.
					Message alertMessage = new Message();
					alertMessage.what = 1;
					handle.sendMessage(alertMessage);
				} catch (Exception e) {

					Message alertMessage = new Message();
					alertMessage.what = 2;
					handle.sendMessage(alertMessage);
				}

			}
		}.start();		
		
		// Resets both mode flags, then either toasts why nothing can be imported (no contacts, or
		// none checked) or opens the copy/move dialog.
		ImportLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isCopyContacts = false;
				isMoveContacts=false;
				boolean fileCheck=IsFileCheck() ;
				if (!fileCheck) 
				{

					if (importContactEntList.size() == 0) {
						Toast.makeText(ImportPhoneContactsActivity.this, "You have no contact(s) in your device to import", Toast.LENGTH_SHORT).show();
					}
					else if (importContactEntList.size() > 0 ) {
						Toast.makeText(ImportPhoneContactsActivity.this, "Please select contact(s) to import", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showPopup();
				}
			}
		});
	
	}
	
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		public void handleMessage(Message msg) {

			// Message 1: loading finished; a non-empty list gets a new adapter with nothing
			// preselected, an empty one a toast.
			if (msg.what == 1) {
				hideProgress();	
				if(importContactEntList.size() > 0)
				{				
					importContactListAdapter = new ImportContactListAdapter(ImportPhoneContactsActivity.this, android.R.layout.simple_list_item_1,importContactEntList,false );
					contactListView.setAdapter(importContactListAdapter);
					importContactListAdapter.notifyDataSetChanged();
				}
				else if (importContactEntList.size() == 0) {
					Toast.makeText(ImportPhoneContactsActivity.this, "You have no contact(s) in your device to import", Toast.LENGTH_SHORT).show();
				}
				else
					ImportLayout.setEnabled(false);
			}

			else if (msg.what == 3) {
				// Message 3 arrives after ImportContacts returns; it acts only while
				// Common.IsImportContact is true, which ImportContacts sets at its start.
				if(Common.IsImportContact)
				{
					if (isMoveContacts)
					{
						Toast.makeText(ImportPhoneContactsActivity.this, contactCount + " contact(s) moved successfully\t", Toast.LENGTH_SHORT).show();
						// After a move the phone contacts were deleted, so the shared list is
						// cleared and loaded again from the phone.
						Common.importContactEntList.clear();
						Utilites.LoadImportContacts(ImportPhoneContactsActivity.this);
						isMoveContacts=false;						
					}
					else
					{
						isCopyContacts=false;
						Toast.makeText(ImportPhoneContactsActivity.this, contactCount + " contact(s) copied  successfully\t", Toast.LENGTH_SHORT).show();
					}
					hideProgress();
					contactCount=0;
					count=0;
					// Cleared before starting ContactsActivity so that this activity's onPause
					// does not route to the login screen.
					Common.IsAppDeactive=false;	
					Intent intent = new Intent(ImportPhoneContactsActivity.this,ContactsActivity.class);	
					// CLEAR_TOP brings an existing ContactsActivity to the front instead of
					// stacking a new one; this activity then finishes.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Common.IsImportPhoneContact=true;
					Common.IsImportContact=false;
					startActivity(intent);	
					ImportPhoneContactsActivity.this.finish();
				}

			}

			else if (msg.what == 2) {
				// Message 2: a worker thread failed; only the progress dialog is removed.
				hideProgress();
			}

			super.handleMessage(msg);
		}

	};
	

	/**
	 * The new list is replaced at once by the shared list itself, so unchecking every entry here
	 * also clears the check marks in Common.importContactEntList.
	 */
	public void SetContact() {
		
		importContactEntList =  new ArrayList<ImportContactEnt>();
				
		importContactEntList=Common.importContactEntList;
		for(ImportContactEnt importContactEnt :importContactEntList)
		{
			importContactEnt.setFileCheck(false);
		}
	}


/**
 * For each checked entry, builds a ContactInfoEnt, saves its photo as PNG, adds the database row
 * and details file, writes a details file per number, stores the numbers linked to the new row id,
 * and in move mode deletes the phone contact. Runs on a worker thread from the confirmation
 * dialog; a caller with its own context and no loaded list goes through the shared-contacts path.
 */
public void ImportContacts(Context context)
{
	Common.IsImportContact=true;
	con=this;
	// A null list means SetContact never ran on this instance: SetContactForShareContacts takes
	// the shared list, checks every entry and sets Common.isShareContact, and con becomes the
	// caller's context.
	if (importContactEntList == null) {

		SetContactForShareContacts();
		con=context;
	}
	ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
	
	contactInfoDAL.open();
	
	// One entity serves every contact; each string field below is set on every pass, with null
	// replaced by an empty string.
	ContactInfoEnt contactEnt = new ContactInfoEnt();	

	
	for (ImportContactEnt importContactEnt : importContactEntList) {
				
		if (importContactEnt.getFileCheck()) {
			ImportContactEnt bindContactEnt = new ImportContactEnt();
			// Phone entries are read again by id through BindContact to get numbers, photo, email
			// and address; shared entries already carry that data and are used as given.
			if (!Common.isShareContact) {

				bindContactEnt = BindContact(Integer.toString(importContactEnt.getContactId()));
			} 
			else if (Common.isShareContact) {

				bindContactEnt = importContactEnt;
			}

			if (bindContactEnt.getName() == null) {
				contactEnt.setName("");
			} else {
				contactEnt.setName(bindContactEnt.getName());
			}

			// When Common.ActionTabIndex is 2 the contact is stored with IsBlocked 1, otherwise 0.
			if (Common.ActionTabIndex==2) {
				contactEnt.setIsBlocked(1);
			} else {
				contactEnt.setIsBlocked(0);
			}

			if (bindContactEnt.getEmailAddres() == null) {
				contactEnt.setEmailId("");
			} else {
				contactEnt.setEmailId(bindContactEnt.getEmailAddres());
			}

			if (bindContactEnt.getAddress()== null) {
				contactEnt.setAddress("");
			} else {
				contactEnt.setAddress(bindContactEnt.getAddress());
			}
			
			if (bindContactEnt.getStreet() == null) {
				contactEnt.SetStreet("");
			} else {
				contactEnt.SetStreet(bindContactEnt.getStreet());
			}
			
			if (bindContactEnt.GetPOBox() == null) {
				contactEnt.SetPOBox("");
			} else {
				contactEnt.SetPOBox(bindContactEnt.GetPOBox());
			}
			if (bindContactEnt.GetNeighborhood() == null) {
				contactEnt.SetNeighborhood("");
			} else {
				contactEnt.SetNeighborhood(bindContactEnt.GetNeighborhood());
			}
			if (bindContactEnt.GetCity() == null) {
				contactEnt.SetCity("");
			} else {
				contactEnt.SetCity(bindContactEnt.GetCity());
			}
			if (bindContactEnt.GetState() == null) {
				contactEnt.SetState("");
			} else {
				contactEnt.SetState(bindContactEnt.GetState());
			}
			if (bindContactEnt.GetZipCode() == null) {
				contactEnt.SetZipCode("");
			} else {
				contactEnt.SetZipCode(bindContactEnt.GetZipCode());
			}
			
			if (bindContactEnt.GetCountry() == null) {
				contactEnt.SetCountry("");
			} else {
				contactEnt.SetCountry(bindContactEnt.GetCountry());
			}
			
			// The photo goes to <filesDir>/ContactPhotoFolder/<name>.png, e.g. a contact "Ann"
			// gives .../ContactPhotoFolder/Ann.png; the folder and file are created first when
			// missing.
			if (bindContactEnt.getcontactPhotoBitmap() != null) {

				String path = con.getFilesDir()
						+ "/ContactPhotoFolder";
				File dfile = new File(path);
				if (!dfile.exists()) {

					dfile.mkdirs();
				}

				path = path + "/" + bindContactEnt.getName() + ".png";
				File file = new File(path);
				if (!file.exists()) {

					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				file = savebitmap(bindContactEnt.getcontactPhotoBitmap(),
						file);
				contactEnt.setcontactPhotoPath(file.toString());
			} else {

				contactEnt.setcontactPhotoPath("");
			}
			// Counted before the database write, so the toast counts every checked contact reached
			// here.
			contactCount++;
			
			// The details file path is <StoragePath>/<name>/ContactDetailsXML.txt, e.g.
			// <StoragePath>/Ann/ContactDetailsXML.txt.
			contactEnt.setContactDetailsFilePath(Common.StoragePath + "/" + contactEnt.getName()
					+ "/" + "ContactDetailsXML" + ".txt");
			
			contactInfoDAL.AddContact(contactEnt);

			// Id of the row just added; each number below is linked to it through contact_info_id.
			int contactid = contactInfoDAL.GetLastContactId();
			// Failures writing the details file are only printed; the import goes on.
			try {
				WriteXMLContactDetails.WriteContactDetails(contactEnt);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Each number gets its own path, e.g.
			// <StoragePath>/Ann/5551234/ContactNumberDetailsXML.txt, and the contact id is set on
			// the same entities that AddContactNumberInfo receives below.
			for(ContactNumberInfoEnt contactNumberInfoEnt : bindContactEnt.getContactNumberInfo())
			{

				contactNumberInfoEnt.setContactNumberDetailsFilePath(Common.StoragePath + "/" + contactEnt.getName()
						+ "/" + contactNumberInfoEnt.getNumber() + "/" + "ContactNumberDetailsXML" + ".txt");
				contactNumberInfoEnt.setcontact_info_id(contactid);
				try {
					WriteXMLContactNumberDetails.WriteContactNumberDetails(contactNumberInfoEnt);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			
			// A numbers DAL is opened and closed once per contact.
			ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context);
			contactNumberInfoDAL.open();

			List<ContactNumberInfoEnt> contactNumberInfoEnts = bindContactEnt.getContactNumberInfo();
			contactNumberInfoEntList = bindContactEnt.getContactNumberInfo();
			// A contact with no numbers adds no number rows.
			if (contactNumberInfoEnts.size() > 0) {
				contactNumberInfoDAL.AddContactNumberInfo(contactNumberInfoEnts,contactEnt.getName());
			}
			contactNumberInfoId = contactNumberInfoDAL.GetLastContactId();
			contactNumberInfoDAL.close();
			// The phone contact is found by its first number plus its name; with no numbers get(0)
			// throws, and the worker thread catches that and posts message 2.
			if(isMoveContacts)
			{
				deleteContact(con, bindContactEnt.getContactNumberInfo().get(0).getNumber(),bindContactEnt.getName());
			}
		}				
	}	
	// Cleared once every shared entry is stored as given, so a later phone import reads the phone.
	Common.isShareContact = false;
	contactInfoDAL.close();
	// Started through con, the context that was current for this run.
	con.startService(new Intent(context, ContactPhoneLogsAndSmSHistoryDeleteService.class));
}

/**
 * Returns true at the first checked entry; an empty list gives false.
 */
private boolean IsFileCheck() {

	for (ImportContactEnt importContactEnt : importContactEntList) {
		if (importContactEnt.getFileCheck())
			return true;
	}
	
	return false;

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Counters are reset on Back, which leaves; other keys keep the selection.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		contactCount=0;
		count=0;
		Common.IsAppDeactive=false;
		// CLEAR_TOP returns to an existing ContactsActivity; super.onKeyDown still runs afterward
		// on the finishing activity.
		Intent intent = new Intent(getApplicationContext(),ContactsActivity.class);	
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		this.finish();
	}
	return super.onKeyDown(keyCode, event);
}

private void hideProgress() {

	// Does nothing when no dialog has been created.
	if (myProgressDialog != null) {
		myProgressDialog.dismiss();
	}
}
/**
 * Only the newest dialog is kept here, since showProgress replaces it on each call; hideProgress
 * dismisses that one.
 */
ProgressDialog myProgressDialog = null;

private void showProgress() {

	myProgressDialog = new ProgressDialog(ImportPhoneContactsActivity.this,
			ProgressDialog.THEME_HOLO_LIGHT);
	myProgressDialog
	.setMessage("Please be patient... this may take a few moments...");
	myProgressDialog.show();
}

/**
 * Like SetContact but checks every entry and sets Common.isShareContact, so ImportContacts stores
 * all shared entries without reading the phone.
 */
public void SetContactForShareContacts() {
	importContactEntList = new ArrayList<ImportContactEnt>();
	importContactEntList=Common.importContactEntList;
	Common.isShareContact=true;
	for(ImportContactEnt importContactEnt :importContactEntList)
	{
		importContactEnt.setFileCheck(true);
	}
}

/**
 * Reads one phone contact by _ID into a new ImportContactEnt: id, photo uri and bitmap always, and
 * name, numbers, first email and first postal address only when the contact has a phone number.
 * With no matching row the entity comes back empty.
 */
public ImportContactEnt BindContact(String contactId)
{
	ImportContactEnt importContactEnt  = new ImportContactEnt();	
	Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
	 String _ID = ContactsContract.Contacts._ID;
	 String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
	 String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
	 Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	 String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
	 String Phone_CONTACT_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;
	 String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;	
	//Query to the Email table
	 Uri EmailCONTENTP_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	 String email_CONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
	 String EMAIL_ADDRESS = ContactsContract.CommonDataKinds.Email.DATA;	
	ContentResolver contentResolver = getContentResolver();
	Cursor cursor = contentResolver.query(CONTENT_URI, null,
			_ID + "=?", new String[] {contactId}, null);
	// _ID matches at most one row, so the loop body runs once or not at all.
	if (cursor.getCount() > 0) 
	{
		while (cursor.moveToNext()) 
		{

			ArrayList<ContactNumberInfoEnt> contactNumberInfolist = new ArrayList<ContactNumberInfoEnt>();
			
			String contact_id = cursor.getString(cursor.getColumnIndex(_ID));

			String DispalyName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

			// HAS_PHONE_NUMBER is read as text and parsed, e.g. "1" gives 1.
			int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(HAS_PHONE_NUMBER)));

			Uri my_contact_Uri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI,
					String.valueOf(contact_id));

			// Builds <contacts uri>/<id>/photo and stores it as text.
			Uri photoUri = Uri.withAppendedPath(my_contact_Uri,
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);			
			importContactEnt.setcontactPhotoUri(photoUri.toString());

			InputStream photo_stream = ContactsContract.Contacts
					.openContactPhotoInputStream(getContentResolver(), my_contact_Uri);
			importContactEnt.setContactId(Integer.parseInt(contact_id));
			// openContactPhotoInputStream gives null when the contact has no photo, leaving the
			// bitmap unset.
			if (photo_stream != null) {
				BufferedInputStream buf = new BufferedInputStream(photo_stream);
				try{
					Bitmap PhotoBitmap = BitmapFactory.decodeStream(buf);

					importContactEnt.setcontactPhotoBitmap(PhotoBitmap);					
				}
				catch(OutOfMemoryError e)
				{
					importContactEnt.setcontactPhotoBitmap(null);
					Log.v("OutOfMemoryError exception catch", "Decode stream error in Utilites.bindcontacts image");
				}
				// Closing the buffer closes the photo stream under it
				try { buf.close(); } catch (IOException e) { }

			}

			// Without a phone number the name stays null, so the number list is also not attached
			// below.
			if (hasPhoneNumber > 0) {

				if (DispalyName == null)
				{
					DispalyName="";
					importContactEnt.setName(DispalyName);
				}
				else
				{
					importContactEnt.setName(DispalyName);
				}
				Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null,
						Phone_CONTACT_ID + " = ?" , new String[] { contact_id },null);

				while (phoneCursor.moveToNext()) {

					ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();

					// These match the Phone.TYPE codes of ContactsContract (1 home, 2 mobile, 3
					// work, 7 other), compared as strings; any other type leaves the category
					// unset.
					String home="1"; String mobile="2"; String work="3"; String other="7";
					String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
					if (phoneNumber != null) {
						// "#" is removed and the result kept as the original number, e.g.
						// "555#123" gives "555123"; the stored number is what
						// Common.PhoneNumberInvalidWords returns for it.
						phoneNumber = phoneNumber.replace("#", "");
						contactNumberInfoEnt.setOrignalNumber(phoneNumber);
						String contactNumber =Common.PhoneNumberInvalidWords(phoneNumber) ;
						contactNumberInfoEnt.setNumber(contactNumber);
					}
					else
					{
						phoneNumber="";
						contactNumberInfoEnt.setNumber(phoneNumber);
					}
					String phoneType = phoneCursor.getString(phoneCursor.getColumnIndex(Phone_CONTACT_TYPE));

					if (mobile.toString().equals(phoneType) ) {
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Mobile.toString());
					}else if (home.toString().equals(phoneType)) {
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Home.toString());

					}
					else if (work.toString().equals(phoneType)) {
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Work.toString());

					}
					else if (other.toString().equals(phoneType))
					{
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Other.toString());
					}
					
					// A null number here can only come from Common.PhoneNumberInvalidWords, since
					// a null column value became an empty string.
					if (contactNumberInfoEnt.getNumber() != null) {

						contactNumberInfolist.add(contactNumberInfoEnt);
					}

				}
				phoneCursor.close();
								
				Cursor  emailCursor  = contentResolver.query(EmailCONTENTP_URI,	null, 
							email_CONTACT_ID  + " = ?", new String[] { contact_id }, null);

					// Stops at the first non-null address; null rows set an empty string and the
					// loop goes on.
					while (emailCursor.moveToNext()) {
						String email =emailCursor.getString(emailCursor.getColumnIndex(EMAIL_ADDRESS));
						if (email!= null) {

							
							importContactEnt.setEmailAddres(email);
							break;
						}
						else{
							email="";
							importContactEnt.setEmailAddres(email);						
						}				
				}				
				emailCursor.close();
				// The fetched entity starts unchecked.
				importContactEnt.setFileCheck(false);
				 // Postal rows live in the Data table, filtered by contact id and the
				 // StructuredPostal MIME type; only the first row is read.
				 String addrWhere = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + " = ?";
		            String[] addrWhereParams = new String[]{contact_id,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
		            Cursor addrCur =  contentResolver.query(ContactsContract.Data.CONTENT_URI, null, addrWhere, addrWhereParams, null);
		            if (addrCur.moveToNext()) {	
		            	String Street = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)); 
		            	String City = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)); 
		            	String Neighborhood = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD)); 
		            	String State = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)); 
		            	String ZipCode = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)); 
		            	String Country = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)); 
		            	String POBox = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)); 
		            	
		            	if (Street == null) {
							Street = "";
							importContactEnt.SetStreet(Street);
						} else {
							importContactEnt.SetStreet(Street);
						}
		            	
		            	if (City == null) {
		            		City = "";
		            		importContactEnt.SetCity(City);
		            	} else {
		            		importContactEnt.SetCity(City);
		            	}
		            	
		            	if (Country == null) {
		            		Country = "";
		            		importContactEnt.SetCountry(Country);
		            	} else {
		            		importContactEnt.SetCountry(Country);
		            	}
		            	
		            	if (POBox == null) {
		            		POBox = "";
		            		importContactEnt.SetPOBox(POBox);
		            	} else {
		            		importContactEnt.SetPOBox(POBox);
		            	}
		            	
		            	if (Neighborhood == null) {
		            		Neighborhood = "";
		            		importContactEnt.SetNeighborhood(Neighborhood);
		            	} else {
		            		importContactEnt.SetNeighborhood(Neighborhood);
		            	}
		            	
		            	if (State == null) {
		            		State = "";
		            		importContactEnt.SetState(State);
		            	} else {
		            		importContactEnt.SetState(State);
		            	}
		            	
		            	if (ZipCode == null) {
		            		ZipCode = "";
		            		importContactEnt.SetZipCode(ZipCode);
		            	} else {
		            		importContactEnt.SetZipCode(ZipCode);
		            	}
		            	
		            }
		            addrCur.close();
			}
			// A name is set only in the phone-number branch, so only those contacts get their
			// number list.
			if (importContactEnt.getName()!= null)
			{
				
				importContactEnt.setContactNumberInfo(contactNumberInfolist);
			}								
		}		
		cursor.close();
		return importContactEnt;
	} 		
	cursor.close();
	return importContactEnt;

}

 
   /**
    * Each choice sets its mode flag and opens the confirmation dialog; cancelling this dialog
    * leaves both flags false as the click handler set them.
    */
   public void showPopup()
	{						    
			
		    final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
			dialog.setContentView(R.layout.importcontactsdialog);
			dialog.setCancelable(true);
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			LinearLayout copyContacts=(LinearLayout) dialog.findViewById(R.id.ll_Copy);
			LinearLayout moveContacts=(LinearLayout) dialog.findViewById(R.id.ll_Move);
			copyContacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isCopyContacts = true;
					showConfirmationPopup();
					dialog.dismiss();				
				}
			});
		
			moveContacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isMoveContacts = true;
					showConfirmationPopup();									
					dialog.dismiss();				
				} 
			});						
	}
	
	
   /**
    * The text uses the static count, e.g. count 3 in move mode gives "Are you sure you want to
    * move 3 contact(s)?"; if neither flag is set the layout's own text stays.
    */
   public void showConfirmationPopup()
   {
   	
		    final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
			dialog.setContentView(R.layout.importcontactsconfirmationdialog);
			dialog.setCancelable(true);
			dialog.show();
			
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			LinearLayout btnYes=(LinearLayout) dialog.findViewById(R.id.ll_Yes);
			LinearLayout btnNo =(LinearLayout)dialog.findViewById(R.id.ll_No);
			TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);
			
				if (isMoveContacts) {
					lblToast.setText("Are you sure you want to move " + count
							+ " contact(s)?");


				} else if (isCopyContacts) {
					lblToast.setText("Are you sure you want to copy " + count
							+ " contact(s)?");					
				}
		
		
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Yes shows progress and runs ImportContacts on a worker thread; success posts
					// message 3, any exception is logged and posts 2.
					showProgress();

					new Thread() {
						public void run() {
							try {
								ImportContacts(ImportPhoneContactsActivity.this);
								Message alertMessage = new Message();
								alertMessage.what = 3;
								handle.sendMessage(alertMessage);
							} catch (Exception e) {
								Log.e("",e.toString());
								Message alertMessage = new Message();
								alertMessage.what = 2;
								handle.sendMessage(alertMessage);
							}

						}
					}.start();
					dialog.dismiss();				
				}
			});
		
			btnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No clears both modes so the next tap of the import bar starts fresh.
					isMoveContacts = false;
					isCopyContacts = false;
					dialog.dismiss();				
				} 
			});	   
   }


   /**
    * Writes the bitmap as PNG, which ignores the quality value; the same File is returned even
    * when writing fails, so the caller records the path either way.
    */
   private File savebitmap(Bitmap PhotoBitmap,File  file) {

	   OutputStream outStream = null;

	   try {
		   outStream = new FileOutputStream(file);
		   PhotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		   outStream.flush();
		   outStream.close();

	   } catch (Exception e) {
		   Log.e("file", "ImportPhoto save bitmap" + file);
		   e.printStackTrace();
	   }
	   return file;

}

   /**
    * Looks up phone contacts by number, deletes the first whose display name equals the given name
    * ignoring case, through its lookup key, and returns true. No match or any exception gives
    * false; the cursor is closed in every case.
    */
   public boolean deleteContact(Context ctx, String phone, String name) {
	   Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
	   Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
	   try {
		   if (cur.moveToFirst()) {
			   do {
				   if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
					   String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					   Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
					   ctx.getContentResolver().delete(uri, null, null);
					   return true;
				   }

			   } while (cur.moveToNext());
		   }

	   } catch (Exception e) {
		   System.out.println(e.getStackTrace());
	   } finally {
		   if (cur != null) cur.close();
	   }

	   return false;
   }

   @SuppressLint("NewApi")
   @Override 
   public boolean onCreateOptionsMenu(Menu menu) {
	   getMenuInflater().inflate(R.menu.calllog_menu, menu);	
	   menuItem = menu.findItem(R.id.action_search);
	   menuItem.setIcon(R.drawable.btn_topbar_icon_search).setTitle("");
	   SearchManager searchManager =  (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	   SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	   searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	   // Each change filters the full shared list, not the current one, by case-insensitive
	   // substring of the name, e.g. "an" matches "Ann" and "Dan".
	   SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
		   public boolean onQueryTextChange(String newText) {

			   IsSearchContact=true;
			   ArrayList<ImportContactEnt> filteredResults = new ArrayList<ImportContactEnt>();
			   for (ImportContactEnt importContactEnt : Common.importContactEntList) { 
				   if(importContactEnt.getName().toLowerCase().contains(newText.toLowerCase()))
					   filteredResults.add(importContactEnt);
			   }	
			   BindSearchResult(filteredResults);

			   return true;
		   }

		   public boolean onQueryTextSubmit(String query) {
			   return true;
		   }
	   };

	   menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

		   @Override
		   public boolean onMenuItemActionExpand(MenuItem item) {

			   return true; // Return true to expand action view
		   }

		   @Override
		   public boolean onMenuItemActionCollapse(MenuItem item) {
			   // Collapsing after a search points the screen back at the full shared list and
			   // rebinds it.
			   if(IsSearchContact)
			   {
				   importContactEntList = Common.importContactEntList;

				   importContactListAdapter = new ImportContactListAdapter(ImportPhoneContactsActivity.this, android.R.layout.simple_list_item_1,importContactEntList,false );
				   contactListView.setAdapter(importContactListAdapter);
				   IsSearchContact=false;
			   }
			   return true; // Return true to collapse action view
		   }
	   });

	   searchView.setOnQueryTextListener(queryTextListener);
	   return true;

   }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
	   case R.id.action_search:
		   return true;
	   case R.id.btnSelectAllContact:			
		   // Select-all checks every shown entry and counts them; clearing leaves count at 0, so
		   // the title reads "0 Selected".
		   count=0;
		   if(!_selectAll)
		   {
			   for(ImportContactEnt importContactEnt : importContactEntList)
			   {

				   importContactEnt.setFileCheck(true);
				   count++;
			   }
			   actionBar.setTitle(count + " Selected");

			   item.setIcon(0).setIcon(getResources().getDrawable(R.drawable.import_checkbox_top_click));
			   _selectAll =true;

		   }
		   else
		   {
			   for(ImportContactEnt importContactEnt : importContactEntList)
			   {
				   importContactEnt.setFileCheck(false);
			   }
			   actionBar.setTitle(count + " Selected");

			   _selectAll =false;
			   item.setIcon(0).setIcon(getResources().getDrawable(R.drawable.import_checkbox_top));
		   }

		   // The adapter is rebuilt with the new select-all state.
		   importContactListAdapter  = new ImportContactListAdapter(ImportPhoneContactsActivity.this, android.R.layout.simple_list_item_1,importContactEntList,_selectAll );
		   // Keep the list scrolled to the same position after rebinding
		   int index = contactListView.getFirstVisiblePosition();
		   View v = contactListView .getChildAt(0);
		   int top = (v == null) ? 0 : v.getTop();
		   contactListView.setAdapter(importContactListAdapter);
		   contactListView.setSelectionFromTop(index, top);
		   return true;
	   default:
		   return super.onOptionsItemSelected(item);
	   }
   }


   /**
    * The filtered list becomes importContactEntList, so select-all, IsFileCheck and ImportContacts
    * act only on matching entries; those entries are the shared objects, so their check marks stay
    * on the full list.
    */
   public void  BindSearchResult( ArrayList<ImportContactEnt>  filteredResult )
   {

	   importContactEntList= filteredResult;

	   importContactListAdapter = new ImportContactListAdapter(ImportPhoneContactsActivity.this, android.R.layout.simple_list_item_1,filteredResult,false);
	   contactListView.setAdapter(importContactListAdapter);

   }

   @Override
   protected void onPause() {
   	super.onPause();
   	Common.isAppOpen = false;
   	
   	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
 			.GetObject(this);
 	String LoginOption = securityCredentialsSharedPreferences
 			.GetLoginType();
 	
 	// Only when the screen is left while IsAppDeactive is still true: records this activity, and
 	// if a login type is set, opens LoginActivity unless stealth mode is on, then finishes.
 	if (Common.IsAppDeactive) {
 		Common.CurrentActivity = this;
 		if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
 			if(!Common.IsStealthModeOn)
 			{
 				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
 				startActivity(intent);	
 			}		
 			this.finish();
 		}
 	}
 		
   }
	
   @Override
   protected void onResume() {
   	// Marks the app as open again.
   	super.onResume();
   	Common.isAppOpen = true;
   	
   }
   
}
