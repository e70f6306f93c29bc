package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase
{
	private static Intent Enter(Activity login, String text)
	{
		((EditText) login.findViewById(R.id.txtPassword)).setText(text);
		login.findViewById(R.id.btnLogin).performClick();
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void firstStartSetsPasswordTypedTwiceAndNextStartAsksForIt()
	{
		Activity login = Robolectric.setupActivity(LoginActivity.class);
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
}
