/*
 * Runs the app's main menu screen. It counts stored messages and recorded calls and warns when a
 * limit is reached. It loads theme colours into CommonAppTheme for the dialogs, shows
 * unread-message and missed-call badges, and opens the feature screens. One-time dialogs are
 * chained from onCreate: the backup-email popup while it is pending and the login type is not
 * None, otherwise the rate check, then the what's-new dialog, whose dismissal can ask for default
 * SMS status. Common.IsAppDeactive works as the shared lock switch: onCreate and onPause set it
 * true, deliberate exits clear it first, and onPause redirects to LoginActivity while it is still
 * true.
 */
package net.valmetec.lockcontacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.more.MoreActivity;
import com.valmetec.settings.AppCommonMethods;
import com.valmetec.settings.AppSettingsSharedPreferences;
import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.lockcontacts.Utilities.Common;

/**
 * Instances share state through static fields here and in Common, so creating a new instance
 * overwrites the label and badge references held by an older one that is still alive.
 */
public class MainFeatureActivity extends Activity {

	// Application name, version
	public static TextView lbl_App_Name, lbl_App_Version, lbl_More;

	// class level variables
	String LoginOption = "";
	/**
	 * These are static, so each onCreate replaces them with the newest instance's views; onDestroy
	 * compares against this to tell whether a newer instance has taken over.
	 */
	public static TextView lblMessageNotificationCount, lblCallNotificationCount;
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
	/**
	 * Own package name, compared with the default SMS package and sent as the package extra of the
	 * change-default request.
	 */
	String myPackageName = null;
	/**
	 * Unread totals from the two message receivers; which one is displayed depends on the SDK
	 * level.
	 */
	int numberOfUnReadMessages = 0, numberOfUnReadMessageskitkat = 0;
	/**
	 * Banner offering to make this the default SMS app; onCreate shows it only on the Kitkat level
	 * when another package is default, and onResume hides it once this app is.
	 */
	LinearLayout lyIsDefaultApp;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.features_activity);

		// IsAppDeactive starts true here, so any pause not preceded by a known navigation locks
		// the app in onPause.
		Common.IsIncomingCallMainFeatureActivity = true;
		Common.IsMainFeatureActivity = true;
		Common.IsAppDeactive = true;

		myPackageName = getPackageName();

		// Number of all messages and calls
		FeatureLimitionMethods
				.NumberOfAllMessages(getApplicationContext());
		// Both totals must be stored in Common before ShowLimitExceedDialog runs below, because it
		// compares them with the limits.
		FeatureLimitionMethods
				.NumberOfAllRecordedCalls(getApplicationContext());

		// Show limit exceed dialog
		ShowLimitExceedDialog(this);

		securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);

		// Login type as a string; a value equal to LoginOptions.None turns off the email popup,
		// the lock on pause and the reload branch of the back key.
		LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Unread message notification count
		lblMessageNotificationCount = (TextView) findViewById(R.id.lblMessageNotificationCount);

		// Missed call notification count
		lblCallNotificationCount = (TextView) findViewById(R.id.lblCallNotificationCount);

		// app common theme
		AppSettingsSharedPreferences appSettingPreferences = AppSettingsSharedPreferences
				.GetObject(this);
		// The colours are copied into CommonAppTheme before any dialog is built, because the email
		// and rate dialogs pass them to Color.parseColor.
		CommonAppTheme.ApptopbaarColor = appSettingPreferences
				.GetAppTopBaarColor();
		CommonAppTheme.AppSettingdescriptionColor = appSettingPreferences
				.GetAppSettingDescriptionColor();
		CommonAppTheme.AppButtonClickOrFocusColor = appSettingPreferences
				.GetAppButtonClickOrFocusColor();
		CommonAppTheme.AppButtonDefaultColor = appSettingPreferences
				.GetAppButtonDefaultColor();
		CommonAppTheme.AppButtonTextColor = appSettingPreferences
				.GetAppButtonTextColor();

		// The popup opens only when a login type is set; with None the flag stays set, which also
		// keeps Rate from running further down.
		if (securityCredentialsSharedPreferences
				.GetShowFirstTimeEmailPopup()) {
			if (!(SecurityCredentialsCommon.LoginOptions.None.toString()
					.equals(LoginOption))) {
				FirstTimeEmailDialog();
			}
		}

		// more
		lbl_More = (TextView) findViewById(R.id.lbl_More);

		// App name
		lbl_App_Name = (TextView) findViewById(R.id.lbl_App_Name);

		// version
		lbl_App_Version = (TextView) findViewById(R.id.lbl_App_Version);

		lyIsDefaultApp = (LinearLayout) findViewById(R.id.lyIsDefaultApp);
		lyIsDefaultApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cleared so that the pause caused by the system's default-app prompt does not
				// send the user to LoginActivity.
				Common.IsAppDeactive = false;
				Intent intent = new Intent(
						"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
				intent.putExtra("package", myPackageName);
				startActivity(intent);
			}
		});

		// Font declare
		Typeface font = Typeface.createFromAsset(getAssets(),
				"ebrima.ttf");

		// Set Font
		lbl_More.setTypeface(font);
		lbl_App_Version.setTypeface(font);
		lbl_App_Name.setTypeface(font, Typeface.BOLD);

		if (android.os.Build.VERSION.SDK_INT == Common.Kitkat) {
			String defaltMessageApplication = Telephony.Sms
					.getDefaultSmsPackage(this);
			if (!myPackageName.equals(defaltMessageApplication)) {
				lyIsDefaultApp.setVisibility(View.VISIBLE);
			}
		}

		// on more button click
		lbl_More.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Common.IsAppDeactive = false;
				SecurityCredentialsCommon.IsAppDeactive = false;

				Intent intent = new Intent(MainFeatureActivity.this,
						MoreActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();

			}
		});

		numberOfUnReadMessages = MessageBroadCast
				.UnReadMessagesCounter(this);
		numberOfUnReadMessageskitkat = KitkatMessageBroadCastReciever
				.UnReadMessagesCounter(this);
		// The badge appears if either counter is positive. On the Kitkat level it shows the Kitkat
		// receiver's count, otherwise MessageBroadCast's; for example, counts 2 and 0 on another
		// level show 2.
		if ((numberOfUnReadMessages > 0) || (numberOfUnReadMessageskitkat > 0)) {
			lblMessageNotificationCount.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT == Common.Kitkat) {
				lblMessageNotificationCount
						.setText(String.valueOf(numberOfUnReadMessageskitkat));
			} else {
				lblMessageNotificationCount.setText(String
						.valueOf(numberOfUnReadMessages));
			}
		} else {
			lblMessageNotificationCount.setVisibility(View.GONE);
		}

		// Missed-call total kept as a static field on CallLogBroadCast; zero or less hides the
		// badge.
		if (CallLogBroadCast.numberOfMissedCalls > 0) {
			lblCallNotificationCount.setVisibility(View.VISIBLE);
			lblCallNotificationCount.setText(String
					.valueOf(CallLogBroadCast.numberOfMissedCalls));
		} else {
			lblCallNotificationCount.setVisibility(View.GONE);
		}

		// Rate is considered only after the email popup has been saved or skipped; what's-new runs
		// either way.
		if (!securityCredentialsSharedPreferences
				.GetShowFirstTimeEmailPopup()) {
			Rate();
		}
		whatsnew();
	}

	// SecureContacts
	public void SecureContacts(View v) {
		// This public void (View) form is the form Android's onClick layout attribute needs. The
		// lock flag is cleared before leaving so onPause does not redirect, and tab index 0 is put
		// in Common before the contacts screen starts.
		Common.IsAppDeactive = false;
		Intent intent = new Intent(MainFeatureActivity.this,
				ContactsActivity.class);
		Common.ActionTabIndex = 0;
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	// hidden call
	public void CallLog(View v) {
		// Same sequence as SecureContacts: clear the flag, start the target with a fade, finish
		// this screen.
		Common.IsAppDeactive = false;
		Intent intent = new Intent(MainFeatureActivity.this,
				CallLogActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	// call record
	public void CallRecordedActivity(View v) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(MainFeatureActivity.this,
				CallRecorderListActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	// application setting
	public void ApplicationSettings(View v) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(MainFeatureActivity.this,
				SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	// Go to messageactivity
	public void MessageActivity(View v) {
		Common.IsAppDeactive = false;

		Intent intent = new Intent(MainFeatureActivity.this,
				MessagesActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();

	}

	// First time email popup on click
	public void FirstTimeEmailDialog() {
		// Font declare
		Typeface font = Typeface.createFromAsset(getAssets(),
				"ebrima.ttf");
		// Save and skip both clear the popup flag and restart this screen, so the new instance's
		// onCreate skips the popup and goes on to the rate check.
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.backup_email_popup);

		// Custom dialog view
		final EditText txtemail = (EditText) dialog.findViewById(R.id.txtemailid);

		LinearLayout ll_email_popup_top = (LinearLayout) dialog
				.findViewById(R.id.ll_email_popup_top);
		// This depends on CommonAppTheme being filled earlier in onCreate; Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		ll_email_popup_top
				.setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));

		TextView lblEmail_popup_title = (TextView) dialog
				.findViewById(R.id.lblEmail_popup_title);
		TextView lbl_email_warning_title = (TextView) dialog
				.findViewById(R.id.lbl_email_warning_title);
		TextView lbl_email_warning_desc = (TextView) dialog
				.findViewById(R.id.lbl_email_warning_desc);
		TextView lblSave = (TextView) dialog.findViewById(R.id.lblSave);
		TextView lblSkip = (TextView) dialog.findViewById(R.id.lblSkip);

		// set font
		lblEmail_popup_title.setTypeface(font);
		txtemail.setTypeface(font);
		lbl_email_warning_title.setTypeface(font);
		lbl_email_warning_desc.setTypeface(font);
		lblSave.setTypeface(font);
		lblSave.setTextColor(Color
				.parseColor(CommonAppTheme.AppButtonTextColor));

		lblSkip.setTypeface(font);
		lblSkip.setTextColor(Color
				.parseColor(CommonAppTheme.AppButtonTextColor));

		// Dialog save button click event
		LinearLayout dialogSaveButton = (LinearLayout) dialog
				.findViewById(R.id.ll_Save);
		// if save button is clicked, store the email and reopen this screen
		dialogSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three outcomes. Empty text shows the enter-email toast. An address
				// that fails isEmailValid shows the invalid toast and leaves the dialog open. A
				// valid address is saved and the screen reloads.
				if (txtemail.getText().length() > 0) {
					String email = txtemail.getText().toString();
					// Check email varification
					boolean isEmailVerification = AppCommonMethods
							.isEmailValid(email);
					if (isEmailVerification) {
						securityCredentialsSharedPreferences
								.SetEmail(email);
						securityCredentialsSharedPreferences
								.SetShowFirstTimeEmailPopup(false);
						Toast.makeText(MainFeatureActivity.this,
								R.string.toast_Email_Saved,
								Toast.LENGTH_LONG).show();
						dialog.dismiss();

						// Cleared so the pause from the restart does not lock; the new instance
						// then runs onCreate with the popup flag off.
						Common.IsAppDeactive = false;
						Intent intent = new Intent(
								MainFeatureActivity.this,
								MainFeatureActivity.class);
						startActivity(intent);
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					} else {
						// Invalid email
						Toast.makeText(MainFeatureActivity.this,
								R.string.toast_Invalid_Email,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MainFeatureActivity.this,
							R.string.toast_Enter_Email,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Dialog skip button click event
		LinearLayout btnDialogSkip = (LinearLayout) dialog
				.findViewById(R.id.ll_Skip);
		// if skip button is clicked, close the custom dialog
		btnDialogSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				securityCredentialsSharedPreferences
						.SetShowFirstTimeEmailPopup(false);
				// The flag was written before the restart, so skipping is lasting and the new
				// instance reaches the rate check instead of the popup.
				Toast.makeText(MainFeatureActivity.this,
						R.string.toast_Skip, Toast.LENGTH_LONG).show();
				dialog.dismiss();

				Common.IsAppDeactive = false;
				Intent intent = new Intent(MainFeatureActivity.this,
						MainFeatureActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
		});

		dialog.show();
	}

	// Whats new
	public void whatsnew() {
		// When the stored version name differs from the installed one, WhatsNew is set and the new
		// name is stored. The flag is then cleared and saved before the dialog opens. For example,
		// a stored name X with installed name Y stores Y and shows the dialog once, and the next
		// launch finds them equal and shows nothing.
		PackageInfo pInfo = null;
		try {
			pInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;

		SharedPreferences myPrefs = this.getSharedPreferences("whatsnew",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		// The stored flag is read first, so a true value that was committed but not yet cleared
		// still leads to the dialog.
		Common.WhatsNew = myPrefs.getBoolean("WhatsNew", false);
		String OldVersion = myPrefs.getString("AppVersion", "");

		if (!OldVersion.equals(version)) {
			Common.WhatsNew = true;
			prefsEditor.putBoolean("WhatsNew", true);
			prefsEditor.putString("AppVersion", version);
			prefsEditor.commit();

		}
		if (Common.WhatsNew) {
			Common.WhatsNew = false;

			prefsEditor.putBoolean("WhatsNew", Common.WhatsNew);
			prefsEditor.commit();

			WhatsNewDialog();

		}
	}

	// Whats new dialog
	public void WhatsNewDialog() {

		// Closing by the button, or by back since the dialog is cancelable, fires the dismiss
		// listener, which calls IsAppDefault.
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.whats_new_activity);
		dialog.setCancelable(true);

		// Cancel the dialog
		Button Cancel = (Button) dialog.findViewById(R.id.btnDialogCancel);
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				IsAppDefault();
			}
		});
	}

	// Show rating dialog
	public void RateDialog() {

		// IsRateDialogShowing is set once the dialog is built and cleared by both buttons, so a
		// second rate dialog cannot open while one is tracked as showing.
		if (!Common.IsRateDialogShowing) {

			// Font declare
			Typeface font = Typeface.createFromAsset(getAssets(),
					"ebrima.ttf");
			final Dialog dialog = new Dialog(this,
					R.style.FullHeightDialog);
			dialog.setContentView(R.layout.custom_rate_dialog);
			dialog.setCancelable(true);

			LinearLayout layout = (LinearLayout) dialog
					.findViewById(R.id.ll_email_popup_top);

			TextView lblRateThisApp = (TextView) dialog
					.findViewById(R.id.lblRateThisApp);
			TextView lblmessage = (TextView) dialog
					.findViewById(R.id.lblmessage);
			TextView lblRateNow = (TextView) dialog
					.findViewById(R.id.lblRateNow);
			TextView lblRemindLater = (TextView) dialog
					.findViewById(R.id.lblRemindLater);

			lblRateThisApp.setTypeface(font);
			lblmessage.setTypeface(font);

			lblRateNow.setTypeface(font);
			lblRateNow.setTextColor(Color
					.parseColor(CommonAppTheme.AppButtonTextColor));

			lblRemindLater.setTypeface(font);
			lblRemindLater.setTextColor(Color
					.parseColor(CommonAppTheme.AppButtonTextColor));

			// Set Rate dialog show is true
			Common.IsRateDialogShowing = true;

			// RateNow button
			LinearLayout RateNow = (LinearLayout) dialog
					.findViewById(R.id.ll_RateNow);
			RateNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Common.IsRateDialogShowing = false;
					Common.IsAppDeactive = false;
					// The market link opens in whatever app handles it; only a start that succeeds
					// records the app as rated, so the prompt can return later.
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=net.valmetec.lockcontacts")));
						securityCredentialsSharedPreferences.SetIsAppRated(true);
					} catch (ActivityNotFoundException e) {
						// No app store here: nothing opened, so leaving still locks
						Common.IsAppDeactive = true;
					}
				}
			});

			// Remind later
			LinearLayout RemindLater = (LinearLayout) dialog
					.findViewById(R.id.ll_RemindLater);
			RemindLater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Remind later restarts the counting: loginCount goes to 0 and is saved, so
					// Rate needs it to climb back to 6.
					Common.IsRateDialogShowing = false;
					Common.loginCount = 0;
					securityCredentialsSharedPreferences
							.SetRateCount(Common.loginCount);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Does nothing once the app is marked rated. Online, a loginCount of 6 or more is reset to 0,
	 * saved, and the dialog opens. Offline, the count drops by one and is saved, so 6 becomes 5
	 * and the prompt moves one step further off.
	 */
	public void Rate() {
		if (!securityCredentialsSharedPreferences.GetIsAppRated()) {
			if (AppCommonMethods.isNetworkOnline(this)) {
				if (Common.loginCount >= 6) {
					// Reset login count
					Common.loginCount = 0;
					securityCredentialsSharedPreferences
							.SetRateCount(Common.loginCount);
					RateDialog();
				}
			} else {
				Common.loginCount = Common.loginCount - 1;
				securityCredentialsSharedPreferences
						.SetRateCount(Common.loginCount);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With login None, finishAffinity finishes this activity and those below it with the same
		// affinity. Otherwise, once the email popup is done, the flag is cleared so leaving by
		// back does not open LoginActivity. While the popup is still pending, back reloads this
		// screen, which shows the popup again. The key is passed to super in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				finishAffinity();
				Common.IsAppDeactive = false;
			} else {
				if (!securityCredentialsSharedPreferences
						.GetShowFirstTimeEmailPopup()) {
					if (SecurityCredentialsCommon.LoginOptions.None.toString()
							.equals(LoginOption)) {
						finishAffinity();
					}
					Common.IsAppDeactive = false;
				} else {
					Common.IsAppDeactive = false;
					Intent intent = new Intent(this, MainFeatureActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Each pause marks the app as closed and this screen as inactive, and stores this instance
		// in Common.CurrentActivity.
		Common.isAppOpen = false;
		Common.IsMainFeatureActivity = false;
		Common.CurrentActivity = this;
		if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
				LoginOption)) {
			Common.CurrentActivity = this;
			// Still true means nothing cleared the flag before leaving: LoginActivity opens unless
			// stealth mode is on, and this screen finishes either way.
			if (Common.IsAppDeactive) {
				if (!Common.IsStealthModeOn) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
		// Reset after the check so the next pause locks again unless a handler clears the flag
		// first.
		Common.IsAppDeactive = true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Common.isAppOpen = true;
		// Checked again on return from the system prompt so the banner hides once this app holds
		// the default SMS role.
		if (android.os.Build.VERSION.SDK_INT == Common.Kitkat) {
			String defaltMessageApplication = Telephony.Sms
					.getDefaultSmsPackage(this);
			if (myPackageName.equals(defaltMessageApplication)) {
				lyIsDefaultApp.setVisibility(View.GONE);
			}
		}
		// From KITKAT on, the MessageBroadCast receiver is disabled through the package manager.
		// The setting persists until changed, and DONT_KILL_APP keeps the process running during
		// the change.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ComponentName receiver = new ComponentName(this,
					MessageBroadCast.class);
			PackageManager pm = getPackageManager();
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	@Override
	protected void onDestroy() {
		// Clear the flag set in onCreate so other code no longer sees this screen as present,
		// unless a newer main screen (a reload) has already taken the badge over.
		if (lblMessageNotificationCount == findViewById(R.id.lblMessageNotificationCount)) {
			Common.IsIncomingCallMainFeatureActivity = false;
		}
		super.onDestroy();
	}

	/**
	 * Static and built from any Context; it reads the totals that FeatureLimitionMethods stored
	 * and shows the dialog only when a limit is hit. Messages at their limit with calls below
	 * theirs give the message-limit text. Both totals exactly at their limits give the combined
	 * text. If neither limit is reached, the dialog is built but never shown.
	 */
	public static void ShowLimitExceedDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.popup_limit_exceed);
		dialog.setCancelable(true);
		// A transparent ColorDrawable as the window background, so only the popup layout
		// is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView lbl_Limit_exceed_message = (TextView) dialog
				.findViewById(R.id.lbl_Limit_exceed_message);

		LinearLayout ll_Skip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
		ll_Skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if ((Common.NumberOfAllRecordedCalls == Common.MaximumRecordedCallsLimit)
				&& (Common.NumberOfAllMessages == Common.MaximumMessagesLimit)) {
			lbl_Limit_exceed_message
					.setText(R.string.lbl_Message_Recording_limit_exceed);
			dialog.show();
		} else if (Common.NumberOfAllMessages >= Common.MaximumMessagesLimit) {
			lbl_Limit_exceed_message.setText(R.string.lbl_Message_limit_exceed);
			dialog.show();
		} else if (Common.NumberOfAllRecordedCalls >= Common.MaximumRecordedCallsLimit) {
			lbl_Limit_exceed_message
					.setText(R.string.lbl_Recording_limit_exceed);
			dialog.show();
		}
	}

	@SuppressLint("NewApi")
	public void IsAppDefault() {
		// On the Kitkat level, when another package holds the default SMS role, this asks the
		// system to give it to this app; on other levels it does nothing.
		if (android.os.Build.VERSION.SDK_INT == Common.Kitkat) {
			String defaltMessageApplication = Telephony.Sms
					.getDefaultSmsPackage(this);
			if (!myPackageName.equals(defaltMessageApplication)) {
				// Clear the flag so the pause caused by the system prompt does not lock the app.
				Common.IsAppDeactive = false;
				Intent intent = new Intent(
						"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
				intent.putExtra("package", myPackageName);
				startActivity(intent);
			}
		}
	}
}
