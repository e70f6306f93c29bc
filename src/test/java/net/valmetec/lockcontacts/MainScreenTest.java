/*
 * Covers the main screen together with the popups and the locking around it. The helpers pull the
 * next started activity from the application shadow, find a shown dialog by one of its view ids,
 * and find a main-screen entry by its label text. Others unlock with the password "secret" and
 * insert a contact, a number and a message straight into the database. Login type, rate count and
 * popup flags go through the shared credentials object. Static counts and limits changed by a test
 * are restored in finally blocks.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.more.HackAttemptMethods;
import com.valmetec.more.MoreActivity;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase
{
	/**
	 * The screens and the credentials object below share this application, so the credentials see
	 * what the screens store during a test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SecurityCredentialsSharedPreferences credentials = SecurityCredentialsSharedPreferences.GetObject(app);

	private String Next()
	{
		// Pops the oldest unseen start from any activity, so each call moves on to the next one.
		// An implicit intent has no component and yields its data string, as the market link does.
		// Null means nothing more was started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
	}

	/**
	 * Searches newest first, down to index since. Passing the dialog count taken before a launch
	 * limits the search to the dialogs that launch showed, and 0 searches them all. Returns null
	 * when no dialog holds the view.
	 */
	private static Dialog Shown(int viewId, int since)
	{
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= since; i--)
		{
			if (dialogs.get(i).findViewById(viewId) != null)
			{
				return dialogs.get(i);
			}
		}
		return null;
	}

	private static View Entry(Activity main, int label)
	{
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT also matches text that only contains the label, ignoring case, so
		// the loop keeps only an exact match.
		main.getWindow().getDecorView().findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
		{
			if (((TextView) view).getText().toString().equals(main.getString(label)))
			{
				// The parent of the label is what the tests click to open that entry's screen.
				return (View) view.getParent();
			}
		}
		return null;
	}

	private void Unlock(int times)
	{
		for (int i = 0; i < times; i++)
		{
			// Each pass opens a fresh login screen and enters the password, which counts as one
			// unlock. The login must therefore be the password "secret".
			LoginTest.Enter(Robolectric.setupActivity(LoginActivity.class), "secret");
		}
	}

	private void StoreUnreadMessage()
	{
		ContactInfoEnt contact = new ContactInfoEnt();
		contact.setName("Ann");
		ContactInfoDAL contacts = new ContactInfoDAL(app);
		contacts.open();
		contacts.AddContact(contact);
		ContactNumberInfoEnt number = new ContactNumberInfoEnt();
		// Links the number to the contact just added, read while the contact DAL is still open.
		number.setcontact_info_id(contacts.GetLastContactId());
		number.setNumber("5550101");
		contacts.close();
		ContactNumberInfoDAL numbers = new ContactNumberInfoDAL(app);
		numbers.open();
		MessageLogEnt message = new MessageLogEnt();
		// Ties the message to the row id that AddContact on the number DAL returns.
		message.setcontact_Number_info_id((int) numbers.AddContact(number));
		numbers.close();
		// The read state is never set. The main screen's badge counts such a message as unread,
		// which is why the badge reads 1 in the first test.
		message.setMessage("hi");
		message.setCreateDate(Utilites.GetDate());
		message.setCreateTime(Utilites.Gettime());
		MessageLogInfoDAL messages = new MessageLogInfoDAL(app);
		messages.open();
		messages.AddMessage(message);
		messages.close();
	}

	@Test
	public void mainScreenShowsBadgesAndItsEntriesOpenTheirScreens()
	{
		StoreUnreadMessage();
		// A static count that the main screen shows as its call badge. It is reset in finally so
		// that later tests see 0.
		CallLogBroadCast.numberOfMissedCalls = 2;
		try
		{
			Activity main = Robolectric.setupActivity(MainFeatureActivity.class);
			assertEquals("1", ((TextView) main.findViewById(R.id.lblMessageNotificationCount)).getText().toString());
			assertEquals("2", ((TextView) main.findViewById(R.id.lblCallNotificationCount)).getText().toString());
			// Parallel arrays: clicking the label at each index must start the screen at the same
			// index.
			int[] labels = { R.string.lbl_Main_Contacts, R.string.lbl_Main_CallLog, R.string.lbl_Main_Recorded, R.string.lbl_Main_Messages, R.string.lbl_Main_Settings };
			Class<?>[] screens = { ContactsActivity.class, CallLogActivity.class, CallRecorderListActivity.class, MessagesActivity.class, SettingActivity.class };
			for (int i = 0; i < labels.length; i++)
			{
				Entry(main, labels[i]).performClick();
				assertEquals(screens[i].getName(), Next());
			}
			main.findViewById(R.id.lbl_More).performClick();
			assertEquals(MoreActivity.class.getName(), Next());
		}
		finally
		{
			CallLogBroadCast.numberOfMissedCalls = 0;
		}
	}

	@Test
	public void leavingTheMainScreenLocksItButItsOwnNavigationDoesNot()
	{
		SetLogin(LoginOptions.Password, "secret");
		ActivityController<MainFeatureActivity> main = Robolectric.buildActivity(MainFeatureActivity.class).setup();
		// Closes the dialog shown on the first launch and runs its posted work before pausing, so
		// the pause is what gets checked.
		Shown(R.id.btnDialogCancel, 0).findViewById(R.id.btnDialogCancel).performClick();
		ShadowLooper.idleMainLooper();
		// Leaving with a password set starts the login screen and finishes the main screen.
		main.pause();
		assertEquals(LoginActivity.class.getName(), Next());
		assertTrue(main.get().isFinishing());

		ActivityController<MainFeatureActivity> again = Robolectric.buildActivity(MainFeatureActivity.class).setup();
		// Going to Settings through the main screen's own entry starts only Settings. The second
		// Next is null, so no login was queued.
		Entry(again.get(), R.string.lbl_Main_Settings).performClick();
		again.pause();
		assertEquals(SettingActivity.class.getName(), Next());
		assertNull(Next());

		SetLogin(LoginOptions.None, "");
		// With no login set, pausing starts nothing and the screen stays open.
		ActivityController<MainFeatureActivity> unlocked = Robolectric.buildActivity(MainFeatureActivity.class).setup().pause();
		assertNull(Next());
		assertFalse(unlocked.get().isFinishing());
	}

	@Test
	public void messagesOpenedFromTheNotificationAskForTheLogin()
	{
		SetLogin(LoginOptions.Password, "secret");
		// A MessagesActivity reached through the main screen's entry stays open.
		Common.IsMessageLogActivityResumed = true;
		ActivityController<MainFeatureActivity> main = Robolectric.buildActivity(MainFeatureActivity.class).setup();
		Entry(main.get(), R.string.lbl_Main_Messages).performClick();
		main.pause();
		assertFalse(Robolectric.buildActivity(MessagesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
		Common.IsMessageLogActivityResumed = true;
		// Opened as from a notification, as a new task while the app is marked inactive,
		// MessagesActivity finishes at once. Pausing it starts the login, and the right password
		// leads back to MessagesActivity, which then stays open.
		Common.IsAppDeactive = true;
		Intent notification = new Intent(app, MessagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<MessagesActivity> messages = Robolectric.buildActivity(MessagesActivity.class, notification).setup();
		assertTrue(messages.get().isFinishing());
		messages.pause();
		assertEquals(LoginActivity.class.getName(), Next());
		assertEquals(MessagesActivity.class.getName(), LoginTest.Enter(Robolectric.setupActivity(LoginActivity.class), "secret").getComponent().getClassName());
		assertFalse(Robolectric.setupActivity(MessagesActivity.class).isFinishing());
	}

	@Test
	public void firstTimeEmailPopupSavesValidAddress()
	{
		SetLogin(LoginOptions.Password, "secret");
		Robolectric.setupActivity(MainFeatureActivity.class);
		Dialog popup = Shown(R.id.txtemailid, 0);
		EditText email = (EditText) popup.findViewById(R.id.txtemailid);
		View save = popup.findViewById(R.id.ll_Save);
		save.performClick();
		// Saving with an empty field or an address without @ is refused with the matching toast. A
		// valid address is stored and the main screen starts again.
		assertEquals(app.getString(R.string.toast_Enter_Email), ShadowToast.getTextOfLatestToast());
		email.setText("ann.example.com");
		save.performClick();
		assertEquals(app.getString(R.string.toast_Invalid_Email), ShadowToast.getTextOfLatestToast());
		email.setText("ann@example.com");
		save.performClick();
		assertEquals("ann@example.com", credentials.GetEmail());
		assertEquals(MainFeatureActivity.class.getName(), Next());
		// The dialog count before the second launch, so the search covers only what that launch
		// shows.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.setupActivity(MainFeatureActivity.class);
		assertNull(Shown(R.id.txtemailid, shown));
	}

	@Test
	public void firstTimeEmailPopupCanBeSkipped()
	{
		SetLogin(LoginOptions.Password, "secret");
		Robolectric.setupActivity(MainFeatureActivity.class);
		Shown(R.id.txtemailid, 0).findViewById(R.id.ll_Skip).performClick();
		assertEquals(app.getString(R.string.toast_Skip), ShadowToast.getTextOfLatestToast());
		// Skipping turns the popup off for later launches.
		assertFalse(credentials.GetShowFirstTimeEmailPopup());
		assertEquals(MainFeatureActivity.class.getName(), Next());
	}

	@Test
	public void whatsNewShowsOncePerVersion()
	{
		Robolectric.setupActivity(MainFeatureActivity.class);
		// Shown on the first launch; the second launch, searched from the count taken in between,
		// must not show it again.
		assertTrue(Shown(R.id.btnDialogCancel, 0).isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.setupActivity(MainFeatureActivity.class);
		assertNull(Shown(R.id.btnDialogCancel, shown));
	}

	@Test
	public void ratingPromptComesAfterSixUnlocksWhileOnline()
	{
		SetLogin(LoginOptions.Password, "secret");
		// Turned off so that the email popup cannot be the dialog found.
		credentials.SetShowFirstTimeEmailPopup(false);
		// Five unlocks give no prompt, and the sixth brings it.
		Unlock(5);
		Robolectric.setupActivity(MainFeatureActivity.class);
		assertNull(Shown(R.id.ll_RateNow, 0));
		Unlock(1);
		Robolectric.setupActivity(MainFeatureActivity.class);
		Shown(R.id.ll_RateNow, 0).findViewById(R.id.ll_RateNow).performClick();
		// Rate Now opens the store page through an implicit intent, so Next returns its market
		// URL.
		assertEquals("market://details?id=net.valmetec.lockcontacts", Next());
		assertTrue(credentials.GetIsAppRated());
	}

	@Test
	public void ratingCountFallsWhileOfflineAndRemindLaterStartsItAgain()
	{
		SetLogin(LoginOptions.Password, "secret");
		credentials.SetShowFirstTimeEmailPopup(false);
		// A count of 5 plus one unlock would make the sixth, which prompts while online. Offline,
		// no prompt appears and the count reads 5 again, so the next online unlock brings the
		// prompt.
		credentials.SetRateCount(5);
		Unlock(1);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored below.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Robolectric.setupActivity(MainFeatureActivity.class);
		assertNull(Shown(R.id.ll_RateNow, 0));
		assertEquals(5, credentials.GetRateCount());

		shadowOf(network).setActiveNetworkInfo(online);
		Unlock(1);
		Robolectric.setupActivity(MainFeatureActivity.class);
		Dialog rate = Shown(R.id.ll_RemindLater, 0);
		rate.findViewById(R.id.ll_RemindLater).performClick();
		assertFalse(rate.isShowing());
		assertFalse(credentials.GetIsAppRated());
		// Remind Later closes the dialog, leaves the app unrated and starts the count again from
		// 0.
		assertEquals(0, credentials.GetRateCount());
	}

	@Test
	public void limitPopupSaysWhichLimitIsReached()
	{
		// The static limits are saved here and restored in finally, because other tests read them.
		int messages = Common.MaximumMessagesLimit, recordings = Common.MaximumRecordedCallsLimit;
		StoreUnreadMessage();
		try
		{
			// With the one stored message, a message limit of 1 is reached and a limit of 2 is
			// not. For recordings, a limit of 0 reports reached and 1 does not. The popup text
			// then names the messages, both, the recordings, or nothing.
			Common.MaximumMessagesLimit = 1;
			Common.MaximumRecordedCallsLimit = 1;
			assertEquals(app.getString(R.string.lbl_Message_limit_exceed), LimitMessage());
			Common.MaximumRecordedCallsLimit = 0;
			assertEquals(app.getString(R.string.lbl_Message_Recording_limit_exceed), LimitMessage());
			Common.MaximumMessagesLimit = 2;
			assertEquals(app.getString(R.string.lbl_Recording_limit_exceed), LimitMessage());
			Common.MaximumRecordedCallsLimit = 1;
			assertNull(LimitMessage());
		}
		finally
		{
			Common.MaximumMessagesLimit = messages;
			Common.MaximumRecordedCallsLimit = recordings;
		}
	}

	private static String LimitMessage()
	{
		// Counting the dialogs first makes Shown look only at dialogs this launch showed. Null
		// means no limit popup appeared.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.setupActivity(MainFeatureActivity.class);
		Dialog limit = Shown(R.id.lbl_Limit_exceed_message, shown);
		return limit == null ? null : ((TextView) limit.findViewById(R.id.lbl_Limit_exceed_message)).getText().toString();
	}

	@Test
	public void moreListsTheRecordedHackAttempts()
	{
		SetLogin(LoginOptions.Password, "secret");
		// A wrong password records one hack attempt, which the More screen must list.
		LoginTest.Enter(Robolectric.setupActivity(LoginActivity.class), "guess");
		Activity more = Robolectric.setupActivity(MoreActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lvHackAttempts);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(1, list.getCount());
		assertEquals("guess", ((TextView) row.findViewById(R.id.lblHackAttemptWrongEntry)).getText().toString());
		// The time shown is the stored DateTime text, unchanged.
		assertEquals(HackAttemptMethods.GetHackAttempts(more).get(0).get(HackAttemptMethods.DateTime), ((TextView) row.findViewById(R.id.lblHackAttemptTime)).getText().toString());
		// Back from More starts the main screen.
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainFeatureActivity.class.getName(), Next());
	}
}
