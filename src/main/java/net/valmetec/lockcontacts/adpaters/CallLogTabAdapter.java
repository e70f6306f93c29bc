/*
 * Supplies the four call-log tab pages to a view pager: all, outgoing, incoming and missed calls,
 * in that order.
 */
package net.valmetec.lockcontacts.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.lockcontacts.CallLogAllCalls;
import net.valmetec.lockcontacts.CallLogIncomingCalls;
import net.valmetec.lockcontacts.CallLogMissedCalls;
import net.valmetec.lockcontacts.CallLogOutgoingCalls;

public class CallLogTabAdapter extends FragmentPagerAdapter
{
    /**
     * Instantiate a new FragmentPagerAdapter.
     *
     * @param fm The FragmentManager that will interact with this adapter.
     */
    public CallLogTabAdapter(FragmentManager fm) 
    {
        super(fm);
    }

    /**
     * The page index picks the fragment from each class's getInstance; indices outside 0 to 3
     * return null.
     */
    @Override
    public Fragment getItem(int index) 
    {
        Fragment fragment = null;
        
        switch (index) 
        {
        	case 0:
        		fragment = CallLogAllCalls.getInstance();
        		break;
        	case 1:
        		fragment = CallLogOutgoingCalls.getInstance();
        		break;	
        	case 2:
        		fragment = CallLogIncomingCalls.getInstance();
        		break;	
        	case 3:
        		fragment = CallLogMissedCalls.getInstance();
        		break;    
        	default:
        		break;
        }
        
        return fragment;
    }

	@Override
	public int getCount() 
	{
		// Must stay equal to the number of cases handled in getItem, or the pager asks for a page
		// that returns null.
		return 4;
	}
}
