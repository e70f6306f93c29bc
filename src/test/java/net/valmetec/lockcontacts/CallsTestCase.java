/*
 * Base for call tests, layered on AppTestCase. Before each test it clears the static state kept by
 * the call-log pages, the missed-call counter and the phone-call listener. It also resets the tab
 * index and search flag in Common and turns the login off, so screens open without a lock. Its
 * helpers seed and read calls through CallLogInfoDAL, play phone states to the app, find views by
 * their label, open screens from the main screen and press the custom dial pad's keys. Screens are
 * reached by building each activity from the intent the previous one started.
 */
package net.valmetec.lockcontacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Call jobs: the call state and call-log screens the app keeps in statics, and the phone's side of a call. */
public abstract class CallsTestCase extends AppTestCase
{
	@Before
	public void setUpCalls()
	{
		// Each page class keeps a static field named instance; clearing it by reflection keeps a
		// page built by an earlier test from being reused.
		for (Class<?> page : new Class<?>[] { CallLogAllCalls.class, CallLogOutgoingCalls.class, CallLogIncomingCalls.class, CallLogMissedCalls.class })
			ReflectionHelpers.setStaticField(page, "instance", null);
		CallLogBroadCast.numberOfMissedCalls = 0;
		CallLogAllCalls.phoneNumber = null;
		CallLogAllCalls.CallType = null;
		PhoneCallListener.CallState = "";
		PhoneCallListener.CallType = "";
		PhoneCallListener.isCallScreenRunning = false;
		Common.CallLogActionTabIndex = -1;
		Common.IsSearchContact = false;
		// LoginOptions.None with an empty credential lets screens open without a lock; tests that
		// need a lock call SetLogin again.
		SetLogin(SecurityCredentialsCommon.LoginOptions.None, "");
	}

	static Application App()
	{
		return RuntimeEnvironment.getApplication();
	}

	static void AddCall(int contactNumberInfoId, String callType, String date, String recording)
	{
		CallLogEnt callLogEnt = new CallLogEnt();
		callLogEnt.setcontact_Number_info_id(contactNumberInfoId);
		callLogEnt.setCallType(callType);
		callLogEnt.setCreateDate(date);
		// Every call gets the same time, so tests tell calls apart by date and type.
		callLogEnt.setCreateTime("10:05 AM");
		callLogEnt.setRecorded_Calls(recording);
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(App());
		callLogInfoDAL.open();
		callLogInfoDAL.AddCallHistory(callLogEnt);
		callLogInfoDAL.close();
	}

	/** The app's call log, newest first. */
	static ArrayList<CallLogEnt> Calls()
	{
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(App());
		callLogInfoDAL.open();
		ArrayList<CallLogEnt> calls = callLogInfoDAL.GetAllCallInfo();
		callLogInfoDAL.close();
		return calls;
	}

	/** The phone enters a call state: the telephony listeners hear it, then the PHONE_STATE broadcast goes out. */
	static void Phone(int state, String number)
	{
		// Indexed by the TelephonyManager CALL_STATE constant (IDLE 0, RINGING 1, OFFHOOK 2), so
		// states[state] is the matching EXTRA_STATE string.
		String[] states = { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK };
		// The shadow's call state goes to listeners registered with the TelephonyManager. The
		// broadcast then reaches PHONE_STATE receivers, and idling the main looper delivers it
		// before the method returns.
		shadowOf((TelephonyManager) App().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneState.putExtra(TelephonyManager.EXTRA_STATE, states[state]);
		phoneState.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		App().sendBroadcast(phoneState);
		ShadowLooper.idleMainLooper();
	}

	/** The visible view showing exactly this text. */
	static View Text(Activity activity, int resId)
	{
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, so the
		// loop keeps only a view whose whole text equals it; null when none does.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(resId), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
		{
			if (((TextView) view).getText().toString().equals(activity.getString(resId)))
				return view;
		}
		return null;
	}

	/** Opens a main-screen entry (the row holding this label) and returns the screen it starts. */
	static <T extends Activity> T OpenFromMain(Class<T> screen, int labelId)
	{
		Activity main = Robolectric.setupActivity(MainFeatureActivity.class);
		((View) Text(main, labelId).getParent()).performClick();
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the dial pad's keys. */
	static void Dial(String digits)
	{
		for (char digit : digits.toCharArray())
		{
			for (Keyboard.Key key : CustomKeyboard.mKeyboardView.getKeyboard().getKeys())
			{
				// A key is pressed when its first code equals the character; a character with no
				// such key is skipped.
				if (key.codes[0] == digit)
				{
					// A down and an up event 10 ms apart at the key's centre make one tap on the
					// key.
					long now = SystemClock.uptimeMillis();
					CustomKeyboard.mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.x + key.width / 2f, key.y + key.height / 2f, 0));
					CustomKeyboard.mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, key.x + key.width / 2f, key.y + key.height / 2f, 0));
				}
			}
		}
	}

	/** Dials from the open call log's pad and lets the phone place and end the call. */
	static void PlaceCall(CallLogActivity callLog, String digits)
	{
		// Long-pressing delete first clears whatever was typed earlier.
		callLog.findViewById(R.id.btnkeypad_cancel).performLongClick();
		Dial(digits);
		Text(callLog, R.string.lbl_Dial_Call).performClick();
		// The ordered NEW_OUTGOING_CALL broadcast carries the dialled digits; off-hook then idle
		// with no number end the call.
		Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, digits);
		App().sendOrderedBroadcast(outgoing, null);
		Phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		Phone(TelephonyManager.CALL_STATE_IDLE, null);
	}

	static ListView List(Activity activity, int id)
	{
		return (ListView) activity.findViewById(id);
	}
}
