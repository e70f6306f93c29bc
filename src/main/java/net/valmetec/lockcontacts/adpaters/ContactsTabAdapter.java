/*
 * Supplies the three contact list fragments to a ViewPager through FragmentPagerAdapter, which
 * calls getItem only for pages it has not yet created.
 */
package net.valmetec.lockcontacts.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.lockcontacts.ContactsActivityAll;
import net.valmetec.lockcontacts.ContactsActivityBlocked;
import net.valmetec.lockcontacts.ContactsActivitySecure;

/**
 * Pages of the contacts screen: 0 all, 1 secure, 2 blocked (the indexes Common.ActionTabIndex
 * uses).
 */
public class ContactsTabAdapter extends FragmentPagerAdapter
{
	public ContactsTabAdapter(FragmentManager fm) 
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int index) 
	{
		Fragment fragment = null;
		
		switch (index) 
		{
			case 0:
				fragment = ContactsActivityAll.getInstance();
				break;
			case 1:
				fragment = ContactsActivitySecure.getInstance();
				break;
			case 2:
				fragment = ContactsActivityBlocked.getInstance();
				break;
			// Any index outside 0 to 2 yields null; the pager does not ask for one, since getCount
			// reports three pages.
			default:
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return 3;
	}
}
