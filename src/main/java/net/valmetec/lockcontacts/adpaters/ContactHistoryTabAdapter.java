/*
 * Backs a two-page pager: position 0 gets the fragment from ContactCallLogHistory.getInstance,
 * position 1 the one from ContactMessageLogHistory.getInstance, and any other position yields
 * null.
 */
package net.valmetec.lockcontacts.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import net.valmetec.lockcontacts.ContactCallLogHistory;
import net.valmetec.lockcontacts.ContactMessageLogHistory;

public class ContactHistoryTabAdapter extends FragmentStatePagerAdapter  {
	public ContactHistoryTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = ContactCallLogHistory.getInstance();
			break;
		case 1:
			fragment =  ContactMessageLogHistory.getInstance();
			break;
		default:
			break;
		}
		return fragment;

	}

	@Override
	public int getCount() {
		// Must match the cases in getItem, since positions past 1 would get null.
		return 2;
	}

}
