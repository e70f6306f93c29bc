package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.adpaters.MessagesTabAdapter;

/**
 * The conversations screen: a pager with MessagesTabAdapter, a compose action and the bottom bar
 * of the main screens. Common.IsMessageActivity is true while it is shown, so the SMS receivers
 * rebind its list.
 */
public class MessagesActivity extends FragmentActivity
{
	private ViewPager viewPager;
	private MessagesTabAdapter messagesTabAdapter;
	private ActionBar actionBar;
	// Set when the receivers' notification opened the screen: only its intent starts a new task.
	private boolean openedFromOutside;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_activity);
		openedFromOutside = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
		Common.IsAppDeactive = true;

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setTitle(R.string.msgs_title);

		// MessageLogAdapter shows the photos through Common.imageLoader.
		Common.initImageLoader(this);

		viewPager = (ViewPager) findViewById(R.id.pagerMessages);
		messagesTabAdapter = new MessagesTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(messagesTabAdapter);
	}

	// Opens the compose screen; it comes back here with CLEAR_TOP.
	public void NewMessage(View view)
	{
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, MessageSendActivity.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	// Navigate to Contacts Activity
	public void ContactsActivity(View view)
	{
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, ContactsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
		Common.IsContactActivity = true;
	}

	// Navigate to Call Log Activity
	public void CallLogActivity(View view)
	{
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, CallLogActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
		Common.IsCallLog = true;
	}

	// Navigate to Recorded Activity
	public void RecordedActivity(View view)
	{
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, CallRecorderListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Common.IsAppDeactive = false;
			Intent i = new Intent(getApplicationContext(), MainFeatureActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Common.isAppOpen = true;
		Common.IsAppDeactive = true;
		Common.IsMessageActivity = true;

		// The receivers post the new-message notification with id 1.
		NotificationManager NM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NM.cancel(1);

		// Opened from that notification, not from within the app: leave at once, so that onPause
		// asks for the login, as CallLogActivity does for its own flag.
		if (Common.IsMessageLogActivityResumed && openedFromOutside && !SecurityCredentialsCommon.LoginOptions.None.toString().equals(SecurityCredentialsSharedPreferences.GetObject(this).GetLoginType()))
		{
			Common.IsMessageLogActivityResumed = false;
			finish();
		}
		openedFromOutside = false;
	}

	/**
	 * Locks on leave, as ContactsActivity does.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		Common.isAppOpen = false;
		Common.IsMessageActivity = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		if (Common.IsAppDeactive)
		{
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
			{
				if (!Common.IsStealthModeOn)
				{
					Intent loginScreen = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginScreen);
				}
				finish();
			}
		}
	}
}
