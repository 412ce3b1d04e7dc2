/*
 * Gives JavaScript two ways to play one video URL. playInNewWin passes the URL to
 * QCloudVODPlayerActivity in an Intent extra. playInCurWin inflates a player layout, places it
 * over the current web window at x, y, w, h and starts playback. The player, its placeholder
 * image, the layout root and the geometry are kept in fields, so a later call can release and
 * replace the earlier player, the fullscreen toggle can restore the original placement, and
 * onClean can release it. One shared toast field lets each new hint cancel the one before, and
 * playback errors or unknown extensions end in a non-cancelable alert.
 */
package com.qcloud.player.vod;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

public class QCloudVODPlayer extends UZModule {
	private AlertDialog.Builder mAlert;
	/**
	 * The single toast on screen; each hint cancels it before showing a new one, and showAlert
	 * cancels it as well.
	 */
	private Toast toast;
	private VideoRootFrame player;
	private ImageView playerImage;
	private View playerWin;
	/**
	 * Geometry from the latest playInCurWin call, kept so the fullscreen toggle can put the view
	 * back where it was placed.
	 */
	private int x;
	private int y;
	private int w;
	private int h;

	public QCloudVODPlayer(UZWebView webView) {
		super(webView);
	}

	/**
	 * 
	 * @param moduleContext
	 *            "videoUrl": address of the video to play
	 */
	@UzJavascriptMethod
	public void jsmethod_playInNewWin(UZModuleContext moduleContext) {
		Intent intent = new Intent(getContext(), QCloudVODPlayerActivity.class);
		// The URL is passed on as given; the activity reads it back under the same "videoUrl" key.
		intent.putExtra("videoUrl", moduleContext.optString("videoUrl"));
		startActivity(intent);
	}

