/*
 * Fills the rows of one contact's call history with the call's date and time, network type, a
 * call-type icon and a play button. Each row is inflated once, its views are cached in a
 * ViewHolder and the play listener is attached. Every getView call, for new and recycled rows
 * alike, then retags the views with the current position and rebinds icons and text. Tapping play
 * looks up the entity through the button's tag and starts playback through Utilites only when the
 * entity has a recording path.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class ContactCallLogHistoryAdapter  extends ArrayAdapter<CallLogEnt>{

	Context context;
	private List<CallLogEnt> ListItem;
	LayoutInflater inflater;
	public ContactCallLogHistoryAdapter(Context context, int textViewResourceId,
			List<CallLogEnt> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.ListItem=objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		// Fresh rows look up their views, bind once and attach the play listener; recycled rows
		// reuse the holder kept in the view tag.
		if(convertView==null){

			convertView = inflater.inflate(R.layout.contact_history_item, parent, false);
			holder = new ViewHolder();

			holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblCreateDate);
			holder.textNetworkType=  (TextView) convertView.findViewById(R.id.lblNetworkType);
			holder.ivCallType=  (ImageView) convertView.findViewById(R.id.ivCallType);
			
			holder.btnPlayIcon = (ImageButton) convertView.findViewById(R.id.btnPlayIcon);
			final CallLogEnt logEnt=ListItem.get(position);
			holder.ivCallType.setId(position);
			if(ListItem.get(position).getCallType().equals("Missed"))
			{
				holder.btnPlayIcon.setImageResource(-1);
				holder.ivCallType.setImageResource(R.drawable.misscal_history_icon);
			}
			else if(ListItem.get(position).getCallType().equals("Incoming"))
			{
				holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
				holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
			}
			else if(ListItem.get(position).getCallType().equals("Outgoing"))
			{
				holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
				holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
			}

			holder.btnPlayIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row may have been recycled, so read its current position from the tag
					CallLogEnt clickedEnt = ListItem.get((Integer) v.getTag());
					// Nothing plays when the entity's recording path is null, whatever its call
					// type.
					if(clickedEnt.getRecorded_Calls()!= null){
						Utilites utilites = new Utilites();
						utilites.PlaySong(clickedEnt.getRecorded_Calls(), context, clickedEnt.getName(), clickedEnt.getNumber());
					}

				}
			});

			String year = ListItem.get(position).getCreateDate().substring(0, 4);
			String date = ListItem.get(position).getCreateDate().substring(8, 10);
			String month = ListItem.get(position).getCreateDate().substring(5, 7);
			holder.textCreateDate.setText(date +"-"+ month	+"-"+year+"  "	+ ListItem.get(position).getCreateTime());
			holder.textNetworkType.setText(logEnt.getNetworkType());

			convertView.setTag(holder);
			convertView.setTag(R.id.btnPlayIcon, holder.btnPlayIcon);
			convertView.setTag(R.id.lblCreateDate,holder.textCreateDate);
			convertView.setTag(R.id.lblNetworkType,holder.textNetworkType);
			convertView.setTag(R.id.ivCallType,holder.ivCallType);

		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Must run on every bind: the play listener was attached only once and reads the position
		// from the button's tag at click time.
		holder.id = position;
		holder.ivCallType.setTag(position);	
		holder.btnPlayIcon.setTag(position);
		
		// Missed, Incoming and Outgoing each set both the play button and call-type images; any
		// other type leaves both as they were from the view's previous use, and a null type
		// throws.
		if(ListItem.get(position).getCallType().equals("Missed"))
		{
			holder.btnPlayIcon.setImageResource(-1);
			holder.ivCallType.setImageResource(R.drawable.misscal_history_icon);
		}
		else if(ListItem.get(position).getCallType().equals("Incoming"))
		{
			holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
			holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
		}
		else if(ListItem.get(position).getCallType().equals("Outgoing"))
		{
			holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
			holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
		}
		// Assumes a yyyy-MM-dd prefix: substrings 0-4, 5-7 and 8-10 become dd-MM-yyyy, followed by
		// two spaces and the time; shorter strings throw.
		String year = ListItem.get(position).getCreateDate().substring(0, 4);
		String date = ListItem.get(position).getCreateDate().substring(8, 10);
		String month = ListItem.get(position).getCreateDate().substring(5, 7);
		holder.textCreateDate.setText(date + "-" + month + "-" + year+"  " + ListItem.get(position).getCreateTime());
		holder.textNetworkType.setText(ListItem.get(position).getNetworkType());
		return convertView;
	}
	
	
		// Create a new class for the holder 
		public class ViewHolder {
			public TextView textCreateDate,textNetworkType; 
			public ImageView ivCallType; 			
			public ImageButton btnPlayIcon;
			/**
			 * Holds the position last bound to this holder.
			 */
			int id ;
			
		}
	}
