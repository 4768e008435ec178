/*
 * Full-screen camera that takes one photo when the state extra is 1 (the default) or records one
 * video when it is 3. onCreate opens the back camera, the preview starts once the surface exists,
 * and only the button for the current mode is shown. A photo is written to a temp file and
 * returned with result code 1. For video, the same button starts and stops recording while a timer
 * ticks each second, and stopping returns result code 3 with the path and length. onDestroy frees
 * the recorder and camera.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetra.util.CameraHelper;
import com.zalrelix.member.R;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.PathUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机：state 1 拍照，返回 resultCode 1 与 "thumb"(jpg路径)；state 3 摄像，返回 resultCode 3 与 "videoPath"、"second"(秒)
 */
public class MCamera extends Activity implements SurfaceHolder.Callback {
	private int state;
	private Camera camera;
	private MediaRecorder recorder;
	private SurfaceHolder holder;
	private String videoPath;
	private long startTime;
	private TextView timer;
	private Button videoStart;
	private Handler handler = new Handler();
	/**
	 * Redraws the elapsed time as mm:ss and reposts itself every second until stopRecord or
	 * onDestroy removes it.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			timer.setText(DateUtil.showDate("mm:ss", System.currentTimeMillis() - startTime));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		state = getIntent().getIntExtra("state", 1);
		holder = ((SurfaceView) findViewById(R.id.arc_hf_video_view)).getHolder();
		holder.addCallback(this);
		timer = (TextView) findViewById(R.id.arc_hf_video_timer);
		videoStart = (Button) findViewById(R.id.arc_hf_video_start);
		View imgStart = findViewById(R.id.arc_hf_img_start);
		imgStart.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		videoStart.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		try {
			camera = CameraHelper.openBackCamera();
			// Any RuntimeException from opening or sizing the camera closes the screen before any
			// listener is set.
			CameraHelper.minSize(camera);
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imgStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot start another capture while the first is
				// still pending.
				v.setEnabled(false);
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera c) {
						String path = PathUtil.userTempFile();
						try (FileOutputStream out = new FileOutputStream(path)) {
							out.write(data);
						} catch (IOException e) {
							e.printStackTrace();
							// If the write fails, the screen closes without setting a result.
							finish();
							return;
						}
						setResult(1, new Intent().putExtra("thumb", path));
						finish();
					}
				});
			}
		});
		videoStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null recorder means a recording is running, so the same button first
				// starts and then stops.
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	private void startRecord() {
		videoPath = PathUtil.dynamicVideoPath();
		// The camera must be unlocked before MediaRecorder can use it. The setters that follow
		// keep the order MediaRecorder requires: sources, then format, then encoders, then the
		// output file.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(videoPath);
		recorder.setPreviewDisplay(holder.getSurface());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Releasing also clears recorder, so the next tap tries a fresh start.
			releaseRecorder();
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The timer starts only after recording has actually begun.
		startTime = System.currentTimeMillis();
		videoStart.setText("停止");
		handler.post(tick);
	}

	private void stopRecord() {
		handler.removeCallbacks(tick);
		// Counts whole seconds, truncated, so 2.7 s gives 2.
		int second = (int) ((System.currentTimeMillis() - startTime) / 1000);
		try {
			// stop throws if no valid data was recorded; in that case the screen closes without a
			// result.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			releaseRecorder();
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		releaseRecorder();
		Intent data = new Intent();
		data.putExtra("videoPath", videoPath);
		// A clip shorter than one second is reported as 1.
		data.putExtra("second", second < 1 ? 1 : second);
		setResult(3, data);
		finish();
	}

	private void releaseRecorder() {
		recorder.release();
		recorder = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		try {
			camera.setPreviewDisplay(h);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(tick);
		// Covers leaving the screen mid-recording, so both the recorder and the camera are still
		// freed.
		if (recorder != null) {
			releaseRecorder();
		}
		if (camera != null) {
			camera.release();
		}
	}
}
