/*
 * Plays a health video: a bundled guide clip from the raw resources plays first, then the
 * downloaded video. onCreate reads the HealthyVideo from the "HEALTHYVIDEO" extra and shows a
 * waiting dialog. initView then downloads the video's URL through AudioFileManager. On success the
 * local path goes into urlorPath and the guide clip starts with isFirstPlay set, and onCompletion
 * then switches the VideoView to that local file. The start image replays the same
 * guide-then-video sequence once the path is known.
 */
package com.torviza.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrelix.member.R;
import com.torviza.audiomanager.AudioFileManager;
import com.torviza.audiomanager.IAudioFileManager;
import com.torviza.bean.HealthyVideo;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShowDialog;

public class HealthyVideoPlayActivity extends BaseTitleActivity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "HealthyVideoPlayActivity";
	public static final String KEY_URL = "view_url";
	private static final String KEY_PLAY_POSITON = "paly_position";
	private static final String TOAST_ERROR_URL = "Paly url is null, please check parameter:view_url";
	private static final String TOAST_ERROR_PLAY = "Paly error, please check url exist!";
	/**
	 * Local path of the downloaded video; it stays null until onDownloadSuccess, and the start
	 * button checks it to know whether playback can begin.
	 */
	private String urlorPath;
	private String localFile;
	private VideoView videoView;
	private MediaController mc;
	private LinearLayout llMain;
	private FrameLayout videoFrame;
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private static final int PLAY_RETURN = 2000;
	private ImageView startImg;
	private ImageView videobgImage;
	private boolean isLocal;
	/**
	 * Set whenever the guide clip is started, so onCompletion knows the next clip is the
	 * downloaded video.
	 */
	private boolean isFirstPlay;
	GestureDetector gd;
	private HealthyVideo hVideo;
	private TextView desc;
	private String guideVideoPath;
	private IAudioFileManager audioFileManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthy_video);

		hVideo = (HealthyVideo) getIntent().getSerializableExtra(
				"HEALTHYVIDEO");
		// An android.resource URI built from the package name and raw resource id, so VideoView
		// can play the bundled clip without a file on storage.
		guideVideoPath = "android.resource://" + getPackageName() + "/" + R.raw.video;
		if (hVideo == null || guideVideoPath == null) {
			Toast.makeText(getApplicationContext(), TOAST_ERROR_URL,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		audioFileManager = AudioFileManager.getInterface();
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("健康小视频");

		// The dialog stays up until one of the download callbacks hides it, on success or on
		// failure.
		ShowDialog.showWaitting("视频加载中....");
		initView();
	}

	private void initView() {

		gd = new GestureDetector(this, new LearnGestureListener());

		videoView = (VideoView) findViewById(R.id.video);
		videobgImage = (ImageView) findViewById(R.id.videobgImg);
		desc = (TextView) findViewById(R.id.desc);
		startImg = (ImageView) findViewById(R.id.start);
		videoFrame = (FrameLayout) findViewById(R.id.ll_video);

		videoView.requestFocus();
		videoView.setOnPreparedListener(HealthyVideoPlayActivity.this);
		videoView.setOnErrorListener(HealthyVideoPlayActivity.this);
		videoView.setOnCompletionListener(HealthyVideoPlayActivity.this);

		// The controller is anchored to the video view so its playback controls appear over it.
		mc = new MediaController(HealthyVideoPlayActivity.this);
		mc.setAnchorView(videoView);
		mc.setKeepScreenOn(true);
		videoView.setMediaController(mc);
		desc.setText(hVideo.getVideoDesc());

		// the guide clip plays first; the downloaded video follows in onCompletion
		audioFileManager.download(hVideo.getVideoUrl(),
				PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
				new SimpleOnFileDownLoaderListener() {

					@Override
					public void onDownloadSuccess(String localSavePath) {
						urlorPath = localSavePath;
						isLocal = true;
						// The download has finished, so the waiting dialog is dismissed before
						// playback starts.
						ShowDialog.hideWaitting();
						isFirstPlay = true;
						startImg.setVisibility(View.GONE);
						videobgImage.setVisibility(View.GONE);
						// The guide clip goes first; the downloaded file at urlorPath is started
						// from onCompletion when this clip ends.
						videoView.setVideoURI(Uri.parse(guideVideoPath));
						videoView.start();
					}

					@Override
					public void onFailure(Exception e) {
						// On failure urlorPath stays null, so pressing the start image afterwards
						// only shows the waiting dialog again.
						ShowDialog.hideWaitting();
						Toast.makeText(getApplicationContext(), TOAST_ERROR_PLAY,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onLoading(long total, long current) {
						super.onLoading(total, current);
						System.out.println("---current" + current + "--total"
								+ total);
					}

				});

		startImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download has not delivered a path yet, so the dialog is shown instead of
				// playing; only the download callbacks hide it.
				if (urlorPath == null) {
					ShowDialog.showWaitting("视频加载中....");
				} else {
					isFirstPlay = true;
					startImg.setVisibility(View.GONE);
					videobgImage.setVisibility(View.GONE);
					videoView.setVideoURI(Uri.parse(guideVideoPath));
					videoView.start();
				}
			}
		});
	}

	/**
	 * Consumes double taps and single taps by returning true from both handlers.
	 */
	public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("######doubleclick");
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Uri.parse(isLocal ? urlorPath : localFile);

		// Returning true tells the player the error was handled, so VideoView shows no default
		// error dialog and the completion listener is not called.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Both branches end by playing urlorPath. After the guide clip the flag is cleared and the
		// downloaded video starts; when that video ends it starts again, and this branch also
		// hides the start and background images.
		if (isFirstPlay) {
			isFirstPlay = false;
			videoView.setVideoURI(Uri.parse(urlorPath));
			videoView.start();
		} else {
			startImg.setVisibility(View.GONE);
			videobgImage.setVisibility(View.GONE);
			isFirstPlay = false;
			videoView.setVideoURI(Uri.parse(urlorPath));
			videoView.start();
		}
	}

}
