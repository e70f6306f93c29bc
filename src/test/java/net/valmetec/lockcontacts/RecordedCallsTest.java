/*
 * Checks the recorded-calls screen. A shared setup stores four calls for two contacts, three with
 * a recording file and one missed call without, and opens the screen from the main screen. The
 * tests play a recording through Robolectric's ShadowMediaPlayer, narrow the list to one number
 * and go back, and select and delete a recording, checking the list, the play dialog, the top bar
 * and the files on disk. The main looper is idled where the screen's updates must run before they
 * are read.
 */
package net.valmetec.lockcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.valmetec.lockcontacts.entities.CallLogEnt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class RecordedCallsTest extends CallsTestCase
{
	/**
	 * Creates an empty file in the app's files directory and returns its path, so each call row
	 * points at a recording that exists; its content is never read, since playback goes through
	 * ShadowMediaPlayer.
	 */
	private static String Recording(String name) throws IOException
	{
		File file = new File(App().getFilesDir(), name);
		file.createNewFile();
		return file.getPath();
	}

	private static CallRecorderListActivity OpenRecordedCalls() throws IOException
	{
		int ann = AddContact("Ann", "5551234", 0);
		int bob = AddContact("Bob", "5559999", 0);
		// Only the three calls with a file are expected in the list; the missed call with a null
		// recording is left out, giving 3 rows for 4 calls, with Ann's, added first, at position
		// 2.
		AddCall(ann, "Outgoing", "2024-03-07", Recording("ann.mp3"));
		AddCall(bob, "Incoming", "2024-03-08", Recording("bob1.mp3"));
		AddCall(bob, "Missed", "2024-03-09", null);
		AddCall(bob, "Incoming", "2024-03-10", Recording("bob2.mp3"));
		return OpenFromMain(CallRecorderListActivity.class, R.string.lbl_Main_Recorded);
	}

	/**
	 * Returns the details layout inside a list child, the view whose clicks the tests drive;
	 * getChildAt counts visible children, so position matches the list position only while the
	 * list is not scrolled.
	 */
	private static View Row(ListView list, int position)
	{
		return list.getChildAt(position).findViewById(R.id.lyCallRecorderDetails);
	}

	@Test
	public void recordedCallsListsRecordingsAndPlaysOne() throws IOException
	{
		// The create listener catches the MediaPlayer the screen makes for itself, which the test
		// has no other way to reach to check that it plays.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		CallRecorderListActivity recordedCalls = OpenRecordedCalls();
		ListView list = List(recordedCalls, R.id.RecordedCallsListView);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("10-03-2024   10:05 AM", ((TextView) list.getChildAt(0).findViewById(R.id.lblCreateDate)).getText().toString());
		String path = ((CallLogEnt) list.getAdapter().getItem(0)).getRecorded_Calls();
		// ShadowMediaPlayer needs media info for a data source before it can prepare it; 1000 is
		// the duration and 0 the preparation delay, so playback starts at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		list.getChildAt(0).findViewById(R.id.btnPlayIcon).performClick();

		// The play dialog names the caller of the first row, Bob, and its stop button closes it.
		Dialog playing = ShadowDialog.getLatestDialog();
		assertEquals("Bob", ((TextView) playing.findViewById(R.id.lblPlaySongName)).getText().toString());
		assertTrue(player[0].isPlaying());
		playing.findViewById(R.id.btnStopSong).performClick();
		assertFalse(playing.isShowing());
	}

	@Test
	public void recordedCallsOfOneNumberAndBackToAll() throws IOException
	{
		CallRecorderListActivity recordedCalls = OpenRecordedCalls();
		ListView list = List(recordedCalls, R.id.RecordedCallsListView);
		// Clicking Ann's row narrows the list to her one recording.
		Row(list, 2).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ann", ((CallLogEnt) list.getAdapter().getItem(0)).getName());

		// Back from the narrowed list restores all three rows and keeps the activity open instead
		// of finishing it.
		recordedCalls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(recordedCalls.isFinishing());
	}

	@Test
	public void recordedCallsSelectAndDelete() throws IOException
	{
		CallRecorderListActivity recordedCalls = OpenRecordedCalls();
		ListView list = List(recordedCalls, R.id.RecordedCallsListView);
		// The path is read now because the row is gone from the list after the delete.
		String path = ((CallLogEnt) list.getAdapter().getItem(2)).getRecorded_Calls();
		// A long click starts selection and the following click selects the row; idling the main
		// looper lets the top bar show the count before it is read.
		Row(list, 2).performLongClick();
		Row(list, 2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1 Selected", CallRecorderListActivity.lblTopBarRecordedCalls.getText().toString());

		// A second click deselects the row, so Delete with nothing selected only shows the toast
		// asking to select recorded calls.
		Row(list, 2).performClick();
		Text(recordedCalls, R.string.lbl_Delete).performClick();
		assertEquals(recordedCalls.getString(R.string.toast_Select_Recorded_Calls), ShadowToast.getTextOfLatestToast());
		Row(list, 2).performClick();
		Text(recordedCalls, R.string.lbl_Delete).performClick();

		// Deleting removes the recording file but keeps the call: all 4 calls remain stored while
		// the list drops to 2 once the looper has run.
		assertFalse(new File(path).exists());
		assertEquals(4, Calls().size());
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getAdapter().getCount());
		// The delete bar is hidden again after deleting.
		assertEquals(View.GONE, recordedCalls.findViewById(R.id.lyDeleteRecordedCalls).getVisibility());
	}
}
