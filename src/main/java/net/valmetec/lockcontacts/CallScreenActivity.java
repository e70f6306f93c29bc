/*
 * Shows the name and number of a call in progress and lets the user end it, taking part in the
 * lock-on-leave scheme the screens share through flags in Common. onCreate sets
 * Common.IsAppDeactive, EndCall clears it before finishing, and onPause reads it. Still set means
 * the screen was left some other way, so with a lock configured the screen finishes and, outside
 * stealth mode, the login screen opens. callScreenActivity keeps the newest instance in a static
 * field that the rest of the package can reach.
 */
package net.valmetec.lockcontacts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;

/**
 * The app's own screen during a secured contact's call, started by PhoneCallListener with the
 * contact's "Name" and "Number". PhoneCallListener closes it when the call is over.
 */
public class CallScreenActivity extends Activity
{
	/**
	 * Set only by EndCall and never cleared in this class, so it stays true until other code
	 * resets it.
	 */
	public static boolean isEndButtonPressed = false;
	static CallScreenActivity callScreenActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callscreen_activity);
		// Leaving this screen other than by End locks the app, as on every other screen.
		Common.IsAppDeactive = true;
		callScreenActivity = this;

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_call);
		actionBar.setTitle(R.string.title_Call_Screen);

		((TextView) findViewById(R.id.lblCallScreenName)).setText(getIntent().getStringExtra("Name"));
		((TextView) findViewById(R.id.lblCallScreenNumber)).setText(getIntent().getStringExtra("Number"));
	}

	/**
	 * Ends the call. CallLogBroadCast reads isEndButtonPressed and does not end it a second time
	 * when it writes the row.
	 */
	public void EndCall(View view)
	{
		isEndButtonPressed = true;
		// The flag is set before the call is ended, so code that reacts to the call ending already
		// sees it.
		Utilites.EndCall(PhoneCallListener.CallType);
		// Cleared before finish() so the onPause that follows does not treat this exit as leaving
		// the app.
		Common.IsAppDeactive = false;
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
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
		// The call is over: the screen under this one locks on leave again.
		else if (isFinishing())
			Common.IsAppDeactive = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Common.isAppOpen = true;
	}
}
