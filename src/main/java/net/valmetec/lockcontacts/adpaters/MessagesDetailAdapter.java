/*
 * Draws each message of a conversation as a bubble showing the text, the date, the time and a type
 * label. MessageDetails fills the date and time and styles the bubble from the SMS type. It is
 * called once when a row is inflated and again on every bind, so a reused row takes on the look of
 * its current entry. Outgoing bubbles get an 80-pixel left margin and incoming ones an 80-pixel
 * right margin, which moves them to opposite sides.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessagesDetailAdapter extends ArrayAdapter
{
	Context context;
	private List<MessageLogEnt> ListItem;
	LayoutInflater inflater;
	
	public class ViewHolder 
	{
		int id;
		public TextView textMessage;
		public TextView textCreateDate; 
		public TextView textTime;
		public TextView textSmsType;
		public LinearLayout lyMsgBox;
	}
	
	public MessagesDetailAdapter(Context c, int textViewResourceId, List<MessageLogEnt> messageLogEntList)
	{
		super(c, textViewResourceId, messageLogEntList);
		this.context = c;
		this.ListItem=messageLogEntList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
 
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {	
		ViewHolder holder;
        if (convertView == null) 
        {	
        	holder = new ViewHolder();
        	convertView = inflater.inflate( R.layout.message_detail_item, parent, false);
        	holder.lyMsgBox=(LinearLayout) convertView.findViewById(R.id.lyMsgBox);
            holder.textMessage = (TextView) convertView.findViewById(R.id.lblMessage);
            holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblDate);
            holder.textTime = (TextView) convertView.findViewById(R.id.lblTime);
            holder.textSmsType = (TextView) convertView.findViewById(R.id.lblSmsType);
            final MessageLogEnt objMessageLog = ListItem.get(position);
            holder.textMessage.setId(position);
            holder.textCreateDate.setId(position);
            holder.textTime.setId(position);
            holder.textSmsType.setId(position);
            holder.lyMsgBox.setId(position);
            holder.textMessage.setText(objMessageLog.getMessage());
            MessageDetails(holder, ListItem.get(position) ,position);
		
            convertView.setTag(holder);
			convertView.setTag(R.id.lblMessage, holder.textMessage);
			convertView.setTag(R.id.lblDate, holder.textCreateDate);
			convertView.setTag(R.id.lblTime, holder.textTime);
			convertView.setTag(R.id.lblSmsType, holder.textSmsType);
			convertView.setTag(R.id.lyMsgBox, holder.lyMsgBox);
        }   
        else
        {
        	holder = (ViewHolder) convertView.getTag();
        }	
        holder.id=position;
		// ArrayAdapter's getItemId returns the position itself, so this tag holds the same value
		// as the other tags.
		holder.textCreateDate.setTag(getItemId(position));
		holder.textTime.setTag(position);
		holder.textSmsType.setTag(position);
		holder.textMessage.setTag(position);
		holder.lyMsgBox.setTag(position);
        MessageDetails(holder, ListItem.get(position),position);
        holder.textMessage.setText(ListItem.get(position).getMessage());
        return convertView;
    }
	
	/**
	 * Reads every value from the list entry at the given position. The date has characters 0-3 as
	 * year, 5-6 as month and 8-9 as day, shown as day-month-year, so the date string must have at
	 * least 10 characters.
	 */
	public void MessageDetails( ViewHolder holder,MessageLogEnt message,int position) 
	{ 
		
		holder.textTime.setText(ListItem.get(position).getCreateTime());
		String year=ListItem.get(position).getCreateDate().substring(0,4);
		String date=ListItem.get(position).getCreateDate().substring(8,10);
		String month=ListItem.get(position).getCreateDate().substring(5,7);
		holder.textCreateDate.setText(date+"-"+month+"-"+year);
		
		// The type must not be null. A type other than "Outgoing" or "Incoming" leaves the label,
		// background and margins the row already had.
		if(ListItem.get(position).getSmsType().equals("Outgoing"))
    	{
			// An outgoing label is the message status followed by " : ".
			holder.textSmsType.setText(ListItem.get(position).getMessage_Status()+" : ");	
			holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box2);
			 LinearLayout.LayoutParams lblrelativeParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			 // LayoutParams margins are in raw pixels, so these gaps do not scale with screen
			 // density.
			 lblrelativeParams.setMargins(13, 0, 0, 0);
			 holder.textSmsType.setLayoutParams(lblrelativeParams);
			 
			 LinearLayout.LayoutParams relativeParams =  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
			 // Order is left, top, right, bottom: 80 pixels on the left pushes the bubble toward
			 // the right edge. Incoming bubbles reverse this below.
			 relativeParams.setMargins(80, 18, 8, 0);
			 holder.lyMsgBox.setLayoutParams(relativeParams);
			
    	}
    	else if(ListItem.get(position).getSmsType().equals("Incoming"))
    	{
    		holder.textSmsType.setText("Recieved :");
			 holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box);
		    	  LinearLayout.LayoutParams lblrelativeParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
				 lblrelativeParams.setMargins(13, 0, 0, 0);
				 holder.textSmsType.setLayoutParams(lblrelativeParams);
				 
				 LinearLayout.LayoutParams relativeParams =  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
				 relativeParams.setMargins(8, 18, 80, 0);
				 holder.lyMsgBox.setLayoutParams(relativeParams);
    	}
	}
}
