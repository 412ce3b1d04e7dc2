/*
 * Builds an inline player: a black layout holding a video view and a bottom control bar. The bar
 * has the play button, seek bar, the call's custom image buttons and a full-screen button, and the
 * layout goes to the module's insertViewToCurWindow at the call's rect. initAll must run first,
 * since every other method uses the views and context it sets. A runnable on the main looper
 * refreshes the controls every 500 ms until close. Full screen swaps the layout params and window
 * flags and back, and onPause and onResume save and restore playback.
 */
package com.dorrobex.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *说明：
 *     openPlay 打开的带控制栏的播放器，插入当前窗口
 */
public class PlayerView {
	
	private Activity mActivity;
	private UzVideoPlayer mModule;
	/**
	 * The context of the call that opened the player, read in initAll from a static field of
	 * UzVideoPlayer; it supplies the parameters and receives custom button events.
	 */
	private UZModuleContext mModuleContext;
	/**
	 * Whether the window draws under a translucent status bar, which full screen removes and
	 * leaving restores.
	 */
	private boolean mInImmerseState;
	
	private RelativeLayout mLayout;
	private VideoView mVideoView;
	private CustomSeekBar mSeekBar;
	private TextView mPlayBtn;
	private TextView mFullBtn;
	
	//自定义按钮及其图片（normal, selected）
	private ImageView[] mCustomBtns = new ImageView[0];
	/**
	 * Per button, [0] holds the normal image and [1] the selected one; either is null when its
	 * file is missing or unreadable.
	 */
	private Bitmap[][] mCustomImages;
	private boolean[] mSelected;
	
