package net.valmetec.lockcontacts;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;

/**
 * State is static, so StopRecording can stop a recording started from any instance.
 */
public class CallRecorder {

	static MediaRecorder recorder;
	static File file;
	static boolean recordStarted = false;
	String recording_path = "";


	public void StartRecording()
	{
		try {
			recorder = new MediaRecorder();
			recorder.reset();
			// MediaRecorder needs the source set before the format, and the format before the
			// encoder.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			String currentDate = Utilites.GetDate();
			// Spaces and colons are stripped from the time, e.g. "10:05 AM" becomes "1005AM".
			String currentTime = Utilites.Gettime().replace(" ", "").replace(":",	"");

			recording_path = Common.StoragePath + CallLogBroadCast.Name
					+ "/" + CallLogBroadCast.phoneNumber
					+ "/" + Common.Recording + "Recording" + "_"
					+ currentDate + "_" + currentTime;

			file = createDirIfNotExists(recording_path);
			recorder.setOutputFile(file.getAbsolutePath());
			// Set before prepare, so it stays true even if prepare throws.
			Common.IsCallRecorder = true;
			recorder.prepare();
			recorder.start();
			// Set only once start succeeds, so StopRecording does nothing after a failed start.
			recordStarted = true;

		} catch (IOException e) {
			e.printStackTrace();
			// Nothing records: free the recorder
			recorder.release();
			recorder = null;
		}

	}

	/**
	 * Directory and file failures are only logged; the File is returned either way.
	 */
	public File createDirIfNotExists(String path) {
		String tmp = new File(path).getParent();
		File tmpFile = new File(tmp);
		if (!tmpFile.exists() && !tmpFile.mkdirs()) {
			Log.e("TravellerLog :: ", "folder is created");
		}
		File file = new File(path + ".mp3");
		try {
			if (!file.exists() && file.createNewFile()) {
				Log.e("TravellerLog :: ", "file is created");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}


	public static void StopRecording() {
		if (recordStarted) {
			// Cleared first, so a second call does nothing.
			recordStarted = false;
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}


}
