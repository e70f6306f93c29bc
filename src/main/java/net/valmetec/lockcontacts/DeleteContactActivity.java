/*
 * Lets the user pick contacts from one of the app's shared contact lists and then either delete
 * them along with their stored call and message logs, or copy them back into the phone's contacts
 * provider. BindContacts chooses the list from Common.ActionTabIndex and pre-checks the contact
 * that matches Common.Contact_ID. Unhide or DeleteMultipleContacts sets one of two mode flags, and
 * the confirmation dialog reads that flag to start the matching work on a background thread. That
 * thread reports to the handler with what 3 after the work returns, or 2 if it threw. Static
 * helpers also write stored messages into the system SMS provider and shrink photos before they
 * are inserted.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class DeleteContactActivity extends Activity {
	
	/**
	 * Number of checked rows. It is static, so it outlives the instance, which is why every exit
	 * path resets it to 0; it feeds the header label and the confirmation text.
	 */
	public static int count=0;
	public static TextView lblTopbarDeleteContacts;
	ImageView btnSelectAllContact;
	ListView contactListView;
	boolean _selectAll = false;
	int i = 0;
	boolean isDeleteContacts=false,isUnhideContacts=false,isContactFound=false;
	/**
	 * Static and, after BindContacts, the very same list object as one of the Common lists, so
	 * setFileCheck calls here also change the entries those shared lists hold.
	 */
	static ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ArrayList<ContactNumberInfoEnt> contactNumberInfoEntList = new ArrayList<ContactNumberInfoEnt>();
	ContactsInfoAdapter deleteContactAdapter;
	ProgressDialog myProgressDialog = null;
	String contactImagePath;
	/**
	 * Stays -1 here and is passed to the adapter for tabs 1 and 2, while tab 0 passes
	 * Common.Contact_Postion instead.
	 */
	int _position=-1;
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 is sent only after the worker's task returned without throwing; it acts only
			// while Common.IsDeleteContact is true, which the Yes button sets just before starting
			// the worker.
			if (msg.what == 3) {
				if(Common.IsDeleteContact){
					if(isUnhideContacts){
						Toast.makeText(getApplicationContext(),count+" contacts(s) unhided successfully", Toast.LENGTH_SHORT).show();
						isUnhideContacts=false;
					}else if(isDeleteContacts){
						Toast.makeText(getApplicationContext(),count+" contacts(s) deleted successfully", Toast.LENGTH_SHORT).show();
						isDeleteContacts=false;
					}
					hideProgress();
					count=0;
					contactsDataBindEntList.clear();
					// Flags a fresh load and reloads the imported contacts, so that
					// ContactsActivity shows the lists after the delete or unhide rather than the
					// stale ones.
					Common.Isfreshlogin = true;
					Utilites.LoadImportContacts(DeleteContactActivity.this);
					Common.IsAppDeactive=false;
					Intent intent = new Intent(DeleteContactActivity.this,ContactsActivity.class);
					startActivity(intent);
					DeleteContactActivity.this.finish();
				}
			} else if (msg.what == 2) {
				hideProgress();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecontacts);
		// Stays true while this screen is active, so onPause sends the user to login if the app is
		// left. Back, Cancel and a finished job set it false before they navigate on purpose.
		Common.IsAppDeactive=true;
		
		// Stops the log-restoring service only when no unhide is waiting; UnhideToPhoneContacts
		// fills both of these lists before it starts that service.
		if (Common.contactNumberInfoListUnHideContact.isEmpty()
				&& Common.contactsDataBindEntList.isEmpty()) {
			Intent _service = new Intent(this, ContactPhoneLogsAndSMSLogSaveToInboxService.class);
			stopService(_service);
		}
		contactListView = (ListView) findViewById(R.id.DeleteContactListView);
		btnSelectAllContact = (ImageView) findViewById(R.id.btnDeleteSelectAllContact);
		lblTopbarDeleteContacts = (TextView) findViewById(R.id.lblTopbarDeleteContacts);
		lblTopbarDeleteContacts.setText(" 0 Selected");
		Common.IsDeleteContact=true;
		BindContacts();
	}

	/**
	 * Only checked entries are processed, each in two steps: its stored message and call logs go
	 * first, by the number id, and then the contact itself by contact id. An IOException for one
	 * entry is printed and the loop moves on to the next entry.
	 */
	public static void DeleteContacts(Context context , ArrayList<ContactsDataBindEnt> contactsDataBindEntLists){
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntLists) {
			if (contactsDataBindEnt.getFileCheck()) {
				try {
					DeleteContactSMSLogAndPhoneLog(context,contactsDataBindEnt.getContactNumberId());
					Common.Delete(context,contactsDataBindEnt.getContactId());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Opens, deletes from and closes the message log store and then the call log store. If a step
	 * throws, the steps after it are skipped and the exception is printed, so the caller never
	 * sees it.
	 */
	public static void DeleteContactSMSLogAndPhoneLog(Context context,int ContactNumberInfoID){
		try{
		MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogInfoDAL.DeleteMessageLogInfo(ContactNumberInfoID);
		messageLogInfoDAL.close();
		CallLogInfoDAL callLogInfoDAL=new CallLogInfoDAL(context);
		callLogInfoDAL.open();
		callLogInfoDAL.DeleteCallLogInfo(ContactNumberInfoID);
		callLogInfoDAL.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true as soon as one entry is checked, and false for an empty list.
	 */
	private boolean IsFileCheck() {
		boolean _isfilecheck = false;
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			if (contactsDataBindEnt.getFileCheck()) {
				_isfilecheck = true;
				break;
			}
		}
		return _isfilecheck;
	}

	/**
	 * Toggles between all checked and none checked. For example, with 12 rows the first tap sets
	 * count to 12, and the next tap leaves count at 0 and clears every check.
	 */
	public void btnDeleteSelectAllContact(View view) {
		count=0;
		if (!_selectAll) {
			for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
				contactsDataBindEnt.setFileCheck(true);
				count++;
			}
			lblTopbarDeleteContacts.setText(count+" Selected");
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		} else {
			for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
				contactsDataBindEnt.setFileCheck(false);
			}
			lblTopbarDeleteContacts.setText(count+" Selected");
			_selectAll = false;
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top);
		}
		// Stores the first visible row and its pixel offset before the adapter is replaced, then
		// restores them, so the list keeps its scroll position instead of jumping to the top.
		int index = contactListView.getFirstVisiblePosition();
		View v = contactListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		deleteContactAdapter = new ContactsInfoAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList, _selectAll,_position);
		contactListView.setAdapter(deleteContactAdapter);
		contactListView.setSelectionFromTop(index, top);
	}

	public void BindContacts() {
		// If the Common list for the tab is null, this stays an empty list and no new adapter is
		// built, so the list view gets whatever adapter was there before.
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		if (Common.ActionTabIndex == 0) {
			if(Common.allContactsDataBindEntList != null){
				contactsDataBindEntList = Common.allContactsDataBindEntList;
				 deleteContactAdapter = new ContactsInfoAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,contactsDataBindEntList, false,Common.Contact_Postion);
			}
		} else if (Common.ActionTabIndex == 1) {
			if(Common.secureContactsDataBindEntList != null){
			contactsDataBindEntList = Common.secureContactsDataBindEntList;
			deleteContactAdapter = new ContactsInfoAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,contactsDataBindEntList, false,_position);
			}			
		} else if (Common.ActionTabIndex == 2) {
			if(Common.blockContactsDataBindEntList != null){
			contactsDataBindEntList = Common.blockContactsDataBindEntList;
			deleteContactAdapter = new ContactsInfoAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,contactsDataBindEntList, false,_position);
			}
		}
		// Runs after the list is chosen and before setAdapter, so that the adapter draws the
		// pre-checked row on its first pass.
		SetContact();
		contactListView.setAdapter(deleteContactAdapter);
		contactListView.setSelection(Common.Contact_Postion);
		contactListView.smoothScrollToPosition(Common.Contact_Postion);
	}
	
	/**
	 * Runs on the worker thread. For each checked contact it records the contact and its stored
	 * numbers in the Common lists for the log service, and checks whether the phone already holds
	 * it. If not, it inserts the contact as one batch of raw contact, name, numbers and photo.
	 * isUnhideContacts is set true at the end, so the handler shows the unhide toast.
	 */
	public void UnhideToPhoneContacts() {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			
	 for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			 if (contactsDataBindEnt.getFileCheck()) {
				 Common.contactsDataBindEntList.add(contactsDataBindEnt);
				isContactFound = false;
				// The contact's numbers come from the app's own database, not from the list entry,
				// and they are reused below both for the duplicate check and for the inserts.
				ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(getApplicationContext());
				contactNumberInfoDAL.open();
				contactNumberInfoEntList = contactNumberInfoDAL.GetContactNumberInfo(contactsDataBindEnt.getContactId());
				contactNumberInfoDAL.close();
				for (ContactNumberInfoEnt contactNumberInfoEnts : contactNumberInfoEntList) {
					Common.contactNumberInfoListUnHideContact.add(contactNumberInfoEnts);
				}
				
				// Started once for each checked contact; repeated starts reach the same service
				// again through its start command.
				Intent _service = new Intent(this, ContactPhoneLogsAndSMSLogSaveToInboxService.class);
				startService(_service);
				Uri uri = ContactsContract.Contacts.CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
			
				// skip contacts that already exist in the phone with the same name and number
				for (ContactNumberInfoEnt contactNumberInfoEntNumberInfo : contactNumberInfoEntList) {
					Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(contactNumberInfoEntNumberInfo.getNumber()));  
					Cursor cursor = getContentResolver().query(lookupUri, null,null,null,null);
					String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
					Uri PhoneCONTENT_URI = Phone.CONTENT_URI;
					String _ID = ContactsContract.Contacts._ID;
					String Phone_CONTACT_ID = Phone.CONTACT_ID;
					 // A phone entry counts as a duplicate only if one of its numbers matches and
					 // its display name equals the stored name exactly. A match by number alone
					 // still gets inserted.
					 if (cursor.getCount() > 0) {
						    while (cursor.moveToNext()) {
						        String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
						        String DispalyName = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));
								Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID +" = ?", new String[] { contact_id }, null);
							    while (phoneCursor.moveToNext()) {
							    	if(contactsDataBindEnt.getName().equals(DispalyName)){
							    		isContactFound=true;
							    		break;
							    	}
							    }
							    phoneCursor.close();
							    if(isContactFound){
							    break;
							    }
						    }
						}
					 cursor.close();
				}
				
				if (!isContactFound) {
				// ops is cleared after each contact, so this is always 0 here; the rows that
				// follow use it as a back reference to the raw contact id the batch creates.
				int rawContactID = ops.size();
				// A null account type and a null account name make this a device-local raw
				// contact, not tied to any sync account.
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null) .withValue(RawContacts.ACCOUNT_NAME, null)  .build());
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID,rawContactID).withValue(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, contactsDataBindEnt.getName()).build());
				for (ContactNumberInfoEnt contactNumberInfoEnts : contactNumberInfoEntList) {
					// Only "Mobile", "Home", "Work" and "Other" map to a phone type. Any other
					// category adds a name with no numbers.
					if(contactsDataBindEnt.getContact_Category().equals("Mobile")){
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, contactNumberInfoEnts.getNumber()).withValue(Phone.TYPE,Phone.TYPE_MOBILE)  .build());
					}else if(contactsDataBindEnt.getContact_Category().equals("Home")){
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, contactNumberInfoEnts.getNumber()).withValue(Phone.TYPE,Phone.TYPE_HOME)  .build());
					}else if(contactsDataBindEnt.getContact_Category().equals("Work")){
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, contactNumberInfoEnts.getNumber()).withValue(Phone.TYPE,Phone.TYPE_WORK)  .build());
					}else if(contactsDataBindEnt.getContact_Category().equals(Common.PhoneType.Other.toString())){
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID).withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, contactNumberInfoEnts.getNumber()).withValue(Phone.TYPE,Phone.TYPE_OTHER)  .build());
					}
				}
				// The photo row is added only when the path is non-empty and ShrinkBitmap returned
				// a bitmap. A missing file yields null, and the contact is then inserted without a
				// photo.
				contactImagePath = contactsDataBindEnt.getcontactPhotoPath();
	             if(contactImagePath!=null && contactImagePath.length()>0){
	     			 Bitmap  PhotoBitmap =ShrinkBitmap(contactImagePath);
	     			 ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    			if (PhotoBitmap != null){
	    				try{
	    					// For PNG, Android ignores the quality argument, because that format
	    					// is lossless.
	    					PhotoBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
	    				}catch(Exception ex){
	    				ex.printStackTrace();
	    				}
	    				// IS_SUPER_PRIMARY 1 marks this photo as the one shown for the aggregated
	    				// contact.
	    				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID).withValue(Photo.IS_SUPER_PRIMARY, 1).withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, stream.toByteArray()).build());
	    			   try {
	    				   stream.flush();
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    				}
		             }  
	             }
				try {
					// One batch per contact under the contacts authority. A failed batch is only
					// printed, so the loop goes on and the handler still gets code 3.
					getContentResolver().applyBatch("com.android.contacts", ops);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				} catch (OperationApplicationException e1) {
					e1.printStackTrace();
				}
				ops.clear();
			}
			}
	 }
	 this.isUnhideContacts=true;
	}

	/**
	 * Sets isDeleteContacts false first, so that the dialog and the handler read exactly one mode.
	 * With nothing checked, the hint toast appears only if the list has any rows.
	 */
	public void Unhide(View view) {
		this.isDeleteContacts=false;
		if (!IsFileCheck()) {
			if (contactsDataBindEntList.size() > 0)	Toast.makeText(getApplicationContext(),"Please select contact(s) to unhide", Toast.LENGTH_SHORT).show();
		} else {
			this.isUnhideContacts=true;
			showConfirmationPopup();
		}
	}
	
	public void DeleteMultipleContacts(View view) {
		this.isUnhideContacts=false;
		if (!IsFileCheck()) {
			if (contactsDataBindEntList.size() > 0)	Toast.makeText(getApplicationContext(),"Please select contact(s) to delete", Toast.LENGTH_SHORT).show();
		} else {
			this.isDeleteContacts=true;
			showConfirmationPopup();
		}
	}
	
	/**
	 * Checks only the entry whose contact id equals Common.Contact_ID and unchecks all others.
	 * count is set to 1 only on a match; otherwise it keeps its previous static value.
	 */
	public void SetContact() {
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			if (contactsDataBindEnt.getContactId() == Common.Contact_ID) {
				count = 1;
				lblTopbarDeleteContacts.setText(count+" Selected");
				contactsDataBindEnt.setFileCheck(true);
			} else {
				contactsDataBindEnt.setFileCheck(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back leaves, and clears the selection count; other keys keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count=0;
			Common.IsAppDeactive=false;
			Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
			// CLEAR_TOP brings an existing ContactsActivity to the front and drops the activities
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			Common.IsDeleteContact=false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void Cancel(View v) {
		count=0;
		Common.IsAppDeactive=false;
		Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void hideProgress() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}
	
	/**
	 * Builds a new dialog on every call; hideProgress dismisses only the latest one.
	 */
	private void showProgress() {
		myProgressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}
	
	public void showConfirmationPopup() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();
		// A transparent window background, so only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
		TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);
		
		// Only one flag is expected to be true here, because the Unhide and delete buttons each
		// clear the other flag before they open this dialog.
		if(isDeleteContacts){
			lblToast.setText("Are you sure you want to delete "+ count + " contact(s)?");
		}else if(isUnhideContacts){
			lblToast.setText("Are you sure you want to unhide  "+ count + " contact(s)?");
		}
		
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the worker starts, because the handler ignores code 3 unless it is
				// true.
				Common.IsDeleteContact=true;
				if(isDeleteContacts){
					showProgress();
					new Thread() {
						public void run() {
							try {
								DeleteContacts(DeleteContactActivity.this,contactsDataBindEntList);
								Message alertMessage = new Message();
								alertMessage.what = 3;
								handle.sendMessage(alertMessage);
							} catch (Exception e) {
								Message alertMessage = new Message();
								alertMessage.what = 2;
								handle.sendMessage(alertMessage);
							}
						}
					}.start();
				}else if(isUnhideContacts){
					showProgress();
					new Thread() {
						public void run() {
							try {
								UnhideToPhoneContacts();
								Message alertMessage = new Message();
								alertMessage.what = 3;
								handle.sendMessage(alertMessage);
							} catch (Exception e) {
								Message alertMessage = new Message();
								alertMessage.what = 2;
								handle.sendMessage(alertMessage);
							}
						}
					}.start();
				}
			}
		});

		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both flags means a later handler message shows no toast until a button
				// sets a mode again.
				isDeleteContacts=false;
				isUnhideContacts=false;
				dialog.dismiss();
			}
		});
	}
	
