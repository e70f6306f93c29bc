/*
 * Shows call-log entries as list rows, one CallLogEnt per position, by inflating add_contact_item
 * and keeping a ViewHolder in each row's tag so recycled rows skip the view lookups. getView fills
 * the labels on first inflation. On every bind it then sets the call-type icon, a shortened name,
 * the contact photo through Common.imageLoader, the number, a reordered date with the time, and
 * the network type. It indexes the same list handed to ArrayAdapter, so the adapter's count and
 * getView read the same entries.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class CallLogAdapter extends ArrayAdapter<CallLogEnt>
{
	Context context;
	Drawable drawable;
	String ContactImagePath;
	LayoutInflater inflater;

	/**
	 * Same list object given to the superclass; getView indexes it directly by position.
	 */
	private List<CallLogEnt> ListItem;

	public CallLogAdapter(Context _context, int textViewResourceId, List<CallLogEnt> CallLogEntList)
	{
		super(_context, textViewResourceId, CallLogEntList);
		this.context = _context;
		ListItem = CallLogEntList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View _convertView, ViewGroup _parent)
	{
		View rowview = _convertView;
		ViewHolder viewholder;

		if (rowview == null)
		{
			rowview = inflater.inflate(R.layout.add_contact_item, _parent, false);
			viewholder = new ViewHolder();
			
			viewholder.textDisplayName = ((TextView) rowview.findViewById(R.id.lblname));
			viewholder.textPhoneNumber = ((TextView) rowview.findViewById(R.id.lblphone));
			viewholder.textCreateDate = ((TextView) rowview.findViewById(R.id.lblCreateDate));
			viewholder.textNetworkType = ((TextView) rowview.findViewById(R.id.lblNetworkType));
			viewholder.ivListProfilePic = ((ImageView) rowview.findViewById(R.id.ivlistprofilepic));
			viewholder.ivCallType = ((ImageView) rowview.findViewById(R.id.ivCallType));
			CallLogEnt results = ListItem.get(position);

			viewholder.ivListProfilePic.setId(position);

			viewholder.ivCallType.setId(position);

			viewholder.textDisplayName.setText(results.getName());
			viewholder.textPhoneNumber.setText(results.getNumber());

			String CreatedYear = ListItem.get(position).getCreateDate().substring(0, 4);
			String CreatedDay = ListItem.get(position).getCreateDate().substring(8, 10);
			String CreatedMonth = ListItem.get(position).getCreateDate().substring(5, 7);
			// Text set here is replaced further down on every bind, where a two-space gap
			// separates the date and the time.
			viewholder.textCreateDate.setText(CreatedDay + "-" + CreatedMonth + "-" + CreatedYear + ListItem.get(position).getCreateTime());

			viewholder.textNetworkType.setText(results.getNetworkType());

			// The holder is the row's plain tag, which the recycled-row branch reads back; each
			// view is also stored under its own id key.
			rowview.setTag(viewholder);
			rowview.setTag(R.id.lblname, viewholder.textDisplayName);
			rowview.setTag(R.id.lblphone, viewholder.textPhoneNumber);
			rowview.setTag(R.id.lblCreateDate, viewholder.textCreateDate);
			rowview.setTag(R.id.lblNetworkType, viewholder.textNetworkType);
			rowview.setTag(R.id.ivlistprofilepic, viewholder.ivListProfilePic);
			rowview.setTag(R.id.ivCallType, viewholder.ivCallType);
		}
		else
		{
			viewholder = (ViewHolder) rowview.getTag();
		}

		// Updated on every bind so these tags hold the row's current position, not the one it was
		// first inflated for.
		viewholder.ivListProfilePic.setTag(position);
		viewholder.ivCallType.setTag(position);

		// Set on every bind, as a recycled row still shows its earlier entry's icon
		CallLogEnt results = ListItem.get(position);
		// Call types other than these three leave the icon as it was.
		if (results.getCallType().equals("Missed"))
		{
			viewholder.ivCallType.setImageResource(R.drawable.misscall_list_icon);
		}
		else if (results.getCallType().equals("Incoming"))
		{
			viewholder.ivCallType.setImageResource(R.drawable.incoming_list_icon);	
		}
		else if (results.getCallType().equals("Outgoing"))
		{
			viewholder.ivCallType.setImageResource(R.drawable.outgoing_list_icon);	
		}

		if (ListItem.get(position).getName() == null)
		{
			viewholder.textDisplayName.setText("");

		}
		else if (ListItem.get(position).getName().length() > 23)
		{
			String finalName = ListItem.get(position).getName();
			viewholder.textDisplayName.setText(finalName.substring(0, 12).concat("..."));
		}
		else
		{
			viewholder.textDisplayName.setText(ListItem.get(position).getName());
		}

		if (ListItem.get(position).getcontactPhotoPath()!=null)
		{
			Common.imageLoader.displayImage("file:///" + ListItem.get(position).getcontactPhotoPath().toString(), viewholder.ivListProfilePic);
		}
		else
		{
			Common.imageLoader.displayImage("file:///", viewholder.ivListProfilePic);
		}

		viewholder.textPhoneNumber.setText(ListItem.get(position).getNumber());
		
		// Expects the date to start in year-month-day form with separators at positions 4 and 7:
		// characters 0-3 are the year, 5-6 the month and 8-9 the day, so "YYYY-MM-DD" displays as
		// "DD-MM-YYYY" followed by the time.
		String CreatedYear = ListItem.get(position).getCreateDate().substring(0, 4);
		String CreatedDay = ListItem.get(position).getCreateDate().substring(8, 10);
		String CreatedMonth = ListItem.get(position).getCreateDate().substring(5, 7);
		viewholder.textCreateDate.setText(CreatedDay + "-" + CreatedMonth+"-"+CreatedYear+ "  " + ListItem.get(position).getCreateTime());
		
		viewholder.textNetworkType.setText(ListItem.get(position).getNetworkType());

		return rowview;
	}	

	public class ViewHolder
	{
		public TextView textDisplayName,textPhoneNumber,textCreateDate,textNetworkType;
		public ImageView ivListProfilePic,ivCallType;
	}
}
