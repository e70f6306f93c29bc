package net.valmetec.lockcontacts;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The dial pad: a KeyboardView inside the given root whose keys type their code, as a
 * character, into the registered EditText. The view and its shown state are static, so the
 * call log screen can show and hide it.
 */
public class CustomKeyboard
{
	public static KeyboardView mKeyboardView;
	public static boolean isKeyboardVisible = false;
	EditText editText;

	private OnKeyboardActionListener onKeyboardActionListener = new OnKeyboardActionListener()
	{
		@Override
		public void onKey(int primaryCode, int[] keyCodes)
		{
			// A key's code is its character ("5" is 53, "*" is 42, "#" is 35). It goes in at the
			// cursor, or at the end when the field has no cursor yet.
			int start = editText.getSelectionStart();
			editText.getText().insert(start < 0 ? editText.length() : start, String.valueOf((char) primaryCode));
		}

		@Override
		public void onPress(int primaryCode)
		{
		}

		@Override
		public void onRelease(int primaryCode)
		{
		}

		@Override
		public void onText(CharSequence text)
		{
		}

		@Override
		public void swipeLeft()
		{
		}

		@Override
		public void swipeRight()
		{
		}

		@Override
		public void swipeDown()
		{
		}

		@Override
		public void swipeUp()
		{
		}
	};

	public CustomKeyboard(View root, int keyboardViewId, int keyboardXml)
	{
		mKeyboardView = (KeyboardView) root.findViewById(keyboardViewId);
		mKeyboardView.setKeyboard(new Keyboard(root.getContext(), keyboardXml));
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(onKeyboardActionListener);
	}

	/**
	 * The field takes its digits from the dial pad only: the phone's own keyboard stays hidden,
	 * and focusing or touching the field shows the pad.
	 */
	public void registerEditText(int resid, View root)
	{
		editText = (EditText) root.findViewById(resid);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			editText.setShowSoftInputOnFocus(false);
		else
			editText.setInputType(InputType.TYPE_NULL);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					ShowCustomKeyboard();
			}
		});
		editText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowCustomKeyboard();
			}
		});
	}

	private static void ShowCustomKeyboard()
	{
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		isKeyboardVisible = true;
	}

	public static void hideCustomKeyboard()
	{
		mKeyboardView.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
		isKeyboardVisible = false;
	}

	public static boolean isCustomKeyboardVisible()
	{
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}
}
