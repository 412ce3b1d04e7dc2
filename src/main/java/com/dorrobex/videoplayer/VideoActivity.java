/*
 * A standalone player activity that reads the path and title from the module context that
 * UzVideoPlayer stores in mVideoActModuleContext, so that field must be set before the activity
 * starts. onCreate builds a black layout: the video fills it, the title sits at the top, and a
 * control bar with a play/pause word and a seek bar sits at the bottom. It then starts playback
 * and a main-thread tick that runs every 500 ms. Each tick moves the slider and refreshes the
 * word. The static mVideoView and mTitleView expose the living activity's views so resetPath can
 * switch the video from outside, and onDestroy clears them.
 */
package com.dorrobex.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 *说明：
 *     独立的视频播放界面，由 play 接口打开
 */
public class VideoActivity extends Activity {
	
	// The VideoView of the living activity, null once it is destroyed; setPath routes by it.
	public static VideoView mVideoView;
	/**
	 * Set and cleared together with mVideoView, because resetPath uses it whenever mVideoView is
	 * non-null.
	 */
	private static TextView mTitleView;
	
	private VideoView mVideo;
	private CustomSeekBar mSeekBar;
	private TextView mPlayBtn;
	/**
	 * Bound to the main looper so follow always touches the views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			follow(mVideo, mSeekBar, mPlayBtn);
			// Re-posts itself, so the tick keeps running until onDestroy removes it.
			mHandler.postDelayed(this, 500);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("hideStatusBar", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// A null context here fails with a NullPointerException on the next line.
		UZModuleContext moduleContext = UzVideoPlayer.mVideoActModuleContext;
		String path = moduleContext.optString("path");
		if (!path.startsWith("http")) {
			path = moduleContext.makeRealPath(path);
		}
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		mVideo = new VideoView(this);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(mVideo, videoParams);
		
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setPadding(UZUtility.dipToPix(10), UZUtility.dipToPix(10), 0, 0);
		title.setText(moduleContext.optString("title"));
		layout.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		mPlayBtn = playButton(this, mVideo);
		mSeekBar = seekBar(this, mVideo);
		// Defaults to true, so the slider is draggable unless the intent passes false.
		mSeekBar.setTouchEnable(getIntent().getBooleanExtra("seekBarDragable", true));
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Added after the video and title, so the bar is drawn over the bottom of the video.
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(controlBar(this, mPlayBtn, mSeekBar), barParams);
		setContentView(layout);
		
		// The statics are published only after the layout is complete, so resetPath never sees a
		// half-built activity.
		mVideoView = mVideo;
		mTitleView = title;
		mVideo.setVideoPath(path);
		mVideo.start();
		// The first tick runs at once instead of after 500 ms.
		mHandler.post(mProgress);
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mProgress);
		mVideo.stopPlayback();
		// A newer VideoActivity may already have replaced the statics; this check leaves that
		// activity's references in place.
		if (mVideoView == mVideo) {
			mVideoView = null;
			mTitleView = null;
		}
		super.onDestroy();
	}
	
	//切换正在播放的视频和标题
	public static void resetPath(String path, String title) {
		// Does nothing when no activity is alive.
		if (mVideoView != null) {
			mVideoView.setVideoPath(path);
			mVideoView.start();
			mTitleView.setText(title);
		}
	}
	
	// The play/pause control: a word that the tap and the progress ticks keep in step.
	static TextView playButton(Context context, final VideoView video) {
		// Starts with the word used while playing, because onCreate starts playback immediately.
		final TextView button = wordButton(context, "暂停");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
				}else {
					video.start();
				}
				// The word is read from isPlaying after the toggle, so it shows the real state
				// rather than the intended one.
				button.setText(video.isPlaying() ? "暂停" : "播放");
			}
		});
		return button;
	}
	
	static TextView wordButton(Context context, String word) {
		TextView button = new TextView(context);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setPadding(UZUtility.dipToPix(10), 0, UZUtility.dipToPix(10), 0);
		button.setText(word);
		return button;
	}
	
	// The progress bar with the slider image; a finished drag seeks to its share of the duration.
	static CustomSeekBar seekBar(Context context, final VideoView video) {
		CustomSeekBar seekBar = new CustomSeekBar(context);
		seekBar.setSlider(BitmapFactory.decodeResource(context.getResources(), UZResourcesIDFinder.getResDrawableID("video_slider")));
		seekBar.setCustomBackgroundColor(Color.GRAY);
		seekBar.setProcessColor(Color.WHITE);
		seekBar.setH(UZUtility.dipToPix(4));
		seekBar.setCustomY(UZUtility.dipToPix(14));
		seekBar.setProcessChangedListener(new ProcessChangedListener() {
			@Override
			public void onProcessChanging(CustomSeekBar seekBar) {
			}
			
			@Override
			public void onProcessChangeStop(CustomSeekBar seekBar) {
				// A finished drag at percent 0.5 of a 10000 ms duration seeks to 5000 ms.
				video.seekTo((int) (seekBar.getCurrentPercent() * video.getDuration()));
			}
		});
		return seekBar;
	}
	
	static LinearLayout controlBar(Context context, View playButton, CustomSeekBar seekBar) {
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0x80000000);
		bar.addView(playButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Zero width with weight 1 lets the seek bar take all the width the play word leaves.
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, UZUtility.dipToPix(32), 1));
		return bar;
	}
	
	// The bar follows the position unless it is being dragged; the word follows the state.
	static void follow(VideoView video, CustomSeekBar seekBar, TextView playButton) {
		int duration = video.getDuration();
		// A duration above zero avoids dividing by zero before the video is prepared; while the
		// user drags, the bar is left to follow the finger.
		if (duration > 0 && !seekBar.getTouch()) {
			// The float cast comes before the division, so it is not integer division. The slider
			// travels over the bar width minus the slider width. For example, 2500 of 10000 ms on
			// a 200 px bar with a 20 px slider gives 0.25 × 180 = 45 px.
			seekBar.setCurrentW((float) video.getCurrentPosition() / duration * (seekBar.getWidth() - seekBar.getSlider().getWidth()));
			seekBar.invalidate();
		}
		playButton.setText(video.isPlaying() ? "暂停" : "播放");
	}
}
