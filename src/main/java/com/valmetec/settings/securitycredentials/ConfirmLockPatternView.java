/*
 * Draws a 3x3 dot grid and turns a finger stroke into a pattern. Touch events feed AddCell, which
 * appends the dots (numbered 0-8 internally) that the finger passes near, and lifting the finger
 * hands the pattern to PatternDone. PatternDone stores a first pattern of at least four dots,
 * opens the app on a match with SecurityCredentialsCommon.PatternPassword, or reports a wrong
 * entry as a hack attempt. The view must sit in an Activity, since it casts its context to one.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.valmetec.settings.stealthmode.StealthModeLoginActivity;

import java.util.ArrayList;

import net.valmetec.lockcontacts.MainFeatureActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.Utilities.Common;

/**
 * 3x3 pattern drawn with the finger. The pattern is kept as the dots' numbers 1-9 in drawing
 * order (e.g. "1235"), which is what is stored as the credential.
 */
public class ConfirmLockPatternView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<Integer> pattern = new ArrayList<Integer>();
	/**
	 * False hides both the drawn lines and the highlighted dots, so the stroke leaves no visible
	 * trace.
	 */
	private boolean practiceMode = false;
	private boolean isDrawing = false;
	/**
	 * The latest finger position, used as the end of the line trailing from the last dot while
	 * drawing.
	 */
	private float touchX, touchY;

	public ConfirmLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// In practice mode the drawn path stays visible while drawing
	public void setPracticeMode(boolean practiceMode) {
		this.practiceMode = practiceMode;
	}

	/**
	 * The grid is a square as wide as the smaller view side, so a 900x1200 view gives cells of
	 * 300.
	 */
	private float CellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * Cells are numbered row by row and the grid is centred. In the 900x1200 view, cell 4 (column
	 * 1, row 1) is at x = 0 + 1.5*300 = 450, and CellY gives y = 150 + 450 = 600.
	 */
	private float CellX(int cell) {
		return (getWidth() - 3 * CellSize()) / 2 + (cell % 3 + 0.5f) * CellSize();
	}

	private float CellY(int cell) {
		return (getHeight() - 3 * CellSize()) / 2 + (cell / 3 + 0.5f) * CellSize();
	}

	private void AddCell(float x, float y) {
		for (int cell = 0; cell < 9; cell++) {
			// A dot is hit within a third of a cell from its centre (100 in the 900x1200 view),
			// and each dot joins the pattern at most once.
			if (!pattern.contains(cell) && Math.hypot(x - CellX(cell), y - CellY(cell)) < CellSize() / 3) {
				// A dot passed over between two dots in a line joins the pattern too
				if (!pattern.isEmpty()) {
					int last = pattern.get(pattern.size() - 1);
					int middle = (last + cell) / 2;
					// Even sums of both rows and columns mean the two dots are 0 or 2 apart on
					// each axis, so a middle dot exists. For example, 0 and 8 give (0+8)/2 = 4,
					// and 0 and 2 give 1, while 0 and 5 give none.
					if ((last % 3 + cell % 3) % 2 == 0 && (last / 3 + cell / 3) % 2 == 0 && !pattern.contains(middle)) {
						pattern.add(middle);
					}
				}
				pattern.add(cell);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pattern.clear();
			isDrawing = true;
			AddCell(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points batched into one move event are checked too, so a fast swipe does
			// not skip a dot.
			for (int i = 0; i < event.getHistorySize(); i++) {
				AddCell(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			AddCell(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			AddCell(event.getX(), event.getY());
			isDrawing = false;
			PatternDone();
			break;
		default:
			// Other actions are not consumed and leave the pattern as it is.
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(CellSize() / 15);
		paint.setColor(Color.parseColor("#f04b4c"));
		if (practiceMode) {
			for (int i = 1; i < pattern.size(); i++) {
				canvas.drawLine(CellX(pattern.get(i - 1)), CellY(pattern.get(i - 1)), CellX(pattern.get(i)), CellY(pattern.get(i)), paint);
			}
			if (isDrawing && !pattern.isEmpty()) {
				int last = pattern.get(pattern.size() - 1);
				canvas.drawLine(CellX(last), CellY(last), touchX, touchY, paint);
			}
		}
		for (int cell = 0; cell < 9; cell++) {
			boolean isSelected = practiceMode && pattern.contains(cell);
			paint.setColor(isSelected ? Color.parseColor("#f04b4c") : Color.GRAY);
			canvas.drawCircle(CellX(cell), CellY(cell), isSelected ? CellSize() / 6 : CellSize() / 10, paint);
		}
	}

	private void PatternDone() {
		if (pattern.isEmpty()) {
			return;
		}
		String drawnPattern = "";
		for (int cell : pattern) {
			// Dots are written 1-based, so cells 0, 4, 8, 5 give "1596".
			drawnPattern += (cell + 1);
		}
		Activity activity = (Activity) getContext();
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(activity.getApplicationContext());

		// An empty PatternPassword is taken to mean that no pattern is set yet.
		if (SecurityCredentialsCommon.PatternPassword.length() == 0) {
			// No pattern stored yet: the drawn one becomes the credential
			if (pattern.size() >= 4) {
				securityCredentialsSharedPreferences.SetSecurityCredential(drawnPattern);
				// The static copy is updated too, so the next stroke is checked against it.
				SecurityCredentialsCommon.PatternPassword = drawnPattern;
				// Cleared so that the onPause checks do not treat this exit as leaving the app.
				Common.IsAppDeactive = false;
				Toast.makeText(activity.getApplicationContext(), R.string.lbl_Signup_Successful, Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity.getApplicationContext(), MainFeatureActivity.class));
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				// A first pattern shorter than four dots only shows a toast, and nothing is
				// stored.
				Toast.makeText(activity.getApplicationContext(), R.string.lbl_Pattern_Limit, Toast.LENGTH_SHORT).show();
			}
		} else if (SecurityCredentialsCommon.PatternPassword.equals(drawnPattern)) {
			// Each correct pattern raises the login count and saves it as the rate count.
			Common.loginCount++;
			securityCredentialsSharedPreferences.SetRateCount(Common.loginCount);
			// A screen that recorded itself in onPause is reopened; otherwise the main screen
			// opens.
			if (Common.IsAppDeactive && Common.CurrentActivity != null) {
				activity.startActivity(new Intent(activity, Common.CurrentActivity.getClass()));
				activity.finish();
			} else {
				activity.startActivity(new Intent(activity, MainFeatureActivity.class));
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} else {
			// The wrong pattern is set on StealthModeLoginActivity's static field just before
			// HackAttempt runs.
			StealthModeLoginActivity.wrongPassword = drawnPattern;
			StealthModeLoginActivity.HackAttempt();
			Toast.makeText(activity.getApplicationContext(), R.string.lbl_Invalid_pattern, Toast.LENGTH_SHORT).show();
		}
		// Clearing here means a rejected stroke leaves no dots selected for the next try.
		pattern.clear();
	}
}
