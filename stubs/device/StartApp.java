package device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.valmetec.lockcontacts.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: Robolectric stands in for the phone. Registers the stand-in
 * providers, opens the launcher activity (LoginActivity), prints what its screen shows and
 * saves a picture of it to target/start.png. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
		Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
		Activity activity = Robolectric.setupActivity(LoginActivity.class);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
			System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		else if (view.isClickable())
		{
			System.out.println(indent + view.getClass().getSimpleName() + " (button)");
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
