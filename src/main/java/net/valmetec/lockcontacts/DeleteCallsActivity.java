package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.CallLogAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;

/**
 * Deletes chosen entries of the call log tab it was opened from, with the long-pressed entry
 * (Common.CallLogId) chosen at the start. Checked rows are drawn highlighted.
 */
public class DeleteCallsActivity extends Activity
{
	ListView callsListView;
	ArrayList<CallLogEnt> callLogEntList;
	int count = 0;
	TextView lblTopbarDeleteCalls;
	ImageView btnSelectAllCalls;
	CallLogAdapter callLogAdapter;
	boolean _selectAll = false;
	// CallLogActivity's tab order: 0 all, 1 outgoing, 2 incoming, 3 missed.
	int tabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecalls_activity);
		Common.IsAppDeactive = true;

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_call);
		actionBar.setTitle(R.string.title_Calllog_Name);

		callsListView = (ListView) findViewById(R.id.DeleteCallsListView);
		btnSelectAllCalls = (ImageView) findViewById(R.id.btnSelectAllCalls);
		lblTopbarDeleteCalls = (TextView) findViewById(R.id.lblTopbarDeleteCalls);
		lblTopbarDeleteCalls.setText(" 0 Selected");

		callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Each tap flips one row and moves count by one.
				boolean isChecked = !callLogEntList.get(position).getFileCheck();
				callLogEntList.get(position).setFileCheck(isChecked);
				count = isChecked ? count + 1 : count - 1;
				lblTopbarDeleteCalls.setText(String.valueOf(count) + " Selected");
				callLogAdapter.notifyDataSetChanged();
			}
		});

		BindCalls();
	}

	public void BindCalls()
	{
		List<ArrayList<CallLogEnt>> tabLists = Arrays.asList(Common.allCallDataBindEntList,
				Common.OutgoingCallDataBindEntList, Common.IncomingCallDataBindEntList,
				Common.MissedCallDataBindEntList);
		// Each tab sets CallLogActionTabIndex before opening this screen.
		tabIndex = Math.max(Common.CallLogActionTabIndex, 0);
		// The tab's own list object, as the messages screen does, so its entries carry the checks.
		callLogEntList = tabLists.get(tabIndex);

		callLogAdapter = new CallLogAdapter(this, android.R.layout.simple_list_item_1, callLogEntList)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = super.getView(position, convertView, parent);
				row.setBackgroundColor(getItem(position).getFileCheck() ? Color.parseColor("#fbd5d5") : Color.TRANSPARENT);
				return row;
			}
		};

		// The preselection runs before the adapter is set, so the first draw shows it.
		SetCall();
		callsListView.setAdapter(callLogAdapter);
		callsListView.setSelection(Common.Contact_Postion);
	}

	public void SetCall()
	{
		count = 0;
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			callLogEnt.setFileCheck(callLogEnt.getId() == Common.CallLogId);
			if (callLogEnt.getFileCheck())
				count = 1;
		}
		lblTopbarDeleteCalls.setText(String.valueOf(count) + " Selected");
	}

	// Selects or deselects every call
	public void btnDeleteSelectAllCalls(View view)
	{
		_selectAll = !_selectAll;
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			callLogEnt.setFileCheck(_selectAll);
		}
		count = _selectAll ? callLogEntList.size() : 0;
		lblTopbarDeleteCalls.setText(String.valueOf(count) + " Selected");
		btnSelectAllCalls.setImageResource(_selectAll ? R.drawable.import_checkbox_top_click : R.drawable.import_checkbox_top);
		callLogAdapter.notifyDataSetChanged();
	}

	private boolean IsFileCheck()
	{
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			if (callLogEnt.getFileCheck())
				return true;
		}
		return false;
	}

	public void DeleteMultipleCalls(View view)
	{
		if (!IsFileCheck())
		{
			Toast.makeText(getApplicationContext(), R.string.toast_Select_Calls, Toast.LENGTH_SHORT).show();
		}
		else
		{
			showConfirmationPopup();
		}
	}

	// Asks before the checked calls are deleted
	public void showConfirmationPopup()
	{
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
		TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);
		lblToast.setText("Are you sure you want to delete " + count + " call(s)?");
		btnYes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				DeleteCalls();
				Toast.makeText(DeleteCallsActivity.this, String.valueOf(count) + " call(s) deleted successfully",
						Toast.LENGTH_SHORT).show();
				BackToCallLog();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	// Deletes the checked calls from the call log table
	public void DeleteCalls()
	{
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(this);
		callLogInfoDAL.open();
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			if (callLogEnt.getFileCheck())
				callLogInfoDAL.DeleteSelectedCallLogInfo(callLogEnt.getId());
		}
		callLogInfoDAL.close();
	}

	// Cancel the selection and go back to the call log
	public void Cancel(View v)
	{
		BackToCallLog();
	}

	/**
	 * Back to CallLogActivity on the tab this screen came from; IsDeleteCallLog makes the call
	 * log build its lists again.
	 */
	private void BackToCallLog()
	{
		count = 0;
		Common.IsAppDeactive = false;
		Common.IsDeleteCallLog = true;
		Common.CallLogActionTabIndex = tabIndex;
		Intent intent = new Intent(getApplicationContext(), CallLogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			BackToCallLog();
			return true;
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
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
			{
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
