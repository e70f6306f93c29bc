/*
 * Feeds a one-page pager. Page 0 is the shared instance from MessagesLogAllMessages.getInstance,
 * and any other index returns null.
 */
package net.valmetec.lockcontacts.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.lockcontacts.MessagesLogAllMessages;

public class MessagesTabAdapter extends FragmentPagerAdapter
{
	public MessagesTabAdapter(FragmentManager fm) 
	{
		super(fm);
	}

	/**
	 * Returns the fragment to display for that page.
	 */
	@Override
	public Fragment getItem(int index) 
	{
		switch (index)
		{
			case 0:
				return MessagesLogAllMessages.getInstance();
			default:
				break;
		}

		return null;
	}

	@Override
	public int getCount() 
	{
		// Keeps the pager from asking for any index but 0.
		return 1;
	}
}
