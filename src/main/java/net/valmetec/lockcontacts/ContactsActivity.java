/*
 * Hosts a pager of contact lists under a coloured action bar, filters the first page by name from
 * a search box, and sends menu, back-key and button taps to other screens. Shared state lives in
 * static fields of Common: ActionTabIndex follows the visible page, IsSearchContact marks that a
 * filter ran, and IsAppDeactive decides what onPause does. onCreate sets IsAppDeactive to true,
 * and each navigation handler here sets it to false before starting another screen. So only other
 * exits, when a login type is set, finish this screen and, unless stealth mode is on, open
 * LoginActivity. The search listeners reach the first page through
 * ContactsActivityAll.getInstance().
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.ContactsTabAdapter;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;

public class ContactsActivity extends FragmentActivity implements ActionBar.TabListener {

	ListView contactslist;
	MenuItem menuItem;
	private ViewPager viewPager;
	private ContactsTabAdapter contactsTabAdapter;
	private ActionBar actionBar;
	private boolean IsCurentTabIsBlockContacts = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity_main);
		// Set on each creation; the navigation handlers below clear it first, so onPause can tell
		// an in-app move from any other way of leaving.
		Common.IsAppDeactive = true;

		// When contactNumberInfoList is empty the call-log delete service is stopped; stopService
		// simply returns false if it was not running.
		if (Common.contactNumberInfoList.isEmpty()) {
			Intent phoneCallLogService = new Intent(this,
					ContactPhoneLogsAndSmSHistoryDeleteService.class);
			stopService(phoneCallLogService);
		}

		// The inbox-save service is stopped only when both lists are empty; if either holds
		// entries it is left alone.
		if (Common.contactNumberInfoListUnHideContact.isEmpty()
				&& Common.contactsDataBindEntList.isEmpty()) {
			Intent saveToInboxService = new Intent(this,
					ContactPhoneLogsAndSMSLogSaveToInboxService.class);

			stopService(saveToInboxService);
		}

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(R.string.title_name);
		contactslist = (ListView) findViewById(R.id.contactListViewall);
		viewPager = (ViewPager) findViewById(R.id.pager);
		contactsTabAdapter = new ContactsTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(contactsTabAdapter);

		actionBar.setHomeButtonEnabled(false);
		// Standard mode does not display action-bar tabs, so the single tab added below stays
		// hidden and page changes come only from the ViewPager; the tab callbacks are empty.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Adding Tabs
		actionBar
				.addTab(actionBar.newTab().setTabListener(this), 0, false);

		Common.initImageLoader(this);

		// ActionTabIndex follows the page shown (0 all, 1 secure, 2 blocked), starting on the first.
		// Search filtering and restoring the list run only while the index is 0.
		Common.ActionTabIndex = 0;
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						IsCurentTabIsBlockContacts = false;
						// The search listener and the fragments' getInstance checks read this
						// index; for example, swiping to page 2 stops name filtering.
						Common.ActionTabIndex = arg0;
					}

				});
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contacts_menu, menu);
		// menuItem is reassigned to the search item next, so the expand listener attached further
		// down belongs to search, not to the add item; the emptied titles leave only the icons.
		menuItem = menu.findItem(R.id.add_new_contact);
		menuItem.setIcon(R.drawable.btn_topbar_icon_more).setTitle("");

		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_topbar_icon_search).setTitle("");

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {

				// Set on every text change so the collapse listener knows a filter may be showing,
				// even when the current page is not the first.
				Common.IsSearchContact = true;
				if (Common.ActionTabIndex == 0) {
					ContactsActivityAll activityAll = ContactsActivityAll
							.getInstance();
					ArrayList<ContactsDataBindEnt> contactsDataList = new ArrayList<ContactsDataBindEnt>();
					// Case-insensitive substring match over the list
					// ContactsActivityAll.BindContact last published: "ann" matches "Joanna", and
					// an empty query matches every name because every string contains "".
					for (ContactsDataBindEnt contactsDataBindEnt : Common.allContactsDataBindEntList) {
						if (contactsDataBindEnt.getName().toLowerCase()
								.contains(newText.toLowerCase())) {
							contactsDataList.add(contactsDataBindEnt);
						}
					}
					activityAll.BindSearchResult(contactsDataList);
				}
				return true;

			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting adds nothing; filtering already happened as the text changed.
				return true;
			}
		};
		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Returning true lets the search view expand.
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing reloads the first page from the database only after a search;
				// clearing the flag afterwards means a later collapse with no typing skips the
				// reload.
				if (Common.IsSearchContact) {
					if (Common.ActionTabIndex == 0) {
						ContactsActivityAll activityAll = ContactsActivityAll
								.getInstance();
						activityAll.BindContact();
					}

					Common.IsSearchContact = false;
				}

				return true; // Return true to collapse action view
			}
		});

		searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_new_contact:
			// Shows a two-choice dialog for adding a contact; each choice clears IsAppDeactive so
			// the move does not reach the finishing branch in onPause.
			final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(R.layout.addcontactsdialog);
			dialog.setCancelable(true);
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			LinearLayout add_new_contact = (LinearLayout) dialog
					.findViewById(R.id.lyAddAContact);
			LinearLayout add_contact_from_phone = (LinearLayout) dialog
					.findViewById(R.id.lyAddFromPhone);

			add_new_contact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Common.IsAppDeactive = false;
					Intent addContactActivity = new Intent(
							ContactsActivity.this, AddContactsActivity.class);
					// Unlike the import choice, this one leaves this screen running beneath
					// AddContactsActivity.
					Common.IsEditContact = false;
					startActivity(addContactActivity);
					dialog.dismiss();

				}
			});

			add_contact_from_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Common.IsAppDeactive = false;
					Intent importPhoneContacts = new Intent(
							ContactsActivity.this,
							ImportPhoneContactsActivity.class);
					startActivity(importPhoneContacts);
					dialog.dismiss();
					// Finishing here means the import screen opens without this one beneath it.
					finish();

				}
			});
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached only for the add item, marking the selection handled; other ids went to super.
		return true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to MainFeatureActivity with a fade and finishes this screen; the event
		// is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.IsAppDeactive = false;
			Intent mainScreen = new Intent(getApplicationContext(),
					MainFeatureActivity.class);
			startActivity(mainScreen);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The View parameter matches the signature Android requires for an android:onClick handler
	 * named in a layout.
	 */
	public void RecordedActivity(View v) {
		Common.IsAppDeactive = false;
		Intent recordedList = new Intent(this, CallRecorderListActivity.class);
		// With CLEAR_TOP, if the target already runs in this task, the activities above it are
		// closed instead of a second copy being stacked on top.
		recordedList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(recordedList);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	public void CallLogActivity(View v) {
		Common.IsAppDeactive = false;
		Intent calllogActivity = new Intent(this, CallLogActivity.class);
		calllogActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(calllogActivity);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		// Set after finishing; each contacts fragment's getInstance treats IsCallLog as a reason
		// to build a new fragment and then clears it.
		Common.IsCallLog = true;
	}

	public void MessagesActivity(View v) {
		Common.IsAppDeactive = false;
		Intent messageActivity = new Intent(this, MessagesActivity.class);
		messageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(messageActivity);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		// Same pattern with IsMessageLog, which all three getInstance methods also check and
		// clear.
		Common.IsMessageLog = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isAppOpen is false while paused and is set back in onResume.
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);

		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Only an exit not made through a handler here reaches this branch. The screen is recorded
		// in CurrentActivity, and when the login type is anything but None it finishes, opening
		// LoginActivity first unless stealth mode is on.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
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
		Common.isAppOpen = true;
	}

}
