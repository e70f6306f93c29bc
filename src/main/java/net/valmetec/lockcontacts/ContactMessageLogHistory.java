/*
 * Fragment for the messages tab of the contact history. onCreateView inflates the list, hooks a
 * long-press handler and calls BindContact, which loads the number's messages into
 * messageLogEntList and Common.messageLogEntListDetailMessages. A long press records the message
 * and its position in Common, marks the exit as in-app, opens the delete screen and finishes the
 * history screen. A static field holds the shared instance, set by the constructor or replaced by
 * getInstance once its screen has finished.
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
import net.valmetec.lockcontacts.adpaters.MessagesDetailAdapter;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

/**
 * Messages page of the contact history: the conversation with the number
 * Common.ContactNumberInfoId. A long press opens DeleteSelectedMessagesActivity, which returns
 * here while isMessageLogHistoy is set. Code outside reaches it through getInstance().
 */
@SuppressLint("ValidFragment")
public class ContactMessageLogHistory extends Fragment {

	/**
	 * Set by the long press and never cleared in this class, so it stays true until other code
	 * resets it.
	 */
	public static boolean isMessageLogHistoy = false;
	ListView contactMessageLogHistoryListView;
	ArrayList<MessageLogEnt> messageLogEntList;
	MessagesDetailAdapter messagesDetailAdapter;
	private static ContactMessageLogHistory instance = null;

	// Public, so the system can restore the page; a restored page is the shared instance
	public ContactMessageLogHistory() {
		instance = this;
	}

	/**
	 * Returns the cached fragment while its history screen is up. A fragment of a finished screen
	 * cannot be added to the next one, so a fresh one is built then.
	 */
	public static ContactMessageLogHistory getInstance() {
		if (instance == null || instance.getActivity() == null
				|| instance.getActivity().isFinishing()) {
			instance = new ContactMessageLogHistory();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactmessageloghistory, container, false);
		contactMessageLogHistoryListView = (ListView) rootView
				.findViewById(R.id.contactMessageLogHistoryListView);

		contactMessageLogHistoryListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						isMessageLogHistoy = true;
						// The delete screen lists Common.messageLogEntListDetailMessages and
						// preselects this message.
						Common.MessageLogId = messageLogEntList.get(position).getId();
						// position indexes both the list rows and messageLogEntList, since the
						// adapter shows that list in order.
						Common.Contact_Postion = position;
						// Cleared so this screen's onPause, run as it finishes below, does not
						// lock the app.
						Common.IsAppDeactive = false;
						Intent intent = new Intent(getActivity(),
								DeleteSelectedMessagesActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						// The history screen is finished rather than kept under the delete screen.
						getActivity().finish();
						return true;
					}
				});
		BindContact();
		return rootView;
	}

	/**
	 * Loads the number's messages, oldest first, and scrolls to the newest.
	 */
	public void BindContact() {
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(getActivity());
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetContactMessagesInfo(Common.ContactNumberInfoId);
		messageLogInfoDAL.close();
		Common.messageLogEntListDetailMessages = messageLogEntList;
		messagesDetailAdapter = new MessagesDetailAdapter(getActivity(),
				android.R.layout.simple_list_item_1, messageLogEntList);
		contactMessageLogHistoryListView.setAdapter(messagesDetailAdapter);
		// Index size() is one past the last row and the list clamps it, so 12 messages scroll to
		// row 11, the newest; an empty list gets 0.
		contactMessageLogHistoryListView.setSelection(messageLogEntList.size());
	}
}
