package com.demo.chartui;

import java.io.File;

import android.media.MediaRecorder;
import android.os.Environment;

/**
 * Records a voice message as AMR into IMINAPPFILES/SENDVOICE on the external storage, where ChartUI
 * uploads it from, and reports the loudness for the volume picture (0 to about 12).
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	public void start(String name) {
		// Without mounted storage nothing records; stop then does nothing and getAmplitude returns
		// 0.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// A start while recording is ignored, and the first file goes on.
		if (mRecorder == null) {
			File dir = new File(Environment.getExternalStorageDirectory(), "IMINAPPFILES/SENDVOICE");
			dir.mkdirs();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(new File(dir, name).getAbsolutePath());
			// If prepare or start fails, no recorder is kept, so stop does nothing.
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				// stop throws when nothing was recorded, as when called right after start; the
				// recorder is released anyway.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// The maximum since the last call is at most 32767, so dividing by 2700 gives 0 to about
		// 12.
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
