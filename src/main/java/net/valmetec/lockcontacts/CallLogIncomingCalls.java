/*
 * Loads the "Incoming" entries each time its view is made, publishes them in
 * Common.IncomingCallDataBindEntList, and sends taps into the all-calls fragment's dialling path.
 * Long presses open DeleteCallsActivity with tab index 2. Unlike CallLogAllCalls, getInstance
 * never replaces an instance that already exists.
 */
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
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.CallLogAdapter;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;

/**
 * Fragment listing only calls stored as "Incoming". Code outside reaches its shared
 * instance through getInstance.
 */
@SuppressLint("ValidFragment")
public class CallLogIncomingCalls extends Fragment {
	
	ArrayList<CallLogEnt> callLogEntList;
	int contactID = 0;
	CallLogAdapter callLogAdapter;
	ListView calllogListView;
	LinearLayout lyCalls, lyBottomBar;
	CallLogActivity callLogActivity;
	Context context;
	private static CallLogIncomingCalls instance = null;
	
	
	// Public, so the system can restore the page; a restored page is the shared instance
	public CallLogIncomingCalls() {
		instance = this;
	}

	/**
	 * Returns the most recently constructed instance, since the constructor also records itself.
	 */
	public static CallLogIncomingCalls getInstance() {

		if (instance == null) {
			instance = new CallLogIncomingCalls();
		}

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		View rootView = inflater
				.inflate(R.layout.calllogrecievedcalls, container, false);
		super.onCreate(savedInstanceState);
		
		calllogListView = (ListView) rootView.findViewById(R.id.calllogListViewrecievedcalls);
		// Passed to PhoneCall, which stores it as the static context for dialling.
		context = container.getContext();
		
		BindContact();
		// The handlers read callLogAdapter when they run, so after BindSearchResult positions
		// index into the filtered list.
		calllogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CallLogAllCalls.isCallLog = true;
			CallLogAllCalls callLogAllCalls=CallLogAllCalls.getInstance();
            final String phoneNumber=callLogAdapter.getItem(position).getNumber();
            // Makes PhoneCall skip adding a contact for a number taken from the log.
            ContactsInfoAdapter.isContactAlreadyAdded = true;
            callLogAllCalls.PhoneCall(phoneNumber,context);
            }
        });
		calllogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            
    	    CallLogAllCalls.isCallLog = true;
            // Tab index 2 marks the incoming tab for DeleteCallsActivity.
            Common.CallLogActionTabIndex=2;
            Common.CallLogId= callLogAdapter.getItem(position).getId();
            Common.Contact_Postion =position; 
            Common.IsAppDeactive=false;
            Intent intent = new Intent(getActivity(), DeleteCallsActivity.class);
            startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
            }
        });
		return rootView;
	}
	
	public void BindContact() {
		
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getActivity());
		callLogInfoDAL.open();
		// The "Incoming" type must match the value CallLogBroadCast stores for incoming calls.
		callLogEntList = callLogInfoDAL.GetCallTypeInfo("Incoming");
		callLogInfoDAL.close();
		Common.IncomingCallDataBindEntList=callLogEntList;
		// No empty-state panel here; the adapter is set even when the list is empty.
		callLogAdapter = new CallLogAdapter(getActivity(),android.R.layout.simple_list_item_1,callLogEntList);
		calllogListView.setAdapter(callLogAdapter);

	}
	
	public void BindSearchResult(ArrayList<CallLogEnt> filteredResults) {
		
		// Unlike the all-calls tab, the filtered list is not kept in a field.
		this.callLogAdapter=new CallLogAdapter(getActivity(),android.R.layout.simple_list_item_1, filteredResults);
		this.calllogListView.setAdapter(this.callLogAdapter);
		
	}

}
