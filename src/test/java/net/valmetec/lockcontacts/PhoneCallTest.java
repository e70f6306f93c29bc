/*
 * Simulates phone calls by feeding call states to the app through the base case's Phone helper and
 * checks what it does in return: the call screen it starts, the call-log rows it writes with their
 * recording files, and the callers it ignores. Outgoing calls are placed from the call-log screen
 * opened from the main screen. The free-version test changes Common's static recording limit and
 * restores it to false and 500 in a finally block, because those fields outlive a single test.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import java.io.File;
import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.entities.CallLogEnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhoneCallTest extends CallsTestCase
{
	/**
	 * Ann's number, shared by her contact and the simulated calls so the app can match a ringing
	 * call to her.
	 */
	private static final String ANN = "5551234";

	@Test
	public void answeredCallFromSecuredContactShowsCallScreenAndWritesIncomingRowWithRecording()
	{
		AddContact("Ann", ANN, 0);
		// A PIN login is set and the recorded-calls screen is open when the call rings; pausing it
		// mimics the call screen coming to the front.
		SetLogin(SecurityCredentialsCommon.LoginOptions.Pin, "1234");
		ActivityController<CallRecorderListActivity> open = Robolectric.buildActivity(CallRecorderListActivity.class).setup();
		Phone(TelephonyManager.CALL_STATE_RINGING, ANN);
		open.pause();
		// The call screen is built from the intent the app started on ringing, which is what
		// carries the name and number it shows.
		ActivityController<CallScreenActivity> callScreen = Robolectric.buildActivity(CallScreenActivity.class, shadowOf(App()).getNextStartedActivity()).setup();
		assertEquals("Ann", ((TextView) callScreen.get().findViewById(R.id.lblCallScreenName)).getText().toString());
		assertEquals(ANN, ((TextView) callScreen.get().findViewById(R.id.lblCallScreenNumber)).getText().toString());
		// Off-hook then idle is an answered call that ended, and the call screen finishes itself
		// on idle.
		Phone(TelephonyManager.CALL_STATE_OFFHOOK, ANN);
		Phone(TelephonyManager.CALL_STATE_IDLE, ANN);

		assertTrue(callScreen.get().isFinishing());
		callScreen.pause();
		// Resuming the screen that was open before the call starts nothing, so returning from a
		// call does not ask for the PIN; pausing it again does start LoginActivity.
		open.resume();
		assertNull(shadowOf(App()).getNextStartedActivity());
		open.pause();
		assertEquals(LoginActivity.class.getName(), shadowOf(App()).getNextStartedActivity().getComponent().getClassName());
		ArrayList<CallLogEnt> calls = Calls();
		assertEquals(1, calls.size());
		assertEquals("Incoming", calls.get(0).getCallType());
		assertEquals("Ann", calls.get(0).getName());
		// The recording and the call's log file must both exist on disk, not only be named in the
		// row.
		assertTrue(new File(calls.get(0).getRecorded_Calls()).exists());
		assertTrue(new File(calls.get(0).getCallLogFilePath()).exists());
	}

	@Test
	public void unansweredCallEndedOnCallScreenWritesMissedRowAndRaisesMissedCount()
	{
		AddContact("Ann", ANN, 0);
		Phone(TelephonyManager.CALL_STATE_RINGING, ANN);
		Activity callScreen = Robolectric.buildActivity(CallScreenActivity.class, shadowOf(App()).getNextStartedActivity()).setup().get();
		// Ending the call on the call screen while it still rings, with no off-hook state, gives a
		// Missed row with no recording.
		Text(callScreen, R.string.lbl_End_Call).performClick();
		assertTrue(callScreen.isFinishing());
		Phone(TelephonyManager.CALL_STATE_IDLE, ANN);

		assertEquals("Missed", Calls().get(0).getCallType());
		assertNull(Calls().get(0).getRecorded_Calls());
		// The main screen then counts that missed call in its call notification label.
		Activity main = Robolectric.setupActivity(MainFeatureActivity.class);
		assertEquals("1", ((TextView) main.findViewById(R.id.lblCallNotificationCount)).getText().toString());
	}

	@Test
	public void blockedContactOrStrangerCallingWritesNothingEvenAfterDiallingFromThePad()
	{
		AddContact("Ann", ANN, 0);
		AddContact("Bob", "5559999", 1);
		// One outgoing call to Ann is placed first, so a single row at the end shows the two other
		// callers added none.
		PlaceCall(OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog), ANN);
		// The first number is Bob's, added with 1 as the last AddContact argument, and the second
		// belongs to no contact; each goes through a full answered call.
		for (String caller : new String[] { "5559999", "5550000" })
		{
			Phone(TelephonyManager.CALL_STATE_RINGING, caller);
			Phone(TelephonyManager.CALL_STATE_OFFHOOK, caller);
			Phone(TelephonyManager.CALL_STATE_IDLE, caller);
		}

		assertEquals(1, Calls().size());
		assertEquals("Outgoing", Calls().get(0).getCallType());
		// Only the ACTION_CALL from the pad was started; the ringing from Bob and the stranger
		// opened no call screen.
		assertEquals(Intent.ACTION_CALL, shadowOf(App()).getNextStartedActivity().getAction());
		assertNull(shadowOf(App()).getNextStartedActivity());
	}

	@Test
	public void outgoingCallFromDialPadWritesOutgoingRowWithRecording()
	{
		AddContact("Ann", ANN, 0);
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		PlaceCall(callLog, ANN);

		// Placing the call starts an ACTION_CALL activity and leaves an Outgoing row for Ann whose
		// recording and log files exist.
		assertEquals(Intent.ACTION_CALL, shadowOf(callLog).getNextStartedActivity().getAction());
		ArrayList<CallLogEnt> calls = Calls();
		assertEquals(1, calls.size());
		assertEquals("Outgoing", calls.get(0).getCallType());
		assertEquals("Ann", calls.get(0).getName());
		assertTrue(new File(calls.get(0).getRecorded_Calls()).exists());
		assertTrue(new File(calls.get(0).getCallLogFilePath()).exists());
	}

	@Test
	public void freeVersionStopsRecordingAtTheLimit()
	{
		AddContact("Ann", ANN, 0);
		CallLogActivity callLog = OpenFromMain(CallLogActivity.class, R.string.lbl_Main_CallLog);
		// With a limit of 1 only one of the two calls gets a recording, yet both are logged; the
		// assertions expect the unrecorded row at index 0 of Calls().
		Common.IsAppFree = true;
		Common.MaximumRecordedCallsLimit = 1;
		try
		{
			PlaceCall(callLog, ANN);
			PlaceCall(callLog, ANN);
		}
		finally
		{
			Common.IsAppFree = false;
			Common.MaximumRecordedCallsLimit = 500;
		}

		ArrayList<CallLogEnt> calls = Calls();
		assertEquals(2, calls.size());
		assertNull(calls.get(0).getRecorded_Calls());
		assertTrue(calls.get(1).getRecorded_Calls() != null);
	}
}
