/*
 * Shows phone contacts as checkable rows so the user can pick which ones to import. Each row shows
 * a photo, a name and the first stored number. Ticking a box or tapping a row sets the entry's
 * file-check flag and updates the static count in ImportPhoneContactsActivity, and with it the
 * action bar title. Each row's views are looked up once and kept in a ViewHolder, and the
 * listeners are attached only then. On every bind the check box's tag is set to the current
 * position, so those listeners act on the entry the row shows now.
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

import net.valmetec.lockcontacts.ImportPhoneContactsActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.entities.ImportContactEnt;

public class ImportContactListAdapter extends ArrayAdapter
{
	Context context;
	private List<ImportContactEnt> ListItem;
	LayoutInflater inflater;
	String ContactImagePath;
	/**
	 * Only read when a row is first inflated; the bind below then sets the box from the entry's
	 * own flag.
	 */
	boolean _isAllCheck=false;
	String Number="";
	public class ViewHolder 
	{
		public TextView lblcontactDisplayName;
		public CheckBox cbcontactItem;
		public ImageView ivContactItem;
		public TextView lblContactDisplayNumber;
		public RelativeLayout lyimportcontacts;
	}
	int _position=0;
	
	public ImportContactListAdapter(Context c, int textViewResourceId, List<ImportContactEnt> importContactEntlist,Boolean isAllCheck)
	{
		super(c, textViewResourceId, importContactEntlist);
		this.context = c;
		this.ListItem=importContactEntlist;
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
            
            final ImportContactEnt importContactEnt = ListItem.get(position);
            holder.lblcontactDisplayName.setText(importContactEnt.getName());
            // Takes entry 0 of the number list, so each contact needs at least one number.
            holder.lblContactDisplayNumber.setText(importContactEnt.getContactNumberInfo().get(0).getNumber());
            holder.ivContactItem.setId(position);
            
            if(importContactEnt.getcontactPhotoBitmap() !=null)
            {	
            	 holder.ivContactItem.setImageBitmap(importContactEnt.getcontactPhotoBitmap());
            }
            else
            {
                holder.ivContactItem.setImageResource(R.drawable.list_profile_pic);
            }
           
            // These calls run before the change listener is attached, so they never change the
            // selection count.
            if(this._isAllCheck)
            {
                holder.cbcontactItem.setChecked(true);
            }
            else {
                holder.cbcontactItem.setChecked(false);
            }

            holder.cbcontactItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) 
                {
                    // The tag holds the position set by the most recent bind.
                    int getPosition = (Integer) buttonView.getTag();
                    // The count moves only when the box's new state differs from the entry's flag,
                    // so re-applying the same state changes nothing. Example: count 3, ticking an
                    // unflagged entry sets its flag, makes the count 4 and the title "4 Selected".
                    if(isChecked&&!ListItem.get(getPosition).getFileCheck())
                    {
                        ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
                        ImportPhoneContactsActivity.count++;
                        ImportPhoneContactsActivity.actionBar.setTitle(String.valueOf(ImportPhoneContactsActivity.count)+" Selected");
                    }
                    else if(!isChecked&&ListItem.get(getPosition).getFileCheck())
                    {
                        ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
                        ImportPhoneContactsActivity.count--;
                        ImportPhoneContactsActivity.actionBar.setTitle(String.valueOf(ImportPhoneContactsActivity.count)+" Selected");
                    }
                }
            });

            final ViewHolder th = holder;

            // A tap anywhere on the row flips the check box. The flag is first set to the box's
            // old state, so the change listener sees a difference and changes the count exactly
            // once. Example: a ticked row gets flag true, the box becomes unticked, and the
            // listener clears the flag and lowers the count by one.
            holder.lyimportcontacts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // the row may be recycled, so take the current position from the checkbox tag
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

            // The holder is stored as the default tag so a reused view can recover it in the else
            // branch.
            convertView.setTag(holder);
			convertView.setTag(R.id.lblContactDisplayName, holder.lblcontactDisplayName);
			convertView.setTag(R.id.cbcontactitem, holder.cbcontactItem);
			convertView.setTag(R.id.lblContactDisplayNumber, holder.lblContactDisplayNumber);
			convertView.setTag(R.id.ivContactItem, holder.ivContactItem);
        }
        else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
		
        holder.ivContactItem.setId(position);
        // This must come before setChecked below, because the change listener reads this tag to
        // find its entry.
        holder.cbcontactItem.setTag(position);
        
		if(ListItem.get(position).getcontactPhotoBitmap() !=null)
        {
			holder.ivContactItem.setImageBitmap(ListItem.get(position).getcontactPhotoBitmap());
        }
		else
		{	
			holder.ivContactItem.setImageResource(R.drawable.list_profile_pic);
		}
			
		 // Names longer than 12 characters are cut to 12 and get "..." added, so a 17-character
		 // name shows as 15 characters. A null name shows as empty.
		 if( ListItem.get(position).getName()==null)
         {
			 holder.lblcontactDisplayName.setText("");
         }
		 else if(ListItem.get(position).getName().length()>12)
	       {
			 holder.lblcontactDisplayName.setText(ListItem.get(position).getName().substring(0, 12).concat("..."));
	       }
		 else
       	    {	 
			 holder.lblcontactDisplayName.setText(ListItem.get(position).getName());
       	    }

        // On a reused row this may fire the change listener, but the flag already matches the box,
        // so the count stays the same.
        holder.cbcontactItem.setChecked(ListItem.get(position).getFileCheck());
        holder.lblContactDisplayNumber.setText(ListItem.get(position).getContactNumberInfo().get(0).getNumber());

        return convertView;
    }
}
