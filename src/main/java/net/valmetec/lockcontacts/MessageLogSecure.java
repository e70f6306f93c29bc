/*
 * Fragment page listing the message log rows returned by GetMessageTypeInfo(0), kept as one shared
 * instance that getInstance returns. Tapping a row stores that row's contact number info id in the
 * static secureMessagesContactID and opens MessageDetailsActivity. BindSearchResult swaps in a
 * filtered list without replacing messageLogEntList, so a later BindContact shows the full list
 * again.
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

import net.valmetec.lockcontacts.adpaters.MessageLogAdapter;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

/**
 * Single shared fragment: getInstance always returns the same object.
 */
@SuppressLint("ValidFragment")
public class MessageLogSecure extends Fragment
{

	ListView messagelogListView;
	ArrayList<MessageLogEnt> messageLogEntList;
	MessageLogAdapter messageLogAdapter;
	private static MessageLogSecure instance = null;
	int contactID = 0;
    /**
     * Static, so it keeps the last tapped contact number info id beyond this instance.
     */
    static  int secureMessagesContactID=0;

	// Public, so the system can restore the page; a restored page is the shared instance
	public MessageLogSecure()
	{
		// Every construction, including one by the system, replaces the shared instance.
		instance = this;
	}

	public static MessageLogSecure getInstance()
	{
		if (instance == null)
		{
			instance = new MessageLogSecure();
		}
		return instance;
	}

	 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.messageslogincomingmessages, container, false);
        super.onCreate(savedInstanceState);
        messagelogListView =  (ListView) rootView.findViewById(R.id.MessageLogListViewIncomingMessages);
        // BindContact needs messagelogListView, so the view is looked up first.
        BindContact();
            

            messagelogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
            	

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id)
				{
					
					// The item is read from the current adapter, so after a search the position
					// refers to the filtered list.
					secureMessagesContactID=((MessageLogEnt) messageLogAdapter.getItem(position)).getcontact_Number_info_id();
					 Intent intent=new Intent(getActivity(),MessageDetailsActivity.class);
					 startActivity(intent);
					
				}
            	
            });
            	
       
         return rootView;
    }
	 
	 public void BindContact()
	    { 
    	  MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(getActivity());
    	  messageLogInfoDAL.open();
    	  // Loads the rows for message type 0 through a short-lived DAL connection.
    	  messageLogEntList=messageLogInfoDAL.GetMessageTypeInfo(0);
    	  messageLogInfoDAL.close();
    	  messageLogAdapter=new MessageLogAdapter(getActivity(),android.R.layout.simple_list_item_1,  messageLogEntList);
    	  messagelogListView.setAdapter(messageLogAdapter);
       }
	 
	 public void BindSearchResult(ArrayList<MessageLogEnt> filteredResultsMessages)
	 {
		 messageLogAdapter=new MessageLogAdapter(getActivity(),android.R.layout.simple_list_item_1,  filteredResultsMessages);
	     messagelogListView.setAdapter( messageLogAdapter);
		 
	 }

}
