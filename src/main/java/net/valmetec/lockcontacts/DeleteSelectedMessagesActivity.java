/*
 * Shows a list of message log entries, lets the user tick entries one at a time or all at once,
 * and deletes the ticked ones from the message log table after a confirmation dialog. The list is
 * taken from Common.messageLogEntListDetailMessages when Common.MessageLogActionTabIndex is 0, and
 * the entry whose id equals Common.MessageLogId starts ticked. The static count holds the number
 * of ticked entries and feeds both the top-bar label and the confirmation text. Deletion runs on a
 * worker thread that reports to the handler with what 3 on success or 2 on failure. The handler,
 * the Back key and Cancel pick the next activity from static flags on other activities, then
 * finish this one.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.DeleteSelectedMessagesAdapter;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class DeleteSelectedMessagesActivity extends Activity {

	ListView messagesListView;
	/**
	 * Static list shared by all instances; each entry carries its own tick flag through
	 * getFileCheck/setFileCheck, and every selection path reads or writes those flags.
	 */
	static ArrayList<MessageLogEnt> messageLogEntList;
	/**
	 * Number of ticked entries. It is static, so each path that leaves this screen resets it to 0
	 * itself.
	 */
	public static int count = 0;
	public static TextView lblTopbarDeletemessages;
	ImageView btnSelectAllMessages;
	DeleteSelectedMessagesAdapter deleteSelectedMessagesAdapter;
	String contactImagePath;
	/**
	 * Set by select-all and cleared by any single untick; when true, the handler returns to
	 * MessagesActivity after deleting.
	 */
	boolean _selectAll = false;
	int i = 0;
	boolean IsDeleteMessageLog = false;
	ProgressDialog myProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deleteselectedmessages);
		messagesListView = (ListView) findViewById(R.id.DeleteSelectedMessagesListView);
		// onPause sends the user to login while this flag is true; each navigation path clears it
		// before starting the next activity so that leaving on purpose does not trigger login.
		Common.IsAppDeactive = true;
		
		messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Each tap flips the tick, rebuilds the adapter with the new flag and moves count
				// by one, e.g. with 3 ticked, unticking a row shows "2 Selected".
				if (messageLogEntList.get(position).getFileCheck()) {
					messageLogEntList.get(position).setFileCheck(false);
					deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1,
							messageLogEntList, false);
					
					messagesListView.setAdapter(deleteSelectedMessagesAdapter);
					deleteSelectedMessagesAdapter.notifyDataSetChanged();
					// Not all are selected any more
					_selectAll = false;
					btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top);
					count--;
					lblTopbarDeletemessages.setText(String.valueOf(count)
							+ " Selected");
				} else if (!messageLogEntList.get(position).getFileCheck()) {
					messageLogEntList.get(position).setFileCheck(true);
					deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1,
							messageLogEntList, true);
					messagesListView.setAdapter(deleteSelectedMessagesAdapter);
					deleteSelectedMessagesAdapter.notifyDataSetChanged();
					count++;
					lblTopbarDeletemessages.setText(String.valueOf(count)
							+ " Selected");
				}
			}
		});
		
		// The row listener reads these views only on a tap, which comes after onCreate has
		// assigned them.
		btnSelectAllMessages = (ImageView) findViewById(R.id.btnSelectAllMessages);

		lblTopbarDeletemessages = (TextView) findViewById(R.id.lblTopbarDeleteSelectedMessages);
		lblTopbarDeletemessages.setText(" 0 Selected");

		// Must run after the label is assigned, because SetContact writes to it.
		BindContacts();
	}

	// Bind messages to List View
	public void BindContacts() {
		// If the tab index is not 0 or the shared list is null, the list stays empty and the
		// adapter field keeps its earlier value, which is null on first creation.
		messageLogEntList = new ArrayList<MessageLogEnt>();
		
			if(Common.MessageLogActionTabIndex == 0 )
			{
				if(Common.messageLogEntListDetailMessages != null)
				{
					// Assigns the shared list itself, so tick flags set here are also seen through
					// Common.messageLogEntListDetailMessages.
					messageLogEntList = Common.messageLogEntListDetailMessages;
					 deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(
							getApplicationContext(), android.R.layout.simple_list_item_1,
							messageLogEntList, false);
					
				}
			 
			}
			
			// Ticks the preselected entry before the adapter is attached, so the first draw shows
			// it ticked.
			SetContact();
			messagesListView.setAdapter(deleteSelectedMessagesAdapter);
			messagesListView.setSelection(Common.Contact_Postion);
			messagesListView.smoothScrollToPosition(Common.Contact_Postion);
			
			
		
	}

	/**
	 * Built while the activity is constructed on the main thread, so it runs the worker thread's
	 * results there; what 3 means the delete finished and 2 means it threw.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {

				if (IsDeleteMessageLog == true) {
					Toast toast = Toast.makeText(
							DeleteSelectedMessagesActivity.this,
							String.valueOf(count)
									+ " contacts(s) deleted successfully",
							Toast.LENGTH_SHORT);
					toast.show();

					IsDeleteMessageLog = false;
				}
				
				hideProgress();
				// Reset only after the toast has read count.
				count = 0;
				Intent intent = null;
				// Destinations are checked in order: select-all, then the message log history flag
				// (which also sets the history tab to 1), then the message details flag.
				if (_selectAll == true) {
					Common.IsAppDeactive = false;

					intent = new Intent(getApplicationContext(),
							MessagesActivity.class);
					_selectAll = false;
				} else if (ContactMessageLogHistory.isMessageLogHistoy == true) {
					Common.IsAppDeactive = false;

					intent = new Intent(getApplicationContext(),
							ContactHistoryActivity.class);
					ContactMessageLogHistory.isMessageLogHistoy = false;
					Common.ContactHistoryActionTabIndex = 1;
				} else if (MessageDetailsActivity.isMessageDetailActivity == true) {
					Common.IsAppDeactive = false;

					intent = new Intent(getApplicationContext(),
							MessageDetailsActivity.class);
					MessageDetailsActivity.isMessageDetailActivity = false;
				}
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and
				// removes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Common.IsDeleteMessageLog = true;
				startActivity(intent);
				finish();

			} else if (msg.what == 2) {
				
				hideProgress();
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Stops at the first ticked entry; an empty list gives false.
	 */
	private boolean IsFileCheck() {
		for (MessageLogEnt Rowfile : messageLogEntList) {
			if (Rowfile.getFileCheck()) {
				return true;
			}
		}
		return false;

	}

	// Selects or deselects all messages for deletion
	public void btnDeleteSelectAllMessages(View view) {
		// Count is rebuilt from zero: selecting all of 5 entries gives "5 Selected", while
		// deselecting leaves it at 0.
		count = 0;
		if (_selectAll == false) {
			for (MessageLogEnt Rowfile : messageLogEntList) {
				Rowfile.setFileCheck(true);
				count++;
			}
			lblTopbarDeletemessages.setText(String.valueOf(count) + " Selected");
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;

		} else {
			for (MessageLogEnt Rowfile : messageLogEntList) {
				Rowfile.setFileCheck(false);
			}
			lblTopbarDeletemessages.setText(String.valueOf(count) + " Selected");
			_selectAll = false;
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top);
		}
		
		// Setting a new adapter resets the scroll, so the first visible row and its pixel offset
		// are saved here and restored below.
		int index = messagesListView.getFirstVisiblePosition();
		View v = messagesListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
	
		deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(
				getApplicationContext(),
				android.R.layout.simple_list_item_1,
				messageLogEntList, _selectAll);
		messagesListView
				.setAdapter(deleteSelectedMessagesAdapter);
		
		messagesListView.setSelectionFromTop(index, top);
	}

	/**
	 * Ticks only the entry whose id matches Common.MessageLogId and clears all others; count
	 * becomes 1 only when a match is found.
	 */
	public void SetContact() {
		for (MessageLogEnt messageLogEnt : messageLogEntList) {
			if(messageLogEnt.getId() == Common.MessageLogId)
			{
				count=1;
				lblTopbarDeletemessages.setText(String.valueOf(count) + " Selected");
				messageLogEnt.setFileCheck(true);
			}
			else
			{
				messageLogEnt.setFileCheck(false);
			}
		}
	}

	/**
	 * Decodes twice: the first pass, with inJustDecodeBounds, reads only the dimensions, and the
	 * second decodes the pixels with the same options. It returns null when the file does not
	 * exist.
	 */
	private static Bitmap ShrinkBitmap(String file) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap resizedBitmap = null;

		File image = new File(file);

		if (image.exists()) {
			BitmapFactory.decodeFile(file, bmpFactoryOptions);
			bmpFactoryOptions.inJustDecodeBounds = false;
			resizedBitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		}
		return resizedBitmap;
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Count is reset on Back, which leaves; other keys keep the selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count = 0;
			// Same destination choice as the handler after a delete, minus the select-all branch.
			Intent intent = null;
			if (ContactMessageLogHistory.isMessageLogHistoy == true) {
				Common.IsAppDeactive = false;
				
				intent = new Intent(getApplicationContext(),
						ContactHistoryActivity.class);
				ContactMessageLogHistory.isMessageLogHistoy = false;
				Common.ContactHistoryActionTabIndex = 1;
			}
			else if(MessageDetailsActivity.isMessageDetailActivity == true)
			{
				Common.IsAppDeactive = false;
				
				intent = new Intent(getApplicationContext(),
						MessageDetailsActivity.class);
				MessageDetailsActivity.isMessageDetailActivity=false;	
			}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			Common.IsDeleteMessageLog = true;
			
		}

		// Reached for every key, including Back after finish has been called.
		return super.onKeyDown(keyCode, event);
	}

	// Cancel the selection and go back to the previous screen
	public void Cancel(View v) {	
		// Mirrors the Back key: clears the count, picks the previous screen from the static flags
		// and finishes.
		count = 0;
		Intent intent = null;
		if (ContactMessageLogHistory.isMessageLogHistoy == true) {
			Common.IsAppDeactive = false;
			
			intent = new Intent(getApplicationContext(),
					ContactHistoryActivity.class);
			ContactMessageLogHistory.isMessageLogHistoy = false;
			Common.ContactHistoryActionTabIndex = 1;
		}
		else if(MessageDetailsActivity.isMessageDetailActivity == true)
		{
			Common.IsAppDeactive = false;
			
			intent = new Intent(getApplicationContext(),
					MessageDetailsActivity.class);
			MessageDetailsActivity.isMessageDetailActivity=false;	
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		Common.IsDeleteMessageLog = true;
	}
	
	private void hideProgress()
	{
		// The dialog exists only after showProgress has run, and the failure path can call this
		// too.
		if(myProgressDialog != null)
		{
			myProgressDialog.dismiss();
		}
	}

	private void showProgress()
	{
		// A new dialog is created on each call, replacing the earlier reference.
		myProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
		
	}
	
	// Require login again when the app goes to the background
	@Override
	protected void onPause() {

		super.onPause();
		// If no navigation path cleared IsAppDeactive and a login type other than None is stored,
		// the screen finishes. LoginActivity is opened only when stealth mode is off.
		Common.isAppOpen = false;
		
		// SecurityCredentialsSharedPreferences object for securityCredentialsSharedPreferences
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);

		// Getting Login Type from SecurityCredentialsSharedPreferences file
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Checking Application background or not
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				if (Common.IsStealthModeOn == false) {

					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);

					startActivity(intent);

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
	
	
	public void DeleteMultipleMessages(View view)
	{
		// When nothing is ticked, the toast appears only if the list has entries; an empty list
		// does nothing.
		if (!IsFileCheck()) {
			if (messageLogEntList.size() > 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Please select contact(s) to delete", Toast.LENGTH_SHORT);
				toast.show();
			}

		} else {
			 showConfirmationPopup();
		}
	}
	
	//Show Dialog on before delete message log
	public void showConfirmationPopup() {

		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();
		// A transparent window background, so only the dialog layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout btnYes = (LinearLayout) dialog
				.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog
				.findViewById(R.id.ll_No);
		TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);
		// count is the same figure shown in the top-bar label.
		lblToast.setText("Are you sure you want to delete "+ count +" message(s)?");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				showProgress();
				// The delete runs off the main thread, and its outcome is posted to handle because
				// only the main thread may touch the views and dialogs.
				new Thread() {

					@Override
					public void run() {
						try {
							
							DeleteMessages();
							
							Message alertMessage = new Message();
							alertMessage.what = 3;
							handle.sendMessage(alertMessage);
						} catch (Exception ex) {
							
							// On any exception, entries deleted before the failure stay deleted;
							// what 2 only hides the progress dialog and stays on this screen.
							Message alertMessage = new Message();
							alertMessage.what = 2;
							handle.sendMessage(alertMessage);
						}
					}
				}.start();
				
				
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	//Delete Message log from MessageLog Table
	public void DeleteMessages() throws IOException
	{
		// Runs on the worker thread and opens and closes a separate DAL for each ticked entry.
		for (MessageLogEnt Rowfile : messageLogEntList)
		 {
			 if (Rowfile.getFileCheck()) 
			 {				
				 MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(this);
				 messageLogInfoDAL.open();
				 messageLogInfoDAL.DeleteSelectedMessageLogInfo(Rowfile.getId());
				 messageLogInfoDAL.close();
			}
		 }
	}
	

}
