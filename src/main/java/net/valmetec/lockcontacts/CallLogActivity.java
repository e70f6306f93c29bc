/*
 * Hosts the call log screen: four pages in a ViewPager (all, outgoing, incoming and missed calls,
 * by their tab icons) kept in step with action bar tabs, a search box that filters the current
 * page by name, bottom bar navigation handlers and a dial pad toggle. Screens share state through
 * static flags in Common. The navigation handlers clear IsAppDeactive before leaving so onPause
 * skips the lock, while any other pause with a login type other than None opens LoginActivity and
 * finishes this screen. CallLogActionTabIndex holds the current page and picks which fragment
 * singleton search and collapse act on.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.CallLogTabAdapter;
import net.valmetec.lockcontacts.entities.CallLogEnt;

public class CallLogActivity extends FragmentActivity implements TabListener {

	MenuItem menuItem;
	private ViewPager viewPager;
	private CallLogTabAdapter callLogTabAdapter;
	private ActionBar actionBar;
	/**
	 * Used only by the page change listener: cleared on each page selection and set on the first
	 * idle scroll state after it.
	 */
	private boolean IsCurentTabIsBlockContacts = false;
	CustomKeyboard mCustomKeyboard;
	/**
	 * Static, so other classes can reach it without an activity reference; each onCreate reassigns
	 * it.
	 */
	static LinearLayout lyBottomBar;
	CallLogAllCalls callLogAllCalls;

	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * onResume writes 0 under this key in the MyPrefs file each time the screen resumes.
	 */
	public static final String MissedCallsPathKey = "missedcallspathkey";

	// Initialize the variable with zero
	public int CallLogActionTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllogactivity);

		// True means a pause of this screen runs the login check, unless a navigation handler
		// clears it first.
		Common.IsAppDeactive = true;
		// The all-calls singleton is kept because search, the dial pad, calling and add-contact
		// all act on it directly.
		callLogAllCalls = CallLogAllCalls.getInstance();
		actionBar = getActionBar();

		// set the background and icon for action bar and set the title
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_call);
		actionBar.setTitle(R.string.title_Calllog_Name);

		// checks the list is empty or not
		// if not than it shows the toast message
		if (!Common.contactNumberInfoList.isEmpty()) {
			Toast.makeText(this, "Please wait for Call log to import",
					Toast.LENGTH_LONG).show();
		}

		/*
		 * Create the ImageLoader object
		 */
		Common.initImageLoader(this);

		/*
		 * linear layout added into call log activity for bottom bar icons
		 * menu(i.e. call log activity menu)
		 * are add into the linear layout
		 */
		lyBottomBar = ((LinearLayout) findViewById(R.id.lyBottomBar));
		viewPager = (ViewPager) findViewById(R.id.pagerCalls);
		actionBar = getActionBar();

		// Initializing CallLogTabAdapter Class
		callLogTabAdapter = new CallLogTabAdapter(getSupportFragmentManager());

		// Set call log tab Adapter into viewpager
		viewPager.setAdapter(callLogTabAdapter);
		actionBar.setHomeButtonEnabled(false);

		// Enable Tabs on Action Bar
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Set icon for Tab 1
		Tab callLogTab1 = actionBar.newTab()
				.setIcon(R.drawable.btn_tab_all_calls).setTabListener(this);

		// Set icon for Tab 2
		Tab callLogTab2 = actionBar.newTab()
				.setIcon(R.drawable.btn_tab_outgoing_calls)
				.setTabListener(this);

		// Set icon for Tab 3
		Tab callLogTab3 = actionBar.newTab()
				.setIcon(R.drawable.btn_tab_incoming_calls)
				.setTabListener(this);

		// Set icon for Tab 4
		Tab callLogTab4 = actionBar.newTab()
				.setIcon(R.drawable.btn_tab_missed_calls)
				.setTabListener(this);
		// adds tab into current call log activtiy
		actionBar.addTab(callLogTab1, 0, false);
		actionBar.addTab(callLogTab2, 1, false);
		actionBar.addTab(callLogTab3, 2, false);
		actionBar.addTab(callLogTab4, 3, false);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				IsCurentTabIsBlockContacts = false;
				// A positive Common.CallLogActionTabIndex is a tab requested from elsewhere. It
				// overrides the selected page once and is then reset, so tab 0 can never be
				// requested this way.
				if (Common.CallLogActionTabIndex > 0) {
					actionBar
							.setSelectedNavigationItem(Common.CallLogActionTabIndex);
					Common.CallLogActionTabIndex = 0;
				} else {
					actionBar.setSelectedNavigationItem(position);
					// RemoveLayout on the all-calls page runs only on an ordinary selection, not
					// on a requested jump.
					callLogAllCalls.RemoveLayout();

				}
				// Read back from the action bar rather than taken from position, so after a
				// requested jump it holds the requested tab.
				CallLogActionTabIndex = actionBar.getSelectedNavigationIndex();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The flag is cleared on every page selection and set on the
				// first idle after it, so a second idle on tab 3 with no selection in between
				// sends the pager back to tab 0.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE && CallLogActionTabIndex == 3
						&& IsCurentTabIsBlockContacts) {
					onPageSelected(0);
				} else if (arg0 == ViewPager.SCROLL_STATE_IDLE && !IsCurentTabIsBlockContacts)
					IsCurentTabIsBlockContacts = true;
			}
		});

		// All tabs were added unselected, so this selection is what first moves the pager through
		// onTabSelected. For example, a request of 3 opens the missed calls page and resets the
		// request to 0; otherwise the instance index, 0 on a fresh activity, is used.
		if (Common.CallLogActionTabIndex > 0) {
			actionBar.setSelectedNavigationItem(Common.CallLogActionTabIndex);
			Common.CallLogActionTabIndex = 0;
		} else {
			actionBar.setSelectedNavigationItem(CallLogActionTabIndex);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calllog_menu, menu);
		// Kept in a field so the expand listener below can be attached to it.
		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_topbar_icon_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		// assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {

				// Marks that a page has been filtered, so collapsing the search box knows to
				// rebind the full list.
				Common.IsSearchContact = true;

				// checks that keyboard is open or not
				if (CustomKeyboard.isKeyboardVisible)

					// hide the opened keyboard
					HideKeyboard(null);

				// names are lowercased, so the query is too
				String query = newText.toLowerCase();

				// Each branch filters the full list of the current tab's fragment (0 all, 1
				// outgoing, 2 incoming, 3 missed) by substring on the lowercased name and binds
				// only the matches. For example "Ann" becomes "ann" and keeps "Joanne". An empty
				// query keeps every entry, since any string contains the empty string.
				if (CallLogActionTabIndex == 0) {
					ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();
					for (CallLogEnt callLogDataBindEnt : callLogAllCalls.callLogEntList) {
						if (callLogDataBindEnt.getName().toLowerCase()
								.contains(query)) {
							filteredResults.add(callLogDataBindEnt);
						}
					}
					callLogAllCalls.BindSearchResult(filteredResults);
					return true;
				} else if (CallLogActionTabIndex == 2) {
					CallLogIncomingCalls callLogIncomingCalls = CallLogIncomingCalls
							.getInstance();
					ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();
					for (CallLogEnt callLogDataBindEnt : callLogIncomingCalls.callLogEntList) {
						if (callLogDataBindEnt.getName().toLowerCase()
								.contains(query)) {
							filteredResults.add(callLogDataBindEnt);
						}
					}
					callLogIncomingCalls.BindSearchResult(filteredResults);
					return true;
				} else if (CallLogActionTabIndex == 3) {
					CallLogMissedCalls callLogMissedCalls = CallLogMissedCalls
							.getInstance();
					ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();
					for (CallLogEnt callLogDataBindEnt : callLogMissedCalls.callLogEntList) {
						if (callLogDataBindEnt.getName().toLowerCase()
								.contains(query)) {
							filteredResults.add(callLogDataBindEnt);
						}
					}
					callLogMissedCalls.BindSearchResult(filteredResults);
					return true;
				} else if (CallLogActionTabIndex == 1) {
					CallLogOutgoingCalls callLogOutgoingCalls = CallLogOutgoingCalls
							.getInstance();
					ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();
					for (CallLogEnt callLogDataBindEnt : callLogOutgoingCalls.callLogEntList) {
						if (callLogDataBindEnt.getName().toLowerCase()
								.contains(query)) {
							filteredResults.add(callLogDataBindEnt);
						}
					}
					callLogOutgoingCalls.BindSearchResult(filteredResults);
					return true;
				}
				// Any other index filters nothing but still reports the change as handled.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				// Returning true marks the submit as handled, so SearchView takes no default
				// action; filtering already happened on each text change.
				return true;
			}

		};
		menuItem.setOnActionExpandListener(new OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// The full list is rebound only if a search actually filtered a page. The flag is
				// then cleared, so a later collapse with no typing skips the rebind.
				if (Common.IsSearchContact) {

					if (CallLogActionTabIndex == 0) {
						callLogAllCalls.BindContact();
					} else if (CallLogActionTabIndex == 2) {
						CallLogIncomingCalls callLogIncomingCalls = CallLogIncomingCalls
								.getInstance();
						callLogIncomingCalls.BindContact();
					} else if (CallLogActionTabIndex == 3) {
						CallLogMissedCalls callLogMissedCalls = CallLogMissedCalls
								.getInstance();
						callLogMissedCalls.BindContact();
					} else if (CallLogActionTabIndex == 1) {
						CallLogOutgoingCalls callLogOutgoingCalls = CallLogOutgoingCalls
								.getInstance();
						callLogOutgoingCalls.BindContact();
					}
					Common.IsSearchContact = false;
				}
				// Returning true lets the search view collapse.
				return true;
			}

		});
		searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Tapping a tab moves the pager to the same index; with onPageSelected selecting the tab
		// for a swiped page, this keeps tabs and pages in step.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	// Override Back pressed Button
	@Override
	public void onBackPressed() {
		// While the dial pad is showing, back only closes it and hides the all-calls number row,
		// staying on this screen.
		if (CustomKeyboard.isCustomKeyboardVisible()) {
			CustomKeyboard.hideCustomKeyboard();
			CallLogAllCalls.lyphoneNumber.setVisibility(View.GONE);
		} else {
			// Cleared before leaving so the coming onPause does not send the user to the login
			// screen.
			Common.IsAppDeactive = false;

			// Navigate to Main Feature Activity on Back Press
			Intent i = new Intent(getApplicationContext(),
					MainFeatureActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();

		}
	}

	// Navigate to Contacts Activity
	public void ContactsActivity(View view) {
		// Each navigation handler below clears the flag first for the same reason, then replaces
		// this screen with a fade.
		Common.IsAppDeactive = false;

		Intent i = new Intent(this, ContactsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		Common.IsContactActivity = true;

	}

	// Navigate to Recorded Activity
	public void RecordedActivity(View view) {
		Common.IsAppDeactive = false;

		Intent i = new Intent(this, CallRecorderListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	// Navigate to Messages Activity
	public void MessagesActivity(View view) {
		Common.IsAppDeactive = false;

		Intent i = new Intent(this, MessagesActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		Common.IsMessageLog = true;
	}

	/**
	 * Toggles rather than only hides. When the dial pad is hidden it shows it with the number row
	 * and focuses the dial text; when shown it hides both and clears the typed digits.
	 */
	public void HideKeyboard(View view) {
		if (CustomKeyboard.isKeyboardVisible) {
			CustomKeyboard.mKeyboardView.setVisibility(View.GONE);
			CallLogAllCalls.lyphoneNumber.setVisibility(View.GONE);
			CallLogAllCalls.txtDialup.setText("");
			CustomKeyboard.mKeyboardView.setEnabled(false);

			CustomKeyboard.isKeyboardVisible = false;
		} else if (!CustomKeyboard.isKeyboardVisible) {
			CustomKeyboard.mKeyboardView.setVisibility(View.VISIBLE);
			CallLogAllCalls.lyphoneNumber.setVisibility(View.VISIBLE);
			CustomKeyboard.mKeyboardView.setEnabled(true);
			CustomKeyboard.isKeyboardVisible = true;

			CallLogAllCalls.txtDialup.setFocusableInTouchMode(true);
			CallLogAllCalls.txtDialup.requestFocus();

		}
	}

	public void CallButton(View view) {
		// The shared number is emptied before PhoneCall runs with a null argument; which number is
		// dialled is decided inside PhoneCall.
		CallLogAllCalls.phoneNumber = "";
		callLogAllCalls.PhoneCall(null, this);
	}

	/**
	 * Unlike the other navigation handlers it adds no CLEAR_TOP flag. It sets
	 * IsAddContactFromCallLog and calls GetPhoneNumber on the all-calls page before
	 * AddContactsActivity starts.
	 */
	public void AddContact(View view) {
		Common.IsAppDeactive = false;
		Common.IsAddContactFromCallLog = true;
		callLogAllCalls.GetPhoneNumber();
		Intent contentActivity = new Intent(this, AddContactsActivity.class);
		startActivity(contentActivity);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set back to true in onResume.
		Common.isAppOpen = false;

		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// This runs only when no navigation handler cleared the flag, as when the user leaves the
		// app. The saved login type is compared with the None option's string.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				// In stealth mode no login screen is started, but the screen still finishes.
				if(!Common.IsStealthModeOn){
					Intent i = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(i);
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Common.isAppOpen = true;
		Common.IsAppDeactive = true;

		// A one-shot flag set outside this class. Once consumed it runs the same login gate as
		// onPause; because IsAppDeactive was just set true, the inner check always passes.
		if (Common.IsCallLogActivityResumed) {
			Common.IsCallLogActivityResumed = false;
			Common.IsAppDeactive = true;

			SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
					.GetObject(this);
			String LoginOption = securityCredentialsSharedPreferences
					.GetLoginType();

			if (Common.IsAppDeactive) {
				Common.CurrentActivity = this;
				if (!SecurityCredentialsCommon.LoginOptions.None.toString()
						.equals(LoginOption)) {
					if(!Common.IsStealthModeOn){
						Intent i = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(i);
					}
					finish();
				}
			}
		}

		// Each resume resets the missed call state: the broadcast counter, the notification with
		// id 0 and the stored count all go to 0.
		CallLogBroadCast.numberOfMissedCalls = 0;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager NM = (NotificationManager) getSystemService

		(ns);
		NM.cancel(0);
		Editor editor = sharedpreferences.edit();
		editor.putInt(MissedCallsPathKey, 0);
		editor.commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cleared on every key press, not only on back.
		Common.isAppOpen = false;
		// Back here goes to MainFeatureActivity; CLEAR_TOP reuses an existing instance in the
		// task.
		// While the dial pad is open back is left to onBackPressed, which closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && !CustomKeyboard.isCustomKeyboardVisible()) {
			Common.IsAppDeactive = false;
			Intent i = new Intent(getApplicationContext(),
					MainFeatureActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			// Handled: onBackPressed must not navigate a second time
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
