/*
 * Shows each recorded call as a list row with its date, network type, call-type icon, name, number
 * and contact photo, and runs a selection mode shared with CallRecorderListActivity through that
 * class's static fields isDeleteContacts, count and lblTopBarRecordedCalls. A long press turns
 * selection mode on. After that, tapping a row toggles its checkbox, and the checkbox listener
 * stores the choice in the entity's fileCheck flag and updates the selected count. Outside
 * selection mode a tap passes the number to the activity, and the play button starts playback
 * through Utilites. Rows are inflated once and reused through a ViewHolder, so the listeners read
 * the current position from view tags instead of capturing it.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.CallRecorderListActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class CallRecordedAdapter extends ArrayAdapter{

	Context context;
	private List<CallLogEnt> ListItem;
	LayoutInflater inflater;
	/**
	 * When true, newly inflated rows start with a ticked checkbox, set before the checkbox
	 * listener is attached; the later setChecked(getFileCheck()) in the same call sets the box's
	 * final state.
	 */
	boolean _isAllCheck =false;
	public CallRecordedAdapter(Context context, int textViewResourceId,
			List<CallLogEnt> objects, Boolean isAllCheck) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.ListItem = objects;
		 _isAllCheck =isAllCheck;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		// A null convertView means a fresh row: child views are looked up once, listeners attached
		// and the holder stored as the view's tag; recycled rows skip to the shared binding below.
		if(convertView==null){

			convertView = inflater.inflate(R.layout.callrecorded_item, parent, false);
			holder = new ViewHolder();

			holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblCreateDate);
			holder.textNetworkType=  (TextView) convertView.findViewById(R.id.lblNetworkType);
			holder.ivCallType=  (ImageView) convertView.findViewById(R.id.ivCallType);
			holder.textName = (TextView) convertView.findViewById(R.id.lblname);
			holder.textPhone = (TextView) convertView.findViewById(R.id.lblphone);
			holder.btnPlayIcon = (ImageButton) convertView.findViewById(R.id.btnPlayIcon);
			holder.lyCallRecorderDetails = (LinearLayout) convertView.findViewById(R.id.lyCallRecorderDetails);
			holder.ivListProfilePic= (ImageView) convertView.findViewById(R.id.ivlistprofilepic);
			holder.cbRecordItem = (CheckBox) convertView.findViewById(R.id.cbRecordItem);
			holder.lyPlayIcon = (LinearLayout) convertView.findViewById(R.id.lyPlayIcon);
			holder.lycbRecordItem = (LinearLayout) convertView.findViewById(R.id.lycbRecordItem);
			CallLogEnt logEnt= ListItem.get(position);
			holder.ivListProfilePic.setId(position);
			holder.ivCallType.setId(position);
			if(ListItem.get(position).getCallType().equals("Incoming"))
			{
				holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
			}
			else if(ListItem.get(position).getCallType().equals("Outgoing"))
			{
				holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
			}
			if(_isAllCheck == true){
				holder.cbRecordItem.setChecked(true);
			} else{
				holder.cbRecordItem.setChecked(false);
			}
			// A final copy lets the anonymous listeners reach this holder; since the holder later
			// serves other positions, they must read the position from cbRecordItem's tag.
			final ViewHolder holder2= holder;
			 holder.lyCallRecorderDetails.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row may have been recycled, so read its current position from the tag
					int itemPosition = (Integer) holder2.cbRecordItem.getTag();
					if(CallRecorderListActivity.isDeleteContacts == true)
					{
						// The flag is set opposite to the target state before toggling, so the
						// checked-change listener's guard sees a mismatch and updates fileCheck
						// and the count; e.g. a ticked box gets fileCheck true, then
						// setChecked(false) makes the listener store false and decrement count.
						if(holder2.cbRecordItem.isChecked())
						{
							ListItem.get(itemPosition).setFileCheck(true);
							holder2.cbRecordItem.setChecked(false);
						}
						else
						{
							ListItem.get(itemPosition).setFileCheck(false);
							holder2.cbRecordItem.setChecked(true);
						}
						
					}
					else if(CallRecorderListActivity.isDeleteContacts==false)
					{
						CallRecorderListActivity.BindSelectedNumberRecordedCalls(ListItem.get(itemPosition).getNumber(), context);	
					}	
				}
			});
			 
			 holder.lyCallRecorderDetails.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// Turns on the shared selection flag; returning false leaves the press
					// unconsumed, and rows bound afterwards show the checkbox area instead of the
					// play icon.
					CallRecorderListActivity.isDeleteContacts = true;
					return false;
				}
			});
			 
			

			holder.btnPlayIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the recording of the entity at the tagged position, passing its name
					// and number, then sets the static Utilites.isDialogShowing flag.
					int itemPosition = (Integer) holder2.cbRecordItem.getTag();
					Utilites utilites = new Utilites();
					utilites.PlaySong(ListItem.get(itemPosition).getRecorded_Calls(), context, ListItem.get(itemPosition).getName(), ListItem.get(itemPosition).getNumber());
					Utilites.isDialogShowing = true;
				}
			});
			 holder.cbRecordItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				 @Override
				 public void onCheckedChanged(CompoundButton buttonView,
						 					boolean isChecked) {
					 
					 int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
					 // Acts only when the new state differs from the stored fileCheck, so
					 // rebinding a recycled row fires this listener without touching the count;
					 // each real change moves count by one and rewrites the top-bar label, e.g. "3
					 // Selected".
					 if (isChecked && (ListItem.get(getPosition).getFileCheck() == false)) {
						 ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
						 CallRecorderListActivity.count = CallRecorderListActivity.count + 1;
						 CallRecorderListActivity.lblTopBarRecordedCalls.setText(""+CallRecorderListActivity.count+" Selected");
					 }else if (!isChecked && (ListItem.get(getPosition).getFileCheck() == true)) {
						 ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
						 CallRecorderListActivity.count = CallRecorderListActivity.count - 1;
						 CallRecorderListActivity.lblTopBarRecordedCalls.setText(""+CallRecorderListActivity.count+" Selected");  
	                  }
				 }
			 });
			 if(CallRecorderListActivity.isDeleteContacts == true){
				 holder.lyPlayIcon.setVisibility(View.GONE);
				 holder.lycbRecordItem.setVisibility(View.VISIBLE);
					}else{
					 holder.lyPlayIcon.setVisibility(View.VISIBLE);
								}

			String year = ListItem.get(position).getCreateDate().substring(0, 4);
			String date = ListItem.get(position).getCreateDate().substring(8, 10);
			String month = ListItem.get(position).getCreateDate().substring(5, 7);
			holder.textCreateDate.setText(date +"-"+ month	+"-"+year+"   "	+ ListItem.get(position).getCreateTime());
			holder.textNetworkType.setText(ListItem.get(position).getNetworkType());
			holder.textName.setText(ListItem.get(position).getName());
			holder.textPhone.setText(ListItem.get(position).getNumber());
			// Only the holder stored with the plain setTag is read back here; the keyed tags also
			// attach each child view under its layout id.
			convertView.setTag(holder);
			convertView.setTag(R.id.ivlistprofilepic, holder.ivListProfilePic);
			convertView.setTag(R.id.lblCreateDate,holder.textCreateDate);
			convertView.setTag(R.id.lblNetworkType,holder.textNetworkType);
			convertView.setTag(R.id.ivCallType,holder.ivCallType);
			convertView.setTag(R.id.lblname,holder.textName);
			convertView.setTag(R.id.lblphone,holder.textPhone);
			convertView.setTag(R.id.cbRecordItem, holder.cbRecordItem);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}

		// Runs for new and recycled rows alike; tags are refreshed to this position first so every
		// listener, including the one fired by setChecked below, resolves to the right entity.
		holder.ivCallType.setTag(position);
		holder.cbRecordItem.setTag(position);	
		holder.ivListProfilePic.setTag(position);
		
		if(ListItem.get(position).getcontactPhotoPath()!=null){
			Common.imageLoader.displayImage("file:///" + ListItem.get(position).getcontactPhotoPath()
					.toString(), holder.ivListProfilePic); 
		}
		else{
			Common.imageLoader.displayImage("file:///", holder.ivListProfilePic); 
		}
		// Null names show empty; names over 23 characters are cut to their first 12 plus "...", so
		// a 30-character name shows 15 characters while a 20-character one shows whole.
		if (ListItem.get(position).getName()== null)
			holder.textName.setText("");
		else if(ListItem.get(position).getName().length()>23)
			holder.textName.setText(ListItem.get(position).getName().substring(0,12).concat("..."));
		else
			holder.textName.setText(ListItem.get(position).getName());


		// Call types other than Incoming and Outgoing keep the icon from the view's previous use;
		// a null call type throws here.
		if(ListItem.get(position).getCallType().equals("Incoming"))
		{
			holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
		}
		else if(ListItem.get(position).getCallType().equals("Outgoing"))
		{
			holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
		}

		// In selection mode the play icon is hidden and the checkbox area shown.
		if(CallRecorderListActivity.isDeleteContacts == true){
			holder.lyPlayIcon.setVisibility(View.GONE);
			holder.lycbRecordItem.setVisibility(View.VISIBLE);
		}else{
			holder.lyPlayIcon.setVisibility(View.VISIBLE);
		}
		
		// Assumes getCreateDate starts as yyyy-MM-dd: characters 0-4, 5-7 and 8-10 give year,
		// month and day, rebuilt as dd-MM-yyyy plus three spaces and the time; a string shorter
		// than ten characters throws StringIndexOutOfBoundsException.
		String year = ListItem.get(position).getCreateDate().substring(0, 4);
		String date = ListItem.get(position).getCreateDate().substring(8, 10);
		String month = ListItem.get(position).getCreateDate().substring(5, 7);
		holder.textCreateDate.setText(date + "-" + month + "-" + year+"   " + ListItem.get(position).getCreateTime());
		// If this changes the box, the listener fires but finds the state equal to fileCheck and
		// leaves the count alone.
		holder.cbRecordItem.setChecked(ListItem.get(position).getFileCheck());
		holder.textNetworkType.setText(ListItem.get(position).getNetworkType());
		return convertView;
	}


	// Create a new class for the holder 
	public class ViewHolder {
		public TextView textCreateDate,textNetworkType,textName,textPhone; 
		public ImageView ivCallType, ivListProfilePic; 
		public CheckBox cbRecordItem; 
		public ImageButton btnPlayIcon;
		public LinearLayout lyCallRecorderDetails,lyPlayIcon,lycbRecordItem;
	}
}
