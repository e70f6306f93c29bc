/*
 * Fragment for the calls tab of the contact history: onCreateView inflates the list, and
 * BindContact fills it from the app database for the number in Common.ContactNumberInfoId. The
 * constructor and getInstance keep one shared instance in a static field. The loaded rows are also
 * published in Common.ContactCallLogHistoryList for other code.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ContactCallLogHistoryAdapter;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;

/**
 * Calls page of the contact history: every call of the number Common.ContactNumberInfoId. Code
 * outside reaches it through getInstance().
 */
@SuppressLint("ValidFragment")
public class ContactCallLogHistory extends Fragment {

	ListView contactCallLogHistoryListView;
	ContactCallLogHistoryAdapter contactCallLogHistoryAdapter;
	private static ContactCallLogHistory instance = null;

	// Public, so the system can restore the page; a restored page is the shared instance
	public ContactCallLogHistory() {
		instance = this;
	}

	/**
	 * Returns the cached fragment while its history screen is up. A fragment of a finished screen
	 * cannot be added to the next one, so a fresh one is built then.
	 */
	public static ContactCallLogHistory getInstance() {
		// Example: when the history screen is closed and opened again, the old fragment's activity
		// is gone or finishing, so a new fragment becomes the shared one.
		if (instance == null || instance.getActivity() == null
				|| instance.getActivity().isFinishing()) {
			instance = new ContactCallLogHistory();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactcallloghistory, container, false);
		contactCallLogHistoryListView = (ListView) rootView
				.findViewById(R.id.contactCallLogHistoryListView);
		BindContact();
		return rootView;
	}

	/**
	 * Loads the number's calls, newest first, into Common.ContactCallLogHistoryList and the list.
	 */
	public void BindContact() {
		// getActivity() must not be null, so this works only while the fragment is attached; the
		// DAL is opened and closed around the one query.
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(getActivity());
		callLogInfoDAL.open();
		Common.ContactCallLogHistoryList = callLogInfoDAL.GetContactCallLogInfo(Common.ContactNumberInfoId);
		callLogInfoDAL.close();
		contactCallLogHistoryAdapter = new ContactCallLogHistoryAdapter(getActivity(),
				android.R.layout.simple_list_item_1, Common.ContactCallLogHistoryList);
		contactCallLogHistoryListView.setAdapter(contactCallLogHistoryAdapter);
	}
}
