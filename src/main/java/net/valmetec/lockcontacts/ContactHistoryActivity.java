/*
 * Shows the contact's history as two swipeable pages with matching action bar tabs;
 * ContactHistoryTabAdapter supplies the pages, a tab selection moves the pager and a swipe selects
 * the tab. The screen shares the lock-on-leave flags in Common with the other screens: onCreate
 * sets IsAppDeactive, Back clears it before going to ContactsDetailsActivity, and onPause locks
 * the app while it is still set. The caller picks the opening tab by setting
 * Common.ContactHistoryActionTabIndex before starting the screen.
 */
package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ContactHistoryTabAdapter;

/**
 * History of the contact number Common.ContactNumberInfoId: its calls (tab 0) and its messages
 * (tab 1). Opens on Common.ContactHistoryActionTabIndex.
 */
public class ContactHistoryActivity extends FragmentActivity implements ActionBar.TabListener {

	private ViewPager viewPager;
	private ContactHistoryTabAdapter contactHistoryTabAdapter;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacthistoryactivity);
		// While true, onPause treats leaving the screen as the app going to the background. Every
		// in-app navigation clears it first.
		Common.IsAppDeactive = true;

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(R.string.title_Contact_History);

		viewPager = (ViewPager) findViewById(R.id.pagerContactHistory);
		contactHistoryTabAdapter = new ContactHistoryTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(contactHistoryTabAdapter);

		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab and page positions share one order: 0 calls, 1 messages.
		actionBar.addTab(actionBar.newTab().setText(R.string.lbl_Tab_Calls).setTabListener(this), 0, false);
		actionBar.addTab(actionBar.newTab().setText(R.string.lbl_Tab_Messages).setTabListener(this), 1, false);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The tab follows a swipe; onTabSelected then sets the page already shown, which
				// the pager does not report again, so the two listeners do not loop.
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// With index 1, for example, the messages tab is selected, onTabSelected runs and the
		// pager moves to page 1.
		actionBar.setSelectedNavigationItem(Common.ContactHistoryActionTabIndex);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab and page positions match, so the tab position is the page index.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the details of the same contact (Common.Contact_ID is still set).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(), ContactsDetailsActivity.class);
			// CLEAR_TOP returns to a details screen already on the back stack instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Locks on leave, as ContactsActivity does: still IsAppDeactive with a login type other than
	 * None finishes this screen and, unless in stealth mode, opens the login screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			// A login type of None means no lock is set, so leaving keeps the screen open.
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				if (!Common.IsStealthModeOn) {
					Intent loginScreen = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(loginScreen);
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as in the foreground; onPause clears it on every pause.
		Common.isAppOpen = true;
	}
}
