/*
 * Lists recorded calls from CallLogInfoDAL, either all of them or one number's, and lets checked
 * recordings be deleted. The list, adapter, selection flag, count and label are static so that
 * CallRecordedAdapter and the static bind method can reach them, and onCreate resets the selection
 * because those values outlive the screen. Back unwinds selection mode first, then a one-number
 * view, and then returns to MainFeatureActivity.
 */
package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.File;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.CallRecordedAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;

/**
 * The recorded calls. CallRecordedAdapter drives the selection through the statics below: a long
 * press on a row turns isDeleteContacts on, each check moves count and the "N Selected" label, and
 * a tap outside selection mode shows only that row's number.
 */
public class CallRecorderListActivity extends Activity
{
	/**
	 * True while the rows show check boxes for deletion.
	 */
	public static boolean isDeleteContacts = false;
	public static int count = 0;
	public static TextView lblTopBarRecordedCalls;
	static ListView recordedCallsListView;
	/**
	 * The rows currently shown; DeleteRecordedCalls walks this same list.
	 */
	static ArrayList<CallLogEnt> callLogEntList;
	static CallRecordedAdapter callRecordedAdapter;
	// The number whose recordings are shown, null while all are.
	static String selectedNumber = null;
	LinearLayout lyDeleteRecordedCalls;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callrecorderlist_activity);
		// Cleared only by the final Back, so leaving in any other way is checked in onPause.
		Common.IsAppDeactive = true;

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_call);
		actionBar.setTitle(R.string.title_Recorded_Calls);

		Common.initImageLoader(this);

		recordedCallsListView = (ListView) findViewById(R.id.RecordedCallsListView);
		recordedCallsListView.setEmptyView(findViewById(R.id.lblNoRecordedCalls));
		lyDeleteRecordedCalls = (LinearLayout) findViewById(R.id.lyDeleteRecordedCalls);
		lblTopBarRecordedCalls = (TextView) findViewById(R.id.lblTopBarRecordedCalls);
		// The adapter's first check after a long press writes this label: the Delete bar then
		// shows and the rows are drawn again with their check boxes.
		lblTopBarRecordedCalls.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The visibility check makes this run once per selection, and later label changes
				// only alter the text.
				if (isDeleteContacts && lyDeleteRecordedCalls.getVisibility() != View.VISIBLE)
				{
					lyDeleteRecordedCalls.setVisibility(View.VISIBLE);
					callRecordedAdapter.notifyDataSetChanged();
				}
			}
		});

		isDeleteContacts = false;
		// Reset because the static values may still hold a previous visit's selection.
		count = 0;
		BindSelectedNumberRecordedCalls(null, this);
	}

	/**
	 * Shows the recordings of the given number, or all of them for null.
	 */
	public static void BindSelectedNumberRecordedCalls(String number, Context context)
	{
		selectedNumber = number;
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(context);
		callLogInfoDAL.open();
		// The list is reloaded from the database on every bind, so rows deleted meanwhile no
		// longer appear.
		callLogEntList = callLogInfoDAL.GetNumberOfAllRecordedCalls();
		callLogInfoDAL.close();

		if (number != null)
		{
			ArrayList<CallLogEnt> numberRecordedCalls = new ArrayList<CallLogEnt>();
			for (CallLogEnt callLogEnt : callLogEntList)
			{
				// Rows are kept only on an exact string match, so with numbers A, B, A and a
				// filter of A, two rows remain.
				if (number.equals(callLogEnt.getNumber()))
					numberRecordedCalls.add(callLogEnt);
			}
			callLogEntList = numberRecordedCalls;
		}

		callRecordedAdapter = new CallRecordedAdapter(context, android.R.layout.simple_list_item_1, callLogEntList, false);
		recordedCallsListView.setAdapter(callRecordedAdapter);
	}

	/**
	 * Deletes the checked recordings' audio files; the calls stay in the call log.
	 */
	public void DeleteRecordedCalls(View view)
	{
		int deleted = 0;
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(this);
		callLogInfoDAL.open();
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			if (callLogEnt.getFileCheck())
			{
				new File(callLogEnt.getRecorded_Calls()).delete();
				// The file's delete result is not checked, so the database call runs whether or
				// not the file existed.
				callLogInfoDAL.DeleteRecordedCall(callLogEnt.getId());
				deleted++;
			}
		}
		callLogInfoDAL.close();

		// With nothing checked, a toast appears and selection mode stays on.
		if (deleted == 0)
		{
			Toast.makeText(this, R.string.toast_Select_Recorded_Calls, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, two checked rows give "2 recording(s) deleted successfully".
		Toast.makeText(this, deleted + " recording(s) deleted successfully", Toast.LENGTH_SHORT).show();
		CancelSelection(view);
	}

	public void CancelSelection(View view)
	{
		isDeleteContacts = false;
		count = 0;
		lyDeleteRecordedCalls.setVisibility(View.GONE);
		// The same number filter is rebound, so the view stays on the number that was shown.
		BindSelectedNumberRecordedCalls(selectedNumber, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back leaves selection mode first, then one number's recordings, and then the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isDeleteContacts)
			{
				CancelSelection(null);
				// Returning true consumes Back and keeps the screen open, so a number's view with
				// selection on needs three presses to leave.
				return true;
			}
			if (selectedNumber != null)
			{
				BindSelectedNumberRecordedCalls(null, this);
				return true;
			}
			// Cleared before finish so that onPause does not lock the app.
			Common.IsAppDeactive = false;
			Intent mainScreen = new Intent(getApplicationContext(), MainFeatureActivity.class);
			// CLEAR_TOP returns to an existing MainFeatureActivity instead of stacking another
			// copy.
			mainScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainScreen);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		if (Common.IsAppDeactive)
		{
			// Remembered so that a correct login can reopen this screen.
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
			{
				// In stealth mode the screen finishes without opening the login screen.
				if (!Common.IsStealthModeOn)
				{
					Intent loginScreen = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginScreen);
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Common.isAppOpen = true;
	}
}
