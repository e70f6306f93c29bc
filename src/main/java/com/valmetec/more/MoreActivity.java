/*
 * Shows the recorded wrong unlocks newest first, with a label in place of an empty list. It
 * applies the app's lock-on-leave rule: only Back clears Common.IsAppDeactive and goes to
 * MainFeatureActivity. Any other way of leaving finishes the screen and, for a login type other
 * than None, asks for login again.
 */
package com.valmetec.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.LoginActivity;
import net.valmetec.lockcontacts.MainFeatureActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;

// Lists the recorded hack attempts: time, wrong entry and photo
public class MoreActivity extends Activity {

	ListView lvHackAttempts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		// Set on entry so that onPause treats any departure as the app going to the background
		// until Back clears it.
		Common.IsAppDeactive = true;

		lvHackAttempts = (ListView) findViewById(R.id.lvHackAttempts);
		lvHackAttempts.setEmptyView(findViewById(R.id.lblNoHackAttempts));
		// SimpleAdapter copies each map's values under the three keys into the row's two labels
		// and its image view, treating the path string as an image URI for the image.
		lvHackAttempts.setAdapter(new SimpleAdapter(this, HackAttemptMethods.GetHackAttempts(this), R.layout.hack_attempt_item,
				new String[] { HackAttemptMethods.DateTime, HackAttemptMethods.WrongPassword, HackAttemptMethods.PhotoPath },
				new int[] { R.id.lblHackAttemptTime, R.id.lblHackAttemptWrongEntry, R.id.ivHackAttemptPhoto }));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared before finish so that the onPause that follows does not lock the app.
			Common.IsAppDeactive = false;
			Intent mainScreen = new Intent(getApplicationContext(), MainFeatureActivity.class);
			startActivity(mainScreen);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		if (Common.IsAppDeactive) {
			// Remembered so that a correct login can reopen this screen.
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				// In stealth mode no login screen is started, and the screen only finishes.
				if (!Common.IsStealthModeOn) {
					Intent loginScreen = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginScreen);
				}
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isAppOpen is true only between onResume and onPause.
		Common.isAppOpen = true;
	}
}
