/*
 * Builds the rows of the conversation list from message log entries. Each row shows a name (or the
 * number when there is no name), a message preview and the date as day-month-year. It also shows a
 * blocked or secure badge and a contact photo loaded through Common.imageLoader. An unread entry's
 * text is bold and shows a badge. The badge holds the number of rows GetSmsCounter returns for
 * that contact number. For that, a MessageLogInfoDAL is opened, queried and closed while the row
 * is bound. A newly inflated row is filled once inside the first branch. Then every row, new or
 * reused, is filled again by the shared bind code after it, which decides what is shown.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessageLogAdapter extends ArrayAdapter
{
	Context context;
	private List<MessageLogEnt> ListItem;
	LayoutInflater inflater;
	Drawable drawable;
	String ContactImagePath;
	/**
	 * messageLength is scratch space shared by all getView calls. It only holds the length of the
	 * message being bound.
	 */
	int messageLength=0,dateTimeLength=0;
	/**
	 * These fields are hidden by the local date variables declared inside getView.
	 */
	String date,time;

	public class ViewHolder
	{
		public TextView textDisplayName;
		int id;
		public TextView textMessage;
		public TextView textCreateDate;
		public ImageView ivMessagelistprofilepic;
		public ImageView ivMessagelistprofilepicBlock;
        public TextView lblMessageNotificationCount;
	}
	
	public MessageLogAdapter(Context c, int textViewResourceId, List<MessageLogEnt> messageLogEntList)
	{
		super(c, textViewResourceId, messageLogEntList);
		this.context = c;
		this.ListItem=messageLogEntList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		final ViewHolder holder;
        if (convertView == null)
        {
        	convertView = inflater.inflate( R.layout.message_item, parent, false);
			holder = new ViewHolder();
            holder.textDisplayName = (TextView) convertView.findViewById(R.id.lblContactname);
            holder.textMessage = (TextView) convertView.findViewById(R.id.lblMessage);
            holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblDate);
            holder.ivMessagelistprofilepic = (ImageView) convertView.findViewById(R.id.ivlistprofilepic);
            holder.ivMessagelistprofilepicBlock = (ImageView) convertView.findViewById(R.id.ivListProfilePicIsblock);
            holder.lblMessageNotificationCount = (TextView) convertView.findViewById(R.id.lblMessageNotificationCount);
            
            final MessageLogEnt objMessage = ListItem.get(position);

            holder.ivMessagelistprofilepic.setId(position);
            holder.ivMessagelistprofilepicBlock.setId(position);
            holder.textCreateDate.setId(position);
            holder.textDisplayName.setId(position);
           
            // The create date must have at least 10 characters. Characters 0-3 are read as the
            // year, 5-6 as the month and 8-9 as the day, then joined as day-month-year with
            // dashes.
            String year=ListItem.get(position).getCreateDate().substring(0,4);
			String date=ListItem.get(position).getCreateDate().substring(8,10);
			String month=ListItem.get(position).getCreateDate().substring(5,7);
			
			holder.textCreateDate.setText(date+"-"+month+"-"+year);
            holder.textDisplayName.setText(objMessage.getName());

			// A message over 22 characters is cut to its first 19 plus "...", so the preview is at
			// most 22 characters. Example: a 40-character message shows 19 characters and the
			// dots. A message of exactly 22 characters shows whole.
			messageLength = ListItem.get(position).getMessage().length();
	        if(messageLength>22)
	        {
	              holder.textMessage.setText(ListItem.get(position).getMessage().substring(0, 19).concat("..."));
                  // A read flag of 0 marks the entry unread. Any other value gives normal text and
                  // hides the badge.
                  if(ListItem.get(position).getIsMessageRead()==0)
                  {
                      holder.textMessage.setTypeface(null, Typeface.BOLD);
                      holder.lblMessageNotificationCount.setVisibility(View.VISIBLE);
                      // The DAL must be opened before GetSmsCounter and is closed right after.
                      // Only the size of the returned list is used.
                      MessageLogInfoDAL objmessageLogInfoDAL = new MessageLogInfoDAL(context);
                      objmessageLogInfoDAL.open();
                      ArrayList<MessageLogEnt> messageCounterEntlist = new ArrayList<MessageLogEnt>();
                      messageCounterEntlist = objmessageLogInfoDAL.GetSmsCounter(ListItem.get(position).getcontact_Number_info_id());
                      objmessageLogInfoDAL.close();
                      holder.lblMessageNotificationCount.setText(String.valueOf(messageCounterEntlist.size()));
                  }
                  else{
                      holder.textMessage.setTypeface(null, Typeface.NORMAL);
                      holder.lblMessageNotificationCount.setVisibility(View.GONE);
                  }
	        }
	        else
 	        {
	              holder.textMessage.setText(ListItem.get(position).getMessage());
                  if(ListItem.get(position).getIsMessageRead()==0)
                  {
                      holder.textMessage.setTypeface(null, Typeface.BOLD);
                      holder.lblMessageNotificationCount.setVisibility(View.VISIBLE);
                      MessageLogInfoDAL objmessageLogInfoDAL = new MessageLogInfoDAL(context);
                      objmessageLogInfoDAL.open();
                      ArrayList<MessageLogEnt> messageCounterEntlist = new ArrayList<MessageLogEnt>();
                      messageCounterEntlist = objmessageLogInfoDAL.GetSmsCounter(ListItem.get(position).getcontact_Number_info_id());
                      objmessageLogInfoDAL.close();
                      holder.lblMessageNotificationCount.setText(String.valueOf(messageCounterEntlist.size()));
                  }
                  else{
                      holder.textMessage.setTypeface(null, Typeface.NORMAL);
                      holder.lblMessageNotificationCount.setVisibility(View.GONE);
                  }
 	        }
            
            // The holder is stored as the default tag so the else branch can get it back when a
            // view is reused.
            convertView.setTag(holder);
			convertView.setTag(R.id.lblContactname, holder.textDisplayName);
			convertView.setTag(R.id.lblMessage, holder.textMessage);
			convertView.setTag(R.id.lblDate, holder.textCreateDate);
        }
        
        else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
		
        // The views' IDs are set only at inflation, but these tags are refreshed on every bind to
        // the position shown now.
        holder.ivMessagelistprofilepic.setTag(position);
        holder.ivMessagelistprofilepicBlock.setTag(position);
        holder.textCreateDate.setTag(position);
        holder.textDisplayName.setTag(position);
        holder.id=position;
        
        // The badge is set on every bind, only for the values 1 and 0: a reused row would still
        // show its earlier entry's badge.
        if(ListItem.get(position).getIsBlocked()==1)
        {
        	holder.ivMessagelistprofilepicBlock.setImageResource(R.drawable.list_pp_blocked);
        }
        else if(ListItem.get(position).getIsBlocked()==0)
        {
        	holder.ivMessagelistprofilepicBlock.setImageResource(R.drawable.list_pp_secure);
        }

		 // With no name, the row shows the entry's number instead. Names are cut to 12 characters
		 // plus "..." the same way as in the other adapters.
		 if( ListItem.get(position).getName()==null)
         {
			 holder.textDisplayName.setText(ListItem.get(position).getNumber());
         }
	       else if(ListItem.get(position).getName().length()>12)
	       {
	    	   holder.textDisplayName.setText(ListItem.get(position).getName().substring(0, 12).concat("..."));
	       }
	    	else
	    	{
	    		holder.textDisplayName.setText(ListItem.get(position).getName());
	    	}
		 // The same preview, bold and badge rules as at inflation, applied again for the current
		 // position. Every unread row bound here runs one database query.
		 messageLength = ListItem.get(position).getMessage().length();
		 if(messageLength>22)
		 {
	              holder.textMessage.setText(ListItem.get(position).getMessage().substring(0, 19).concat("..."));
                  if(ListItem.get(position).getIsMessageRead()==0)
                  {
                      holder.textMessage.setTypeface(null, Typeface.BOLD);
                      holder.lblMessageNotificationCount.setVisibility(View.VISIBLE);
                      MessageLogInfoDAL objmessageLogInfoDAL = new MessageLogInfoDAL(context);
                      objmessageLogInfoDAL.open();
                      ArrayList<MessageLogEnt> messageCounterEntlist = new ArrayList<MessageLogEnt>();
                      messageCounterEntlist = objmessageLogInfoDAL.GetSmsCounter(ListItem.get(position).getcontact_Number_info_id());
                      objmessageLogInfoDAL.close();
                      holder.lblMessageNotificationCount.setText(String.valueOf(messageCounterEntlist.size()));
                  }
                  else{
                      holder.textMessage.setTypeface(null, Typeface.NORMAL);
                      holder.lblMessageNotificationCount.setVisibility(View.GONE);
                  }
		 }

		else
		 {
			    holder.textMessage.setText(ListItem.get(position).getMessage());
                if(ListItem.get(position).getIsMessageRead()==0)
                {
                    holder.textMessage.setTypeface(null, Typeface.BOLD);
                    holder.lblMessageNotificationCount.setVisibility(View.VISIBLE);
                    MessageLogInfoDAL objmessageLogInfoDAL = new MessageLogInfoDAL(context);
                    objmessageLogInfoDAL.open();
                    ArrayList<MessageLogEnt> messageCounterEntlist = new ArrayList<MessageLogEnt>();
                    messageCounterEntlist = objmessageLogInfoDAL.GetSmsCounter(ListItem.get(position).getcontact_Number_info_id());
                    objmessageLogInfoDAL.close();
                    holder.lblMessageNotificationCount.setText(String.valueOf(messageCounterEntlist.size()));
                }
                else{
                    holder.textMessage.setTypeface(null, Typeface.NORMAL);
                    holder.lblMessageNotificationCount.setVisibility(View.GONE);
                }
		 }
	
		
		 // The photo path is turned into a file URI. With no path, the loader is still called for
		 // this view, with a bare file scheme.
		 if(ListItem.get(position).getcontactPhotoPath() !=null)
		 {
			 Common.imageLoader.displayImage("file:///"+ ListItem.get(position).getcontactPhotoPath().toString(),holder.ivMessagelistprofilepic);				
		 }
		 else
		 {	
			 Common.imageLoader.displayImage("file:///",holder.ivMessagelistprofilepic);		 
		 }
		 // The date is re-derived for the current entry, so a reused row never shows the old
		 // entry's date.
		 String year=ListItem.get(position).getCreateDate().substring(0,4);
			String date=ListItem.get(position).getCreateDate().substring(8,10);
			String month=ListItem.get(position).getCreateDate().substring(5,7);
			
			holder.textCreateDate.setText(date+"-"+month+"-"+year);
  
        return convertView;
    }
	
}
