/*
 * Stand-in for the video player SDK (a renderer, not rebuilt here): a frame, made from a layout,
 * that plays the first VideoInfo it is given through a VideoView child. It numbers its states as
 * its callers read them (2 loading, 3 prepared and starting, 4 playing, 5 paused, 0 idle or ended)
 * and tells each change to the listener; a failure reaches onError as an Exception with its text.
 * Tapping the video pauses or resumes it. Its full-screen control calls the handler, then flips
 * isFullScreen(). Each state is logged with the video and the player's place.
 */
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
	private final VideoView mVideo;
	private final Button mFullScreenButton;
	private List<VideoInfo> mVideos;
	private String mUrl;
	private PlayerListener mListener;
	private UiChangeInterface mToggleHandler;
	private int mStatus;
	private boolean mFullScreen;

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideo = new VideoView(context);
		addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setStatus(3);
				mVideo.start();
				// Playing is told once the started player runs, after this callback.
				post(new Runnable() {
					@Override
					public void run() {
						if (mStatus == 3 && mVideo.isPlaying()) {
							setStatus(4);
						}
					}
				});
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setStatus(0);
			}
		});
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String text = extra == MediaPlayer.MEDIA_ERROR_IO && mUrl.matches("(?i)https?://.*")
						? "Unable to connect to " + mUrl
						: "Cannot play " + mUrl + " (what " + what + ", extra " + extra + ")";
				setStatus(0);
				if (mListener != null) {
					mListener.onError(new Exception(text));
				}
				return true;
			}
		});
		mVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStatus == 4) {
					mVideo.pause();
					setStatus(5);
				} else if (mStatus == 5) {
					mVideo.start();
					setStatus(4);
				}
			}
		});
		mFullScreenButton = new Button(context);
		mFullScreenButton.setText("全屏");
		addView(mFullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.END));
		mFullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToggleHandler != null) {
					mToggleHandler.OnChange();
				}
				mFullScreen = !mFullScreen;
				mFullScreenButton.setText(mFullScreen ? "退出全屏" : "全屏");
			}
		});
	}

	/** Plays the first of the videos. */
	public void play(List<VideoInfo> videos) {
		mVideos = videos;
		play();
	}

	/** Opens the first video again. */
	public void play() {
		if (mVideos != null && !mVideos.isEmpty()) {
			mUrl = mVideos.get(0).url;
			mVideo.setVideoPath(mUrl);
			setStatus(2);
		}
	}

	public void setListener(PlayerListener listener) {
		mListener = listener;
	}

	public int getCurrentStatus() {
		return mStatus;
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
		mToggleHandler = handler;
	}

	/** Stops playing and leaves the player idle. */
	public void release() {
		mVideo.stopPlayback();
		setStatus(0);
	}

	private void setStatus(int status) {
		mStatus = status;
		// Logs each state with the video and, once laid out, the player's place in the content area.
		String place = "";
		View content = getRootView().findViewById(android.R.id.content);
		if (isLaidOut() && content != null) {
			int[] at = new int[2];
			int[] origin = new int[2];
			getLocationInWindow(at);
			content.getLocationInWindow(origin);
			place = " " + getWidth() + "x" + getHeight() + " at " + (at[0] - origin[0]) + "," + (at[1] - origin[1]);
		}
		Log.i("VideoRootFrame", "state " + status + " " + mUrl + place);
		if (mListener != null) {
			mListener.onStateChanged(status);
		}
	}
}
