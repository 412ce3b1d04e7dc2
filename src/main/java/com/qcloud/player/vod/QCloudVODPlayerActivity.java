/*
 * Full-screen activity that plays the URL from the "videoUrl" intent extra in the same player
 * layout the embedded mode uses. onCreate sets the state listener before starting playback, then
 * the fullscreen toggle and the placeholder tap handler. Errors and unsupported formats open an
 * alert whose confirm button finishes the activity. A shared toast field keeps only one hint
 * visible, and exitTime supports a press-back-twice rule for leaving, while onDestroy releases the
 * player.
 */
package com.qcloud.player.vod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.List;

public class QCloudVODPlayerActivity extends Activity {
	private AlertDialog.Builder mAlert;
	private Toast toast;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime;
	private VideoRootFrame player;
	private ImageView playerImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("qcloud_player_window"));
		player=findViewById(UZResourcesIDFinder
				.getResIdID("qplayer"));
		playerImage=findViewById(UZResourcesIDFinder
				.getResIdID("qplayerimg"));
		Intent intent=getIntent();
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		VideoInfo info = new VideoInfo();
		info.url = intent.getStringExtra("videoUrl");
		info.type = getVideoType(info.url);
		info.description = "标清";
		videos.add(info);
		// Registered before play() is called, so the listener is already in place when playback
		// begins.
		player.setListener(new PlayerListener() {
			@Override
			public void onStateChanged(int state) {
				// states 2 and 3 show the buffering hint
				switch (state) {
				case 2:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(
							getApplicationContext(), "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 3:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(
							getApplicationContext(), "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					// In state 3 the hint is shown and the player replaces the placeholder image;
					// every other state changes nothing here.
					player.setVisibility(View.VISIBLE);	
					playerImage.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			@Override
			public void onError(Exception e) {
				// Same message mapping as the embedded mode, but here the alert closes the
				// activity when confirmed.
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
				showExitWin(message);
			}
		});
		player.play(videos);
		player.setToggleFullScreenHandler(new UiChangeInterface() {
			
			@Override
			public void OnChange() {
				// Only the requested orientation changes; no layout params are swapped, unlike the
				// embedded mode.
				if(player.isFullScreen()){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
				}else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
				}
			}
		});
		 playerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int state	=	player.getCurrentStatus();
				// Taps act only on statuses 2 and 3; any other status is ignored, whereas the
				// embedded mode calls play() for those.
				switch (state) {
				case 2:
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = Toast.makeText(
							getApplicationContext(), "正在缓冲资源...",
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
					toast = Toast.makeText(
							getApplicationContext(), "正在缓冲资源...",
							Toast.LENGTH_SHORT);
					toast.show();
					break;
				default:
					break;
				}
			
			}
			
        });
		
	}
	private void showExitWin(String message) {
		mAlert = new AlertDialog.Builder(this);
		mAlert.setTitle("错误：");
		mAlert.setMessage(message);
		// Not cancelable, so the confirm button is the only way out, and it finishes the activity
		// after dismissing the dialog.
		mAlert.setCancelable(false);
		mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mAlert = null;
				QCloudVODPlayerActivity.this.finish();
			}
		});
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		mAlert.show();
	}

	private VideoInfo.VideoType getVideoType(String url) {
		VideoInfo.VideoType type = VideoInfo.VideoType.MP4;
		// Same extension test as the module's version: query dropped, lower-cased, and an unknown
		// extension alerts and falls back to MP4, but here confirming that alert also finishes the
		// activity.
		if (url.indexOf("?") > -1) {
			url = url.split("\\?")[0];
		}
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
			showExitWin("暂不支持的视频格式[" + url.substring(url.lastIndexOf(".") + 1)
					+ "]");
		}
		return type;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		// The fields are nulled after release so the destroyed activity no longer references the
		// player views.
		player=null;
		playerImage	=null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms exits. Presses at 10000 and 11500 differ by 1500,
			// so the activity finishes; a gap of exactly 2000 also finishes, because the test is
			// strictly greater.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(getApplicationContext(), "再按一次退出播放", Toast.LENGTH_SHORT);
				toast.show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				return true;
			}
			// Back is consumed in both branches, so the default back handling never runs; any
			// other key goes to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
}
}
