/*
 * Shows the blocked contacts, loaded through ContactInfoDAL and published to
 * Common.blockContactsDataBindEntList. Unlike the all-contacts page, it has no empty-state panel
 * and reads tapped rows from the adapter, so positions follow whichever list is bound, search
 * results included. Taps also copy the row's blocked state into Common.ISBlocked, and neither a
 * tap nor a long tap finishes the host activity.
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
 * This fragment lists blocked contacts. Code outside reaches it through getInstance().
 */
@SuppressLint("ValidFragment")
public class ContactsActivityBlocked extends Fragment {

	ListView contactListView;
	/**
	 * Starts empty and is replaced by each BindContact.
	 */
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
	ContactsInfoAdapter contactsInfoAdapter;
	int contactID = 0;
	private static ContactsActivityBlocked instance = null;

	// Public, so the system can restore the page; a restored page is the shared instance
	public ContactsActivityBlocked() {
		instance = this;
	}

	/**
	 * Also rebuilds whenever ActionTabIndex is 1, which ContactsActivity sets while the secure page
	 * is shown. That index is not reset here, so it keeps forcing a new instance.
	 */
	public static ContactsActivityBlocked getInstance() {
		// IsDeleteContact is neither checked nor cleared here, unlike the all-contacts page.
		if (instance == null || Common.IsAddContact
				|| Common.IsImportPhoneContact || Common.IsCallLog
				|| Common.IsMessageLog || Common.IsCallRecorder
				|| Common.ActionTabIndex == 1
				|| instance.getActivity() == null || instance.getActivity().isFinishing()) {
			instance = new ContactsActivityBlocked();
			Common.IsEditContact = false;
			Common.IsAddContact = false;
			Common.IsImportPhoneContact = false;
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsMessageLog = false;
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.blockcontacts, container,
				false);
		super.onCreate(savedInstanceState);
		contactListView = (ListView) rootView.findViewById(R.id.contactListView);

		contactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows come from the adapter, so a tap during a search lands on the
						// filtered row even though contactsDataBindEntList still holds the full
						// load.
						Common.Contact_ID = ((ContactsDataBindEnt) contactsInfoAdapter.getItem(position)).getContactId();
						Common.ContactNumberInfoId = ((ContactsDataBindEnt) contactsInfoAdapter
								.getItem(position)).getContactNumberId();
						// The blocked state is copied into Common alongside the two ids before the
						// details screen starts.
						Common.ISBlocked = ((ContactsDataBindEnt) contactsInfoAdapter.getItem(position))
								.getIsBlocked();
						// Unlike the all-contacts tab, this does not finish the host.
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
						// The position is the row's index in the adapter currently bound.
						Common.Contact_Postion = position;
						Common.IsAppDeactive = false;
						Intent contactsDeleteActivity = new Intent(
								getActivity(), DeleteContactActivity.class);
						startActivity(contactsDeleteActivity);

						// The fade covers the delete screen's entrance; the host stays open
						// beneath it.
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						return true;
					}
				});
		// Each new view reloads the list from the database.
		BindContact();
		return rootView;
	}

	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(getActivity());
		contactInfoDAL.open();
		// 1 selects the blocked contacts
		contactsDataBindEntList = contactInfoDAL
				.GetContactsDetail(1);
		contactInfoDAL.close();
		// Published copy of the loaded list for code outside this page.
		Common.blockContactsDataBindEntList = contactsDataBindEntList;
		// A new adapter is built on every bind, so an empty result simply shows an empty list.
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList,false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}

	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		// Only the adapter changes, leaving contactsDataBindEntList on the full load; the tap
		// handlers read the adapter, so they follow the filtered rows.
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1, filteredResults,false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}

}
