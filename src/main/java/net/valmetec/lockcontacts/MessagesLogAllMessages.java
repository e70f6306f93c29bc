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
import net.valmetec.lockcontacts.adpaters.MessageLogAdapter;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

/**
 * One row per conversation. The list view and rows are static so that the SMS receivers can call
 * BindContact with their own context.
 */
@SuppressLint("ValidFragment")
public class MessagesLogAllMessages extends Fragment
{
	static ListView messagelogListView;
	static ArrayList<MessageLogEnt> messageLogEntList;
	private static MessagesLogAllMessages instance = null;
	/**
	 * The contact_Number_info_id of the open conversation, -1 when none is open.
	 */
	public static int allMessagesContactID = -1;

	// Public, so the system can restore the page; a restored page is the shared instance
	public MessagesLogAllMessages()
	{
		instance = this;
	}

	/**
	 * A new fragment is built when none exists or when one of the flags of the screens that come
	 * back here is set; the flags are then cleared.
	 */
	public static MessagesLogAllMessages getInstance()
	{
		if (instance == null || Common.IsMessageLog || Common.IsMessageDetailActivity || Common.IsDeleteMessageLog || Common.IsMessageLogActivityResumed)
		{
			instance = new MessagesLogAllMessages();
			Common.IsMessageLog = false;
			Common.IsMessageDetailActivity = false;
			Common.IsDeleteMessageLog = false;
			Common.IsMessageLogActivityResumed = false;
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.messageslogallmessages, container, false);
		messagelogListView = (ListView) rootView.findViewById(R.id.MessageLogListViewAllMessages);
		BindContact(getActivity());

		messagelogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int contactNumberInfoId = messageLogEntList.get(position).getcontact_Number_info_id();
				MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(getActivity());
				messageLogInfoDAL.open();
				messageLogInfoDAL.UpdateMessageRead(contactNumberInfoId);
				messageLogInfoDAL.close();

				// The details screen loads this conversation and scrolls to its newest message.
				allMessagesContactID = contactNumberInfoId;
				Common.IsDeleteMessageLog = false;
				Common.IsAppDeactive = false;
				Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
				startActivity(intent);
			}
		});

		return rootView;
	}

	/**
	 * Reloads the conversations and replaces the adapter. The adapter takes the list view's own
	 * context, so a receiver's context is only used for the database.
	 */
	public static void BindContact(Context context)
	{
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetAllMessagesInfo();
		messageLogInfoDAL.close();
		MessageLogAdapter messageLogAdapter = new MessageLogAdapter(messagelogListView.getContext(), android.R.layout.simple_list_item_1, messageLogEntList);
		messagelogListView.setAdapter(messageLogAdapter);
	}
}
