/*
 * Binds ContactsDataBindEnt rows into the import_contact_item layout, reusing views through a
 * ViewHolder stored as the row tag. The checkbox listener and the row click handler are both
 * attached once per inflated row. Both find their item through the checkbox tag, which every bind
 * rewrites with the current position. Here the checkbox is always shown, whatever
 * Common.IsDeleteContact holds. Selection totals sit in static fields of
 * ImportAppContactsActivity, whose label must exist before any checkbox changes.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.lockcontacts.ImportAppContactsActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

/**
 * Backs the list of the app's own contacts to pick message recipients from: each row shows a
 * contact's name, number and photo. A checkbox mirrors the entity's file-check flag and the
 * selection total in ImportAppContactsActivity.count.
 */
public class ImportAppContactsAdapter extends ArrayAdapter
{
	Context context;
	/**
	 * The list handed in, also held by the superclass, so the file-check flags written here land
	 * in the caller's own entities.
	 */
	private List<ContactsDataBindEnt> ListItem;
	LayoutInflater inflater;
	/**
	 * Only sets the first state of a freshly inflated checkbox; the bind below always replaces it
	 * with the entity's own flag.
	 */
	boolean _isAllCheck=false;
	public class ViewHolder 
	{
		public TextView lblcontactDisplayName;
		public CheckBox cbcontactItem;
		public ImageView ivContactItem;
		public TextView lblContactDisplayNumber;
		public RelativeLayout lyimportcontacts;
	}

	public ImportAppContactsAdapter(Context c, int textViewResourceId, List<ContactsDataBindEnt> contactsDataBindEntList, Boolean isAllCheck)
	{
		super(c, textViewResourceId, contactsDataBindEntList);
		this.context = c;
		this.ListItem=contactsDataBindEntList;
		// Unboxed here, so a null isAllCheck throws NullPointerException.
		_isAllCheck=isAllCheck;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate( R.layout.import_contact_item, parent, false);
			holder = new ViewHolder();
			holder.lblcontactDisplayName = (TextView) convertView.findViewById(R.id.lblContactDisplayName);
			holder.cbcontactItem = (CheckBox) convertView.findViewById(R.id.cbcontactitem);
			holder.ivContactItem = (ImageView) convertView.findViewById(R.id.ivContactItem);
			holder.lblContactDisplayNumber=(TextView) convertView.findViewById(R.id.lblContactDisplayNumber);
			holder.lyimportcontacts=(RelativeLayout) convertView.findViewById(R.id.lyimportcontacts);

			// Happens before the listener is registered, so this initial state never moves the
			// count.
			holder.cbcontactItem.setChecked(this._isAllCheck);

			// The count changes only when the new state differs from the stored flag, so
			// rebinding with the stored value leaves the count and label unchanged.
			holder.cbcontactItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// The row is reused for other items, so the position comes from the tag.
					int getPosition = (Integer) buttonView.getTag();
					// Example: with count at 0, checking a row whose flag is false sets the flag
					// and shows "1 Selected"; a repeat check event with the flag already true is
					// ignored.
					if(isChecked&&!ListItem.get(getPosition).getFileCheck())
					{
						ListItem.get(getPosition).setFileCheck(true);
						ImportAppContactsActivity.count++;
						ImportAppContactsActivity.lblTopbarSelectedContacts.setText(String.valueOf(ImportAppContactsActivity.count)+" Selected");
					}
					else if(!isChecked&&ListItem.get(getPosition).getFileCheck())
					{
						ListItem.get(getPosition).setFileCheck(false);
						ImportAppContactsActivity.count--;
						ImportAppContactsActivity.lblTopbarSelectedContacts.setText(String.valueOf(ImportAppContactsActivity.count)+" Selected");
					}
				}
			});

			final ViewHolder th = holder;

			// Tapping the row flips the checkbox. The flag is first set to the current state, so
			// the listener above always sees a change and moves the count by one.
			holder.lyimportcontacts.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Taken from the checkbox tag rather than the position captured when the row
					// was inflated, because the row may now show another item.
					int clickedPosition = (Integer) th.cbcontactItem.getTag();
					if(th.cbcontactItem.isChecked())
					{
						// Example: tapping a checked row forces the flag to true, then
						// setChecked(false) fires the listener. The listener sees false against
						// true, so it clears the flag and lowers the count by one.
						ListItem.get(clickedPosition).setFileCheck(true);
						th.cbcontactItem.setChecked(false);
					}
					else
					{
						ListItem.get(clickedPosition).setFileCheck(false);
						th.cbcontactItem.setChecked(true);
					}
				}
			});
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ContactsDataBindEnt contactsDataBindEnt = ListItem.get(position);
		// Must come before setChecked below, because that call can fire the listener, which reads
		// this tag.
		holder.cbcontactItem.setTag(position);

		// A non-empty photo path is shown through Common.imageLoader as a file URI; otherwise the
		// default picture is set, which also clears the image a recycled row showed before.
		if(contactsDataBindEnt.getcontactPhotoPath()!=null && contactsDataBindEnt.getcontactPhotoPath().length()>0)
		{
			Common.imageLoader.displayImage("file:///"+contactsDataBindEnt.getcontactPhotoPath(), holder.ivContactItem);
		}
		else
		{
			holder.ivContactItem.setImageResource(R.drawable.list_profile_pic);
		}

		// A null name shows empty; a name over 12 characters is cut, so "Abcdefghijklmnop" shows
		// as "Abcdefghijkl...".
		if(contactsDataBindEnt.getName()==null)
		{
			holder.lblcontactDisplayName.setText("");
		}
		else if(contactsDataBindEnt.getName().length()>12)
		{
			holder.lblcontactDisplayName.setText(contactsDataBindEnt.getName().substring(0, 12).concat("..."));
		}
		else
		{
			holder.lblcontactDisplayName.setText(contactsDataBindEnt.getName());
		}

		// Matches the stored flag the listener compares against, so this rebind never changes the
		// count.
		holder.cbcontactItem.setChecked(contactsDataBindEnt.getFileCheck());
		holder.lblContactDisplayNumber.setText(contactsDataBindEnt.getNumber());

		return convertView;
	}
}
