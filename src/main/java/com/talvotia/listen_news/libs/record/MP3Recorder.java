/*
 * start sets isRecording and runs record on a new thread. stop only clears the volatile flag; the
 * loop sees this after its current read, then flushes the encoder, closes the file and reports.
 * Each block read from AudioRecord is measured for loudness, encoded by LameEncoder and added to
 * the file. An end caused by a failed read or write goes to ICloseInterface on the main thread
 * instead of the stop message, when one is set.
 */
package com.talvotia.listen_news.libs.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音: records the microphone (16 kHz mono PCM) on its own thread and encodes it to an MP3 file
 * as it goes. The status handler gets what 1 when recording starts, 2 when it ends and 3 when the
 * microphone can't be opened; the voice handler gets the loudness of each block read (an Integer
 * in obj: the root mean square of the samples, 0 to 32767).
 */
public class MP3Recorder {

	private static final int MSG_START = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_ERROR = 3;

	private static final int SAMPLE_RATE = 16000;
	private static final int BIT_RATE = 32;

	/**
	 * volatile so the recording thread sees a stop() made on another thread.
	 */
	private volatile boolean isRecording = false;
	private Handler mStatusHandler;
	private Handler mVoiceHandler;
	private ICloseInterface mICloseInterface;

	public void setStatusHandler(Handler statusHandler) {
		mStatusHandler = statusHandler;
	}

	public void setVoiceHandler(Handler voiceHandler) {
		mVoiceHandler = voiceHandler;
	}

	public void setICloseInterface(ICloseInterface iCloseInterface) {
		mICloseInterface = iCloseInterface;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/** Starts recording into the file at path (its folder is made if missing). */
	public void start(final String path) {
		// A second start while recording is ignored. The flag is set before the thread starts, so
		// a quick second call from the same thread can't start another recording.
		if (isRecording) {
			return;
		}
		isRecording = true;
		new Thread() {
			@Override
			public void run() {
				record(path);
			}
		}.start();
	}

	/** Ends the recording; the file is finished on the recording thread. */
	public void stop() {
		isRecording = false;
	}

	private void record(String path) {
		// getMinBufferSize returns a negative error code when the format isn't supported; Math.max
		// turns that into 0 before it is doubled.
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 0) * 2);
			// Recording is only started on an initialized record; any other case is caught by the
			// check below.
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.startRecording();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// This covers three cases: the constructor threw, the record isn't initialized, or
		// startRecording didn't take effect.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED
				|| audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			// 没有录音权限或麦克风被占用
			isRecording = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
			// On this path no file is made, and the status handler gets 3 but never 1 or 2.
			sendStatus(MSG_ERROR);
			return;
		}
		// The encoder's input must match the recorder: 16 kHz, 16-bit, mono, signed and
		// little-endian (bigEndian false).
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		FileOutputStream out = null;
		boolean failed = false;
		try {
			File file = new File(path);
			// The result of mkdirs is ignored. If the folder can't be made, FileOutputStream
			// throws and the run counts as failed.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Start is reported only once the file is open.
			sendStatus(MSG_START);
			// The PCM buffer is sized by the encoder, so each read fills at most one encode call.
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			while (isRecording) {
				// read blocks until PCM arrives, so a stop takes effect after at most one more
				// buffer.
				int read = audioRecord.read(pcm, 0, pcm.length);
				if (read < 0) {
					// 录音中途被关掉（权限被收回等）
					failed = true;
					break;
				}
				// Reads that return zero bytes are skipped.
				if (read > 0) {
					sendVolume(pcm, read);
					// encodeBuffer returns how many MP3 bytes it put into mp3, and only those
					// bytes are written.
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
				}
			}
			// Flushes what the encoder still holds. This also runs after a failed read, because
			// break leaves the loop normally.
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} finally {
			// Cleared here as well, so isRecording() reads false after an end caused by an error.
			isRecording = false;
			encoder.close();
			audioRecord.stop();
			audioRecord.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// A failure with no ICloseInterface set falls through to the else branch and sends 2, as a
		// normal stop does.
		if (failed && mICloseInterface != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mICloseInterface.onClose();
				}
			});
		} else {
			sendStatus(MSG_STOP);
		}
	}

	private void sendStatus(int what) {
		if (mStatusHandler != null) {
			mStatusHandler.sendEmptyMessage(what);
		}
	}

	/** 16-bit little-endian samples: their root mean square. */
	private void sendVolume(byte[] pcm, int length) {
		if (mVoiceHandler == null) {
			return;
		}
		long sum = 0;
		// length / 2 drops an odd last byte.
		int samples = length / 2;
		for (int i = 0; i < samples; i++) {
			// The low byte is masked to unsigned and the high byte sign-extends through the shift.
			// For example, bytes 0x10 and 0xFF give -240.
			int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			// A square is at most 32768 * 32768 = 2^30, which fits an int; the sum is kept in a
			// long.
			sum += sample * sample;
		}
		// For example, samples 300 and -400 give (90000 + 160000) / 2 = 125000, whose root
		// truncates to 353.
		int volume = samples == 0 ? 0 : (int) Math.sqrt((double) sum / samples);
		Message msg = mVoiceHandler.obtainMessage();
		// The int is autoboxed to an Integer.
		msg.obj = volume;
		mVoiceHandler.sendMessage(msg);
	}

	/**
	 * Called on the main thread when the recording stops by itself (the microphone was taken away).
	 */
	public interface ICloseInterface {
		void onClose();
	}
}
