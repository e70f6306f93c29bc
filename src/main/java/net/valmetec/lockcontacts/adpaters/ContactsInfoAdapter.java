/*
 * Binds ContactsDataBindEnt rows into the contacts_info_item layout, reusing views through a
 * ViewHolder stored as the row's tag. Listeners are attached once when a row is inflated. Every
 * bind rewrites the checkbox tag with the current position, so a recycled row's listeners always
 * act on the item it now shows. Whether a row gets the checkbox and click handler depends on
 * Common.IsDeleteContact at inflation time, so rows already inflated keep their setup if that flag
 * later changes. The selection count lives in static fields of DeleteContactActivity, which must
 * be set up before any checkbox changes.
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

import net.valmetec.lockcontacts.DeleteContactActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

/**
 * Backs the contact lists: each row shows a contact's name, number, photo and a blocked or secure
 * badge. On the delete screen (Common.IsDeleteContact) each row also carries a checkbox that
 * mirrors the entity's file-check flag and the selection total in DeleteContactActivity.count.
 */
public class ContactsInfoAdapter extends ArrayAdapter
{
	/**
	 * Set by the call log screens before dialling a stored number, so PhoneCall does not store it
	 * again; PhoneCall clears it.
	 */
	public static boolean isContactAlreadyAdded = false;

	/**
	 * ListItem is the same list handed to the superclass, so file-check flags written here land in
	 * the caller's own entities.
	 */
	Context context;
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
		public TextView lblContactDisplayNumber;
		public CheckBox cbcontactItem;
		public ImageView ivListProfilePic;
		public ImageView ivListProfilePicIsblock;
		public RelativeLayout lyContactItem;
	}

	/**
	 * position is the row the delete screen was opened on (-1 elsewhere); its preselection is
	 * already carried by the entity's file-check flag (DeleteContactActivity.SetContact).
	 */
	public ContactsInfoAdapter(Context c, int textViewResourceId, List<ContactsDataBindEnt> contactsDataBindEntList, boolean isAllCheck, int position)
	{
		super(c, textViewResourceId, contactsDataBindEntList);
		this.context = c;
		this.ListItem=contactsDataBindEntList;
		_isAllCheck=isAllCheck;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate( R.layout.contacts_info_item, parent, false);
			holder = new ViewHolder();
			holder.lblcontactDisplayName = (TextView) convertView.findViewById(R.id.lblContactDisplayName);
			holder.lblContactDisplayNumber = (TextView) convertView.findViewById(R.id.lblContactDisplayNumber);
			holder.cbcontactItem = (CheckBox) convertView.findViewById(R.id.cbcontactitem);
			holder.ivListProfilePic = (ImageView) convertView.findViewById(R.id.ivlistprofilepic);
			holder.ivListProfilePicIsblock = (ImageView) convertView.findViewById(R.id.ivListProfilePicIsblock);
			holder.lyContactItem = (RelativeLayout) convertView.findViewById(R.id.lyContactItem);

			// The checkbox and the row click exist only on the delete screen; the contact lists
			// handle row clicks through their ListView.
			if (Common.IsDeleteContact)
			{
				holder.cbcontactItem.setVisibility(View.VISIBLE);
				// Set before the listener is attached, so this first state never touches the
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
						// Example: with count at 2, checking an unchecked item sets its flag and
						// shows "3 Selected"; a second check event while its flag is already true
						// changes nothing.
						if(isChecked&&!ListItem.get(getPosition).getFileCheck())
						{
							ListItem.get(getPosition).setFileCheck(true);
							DeleteContactActivity.count++;
							DeleteContactActivity.lblTopbarDeleteContacts.setText(String.valueOf(DeleteContactActivity.count)+" Selected");
						}
						else if(!isChecked&&ListItem.get(getPosition).getFileCheck())
						{
							ListItem.get(getPosition).setFileCheck(false);
							DeleteContactActivity.count--;
							DeleteContactActivity.lblTopbarDeleteContacts.setText(String.valueOf(DeleteContactActivity.count)+" Selected");
						}
					}
				});

				// A final copy so the click handler can reach this row's checkbox; it stays bound
				// to the same views whichever item the row later shows.
				final ViewHolder th = holder;

				// Tapping the row flips the checkbox. The flag is first set to the current state,
				// so the listener above always sees a change and moves the count by one.
				holder.lyContactItem.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						int clickedPosition = (Integer) th.cbcontactItem.getTag();
						if(th.cbcontactItem.isChecked())
						{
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
			}
			else
			{
				// Outside the delete screen the checkbox is hidden and has no listener, so nothing
				// is counted for these rows.
				holder.cbcontactItem.setVisibility(View.GONE);
			}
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

		// A null name shows empty; a name over 12 characters is cut to its first 12 plus "...", so
		// "Abcdefghijklmnop" shows as "Abcdefghijkl...".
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
		holder.lblContactDisplayNumber.setText(contactsDataBindEnt.getNumber());

		// A non-empty photo path is loaded through Common.imageLoader as a file URI; a null or
		// empty path sets the default picture, which also replaces whatever image a recycled row
		// showed before.
		if(contactsDataBindEnt.getcontactPhotoPath()!=null && contactsDataBindEnt.getcontactPhotoPath().length()>0)
		{
			Common.imageLoader.displayImage("file:///"+contactsDataBindEnt.getcontactPhotoPath(), holder.ivListProfilePic);
		}
		else
		{
			holder.ivListProfilePic.setImageResource(R.drawable.list_profile_pic);
		}

		// Only the value 1 shows the blocked badge; any other value, including 0, shows the secure
		// one.
		if(contactsDataBindEnt.getIsBlocked()==1)
		{
			holder.ivListProfilePicIsblock.setImageResource(R.drawable.list_pp_blocked);
		}
		else
		{
			holder.ivListProfilePicIsblock.setImageResource(R.drawable.list_pp_secure);
		}

		// Applies the stored flag last; because the listener compares against that same flag, this
		// call never moves the count.
		if (Common.IsDeleteContact)
		{
			holder.cbcontactItem.setChecked(contactsDataBindEnt.getFileCheck());
		}
		return convertView;
	}
}
