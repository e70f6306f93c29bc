/*
 * Checks SettingActivity against the shared-preference objects it writes: switching to PIN login,
 * turning message notification on, and the stealth-mode checkbox, which disables and re-enables
 * the LoginActivity launcher component. Each test first stores a password login through the base
 * case, so the changes made on screen are measured from a known state. Clicks on the settings
 * views write the preferences at once, with no save step before they are read.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.messagesettings.MessageSettingSharedPreferences;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTestCase
{
	/**
	 * The test application, whose package manager and record of started activities the assertions
	 * read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsStoreLoginTypeAndMessageNotificationAndBackReturnsToMainScreen()
	{
		SetLogin(LoginOptions.Password, "secret");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Switching from a password to PIN clears the stored credential to an empty string, so the
		// old password does not carry over as a PIN.
		settings.findViewById(R.id.rbLoginPin).performClick();
		settings.findViewById(R.id.cbMessageNotificationDefault).performClick();
		SecurityCredentialsSharedPreferences credentials = SecurityCredentialsSharedPreferences.GetObject(app);
		assertEquals(LoginOptions.Pin.toString(), credentials.GetLoginType());
		assertEquals("", credentials.GetSecurityCredential());
		assertTrue(MessageSettingSharedPreferences.GetObject(app).GetIsMessageNotificationDefault());
		// Back from settings starts MainFeatureActivity explicitly, not only finishing this
		// screen.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainFeatureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stealthModeHidesLauncherAndLeavingSkipsTheLoginScreen()
	{
		SetLogin(LoginOptions.Password, "secret");
		ComponentName launcher = new ComponentName(app, LoginActivity.class);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		// Ticking stealth mode disables LoginActivity's component, removing the app's launcher
		// entry.
		settings.get().findViewById(R.id.cbStealthMode).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
		// Pausing settings in stealth mode finishes it and starts no LoginActivity, so leaving
		// skips the login screen.
		settings.pause();
		assertTrue(settings.get().isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A fresh instance reads stealth mode as on, so this click turns it off: the component is
		// enabled again and the stored flag is false.
		SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
		again.findViewById(R.id.cbStealthMode).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
		assertFalse(StealthModeSharedPreferences.GetObject(app).GetIsStealthModeOn());
	}
}
