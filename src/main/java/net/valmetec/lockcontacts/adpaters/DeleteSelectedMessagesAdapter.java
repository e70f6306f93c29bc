/*
 * Binds MessageLogEnt rows into the deleteselectedmessages_item layout, with a ViewHolder kept as
 * the row tag. The checkbox listener is attached once per inflated row and finds its item through
 * the position tag rewritten on every bind, so recycled rows update the right entity. Selection
 * totals are kept in static fields of DeleteSelectedMessagesActivity, whose label must exist
 * before any checkbox changes. There is no row click handler here.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.DeleteSelectedMessagesActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

/**
 * Backs the delete-messages list: each row shows a message, its date and time and a check box
 * that mirrors the entity's FileCheck and the total in DeleteSelectedMessagesActivity.count.
 */
public class DeleteSelectedMessagesAdapter extends ArrayAdapter
{
	Context context;
	/**
	 * The same list given to the superclass, so flags set here are seen by whoever holds it.
	 */
	private List<MessageLogEnt> ListItem;
	LayoutInflater inflater;
	/**
	 * Only the first state of a freshly inflated check box; the bind below always sets the
	 * entity's own flag.
	 */
	boolean _isAllCheck = false;

	public class ViewHolder
	{
		public TextView textMessage;
		public TextView textCreateDate;
		public TextView textTime;
		public CheckBox cbMessageItem;
	}

	public DeleteSelectedMessagesAdapter(Context c, int textViewResourceId, List<MessageLogEnt> messageLogEntList, boolean isAllCheck)
	{
		super(c, textViewResourceId, messageLogEntList);
		this.context = c;
		this.ListItem = messageLogEntList;
		_isAllCheck = isAllCheck;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.deleteselectedmessages_item, parent, false);
			holder = new ViewHolder();
			holder.textMessage = (TextView) convertView.findViewById(R.id.lblMessage);
			holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblDate);
			holder.textTime = (TextView) convertView.findViewById(R.id.lblTime);
			holder.cbMessageItem = (CheckBox) convertView.findViewById(R.id.cbDeleteMessageItem);
			// Set before the listener is attached, so this first state never changes the count.
			holder.cbMessageItem.setChecked(_isAllCheck);

			// The count moves only when the new state differs from the stored flag, so the
			// rebinding setChecked below leaves it unchanged. A row tap is counted by the
			// activity itself.
			holder.cbMessageItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					int getPosition = (Integer) buttonView.getTag();
					// Example: with count at 4, unchecking a row whose flag is true clears the
					// flag and shows "3 Selected".
					if (isChecked && !ListItem.get(getPosition).getFileCheck())
					{
						ListItem.get(getPosition).setFileCheck(true);
						DeleteSelectedMessagesActivity.count++;
						DeleteSelectedMessagesActivity.lblTopbarDeletemessages.setText(String.valueOf(DeleteSelectedMessagesActivity.count) + " Selected");
					}
					else if (!isChecked && ListItem.get(getPosition).getFileCheck())
					{
						ListItem.get(getPosition).setFileCheck(false);
						DeleteSelectedMessagesActivity.count--;
						DeleteSelectedMessagesActivity.lblTopbarDeletemessages.setText(String.valueOf(DeleteSelectedMessagesActivity.count) + " Selected");
					}
				}
			});
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Set before setChecked, which can fire the listener that reads it.
		holder.cbMessageItem.setTag(position);
		MessageLogEnt objMessage = ListItem.get(position);
		holder.textMessage.setText(objMessage.getMessage());
		// The stored yyyy-MM-dd date is shown as dd-MM-yyyy.
		String year = objMessage.getCreateDate().substring(0, 4);
		String date = objMessage.getCreateDate().substring(8, 10);
		String month = objMessage.getCreateDate().substring(5, 7);
		holder.textCreateDate.setText(date + "-" + month + "-" + year);
		// The time is shown as stored, without reformatting.
		holder.textTime.setText(objMessage.getCreateTime());
		// Equal to the flag the listener compares against, so rebinding a row never moves the
		// count.
		holder.cbMessageItem.setChecked(objMessage.getFileCheck());

		return convertView;
	}
}
