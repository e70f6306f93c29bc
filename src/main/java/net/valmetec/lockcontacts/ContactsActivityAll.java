/*
 * Shows every stored contact, read through ContactInfoDAL, or an empty-state panel when nothing
 * comes back. BindContact loads the list and publishes it to Common.allContactsDataBindEntList,
 * which ContactsActivity filters and passes back through BindSearchResult; collapsing the search
 * calls BindContact again. Taps and long taps store the chosen contact in Common, clear
 * IsAppDeactive, open the details or delete screen and finish the host activity.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

/**
 * This fragment lists every stored contact. Code outside reaches it through getInstance().
 */
@SuppressLint("ValidFragment")
public class ContactsActivityAll extends Fragment {

	ListView contactListView;
	
	ContactsInfoAdapter contactsInfoAdapter;
	/**
	 * Always holds the rows on screen, either the full load or a search result, so click positions
	 * index it directly.
	 */
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	LinearLayout ll_No_Contacts,ll_contacts_list;
	/**
	 * Each constructor call overwrites this, so the newest fragment is the one getInstance hands
	 * out.
	 */
	private static ContactsActivityAll instance = null;

	// Public, so the system can restore the page; a restored page is the shared instance
	public ContactsActivityAll() {
		instance = this;
	}

	/**
	 * Returns the cached fragment unless none exists, its screen is finishing or gone, or a
	 * navigation flag is set. In that case a fresh one is built and all the listed flags, plus
	 * IsEditContact, are reset, so the next call reuses it.
	 */
	public static ContactsActivityAll getInstance() {
		// IsContactDetailsActivity, IsContactActivity and IsDeleteContact force a rebuild only on
		// this page; the other two pages ignore them.
		if (instance == null || Common.IsAddContact
				|| Common.IsImportPhoneContact || Common.IsCallLog
				|| Common.IsMessageLog || Common.IsDeleteContact
				|| Common.IsCallRecorder || Common.IsContactDetailsActivity || Common.IsContactActivity
				|| instance.getActivity() == null || instance.getActivity().isFinishing()) {
			instance = new ContactsActivityAll();
			Common.IsEditContact = false;
			Common.IsAddContact = false;
			Common.IsImportPhoneContact = false;
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsDeleteContact = false;
			Common.IsMessageLog = false;
			Common.IsContactDetailsActivity = false;
			Common.IsContactActivity = false;
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.allcontacts, container, false);
		super.onCreate(savedInstanceState);
		contactListView = (ListView) rootView
				.findViewById(R.id.contactListViewall);
		
		ll_No_Contacts = (LinearLayout) rootView.findViewById(R.id.ll_No_Contacts);
		ll_contacts_list = (LinearLayout) rootView.findViewById(R.id.ll_contacts_list);
		// Starts on the empty-state panel; BindContact switches to the list only when it loads at
		// least one contact.
		ll_No_Contacts.setVisibility(View.VISIBLE);
		ll_contacts_list.setVisibility(View.INVISIBLE);

		contactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Because BindSearchResult replaces contactsDataBindEntList, a tap during
						// a search picks from the filtered rows: position 0 is the first match,
						// not the first contact.
						Common.Contact_ID = contactsDataBindEntList.get(
								position).getContactId();
						Common.ContactNumberInfoId = contactsDataBindEntList.get(
								position).getContactNumberId();
						Common.IsAppDeactive = false;
						Intent contactsDetailsActivity = new Intent(
								getActivity(), ContactsDetailsActivity.class);
						startActivity(contactsDetailsActivity);
						// Finishing the host leaves the details screen without this pager beneath
						// it.
						getActivity().finish();

					}

				});

		contactListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Common.Contact_ID = contactsDataBindEntList.get(
								position).getContactId();
						// The position counts the rows shown, so during a search it counts matches
						// only.
						Common.Contact_Postion = position;
						Common.IsAppDeactive = false;
						Intent contactsDeleteActivity = new Intent(
								getActivity(), DeleteContactActivity.class);
						startActivity(contactsDeleteActivity);

						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						getActivity().finish();
						return true;
					}
				});
		// SetContact must come after BindContact because it walks the list just loaded, clearing
		// each entry's file-check flag.
		BindContact();
		SetContact();
		return rootView;
	}

	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		// A new DAL is opened, read and closed on each call, so every bind rereads the database.
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(getActivity());
		contactInfoDAL.open();
		contactsDataBindEntList = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		// Published before the checks, so search always filters the latest load.
		Common.allContactsDataBindEntList = contactsDataBindEntList;
		if(contactsDataBindEntList != null)
		{
			// A non-null but empty result changes nothing: the panels and adapter stay as they
			// were, which after onCreateView means the empty-state panel.
			if(contactsDataBindEntList.size()>0)
			{
				ll_No_Contacts.setVisibility(View.INVISIBLE);
				ll_contacts_list.setVisibility(View.VISIBLE);
				contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
						android.R.layout.simple_list_item_1, contactsDataBindEntList,false,-1);
				contactListView.setAdapter(contactsInfoAdapter);
			}
		}
		else
		{
			ll_No_Contacts.setVisibility(View.VISIBLE);
			ll_contacts_list.setVisibility(View.INVISIBLE);
		}
		
	}

	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		// The empty-state panels are not touched, so when contacts exist, zero matches leaves a
		// visible but empty list.
		contactsDataBindEntList = filteredResults;
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1, filteredResults,false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}

	public void SetContact() {
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			contactsDataBindEnt.setFileCheck(false);
		}
	}
}
