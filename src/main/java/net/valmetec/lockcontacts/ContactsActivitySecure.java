/*
 * Shows the contacts that GetContactsDetail(0) returns, loaded through ContactInfoDAL and
 * published to Common.secureContactsDataBindEntList. Taps read the row from the adapter, copy its
 * ids and blocked state into Common, clear IsAppDeactive and open the details screen; long taps
 * open the delete screen. Neither finishes the host, and no empty-state panel is kept.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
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
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

/**
 * This fragment lists the contacts returned by GetContactsDetail(0). Code outside reaches it
 * through getInstance().
 */
@SuppressLint("ValidFragment")
public class ContactsActivitySecure extends Fragment {

	ListView contactListView;
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ContactsInfoAdapter contactsInfoAdapter;
	int contactID = 0;
	/**
	 * Shared through getInstance; every constructor call overwrites it.
	 */
	private static ContactsActivitySecure instance = null;

	// Public, so the system can restore the page; a restored page is the shared instance
	public ContactsActivitySecure() {
		instance = this;
	}

	/**
	 * Rebuilds when there is no attached, unfinished fragment or when one of four navigation flags
	 * is set, then clears those flags and IsEditContact; unlike the blocked page,
	 * IsImportPhoneContact and the page index play no part.
	 */
	public static ContactsActivitySecure getInstance() {
		if (instance == null || Common.IsAddContact || Common.IsCallLog
				|| Common.IsMessageLog || Common.IsCallRecorder
				|| instance.getActivity() == null || instance.getActivity().isFinishing()) {
			instance = new ContactsActivitySecure();
			Common.IsEditContact = false;
			Common.IsAddContact = false;
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsMessageLog = false;
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.securecontacts, container,
				false);
		super.onCreate(savedInstanceState);
		contactListView = (ListView) rootView.findViewById(R.id.contactListView);

		contactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reading the adapter keeps the tap on the row shown, including after
						// BindSearchResult swaps in filtered results.
						Common.Contact_ID = ((ContactsDataBindEnt) contactsInfoAdapter.getItem(position)).getContactId();
						Common.ContactNumberInfoId = ((ContactsDataBindEnt) contactsInfoAdapter
								.getItem(position)).getContactNumberId();
						Common.ISBlocked = ((ContactsDataBindEnt) contactsInfoAdapter.getItem(position))
								.getIsBlocked();
						Common.IsAppDeactive = false;
						Intent contactsDetailsActivity = new Intent(getActivity(),
								ContactsDetailsActivity.class);
						startActivity(contactsDetailsActivity);

					}

				});

		contactListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Common.Contact_ID = ((ContactsDataBindEnt) contactsInfoAdapter.getItem(position)).getContactId();
						// Position within the adapter currently bound; for example, during a
						// search 0 is the first filtered match.
						Common.Contact_Postion = position;
						Common.IsAppDeactive = false;
						Intent contactsDeleteActivity = new Intent(
								getActivity(), DeleteContactActivity.class);
						startActivity(contactsDeleteActivity);

						// The fade covers the delete screen's entrance; the host stays open.
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						return true;
					}
				});
		// Every new view rereads the database.
		BindContact();
		return rootView;
	}

	public void BindContact() {
		// This empty list is replaced at once by the DAL result.
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(getActivity());
		contactInfoDAL.open();
		// 0 selects this page's set, where the blocked page passes 1.
		contactsDataBindEntList = contactInfoDAL.GetContactsDetail(0);
		contactInfoDAL.close();
		Common.secureContactsDataBindEntList = contactsDataBindEntList;

		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList,false,-1);
		// Built on every bind, so an empty result shows an empty list.
		contactListView.setAdapter(contactsInfoAdapter);
	}

	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1, filteredResults,false,-1);
		// Only the adapter changes; contactsDataBindEntList keeps the full load while taps follow
		// the filtered rows.
		contactListView.setAdapter(contactsInfoAdapter);
	}

}
