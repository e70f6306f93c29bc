package net.valmetec.lockcontacts;

import com.valmetec.settings.stealthmode.StealthModeLoginActivity;

// The launcher entry: the same login screen as StealthModeLoginActivity. Stealth mode disables
// this component to hide the app; the dialer code *9999 still opens StealthModeLoginActivity.
public class LoginActivity extends StealthModeLoginActivity {
}
