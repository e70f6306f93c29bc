/*
 * Creates list rows for CallLogEnt items from the ringtoneselectionitem layout. Each row keeps its
 * name label and check box in a ViewHolder.
 */
package net.valmetec.lockcontacts.adpaters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class RingtoneSelectionAdapter extends ArrayAdapter<CallLogEnt>
{
	Context context;
	private List<CallLogEnt> ListItem;
	LayoutInflater inflater;
	Drawable drawable;
	String ContactImagePath;
	DisplayImageOptions options;
	public class ViewHolder 
	{
		public TextView textDisplayName;
		public CheckBox btnRingtoneCheck;
	}
	
	
	public RingtoneSelectionAdapter(Context c, int textViewResourceId, List<CallLogEnt> callLogEntList)
	{
		super(c, textViewResourceId, callLogEntList);
		this.context = c;
		this.ListItem=callLogEntList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
 
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
		ViewHolder holder;
        // A new row is inflated and its two views are looked up. No text, check state or tag is
        // set here, so the row shows what the layout defines. A reused row's holder is read from
        // the view's default tag.
        if (convertView == null) 
        {
			convertView = inflater.inflate( R.layout.ringtoneselectionitem, parent, false);
			holder = new ViewHolder();
            holder.textDisplayName = (TextView) convertView.findViewById(R.id.lblringtoneName);
            holder.btnRingtoneCheck = (CheckBox) convertView.findViewById(R.id.btnRingtoneCheck);
           
        }
        else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
		return convertView;
    }

}
