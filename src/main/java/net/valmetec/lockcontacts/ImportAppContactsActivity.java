/*
 * Lets the user tick contacts from the app's own contact store and appends the ticked ones to the
 * shared Common.contactsDataBindEntList. onCreate builds the list through BindContact, which reads
 * every entry from ContactInfoDAL, clears each check flag and binds the entries to the list view.
 * Tapping the import row starts a worker thread that runs ImportContacts and reports back to the
 * Handler with code 3 on success or 2 on an exception. Cancel, the back key and a finished import
 * each set Common.IsAppDeactive to false before leaving, so onPause can tell leaving the app apart
 * from moving within it.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ImportAppContactsAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

public class  ImportAppContactsActivity extends Activity {
	
	/**
	 * Number shown in the top bar as "N Selected"; public and static, so it outlives this instance
	 * and other classes can write it, and each exit path resets it to 0.
	 */
	public static  int count ;
	ListView contactListView;
	/**
	 * Static flag set to true just before a successful import opens MessageSendActivity.
	 */
	static boolean isImportAppContactsActivity=false;
	
	 ImportAppContactsAdapter importAppContactsAdapter;
	 ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	 public static TextView lblTopbarSelectedContacts;
	 RelativeLayout ImportLayout;
	 ImageView btnSelectAllContact;
	 /**
	  * Tracks the select-all toggle so btnAddAllContacts knows whether the next tap checks or
	  * clears every entry.
	  */
	 boolean _selectAll=false;
	 ProgressDialog myProgressDialog = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.importappcontacts);
		
		// Stays true while this screen is shown; onPause reads it to decide whether to ask for
		// login again.
		Common.IsAppDeactive=true;
         btnSelectAllContact  = (ImageView)findViewById(R.id.btnSelectMessageAllContact);
		 

		 contactListView = (ListView)findViewById(R.id.imprtcontactListView);
		 ImportLayout = (RelativeLayout)findViewById(R.id.lyImportContact);
		 lblTopbarSelectedContacts = (TextView)findViewById(R.id.lblTopbarSelectedContacts);
         lblTopbarSelectedContacts.setText(" 0 Selected");
        
			BindContact();
		
		Common.initImageLoader(ImportAppContactsActivity.this);

	  ImportLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Import runs only if at least one entry is checked; with nothing checked the
				// toast tells an empty list apart from an unchecked one.
				if(IsFileCheck())
				{
				 showProgress();
				 // Import runs off the UI thread; the Handler was created on the main thread, so
				 // its replies dismiss the dialog and touch views safely.
				 Thread thread = new Thread(){
						@Override
						public void run() {
							try{
								ImportContacts();
								Message alertMessage =new Message();
								alertMessage.what=3;
								handle.sendMessage(alertMessage);
							}
					        catch (Exception e) {
					        	Message alertMessage =new Message();
								alertMessage.what=2;
								handle.sendMessage(alertMessage);
					          }
						}
					};
					thread.start();		
				}
				else
				{
					if(contactsDataBindEntList.size()==0)
					{
						Toast.makeText(ImportAppContactsActivity.this,"You have no contact(s) in your device to add",Toast.LENGTH_SHORT).show();
						
					}
					else if(contactsDataBindEntList.size()>0)
					{
						Toast.makeText(ImportAppContactsActivity.this,"Please select contact(s) to add",Toast.LENGTH_SHORT).show();
						
					}
				}
			}
			
			
		});
		
		
	}
	
	/**
	 * The list is taken from the DAL between open and close, and SetContact then clears every
	 * check flag, so the screen always starts with nothing selected.
	 */
	public void BindContact()
	{
		
		 contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>(); 
		
		 contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		
		ContactInfoDAL _contactInfoDAL = new  ContactInfoDAL(this);
	     _contactInfoDAL.open();	    
	     contactsDataBindEntList = _contactInfoDAL.GetAllContactDetail();
	     _contactInfoDAL.close();
	    SetContact();
		importAppContactsAdapter = new ImportAppContactsAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, contactsDataBindEntList,false);
		contactListView.setAdapter(importAppContactsAdapter);
		
	}
	
	/**
	 * Called on the worker thread; appends each checked entry to the shared list without looking
	 * for entries that are already there, so importing a contact twice adds it twice.
	 */
	public void ImportContacts()
	{
		for(Iterator<ContactsDataBindEnt>i = contactsDataBindEntList.iterator(); i.hasNext(); ) {
			ContactsDataBindEnt contactsDataBindEnt =i.next();
			if(contactsDataBindEnt.getFileCheck())
			{
				Common.contactsDataBindEntList.add(contactsDataBindEnt);	
			}
	
		}

	
	}
	
	/**
	 * Select-all sets count to the list size, e.g. 5 contacts give "5 Selected"; the clear branch
	 * leaves count at the 0 set above, so the label reads "0 Selected".
	 */
	public void btnAddAllContacts(View view)
	{

		 count=0;
     if(!_selectAll)
		{
			for(ContactsDataBindEnt c:contactsDataBindEntList){
				  c.setFileCheck(true);
				  count++;
				 }  
			
			lblTopbarSelectedContacts.setText(count+" Selected");
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top_click);
			 _selectAll=true;
		}
		else
		{
			for(ContactsDataBindEnt c:contactsDataBindEntList){
				
				c.setFileCheck(false);
				 }
			lblTopbarSelectedContacts.setText(count+" Selected");
			
			_selectAll=false;
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top);
		}
		// A new adapter is built with the toggle state, then the list scrolls back to
		// Common.Contact_Postion so the user keeps their place.
		importAppContactsAdapter = new ImportAppContactsAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, contactsDataBindEntList,_selectAll);
		contactListView.setAdapter(importAppContactsAdapter);	
		contactListView.setSelection(Common.Contact_Postion);
		contactListView.smoothScrollToPosition(Common.Contact_Postion);
			importAppContactsAdapter.notifyDataSetChanged();
	}
	/**
	 * Leaves every entry unchecked and shows the current count; with an empty list the label keeps
	 * the " 0 Selected" text set in onCreate.
	 */
	public void SetContact()
	{
		
		for(ContactsDataBindEnt c:contactsDataBindEntList){
			lblTopbarSelectedContacts.setText(count+" Selected");
			c.setFileCheck(false);
				 }
		 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	           // Clears IsAppDeactive before leaving so this onPause does not send the user to
	           // login; super still gets the key event.
	           if (keyCode == KeyEvent.KEYCODE_BACK)
		       {
	          	count=0;
	          	Common.IsAppDeactive=false;
        		 Intent intent = new Intent(getApplicationContext(),MessageSendActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MessageSendActivity and drops any
					// activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
					finish();
		    	}
	
		    	return super.onKeyDown(keyCode, event);
		    	}

	
	public void Cancel(View v){
		 count=0;
		Common.IsAppDeactive=false;
		Intent intent = new Intent(getApplicationContext(),MessageSendActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen =false;

		SecurityCredentialsSharedPreferences _securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(ImportAppContactsActivity.this);
		String _loginType = _securityCredentialsSharedPreferences.GetLoginType();

		// True only when the app is being left rather than navigated within; then the screen is
		// finished and, unless the login type is None or stealth mode is on, LoginActivity is
		// started.
		if(Common.IsAppDeactive)
		{
			// Stored so the app knows which screen was showing when it went to the background.
			Common.CurrentActivity = this;
			if(!SecurityCredentialsCommon.LoginOptions.None.toString().equals(_loginType))
			{
				 if(!Common.IsStealthModeOn){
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
	
	/**hide progress bar once thread complete**/
	private void hideProgress(){
		// Null until showProgress first runs, so a code 2 or 3 message with no dialog does nothing
		// here.
		if(myProgressDialog!=null){
    		myProgressDialog.dismiss();
    	}
	}
	
	/**
     * shows wait progress dialog while contacts are being imported
     *  
     */
	
	private void showProgress(){
			myProgressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
			myProgressDialog.setMessage("Please be patient... this may take a few moments...");
			myProgressDialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() 
	{   
	    @Override   
	    public void handleMessage(Message msg)
	    {   
	    	if (msg.what == 1) 
	        {   	    		
	    		hideProgress();
	    		if(Common.contactsDataBindEntList.size()>0)
        		{
        			importAppContactsAdapter = new ImportAppContactsAdapter(ImportAppContactsActivity.this,android.R.layout.simple_list_item_1, contactsDataBindEntList,false);
        			contactListView.setAdapter(importAppContactsAdapter);
	    			importAppContactsAdapter.notifyDataSetChanged();
        		}
	    		else if(Common.contactsDataBindEntList.size()==0)
        		{
        			Toast.makeText(ImportAppContactsActivity.this, "You have no contact(s) in your device to add", Toast.LENGTH_SHORT).show();
   	    			

        		}
        		else
        		{
        			ImportLayout.setEnabled(false);
        		}
	    		
	        }
	    	else if(msg.what==3)
	    	{
	    		// The dialog is always dismissed; the toast and returning to MessageSendActivity
	    		// happen only when count is above 0.
	    		hideProgress();
	    		if(count>0)
	    		{
	    			Toast.makeText(ImportAppContactsActivity.this,count+" contact(s) added successfully",Toast.LENGTH_SHORT).show();
	    			Common.IsAppDeactive=false;
	    			 count=0;
 	    		Intent intent = new Intent(ImportAppContactsActivity.this,MessageSendActivity.class);
 	 			// Unlike Cancel and the back key, this start adds no CLEAR_TOP flag.
 	 			isImportAppContactsActivity=true;
 	 			startActivity(intent);
 	 			finish();
	    		}
	    	}
	    	else if(msg.what==2)
	    	{
	    		hideProgress();
	    	}
	        super.handleMessage(msg);   
	    }  };
	    
	    /**
	     * Stops at the first checked entry; false for an empty list.
	     */
	    private boolean IsFileCheck() {
	    	boolean file = false;
			for (Iterator<ContactsDataBindEnt> i = contactsDataBindEntList.iterator(); i.hasNext();) {
				ContactsDataBindEnt contactsDataBindEnt = i.next();
				if (contactsDataBindEnt.getFileCheck()) {
					file = true;
					break;
				}
			}return file;
	    }
}
