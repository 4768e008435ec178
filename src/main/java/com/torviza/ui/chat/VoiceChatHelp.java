/*
 * Records microphone audio to an AMR-NB file through one shared MediaRecorder, reports each stop
 * to a single listener, and reads a media file's length. startVoice and stopVoice are meant to be
 * paired. getAmplitude gives 0 whenever no recorder is held.
 */
package com.torviza.ui.chat;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 语音录制(AMR)与媒体时长
 */
public class VoiceChatHelp {
	private static VoiceChatHelp instance;
	private MediaRecorder recorder;
	private OnVoiceRecorderStopListener onVoiceRecorderStopListener;

	/**
	 * Lazy singleton created on first call, with no synchronization.
	 */
	public static VoiceChatHelp getInstance() {
		if (instance == null) {
			instance = new VoiceChatHelp();
		}
		return instance;
	}

	public void setOnVoiceRecorderStopListener(OnVoiceRecorderStopListener listener) {
		onVoiceRecorderStopListener = listener;
	}

	/** 开始录音到 path */
	public void startVoice(String path) {
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then format, then encoder, then output file, all
		// before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// On failure the recorder is released and cleared, so stopVoice and getAmplitude then
			// find null and do nothing.
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/** 停止录音，通知监听者 */
	public void stopVoice() {
		if (recorder != null) {
			try {
				// stop throws a RuntimeException when called with no valid data recorded, for
				// example right after start. It is caught so that release below still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			// Runs only when a recorder existed, even if stop threw.
			if (onVoiceRecorderStopListener != null) {
				onVoiceRecorderStopListener.onVoiceRecorderStop();
			}
		}
	}

	public int getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	/** 媒体文件时长(秒) */
	public long getDuration(String mediaPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(mediaPath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Metadata gives milliseconds, and integer division truncates, so 2999 ms gives 2 s.
			return duration == null ? 0 : Long.parseLong(duration) / 1000;
		} catch (RuntimeException e) {
			// A bad path or unreadable file returns 0, the same result as a missing duration.
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnVoiceRecorderStopListener {
		void onVoiceRecorderStop();
	}
}