	private boolean mIsFullscreen = false;
	/**
	 * The rect params saved on entering full screen and put back on leaving.
	 */
	private RelativeLayout.LayoutParams mRectParams;
	/**
	 * Set by onPause and cleared by onResume, so resuming restarts only video that was playing at
	 * the pause.
	 */
	private boolean mWasPlaying = false;
	private int mPosition;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			VideoActivity.follow(mVideoView, mSeekBar, mPlayBtn);
			// Reposts itself every 500 ms; only close removes it.
			mHandler.postDelayed(this, 500);
		}
	};
	
	public void initAll(Activity activity, UzVideoPlayer module, boolean inImmerseState) {
		mActivity = activity;
		mModule = module;
		mInImmerseState = inImmerseState;
		// Read from a static field, so that field must hold the open call's context before initAll
		// runs.
		mModuleContext = UzVideoPlayer.mVideoActModuleContext;
		
		mLayout = new RelativeLayout(activity);
		mLayout.setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(activity);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(mVideoView, videoParams);
		
		mPlayBtn = VideoActivity.playButton(activity, mVideoView);
		mSeekBar = VideoActivity.seekBar(activity, mVideoView);
		LinearLayout bar = VideoActivity.controlBar(activity, mPlayBtn, mSeekBar);
		// Custom buttons go in before the full-screen button, which ends the bar.
		initCustomBtns(bar);
		mFullBtn = VideoActivity.wordButton(activity, "全屏");
		mFullBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFullscreen(!mIsFullscreen);
			}
		});
		bar.addView(mFullBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout.addView(bar, barParams);
		
		// rect is in dip, as resetPlayRect reads it.
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		// The rect's dip values become pixels; an absent w or h fills the display.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UZUtility.dipToPix(jsParamsUtil.w(mModuleContext, activity)), UZUtility.dipToPix(jsParamsUtil.h(mModuleContext, activity)));
		lp.setMargins(UZUtility.dipToPix(jsParamsUtil.x(mModuleContext)), UZUtility.dipToPix(jsParamsUtil.y(mModuleContext)), 0, 0);
		mModule.insertViewToCurWindow(mLayout, lp);
		
		// http URLs play as given; anything else is resolved to a real path.
		String path = mModuleContext.optString("path");
		if (!path.startsWith("http")) {
			path = mModuleContext.makeRealPath(path);
		}
		mVideoView.setVideoPath(path);
		mVideoView.start();
		mHandler.post(mProgress);
	}
	
	private void initCustomBtns(LinearLayout bar) {
		JSONArray btns = mModuleContext.optJSONArray("customBtns");
		// No customBtns array gives zero buttons and empty arrays, so the index check rejects
		// every index.
		int count = btns == null ? 0 : btns.length();
		mCustomBtns = new ImageView[count];
		mCustomImages = new Bitmap[count][2];
		mSelected = new boolean[count];
		for (int i = 0; i < count; i++) {
			JSONObject btn = btns.optJSONObject(i);
			// An entry that is not an object still gets a button, with no images.
			if (btn != null) {
				mCustomImages[i][0] = JsParamsUtil.getInstance().getBitmap(mModuleContext.makeRealPath(btn.optString("normal")));
				mCustomImages[i][1] = JsParamsUtil.getInstance().getBitmap(mModuleContext.makeRealPath(btn.optString("selected")));
			}
			final int index = i;
			mCustomBtns[i] = new ImageView(mActivity);
			mCustomBtns[i].setImageBitmap(mCustomImages[i][0]);
			mCustomBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the selection, then reports {"eventType":"customBtnClick","index":i}
					// through the call's context; the second button sends index 1.
					setCustomBtnSelected(index, !mSelected[index]);
					JSONObject ret = new JSONObject();
					try {
						ret.put("eventType", "customBtnClick");
						ret.put("index", index);
						mModuleContext.success(ret, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			int size = UZUtility.dipToPix(32);
			bar.addView(mCustomBtns[i], new LinearLayout.LayoutParams(size, size));
		}
	}
	
	private boolean hasCustomBtn(int index) {
		// Indexes outside the buttons are ignored by the setters and read as unselected.
		return index >= 0 && index < mCustomBtns.length;
	}
	
	public boolean getCustomBtnSelectedByIndex(int index) {
		return hasCustomBtn(index) && mSelected[index];
	}
	
	public void setCustomBtnSelected(int index, boolean selected) {
		if (hasCustomBtn(index)) {
			mSelected[index] = selected;
			mCustomBtns[index].setImageBitmap(mCustomImages[index][selected ? 1 : 0]);
		}
	}
	
	public void setCustomBtnVisible(int index, boolean visible) {
		if (hasCustomBtn(index)) {
			mCustomBtns[index].setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	// Full screen: landscape, the whole window, status bar hidden; leaving restores the rect.
	private void setFullscreen(boolean fullscreen) {
		// No change does nothing, so close and onBack leave the window alone when not in full
		// screen.
		if (fullscreen == mIsFullscreen) {
			return;
		}
		mIsFullscreen = fullscreen;
		Window window = mActivity.getWindow();
		if (fullscreen) {
			// The rect params are kept so that leaving full screen can put the layout back.
			mRectParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
			mLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// An immersive window draws under a translucent status bar; full screen has none.
			if (mInImmerseState) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// Entering always asks for landscape, and leaving asks for portrait, not for the
			// orientation held before.
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			mLayout.setLayoutParams(mRectParams);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mInImmerseState) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mFullBtn.setText(fullscreen ? "退出全屏" : "全屏");
	}
	
	public boolean isFullscreen() {
		return mIsFullscreen;
	}
	
	public View getPlayerView() {
		return mLayout;
	}
	
	public void start() {
		mVideoView.start();
		// The button shows the pause label while playing; stop sets the play label.
		mPlayBtn.setText("暂停");
	}
	
	public void stop() {
		mVideoView.pause();
		mPlayBtn.setText("播放");
	}
	
	public void close() {
		// Leaves full screen first so window flags and orientation are restored, then stops
		// refreshes and playback and removes the layout.
		setFullscreen(false);
		mWasPlaying = false;
		mHandler.removeCallbacks(mProgress);
		mVideoView.stopPlayback();
		mModule.removeViewFromCurWindow(mLayout);
	}
	
	public void show() {
		mLayout.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		mLayout.setVisibility(View.GONE);
	}
	
	public void onPause() {
		// Records whether video was playing and where, before stop pauses it.
		mWasPlaying = mVideoView.isPlaying();
		mPosition = mVideoView.getCurrentPosition();
		stop();
	}
	
	public void onResume() {
		if (mWasPlaying) {
			// Cleared at once so a second onResume does not restart; playback resumes from the
			// saved position.
			mWasPlaying = false;
			mVideoView.seekTo(mPosition);
			start();
		}
	}
	
	public void onBack() {
		setFullscreen(false);
	}
}
