/*
 * Lets the user choose the login type, stealth mode and the message-notification default, each
 * saved at once through its preferences singleton. onCreate first shows the stored values and only
 * then attaches the listeners, so opening the screen changes nothing. Back returns to
 * MainFeatureActivity, and leaving any other way goes through the same lock check as the app's
 * other screens.
 */
package com.valmetec.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.valmetec.settings.messagesettings.MessageSettingSharedPreferences;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeSharedPreferences;

import net.valmetec.lockcontacts.LoginActivity;
import net.valmetec.lockcontacts.MainFeatureActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;

public class SettingActivity extends Activity {

	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
	StealthModeSharedPreferences stealthModeSharedPreferences;
	MessageSettingSharedPreferences messageSettingSharedPreferences;
	RadioGroup rgLoginType;
	CheckBox cbStealthMode, cbMessageNotificationDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		// Leaving the screen other than by its own navigation locks it
		Common.IsAppDeactive = true;

		// Fetched once here and reused by the listeners and by onPause.
		securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		stealthModeSharedPreferences = StealthModeSharedPreferences.GetObject(this);
		messageSettingSharedPreferences = MessageSettingSharedPreferences.GetObject(this);

		rgLoginType = (RadioGroup) findViewById(R.id.rgLoginType);
		cbStealthMode = (CheckBox) findViewById(R.id.cbStealthMode);
		cbMessageNotificationDefault = (CheckBox) findViewById(R.id.cbMessageNotificationDefault);

		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		// This check runs before the listener is attached, so showing the stored type does not
		// clear the stored credential.
		if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
			rgLoginType.check(R.id.rbLoginNone);
		} else if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)) {
			rgLoginType.check(R.id.rbLoginPin);
		} else if (SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption)) {
			rgLoginType.check(R.id.rbLoginPattern);
		} else {
			// A stored value that matches no known option selects Password, as does the Password
			// default for an empty file.
			rgLoginType.check(R.id.rbLoginPassword);
		}
		// The saved states are set before their listeners exist, so these calls neither write them
		// back nor toggle the launcher component.
		cbStealthMode.setChecked(stealthModeSharedPreferences.GetIsStealthModeOn());
		cbMessageNotificationDefault.setChecked(messageSettingSharedPreferences.GetIsMessageNotificationDefault());

		// A new login type clears the stored credential, so the next unlock sets it
		rgLoginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than None, Pin or Pattern saves Password, and what is
				// stored is the enum name, for example "Pin".
				SecurityCredentialsCommon.LoginOptions loginOption = SecurityCredentialsCommon.LoginOptions.Password;
				if (checkedId == R.id.rbLoginNone) {
					loginOption = SecurityCredentialsCommon.LoginOptions.None;
				} else if (checkedId == R.id.rbLoginPin) {
					loginOption = SecurityCredentialsCommon.LoginOptions.Pin;
				} else if (checkedId == R.id.rbLoginPattern) {
					loginOption = SecurityCredentialsCommon.LoginOptions.Pattern;
				}
				securityCredentialsSharedPreferences.SetLoginType(loginOption.toString());
				securityCredentialsSharedPreferences.SetSecurityCredential("");
			}
		});

		// Stealth mode hides the launcher entry; *9999 on the dialer opens the login
		cbStealthMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				stealthModeSharedPreferences.SetIsStealthModeOn(isChecked);
				ComponentName launcher = new ComponentName(getApplicationContext(), LoginActivity.class);
				// The state applies to the LoginActivity component, and DONT_KILL_APP asks the
				// system not to stop the app's process when it changes.
				getPackageManager().setComponentEnabledSetting(launcher,
						isChecked ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		});

		cbMessageNotificationDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The setter also updates MessageSettingCommon's static copy.
				messageSettingSharedPreferences.SetIsMessageNotificationDefault(isChecked);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared before finish so that the onPause that follows does not treat Back as
			// leaving the app.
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
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		// Any other exit leaves the flag set. The screen is then remembered and finished, and the
		// login screen opens unless stealth mode is on. With login type None nothing happens.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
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
		// Marks the app as in the foreground until the next onPause.
		Common.isAppOpen = true;
	}
}