	@UzJavascriptMethod
	public void jsmethod_playInCurWin(UZModuleContext moduleContext) {
		String url = moduleContext.optString("videoUrl");
		x = moduleContext.optInt("x");
		y = moduleContext.optInt("y");
		w = moduleContext.optInt("w");
		h = moduleContext.optInt("h");
		// A width or height of 0 falls back: width fills the parent and height wraps its content.
		if (w == 0) {
			w = RelativeLayout.LayoutParams.FILL_PARENT;
		}
		if (h == 0) {
			h = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		// A player embedded by an earlier call is released and taken out before the new one.
		if (player != null) {
			player.release();
			removeViewFromCurWindow(playerWin);
		}

		// Inflated with a null parent, so the view takes its layout only from the params given to
		// insertViewToCurWindow below.
		playerWin = RelativeLayout.inflate(
				mContext,
				UZResourcesIDFinder.getResLayoutID("qcloud_player_window"),
				null);

		player = playerWin.findViewById(UZResourcesIDFinder
				.getResIdID("qplayer"));
		playerImage = playerWin.findViewById(UZResourcesIDFinder
				.getResIdID("qplayerimg"));
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		VideoInfo info = new VideoInfo();
		info.url = url;
		// The type comes from the URL's extension; an unknown one raises an alert, but playback
		// still starts as MP4.
		info.type = getVideoType(url);
		info.description = "标清";
		videos.add(info);
		player.play(videos);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;

		insertViewToCurWindow(playerWin, params);
		player.setListener(new PlayerListener() {
			@Override
			public void onStateChanged(int state) {
				// states 2 and 3 show the buffering hint, 4 and 5 reveal the player
				switch (state) {
				case 2:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(mContext, "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 3:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(mContext, "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 4:
					playerImage.setVisibility(View.GONE);
					player.setVisibility(View.VISIBLE);
					break;
				case 5:
					playerImage.setVisibility(View.GONE);
					player.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				// Known substrings of the exception message map to fixed texts for connection, 403
				// and 416 failures; any other message is appended to a generic prefix, and a null
				// message gets the prefix alone.
				String message = e.getMessage();
				if (message != null) {
					if (message.contains("Unable to connect to")) {
						message = "无法播放该视频,请检查网络!";
					} else if (message.contains("Response code: 403")) {
						message = "播放失败，没有权限播放该视频!";
					} else if (message.contains("Response code: 416")) {
						message = "播放失败，无法解析视频格式!";
					}else {
						message = "无法播放该视频!" + message;
					}
				} else {
					message = "无法播放该视频!";
				}
				showAlert(message);
			}
		});

		// Tapping the placeholder acts on the current status: 2 only shows the hint, 3 also
		// reveals the player, 5 reveals it, and any other status, 4 included, calls play() with no
		// arguments.
		playerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = player.getCurrentStatus();
				switch (state) {
				case 2:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(mContext, "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 3:
					player.setVisibility(View.VISIBLE);
					playerImage.setVisibility(View.GONE);
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(mContext, "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 5:
					playerImage.setVisibility(View.GONE);
					player.setVisibility(View.VISIBLE);
					break;
				default:
					player.play();
					break;
				}
			}
		});
		player.setToggleFullScreenHandler(new UiChangeInterface() {
			@Override
			public void OnChange() {
				// When isFullScreen() is true, the orientation returns to portrait with the stored
				// x, y, w, h placement; when false, it switches to landscape with the full-parent
				// layout.
				if (player.isFullScreen()) {
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playerWin.setLayoutParams(getLayoutParams(false));
				} else {
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					playerWin.setLayoutParams(getLayoutParams(true));
				}
			}
		});
	}
	/**
	 * Builds the layout for either mode. True fills the parent at origin 0,0. False rebuilds from
	 * the stored x, y, w and h as playInCurWin placed the player.
	 */
	private ViewGroup.LayoutParams getLayoutParams(boolean isfull) {
		RelativeLayout.LayoutParams params;
		if (isfull) {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.leftMargin = 0;
			params.topMargin = 0;
		} else {
			params = new RelativeLayout.LayoutParams(w, h);
			params.leftMargin = x;
			params.topMargin = y;
		}
		return params;
	}

	@Override
	protected void onClean() {
		super.onClean();
		// Only the player is released here, and only if playInCurWin has created one; the inserted
		// view is left as it is.
		if (player != null) {
			player.release();
		}
	}

	private void showAlert(String message) {
		// A new builder is made on each call; with cancelable false only the confirm button closes
		// the dialog, and that button also clears mAlert.
		mAlert = new AlertDialog.Builder(mContext);
		mAlert.setTitle("错误：");
		mAlert.setMessage(message);
		mAlert.setCancelable(false);
		mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mAlert = null;
			}
		});
		// The toast is cancelled so a buffering hint does not linger over the error dialog.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		mAlert.show();
	}

	private VideoInfo.VideoType getVideoType(String url) {
		VideoInfo.VideoType type = VideoInfo.VideoType.MP4;
		// The query string is dropped before the extension test, so "a.m3u8?t=1" is checked as
		// "a.m3u8" and yields HLS.
		if (url.indexOf("?") > -1) {
			url = url.split("\\?")[0];
		}
		// Lower-casing lets "clip.MP4" match ".mp4".
		url = url.toLowerCase();
		if (url.endsWith(".mp4")) {
			type = VideoInfo.VideoType.MP4;
		} else if (url.endsWith(".m3u8")) {
			type = VideoInfo.VideoType.HLS;
		} else if (url.endsWith(".mkv")) {
			type = VideoInfo.VideoType.MKV;
		} else if (url.endsWith(".mp3")) {
			type = VideoInfo.VideoType.MP3;
		} else if (url.endsWith(".ts")) {
			type = VideoInfo.VideoType.TS;
		} else if (url.endsWith(".webm")) {
			type = VideoInfo.VideoType.WEBM;
		} else if (url.endsWith(".aac")) {
			type = VideoInfo.VideoType.AAC;
		} else {
			// The text after the last dot goes into the alert, for example "flv" from "clip.flv";
			// with no dot, lastIndexOf gives -1 and the whole string is shown. MP4 is returned
			// either way.
			showAlert("暂不支持的视频格式[" + url.substring(url.lastIndexOf(".") + 1)
					+ "]");
		}
		return type;
	}
}