// A contact photo small enough to go to the phone in one batch
static final int PhotoMaxSide = 256;

/**
 * Two passes: the first reads only the image dimensions, and the second decodes the bitmap with
 * the same options, sampled down by halves until no side is over PhotoMaxSide pixels.
 */
public  static Bitmap ShrinkBitmap(String imagePath) {
		
		final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds= true;
		File imageFile = new File(imagePath);
		Bitmap image = null;
		if(imageFile.exists()){

			BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
			bmpFactoryOptions.inJustDecodeBounds = false;	
			bmpFactoryOptions.inSampleSize = 1;
			// Sample sizes are doubled and never rounded down. For example, a 1000 by 600 image
			// goes 1000, then 500, then 250, so inSampleSize ends at 4 and the bitmap is decoded
			// at about 250 by 150.
			while (Math.max(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight) / bmpFactoryOptions.inSampleSize > PhotoMaxSide) {
				bmpFactoryOptions.inSampleSize *= 2;
			}
			image = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
		}
		
	return image;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen =false;
		SecurityCredentialsSharedPreferences sCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption = sCredentialsSharedPreferences.GetLoginType();
		// Skipped when the user left on purpose. Otherwise the screen remembers itself in
		// Common.CurrentActivity and, unless the login type is None, it finishes, opening the
		// login screen first when stealth mode is off.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity=this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				if (!Common.IsStealthModeOn) {
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Common.isAppOpen =true;
	}
	
	/**
	 * Copies each stored message for the number id into the system SMS provider as read, then
	 * deletes the app's own message and call logs for that id.
	 */
	public static void SaveMessageToPhoneApplication(Context context,int ContactNumberInfoID){
		
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
			messageLogEntList.clear();
		 	messageLogEntList=GetMessagesFromDB(context,ContactNumberInfoID);
			for (MessageLogEnt messageLogEnt : messageLogEntList) {
				try {
					ContentValues values = new ContentValues();
					String datetime = messageLogEnt.getCreateDate() + " "+ messageLogEnt.getCreateTime();
					// Date and 12-hour time with an AM/PM marker are joined with a space. A
					// message whose text does not parse is logged and skipped, but it is still
					// removed by the deletion after the loop.
					Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm a").parse(datetime);
					long milliseconds = date.getTime();				
					values.put("address", messageLogEnt.getNumber());// phone number
					values.put("body", messageLogEnt.getMessage());// message text
					
					// A message is given type 1 only when it is "Incoming" and type 2 for anything
					// else, but it goes to the sent box only when its type is "Outgoing". Any
					// other value gets type 2 and goes to the inbox.
					if("Incoming".equals(messageLogEnt.getSmsType()))	values.put("type", 1);
					else values.put("type",2);			
					values.put("read", 1);
					values.put("date",milliseconds);
					if("Outgoing".equals(messageLogEnt.getSmsType())) context.getContentResolver().insert(Uri.parse("content://sms/sent"),values);
					else context.getContentResolver().insert(Uri.parse("content://sms/inbox"),values);
					values.clear();
				} catch (ParseException e) {	
					Log.e("", e.toString());
				}	
			}
			DeleteContactSMSLogAndPhoneLog(context,ContactNumberInfoID);
		}

	/**
	 * Opens the message store, reads every message for the number id, and closes the store before
	 * returning the list.
	 */
	public static ArrayList<MessageLogEnt> GetMessagesFromDB(Context context,int ContactNumberInfoID) {
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetContactMessagesInfo(ContactNumberInfoID);
		messageLogInfoDAL.close();
		return messageLogEntList;
	}
}
