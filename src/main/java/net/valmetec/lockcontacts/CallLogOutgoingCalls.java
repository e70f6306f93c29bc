package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.CallLogAdapter;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;

/**
 * Only one instance is ever handed out, through getInstance, or the page the system restored.
 */
@SuppressLint("ValidFragment")
public class CallLogOutgoingCalls extends Fragment  {

	private static CallLogOutgoingCalls instance = null;

	ArrayList<CallLogEnt> callLogEntList;
	ListView calllogListView;
	Context context;
	int contactID = 0;
	CallLogAdapter callLogAdapter;
	// Public, so the system can restore the page; a restored page is the shared instance
	public CallLogOutgoingCalls() {
		instance = this;
	}

	public static CallLogOutgoingCalls getInstance() {
		if (instance == null)
			instance = new CallLogOutgoingCalls();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.calllogoutgoingcalls, container, false);
		super.onCreate(savedInstanceState);
		calllogListView = (ListView)rootView.findViewById(R.id.calllogListViewoutgoingcall);

		// Takes the context from container, so container must be non-null when this view is
		// created.
		context = container.getContext();
		calllogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Records tab index 1 in Common before the call is placed; the missed-calls tab
				// does not set it.
				Common.CallLogActionTabIndex = 1;
				CallLogAllCalls callLogAllCalls = CallLogAllCalls.getInstance();
				String phoneNumber = callLogAdapter.getItem(position).getNumber();
				ContactsInfoAdapter.isContactAlreadyAdded = true;
				callLogAllCalls.PhoneCall(phoneNumber, context);
			}
		});

		calllogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// These statics are set before DeleteCallsActivity starts, so they hold this
				// entry's id and row position when it opens.
				CallLogAllCalls.isCallLog = true;
				Common.CallLogActionTabIndex = 1;
				Common.CallLogId = callLogAdapter.getItem(position).getId();
				Common.Contact_Postion = position;
				Common.IsAppDeactive = false;
				Intent intent = new Intent(getActivity(),DeleteCallsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				return true;

			}
		});

		// Binding after the listeners is fine, since no click can arrive before the view is
		// returned.
		BindContact();
		return rootView;
	}


	public void BindContact()
	{
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getActivity());
		callLogInfoDAL.open();
		this.callLogEntList = callLogInfoDAL.GetCallTypeInfo("Outgoing");
		callLogInfoDAL.close();
		// Common gets the same list object, so changes to it show in both places.
		Common.OutgoingCallDataBindEntList = this.callLogEntList;
		callLogAdapter = new CallLogAdapter(getActivity(), android.R.layout.simple_list_item_1, callLogEntList);
		calllogListView.setAdapter(callLogAdapter);
	}

	/**
	 * Replaces only the adapter; callLogEntList keeps the full outgoing list.
	 */
	public void BindSearchResult(ArrayList<CallLogEnt> data) {

		callLogAdapter = new CallLogAdapter(getActivity(), android.R.layout.simple_list_item_1, data);
		calllogListView.setAdapter(callLogAdapter);
	}

}
