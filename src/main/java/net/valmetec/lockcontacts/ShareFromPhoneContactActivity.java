/*
 * Takes contacts shared as vCards from other apps and imports them after the user chooses copy or
 * move. onCreate stores a matching share intent and opens a non-cancelable copy/move popup. The
 * choice sets isCopyContacts or the static ImportPhoneContactsActivity.isMoveContacts, then a
 * confirmation dialog appears. On Yes, a worker thread runs Import, which parses the shared URIs
 * into Common.importContactEntList and hands them to ImportPhoneContactsActivity.ImportContacts.
 * The thread reports success (3) or failure (2) to a main-thread handler, which hides the progress
 * dialog and, on success, toasts and finishes.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;

public class ShareFromPhoneContactActivity  extends Activity
{

	Button btnCopy;
	Button btnMove;

	/**
	 * Set by handleSendContact for both single and multiple vCard shares; Import does nothing
	 * unless it is true.
	 */
	public Boolean isSingleContactFile=false;
	public Boolean isMultipleContactFile =false;
	 
	/**
	 * Set by the copy choice and cleared by No or by the success message; also picks the
	 * confirmation text.
	 */
	public Boolean isCopyContacts=false;
	
	/**
	 * Kept from onCreate so Import, which runs later on a worker thread, can read its stream
	 * extras.
	 */
	Intent AddContactIntent;
	
	/**
	 * Null until showProgress runs; hideProgress checks for that.
	 */
	ProgressDialog myProgressDialog = null;
	
	/**
	 * Built with the activity on the main thread, so it is bound to the main looper and handles
	 * the worker thread's messages there.
	 */
	@SuppressLint("HandlerLeak") Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
			{
				hideProgress();
			}
			else if (msg.what==3) {
				
				// The toast wording follows the static move flag, which is cleared here so it does
				// not carry into the next share.
				if(ImportPhoneContactsActivity.isMoveContacts){
					Toast.makeText(ShareFromPhoneContactActivity.this, " contact moved successfully\t", Toast.LENGTH_SHORT).show();
					ImportPhoneContactsActivity.isMoveContacts = false;
				}
				else {
					isCopyContacts=false;
					Toast.makeText(ShareFromPhoneContactActivity.this, " contact copied  successfully ", Toast.LENGTH_SHORT).show();
				}
				hideProgress();
				finish();
			}
			else if (msg.what==2) 
			{
				hideProgress();
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.features_activity);	
		Common.IsAppDeactive = true;	
		Intent intent = getIntent();
		String Action = intent.getAction();
		String Type = intent.getType();
			
		
		// The popup is shown on every launch before the type is checked; an unmatched share leaves
		// isSingleContactFile false, so Import then does nothing.
		showPopup();
		
		if (Intent.ACTION_SEND.equals(Action) && Type != null) {
	        if ("text/x-vcard".equals(Type)) {
	            handleSendContact(intent); // Handle single Contact
	        }
	    } else if (Intent.ACTION_SEND_MULTIPLE.equals(Action) && Type != null) {
	        // Single shares need an exact type match, while multiple shares accept any type
	        // starting with it. Both paths set isSingleContactFile; Import reads each file of a
	        // multiple share.
	        if (Type.startsWith("text/x-vcard")) {
	        	handleSendContact(intent); // Handle multiple contacts being sent
	        }
	    }

	}
	
	
	void handleSendContact(Intent intent) {
		isSingleContactFile = true;
		// Only stores the intent; reading it waits for Import.
		AddContactIntent=intent;
	}
	
	void handleSendText(Intent intent) {
	    intent.getStringExtra(Intent.EXTRA_TEXT);
	}
	

	public void Import() 
	{

		// Without a recorded vCard share, Import returns without finishing the activity.
		if(isSingleContactFile){
			Common.isShareContact = true;
			Utilites.context = ShareFromPhoneContactActivity.this;
			 // For a single share EXTRA_STREAM holds one URI, which BindContact reads from
			 // Common.contactUri.
			 Common.contactUri  = (Uri) AddContactIntent.getParcelableExtra(Intent.EXTRA_STREAM);
             // Import runs on the worker thread started in showConfirmationPopup; Looper.prepare
             // gives that new thread a looper, and a second call on the same thread would throw.
             Looper.prepare();
             // Emptied first so only contacts parsed from this share are imported.
             Common.importContactEntList.clear();
             // A multiple share carries a list of vCard URIs instead: each file is read in turn.
             if (Intent.ACTION_SEND_MULTIPLE.equals(AddContactIntent.getAction())) {
            	 for (Uri contactUri : AddContactIntent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            		 Common.contactUri = contactUri;
            		 Utilites.BindContact();
            	 }
             } else {
            	 Utilites.BindContact();
             }
             Common.isShareContact = false;
             // BindContact fills Common.importContactEntList, and ImportContacts reads its
             // contacts from there; a new instance is made just to call the method.
             ImportPhoneContactsActivity import_activity = new ImportPhoneContactsActivity();
             import_activity.ImportContacts(ShareFromPhoneContactActivity.this);
             Common.importContactEntList.clear();
             if(Common.importContactEntList.size()==0){
            	 	Common.Isfreshlogin=true;
				    Utilites.LoadImportContacts(ShareFromPhoneContactActivity.this);				  
			  }
             finish();
		}
		else if(isMultipleContactFile ==true){
			
		}

	
	}

	public void showConfirmationPopup() {
		final Dialog dialog = new Dialog(ShareFromPhoneContactActivity.this,R.style.FullHeightDialog); 
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		LinearLayout btnYes = (LinearLayout)dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout)dialog.findViewById(R.id.ll_No);
		TextView lblToast = (TextView)dialog.findViewById(R.id.lbl_text);
		
		if(ImportPhoneContactsActivity.isMoveContacts==true)
			lblToast.setText("Are you sure you want to move selected  contact ?");
		else if(isCopyContacts==true)
			lblToast.setText("Are you sure you want to copy selected  contact ?");

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Progress is shown on the main thread before the worker starts. The dialog is
				// dismissed at once while the worker keeps running.
				showProgress();
				new Thread() {										
					public void run() {
						try {
							Import();
							Message msg=new Message();
							msg.what=3;
							handle.sendMessage(msg);					

						} catch (Exception e) {
							// Any exception from Import becomes message 2, which only hides the
							// progress; the activity stays open and no toast appears.
							Message msg=new Message();
							msg.what=2;
							handle.sendMessage(msg);					
						}
					}
				}.start();
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling clears both flags so neither choice lingers.
				ImportPhoneContactsActivity.isMoveContacts=false;
				isCopyContacts=false;
				dialog.dismiss();
			}
		});

	}
	
	private void showProgress() {
		// A new dialog is made on each call and replaces the reference to any earlier one.
		myProgressDialog = new ProgressDialog(ShareFromPhoneContactActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}
	
	private void hideProgress() {
		if(myProgressDialog!=null)
			myProgressDialog.dismiss();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;		
	}
	
	
	public void showPopup() {

		final Dialog dialog = new Dialog(ShareFromPhoneContactActivity.this,R.style.FullHeightDialog); 
		dialog.setContentView(R.layout.importcontactsdialog);
		// Not cancelable, so the flow continues only through copy or move; each sets its flag
		// before opening the confirmation dialog, which reads it for its label.
		dialog.setCancelable(false);

		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView lbl_Topbar_label = (TextView)dialog.findViewById(R.id.lbl_Topbar_label);
		LinearLayout copyContacts = (LinearLayout)dialog.findViewById(R.id.ll_Copy);
		LinearLayout moveContacts = (LinearLayout) dialog.findViewById(R.id.ll_Move);
		lbl_Topbar_label.setText(R.string.lbl_ShareContacts_Topbar);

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
				ImportPhoneContactsActivity.isMoveContacts = true;
				showConfirmationPopup();
				dialog.dismiss();
			}
		});
	}
	
}
