/*
 * Shows every stored call log entry next to an on-screen dial pad, and places calls either from a
 * tapped entry or from the typed number. Both paths run through PhoneCall, which may store an
 * unmatched number as a new contact and then calls DialUp. DialUp starts the call and also passes
 * the same intent straight to CallLogBroadCast.onReceive. Static fields (phoneNumber, context,
 * txtDialup, CallType) carry state between this fragment, the receiver and the other call log
 * tabs. getInstance swaps in a new shared instance whenever one of five Common flags is set.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.adpaters.CallLogAdapter;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

@SuppressLint("ValidFragment")
public class CallLogAllCalls extends Fragment {

	
	/**
	 * Set by PhoneCall and GetPhoneNumber; CallLogBroadCast reads it as a fallback number and as a
	 * reason to log a call even for a blocked contact.
	 */
	public static String phoneNumber;
	static LinearLayout lyphoneNumber;
	ImageButton btnkeypad_cancel;
	/**
	 * Set to true by a long press here and by taps or long presses in the incoming-calls tab.
	 */
	public static boolean isCallLog=false;
	static EditText txtDialup;
	ArrayList<CallLogEnt> callLogEntList;
	ArrayList<CallLogEnt> SearchResults;
	static  Context context;
	CallLogAdapter callLogAdapter;
	ListView calllogListView;
	CallLogActivity callLogActivity;
	private ContactNumberInfoEnt contactNumberInfoEnt;
	/**
	 * Set to "Outgoing" by DialUp and cleared to "" by CallLogBroadCast once it logs the outgoing
	 * call.
	 */
	public static String CallType;
	int contactInfoID = 0;
	int phoneNumberLength;
	LinearLayout ll_calls_list,ll_No_Calls;
	CustomKeyboard mCustomKeyboard;
	private static CallLogAllCalls instance = null;  
	
	static Activity act=new Activity();
	
	// Public, so the system can restore the page; a restored page is the shared instance
	public CallLogAllCalls() {
		instance = this;
	}


	public static CallLogAllCalls getInstance() { 

		// Any one of the five Common flags forces a new instance, and all five are then cleared,
		// so the next call reuses that instance until a flag is set again. An instance made here
		// has not run onCreateView, so PhoneCall relies on the static view and context fields from
		// the last created view.
		if (instance == null ||  Common.IsCallLog || Common.IsMessageLog || Common.IsCallRecorder || Common.IsDeleteCallLog || Common.IsCallLogActivityResumed ) { 

			instance = new CallLogAllCalls();
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsMessageLog=false;
			Common.IsDeleteCallLog = false;
			Common.IsCallLogActivityResumed=false;
		}
		return instance; 
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.calllogallcalls, container,
				false);

		super.onCreate(savedInstanceState);
		// Stored statically as well as in the instance, so static code can reach the current
		// activity.
		act=getActivity();
		SearchResults=new ArrayList<CallLogEnt>();
		callLogEntList = new ArrayList<CallLogEnt>();
		
		lyphoneNumber = (LinearLayout) rootView.findViewById(R.id.lyphoneNumber);
		mCustomKeyboard = new CustomKeyboard(rootView, R.id.callkeyboardview, R.xml.keyslayout);
		mCustomKeyboard.registerEditText(R.id.txtCallNumber,rootView);
		
		// Kept statically because PhoneCall, DialUp and AddNewContact run on instances returned by
		// getInstance, which may have no view of their own.
		context = container.getContext();
		btnkeypad_cancel=(ImageButton)rootView.findViewById(R.id.btnkeypad_cancel);
		calllogListView = (ListView) rootView.findViewById(R.id.calllogListViewallcall);
		txtDialup = (EditText) rootView.findViewById(R.id.txtCallNumber);
		
		ll_No_Calls = (LinearLayout) rootView.findViewById(R.id.ll_No_Calls);
		ll_calls_list= (LinearLayout) rootView.findViewById(R.id.ll_calls_list);
		// The empty panel shows by default; BindContact swaps the panels only when it finds at
		// least one call.
		ll_No_Calls.setVisibility(View.VISIBLE);
		ll_calls_list.setVisibility(View.INVISIBLE);
		
		
		btnkeypad_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Removes one trailing character, e.g. "123" has length 3, so the range 2 to 3 is
				// deleted, leaving "12"; empty text is left alone.
				phoneNumberLength=txtDialup.getText().length();
				if (phoneNumberLength != 0)
					txtDialup.getText().delete(phoneNumberLength - 1,phoneNumberLength);
				
			}
		});
		btnkeypad_cancel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				txtDialup.setText("");
				
				// Returning false leaves the event unconsumed, so the click handler may still run
				// afterwards; it sees empty text and deletes nothing.
				return false;
			
		}
		});
		calllogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CallLogAllCalls callLogAllCalls=CallLogAllCalls.getInstance();
            final String phoneNumber=callLogAdapter.getItem(position).getNumber();
            // Makes PhoneCall take its first branch, which clears this flag and skips
            // AddNewContact for a number taken from the log.
            ContactsInfoAdapter.isContactAlreadyAdded = true;
            callLogAllCalls.PhoneCall(phoneNumber,context);
            }
        });
		calllogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Tab index 0 marks the all-calls tab for DeleteCallsActivity; the incoming tab uses
            // 2.
            Common.CallLogActionTabIndex=0;	
    	    isCallLog = true;
            Common.CallLogId= callLogAdapter.getItem(position).getId();
            Common.Contact_Postion =position; 
            Common.IsAppDeactive=false;
            Intent intent = new Intent(getActivity(), DeleteCallsActivity.class);
            startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
            }
        });
		BindContact();
		RemoveLayout();
		
		return rootView;
	}
	
	/**
	 * Loads every call, publishes the list in Common.allCallDataBindEntList, and attaches an
	 * adapter only when the list is non-empty. An empty list therefore leaves the initial panels
	 * and any earlier adapter as they were.
	 */
	public void BindContact() {
		
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getActivity());
		callLogInfoDAL.open();
		callLogEntList = callLogInfoDAL.GetAllCallInfo();
		callLogInfoDAL.close();
		Common.allCallDataBindEntList=callLogEntList;
			 if(callLogEntList != null){
	                if(callLogEntList.size() > 0){
						ll_No_Calls.setVisibility(View.INVISIBLE);
						ll_calls_list.setVisibility(View.VISIBLE);
						callLogAdapter = new CallLogAdapter(getActivity(),android.R.layout.simple_list_item_1,callLogEntList);
						calllogListView.setAdapter(callLogAdapter);
	                 }
			 }else{
				 ll_No_Calls.setVisibility(View.VISIBLE);
				 ll_calls_list.setVisibility(View.INVISIBLE);
			 }

	}

	/**
	 * Replaces the adapter with the filtered list without touching the panels; the click handlers
	 * read callLogAdapter when they run, so positions then index into the filtered list.
	 */
	public void BindSearchResult(ArrayList<CallLogEnt> filteredResults) {

		this.SearchResults = filteredResults;
		this.callLogAdapter=new CallLogAdapter(context.getApplicationContext(),android.R.layout.simple_list_item_1, filteredResults);
		this.calllogListView.setAdapter(this.callLogAdapter);
		
	}
	
	/**
	 * A non-null Number wins and also replaces the static context. Otherwise the dial pad text is
	 * used and looked up among stored numbers. The first set "already added" flag is cleared
	 * instead of adding a contact; failing both, a non-empty number with no stored match is added.
	 * DialUp always runs last.
	 */
	public void PhoneCall(String Number,Context contextCall)  {

		
	
		// A new, empty entity on every call; when Number is given no lookup fills it, and
		// AddNewContact writes the new number into it.
		contactNumberInfoEnt = new ContactNumberInfoEnt();
		if (Number != null ) {
			phoneNumber = Number;
			context = contextCall;

		} else if (txtDialup.getText().toString() != null){
			phoneNumber = txtDialup.getText().toString();
			contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(phoneNumber,getActivity());
		}

		if (phoneNumber != null && ContactsInfoAdapter.isContactAlreadyAdded)
	         {

	             ContactsInfoAdapter.isContactAlreadyAdded = false;
	         }
		 else if (phoneNumber != null && MessageDetailsActivity.isContactAlreadyAdded)
	         {

	             MessageDetailsActivity.isContactAlreadyAdded = false;
	         } 
		 else if (!phoneNumber.equals("") && phoneNumber != null && contactNumberInfoEnt.getNumber() == null)
	         {

	             AddNewContact();
	         }
		
		   DialUp();
	
	}
	
	/**
	 * Does nothing for an empty number. Otherwise it marks the call as outgoing, clears the
	 * listener's type, sends ACTION_CALL as a broadcast, runs the receiver's onReceive directly,
	 * then starts the call. Any exception is only printed.
	 */
	public void  DialUp (){
		
		
		Common.IsAppDeactive = false;
		CallLogBroadCast callLogBroadCast = new CallLogBroadCast();
		try {
			
			if(phoneNumber.length() != 0) {
				  	
				CallType = "Outgoing";
				PhoneCallListener.CallType = "";
				Intent PhoneCall = new Intent(Intent.ACTION_CALL ); 
				PhoneCall.setData(Uri.parse("tel:" + phoneNumber));
				// With this extra, getExtras returns a bundle when onReceive reads it. That intent
				// has no "incoming_number", so the receiver falls back to
				// CallLogAllCalls.phoneNumber.
				PhoneCall.putExtra("value", 100);
				context.sendBroadcast(PhoneCall);
				callLogBroadCast.onReceive(context, PhoneCall);
				context.startActivity(PhoneCall);
				
			}
		} catch (Exception e) {

					e.printStackTrace();
		}
		

	}
	
	/**
	 * The contact row must be added before GetLastContactId is read, because that id links the
	 * number row saved next. The number also serves as the contact's name, and the contact starts
	 * unblocked.
	 */
	public void AddNewContact(){
		
		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context.getApplicationContext());
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context.getApplicationContext());
		contactInfoDAL.open();
		contactInfoEnt.setName(phoneNumber);
		contactInfoEnt.setIsBlocked(0);
		contactInfoDAL.AddContact(contactInfoEnt);
		contactInfoID = contactInfoDAL.GetLastContactId();
		contactInfoDAL.close();
		contactNumberInfoDAL.open();
		contactNumberInfoEnt.setcontact_info_id(contactInfoID);
		contactNumberInfoEnt.setContact_Category("Mobile");
		contactNumberInfoEnt.setNumber(phoneNumber);
		contactNumberInfoEnt.setOrignalNumber(phoneNumber);
		contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
		contactNumberInfoDAL.close();
		

	}


public void GetPhoneNumber(){
	
	// Copies the dial pad text into the static number read by PhoneCall's callers and by
	// CallLogBroadCast.
	phoneNumber = txtDialup.getText().toString();
	
}

public void RemoveLayout() {  
	
	// Uses CustomKeyboard's static view, so a CustomKeyboard must already have been built, as
	// onCreateView does just before.
	CustomKeyboard.mKeyboardView.setVisibility(View.VISIBLE);
	lyphoneNumber.setVisibility(View.VISIBLE);
	lyphoneNumber.requestFocus();
	
	txtDialup.setText("");
	CustomKeyboard.mKeyboardView.setEnabled(true);
	CustomKeyboard.isKeyboardVisible=true;
	                                        

	}




}
