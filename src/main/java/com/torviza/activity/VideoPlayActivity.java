/*
 * Plays a video full screen from the URL passed in the view_url extra. It closes at once when
 * there is no network or no URL. A waiting dialog stays up from start until the player is
 * prepared. A close button follows the media controller's visibility through a runnable that
 * reposts itself every 300 ms. Saved state keeps the URL and a position wound back two seconds.
 * Finishing playback, a double tap or the close button all end the activity.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrelix.member.R;
import com.torviza.uitl.ShowDialog;
import com.torviza.web.util.Web;

public class VideoPlayActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	/**
	 * Static, so the URL is shared by every instance of this activity rather than held per screen.
	 */
	private static String urlorPath;
	private static final String TOAST_ERROR_PLAY = "Paly error, please check url exist!";
	private static final String TOAST_ERROR_URL = "Paly url is null, please check parameter:view_url";
	/**
	 * Milliseconds to rewind when the position is saved.
	 */
	private static final int PLAY_RETURN = 2000;
	private static final String KEY_PLAY_POSITON = "paly_position";
	public static final String KEY_URL = "view_url";
	private static final String TAG = "VideoPlayActivity";
	private LinearLayout llMain;
	private String localFile;
	private boolean isLocal;
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	GestureDetector gd; // 手势监测器

	private ImageView edit_fllscrren;
	private MediaController mc;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Web.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// getExtras() must be non-null here; a missing key leaves urlorPath null and the
		// saved-state copy is tried next.
		urlorPath = getIntent().getExtras().getString(KEY_URL);
		System.out.println(urlorPath);

		if (urlorPath == null && savedInstanceState != null) {
			urlorPath = savedInstanceState.getString(KEY_URL);
		}

		if (urlorPath == null) {
			Toast.makeText(this.getApplicationContext(), TOAST_ERROR_URL, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		llMain = new LinearLayout(this);
		gd = new GestureDetector(this, new LearnGestureListener());
		llMain.setGravity(Gravity.CENTER);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setBackgroundColor(Color.BLACK);
		params.gravity = Gravity.CENTER;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_videoview, null);
		videoView = (VideoView) view.findViewById(R.id.video);
		videoView.requestFocus();
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);

		mc = new MediaController(this);
		mc.setAnchorView(videoView);
		mc.setKeepScreenOn(true);
		videoView.setMediaController(mc);
		edit_fllscrren = (ImageView) view.findViewById(R.id.edit_fllscrren);
		edit_fllscrren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoPlayActivity.this.finish();
			}
		});

		// Starts the polling loop at once; the runnable reschedules itself, so the loop keeps
		// going every 300 ms.
		edit_fllscrren.postDelayed(run, 0);
		llMain.addView(view, params);
		setContentView(llMain);

		videoView.setVideoURI(Uri.parse(urlorPath));
		videoView.start();
		initDialog();
	}

	/**
	 * Shows the close button only while the media controller is visible.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			// 按控制条是否显示来切换按钮
			if (!mc.isShowing()) {
				edit_fllscrren.setVisibility(View.GONE);
			} else {
				edit_fllscrren.setVisibility(View.VISIBLE);
			}
			edit_fllscrren.postDelayed(run, 300);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int palyPosition = videoView.getCurrentPosition();
		// Winds back two seconds so playback resumes a little before the point it left: 5000 ms is
		// saved as 3000, while 1500 ms is saved unchanged.
		if (palyPosition > PLAY_RETURN)
			palyPosition -= PLAY_RETURN;
		outState.putInt(KEY_PLAY_POSITON, palyPosition);
		outState.putString(KEY_URL, urlorPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The position restored here is the rewound value stored in onSaveInstanceState.
		videoView.seekTo(savedInstanceState.getInt(KEY_PLAY_POSITON));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Closes the waiting dialog opened by initDialog once playback can start.
		ShowDialog.hideWaitting();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.d(TAG, "onError:" + urlorPath);
		if (isLocal) {
			Uri.parse(urlorPath);
		} else {
			Uri.parse(urlorPath);
		}
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion.
		return true;
	}

	private void initDialog() {
		ShowDialog.showWaitting("视频加载中,请稍后...");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the gesture detector, which drives double-tap and
		// single-tap handling.
		return gd.onTouchEvent(event);
	}

	public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A double tap closes the player.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("######doubleclick");
			VideoPlayActivity.this.finish();
			return true;
		}

		/**
		 * A single tap toggles the close button, but the polling runnable sets it back to match
		 * the controller within 300 ms.
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			if (edit_fllscrren.getVisibility() == View.GONE) {
				edit_fllscrren.setVisibility(View.VISIBLE);
			} else if (edit_fllscrren.getVisibility() == View.VISIBLE) {
				edit_fllscrren.setVisibility(View.GONE);
			}
			return true;
		}
	}

}
