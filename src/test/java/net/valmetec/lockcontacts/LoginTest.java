/*
 * Drives the login screen through its real views for each login type: password, PIN, pattern and
 * none. Enter types into the password field and presses the login button. Draw sends touch events
 * across the pattern view. Both return the next activity the screen started, or null if it started
 * none. The tests check the toasts for refused entries, the screen reached after success, the
 * stored credential, recorded hack attempts with a camera photo, and the dial code that opens the
 * stealth login.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valmetec.more.HackAttemptMethods;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon.LoginOptions;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeLoginActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase
{
	/**
	 * Package-visible so that other tests can unlock with it. getNextStartedActivity removes the
	 * intent it returns, so each call sees only what this entry started. Null means the entry was
	 * refused or still awaits confirmation.
	 */
	static Intent Enter(Activity login, String text)
	{
		((EditText) login.findViewById(R.id.txtPassword)).setText(text);
		login.findViewById(R.id.btnLogin).performClick();
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Dots are numbered 1 to 9, row by row, on a square 3x3 grid centred in the view, and each
	 * event hits the centre of its dot's cell. For a 300x600 view, cell = 100, and dot 5 gives x =
	 * 0 + 1.5 * 100 = 150 and y = 150 + 1.5 * 100 = 300. The view must already have a size;
	 * otherwise every point is 0,0.
	 */
	private static Intent Draw(Activity login, int... dots)
	{
		View view = login.findViewById(R.id.pattern_view);
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++)
		{
			// The first dot presses, the last lifts and the rest move. A single dot sends only
			// ACTION_DOWN, so a complete draw needs at least two dots.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = (view.getWidth() - 3 * cell) / 2 + ((dots[i] - 1) % 3 + 0.5f) * cell;
			float y = (view.getHeight() - 3 * cell) / 2 + ((dots[i] - 1) / 3 + 0.5f) * cell;
			// Event times step by 1 ms so that the events keep their order.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
		}
		return shadowOf(login).getNextStartedActivity();
	}

	private static String Started(Intent intent)
	{
		// Throws NullPointerException on a null intent, so use it only where an activity must have
		// started.
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartSetsPasswordTypedTwiceAndNextStartAsksForIt()
	{
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		// No credential is stored yet, so these entries set one. An entry under the length limit
		// is refused with a toast, and a mismatching second entry is refused. The first entry
		// survives the mismatch, so the next "secret" confirms it.
		assertEquals(null, Enter(login, "abc"));
		assertEquals(login.getString(R.string.lbl_Login_Password_Limit), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Enter(login, "secret"));
		assertEquals(null, Enter(login, "secreX"));
		assertEquals(login.getString(R.string.lbl_Password_doesnt_match), ShadowToast.getTextOfLatestToast());
		assertEquals(MainFeatureActivity.class.getName(), Enter(login, "secret").getComponent().getClassName());

		Activity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(null, Enter(next, "wrong1"));
		assertEquals(next.getString(R.string.lbl_Invalid_password), ShadowToast.getTextOfLatestToast());
		assertEquals(MainFeatureActivity.class.getName(), Enter(next, "secret").getComponent().getClassName());
	}

	@Test
	public void pinSetTwiceUnlocksTheScreenThatLocked()
	{
		SetLogin(LoginOptions.Pin, "");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		Enter(login, "1234");
		assertEquals(MainFeatureActivity.class.getName(), Started(Enter(login, "1234")));

		// Pausing Settings sends it to the login screen. The correct PIN then returns to Settings,
		// not to the main screen.
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().pause().get();
		assertEquals(LoginActivity.class.getName(), Started(shadowOf(settings).getNextStartedActivity()));
		Activity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(null, Enter(next, "4321"));
		assertEquals(next.getString(R.string.lbl_Invalid_pin), ShadowToast.getTextOfLatestToast());
		assertEquals(SettingActivity.class.getName(), Started(Enter(next, "1234")));
	}

	@Test
	public void emptyEntryIsRefused()
	{
		SetLogin(LoginOptions.Password, "secret");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(null, Enter(login, ""));
		assertEquals(login.getString(R.string.lbl_Please_enter_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongEntryRecordsHackAttemptWithPhotoWhenCameraExists() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Reports a back camera so that a wrong entry also takes a photo. The finally block
		// removes the camera info and the static camera so that later tests start without one.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
		SetLogin(LoginOptions.Password, "secret");
		try
		{
			ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
			// Captured after setup and before the finally block clears the static, so the camera's
			// release can still be checked at the end.
			Camera camera = StealthModeLoginActivity.mCamera;
			Enter(login.get(), "guess");
			List<HashMap<String, String>> attempts = HackAttemptMethods.GetHackAttempts(app);
			// The attempt and its photo may be saved after Enter returns, so the loop polls every
			// 20 ms for up to 5 seconds. If nothing appears, get(0) fails.
			for (long end = System.currentTimeMillis() + 5000; attempts.isEmpty() && System.currentTimeMillis() < end; attempts = HackAttemptMethods.GetHackAttempts(app))
			{
				Thread.sleep(20);
			}
			assertEquals("guess", attempts.get(0).get(HackAttemptMethods.WrongPassword));
			assertTrue(new File(attempts.get(0).get(HackAttemptMethods.PhotoPath)).isFile());
			Enter(login.get(), "secret");
			login.pause().stop().destroy();
			assertTrue(shadowOf(camera).isReleased());
		}
		finally
		{
			ShadowCamera.clearCameraInfo();
			StealthModeLoginActivity.mCamera = null;
		}
	}

	@Test
	public void patternDrawnAcrossDotsIsSetThenUnlocks()
	{
		SetLogin(LoginOptions.Pattern, "");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(null, Draw(login, 1, 2, 3));
		assertEquals(login.getString(R.string.lbl_Pattern_Limit), ShadowToast.getTextOfLatestToast());
		// Four dots are enough, and a single draw sets the pattern with no confirmation step. It
		// is stored as the dot numbers in drawing order, here 1235.
		assertEquals(MainFeatureActivity.class.getName(), Started(Draw(login, 1, 2, 3, 5)));
		assertEquals("1235", SecurityCredentialsSharedPreferences.GetObject(login).GetSecurityCredential());

		Activity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(null, Draw(next, 1, 4, 7, 8));
		assertEquals(next.getString(R.string.lbl_Invalid_pattern), ShadowToast.getTextOfLatestToast());
		// A wrong pattern is recorded as a hack attempt in the same digit form, here 1478.
		assertEquals("1478", HackAttemptMethods.GetHackAttempts(next).get(0).get(HackAttemptMethods.WrongPassword));
		assertEquals(MainFeatureActivity.class.getName(), Started(Draw(next, 1, 2, 3, 5)));
	}

	@Test
	public void loginTypeNoneGoesStraightToMainScreen()
	{
		SetLogin(LoginOptions.None, "");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MainFeatureActivity.class.getName(), Started(shadowOf(login).getNextStartedActivity()));
	}

	@Test
	public void dialling9999OpensTheLoginScreenAndPlacesNoCall()
	{
		CallLogAllCalls.phoneNumber = "5550101";
		Application app = RuntimeEnvironment.getApplication();
		final String[] placed = { "not reached" };
		// placed[0] starts non-null, so a null afterwards proves that the app's receiver cleared
		// the result data and no call goes out.
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "*9999");
		// The final receiver runs after all the others and sees the result data they left. The
		// initial result data is the dialled number, as the system sets it for an outgoing call.
		app.sendOrderedBroadcast(call, null, new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				placed[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, "*9999", null);
		// Runs the ordered broadcast to its end before the result is read.
		ShadowLooper.idleMainLooper();
		assertNull(placed[0]);
		assertEquals(StealthModeLoginActivity.class.getName(), Started(shadowOf(app).getNextStartedActivity()));
		CallLogAllCalls.phoneNumber = null;
	}
}
