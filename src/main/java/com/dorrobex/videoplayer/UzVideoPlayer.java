/*
 * Gives a JavaScript-driven app video playback through its jsmethod_ entry points. It has three
 * paths: an embedded VideoView that open inserts into the current window, a separate VideoActivity
 * that play launches, and a PlayerView that openPlay creates; videoCapture also saves a single
 * frame as a JPEG. For the embedded view, open registers the listeners once, onPrepared answers
 * open or setPath, and a 250 ms timer then reports "playing" with the position to the "play"
 * listener. Listeners added with addEventListener turn scrolls on the view into step callbacks,
 * with an end callback when the finger lifts. Most calls do nothing until open or openPlay has
 * run, and close or onClean stops the timer and removes the view.
 */
package com.dorrobex.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *说明：
 *     模块为 app 提供视频播放功能，支持本地视频和网络视频播放
 *
*/

public class UzVideoPlayer extends UZModule{
	
	/**
	 * Context of the latest open call: its autoPlay option drives isAutoPlay, and it receives the
	 * show, playing-after-prepare and error callbacks.
	 */
	private UZModuleContext mModuleContext;
	
	//手势及播放事件的上下文数据
	private UZModuleContext mLeftUpModuleContext;
	private UZModuleContext mLeftDownModuleContext;
	private UZModuleContext mRightUpModuleContext;
	private UZModuleContext mRightDownModuleContext;
	private UZModuleContext mLeftModuleContext;
	private UZModuleContext mRightModuleContext;
	private UZModuleContext mClickModuleContext;
	/**
	 * Receives the playing, pause, stop and complete events; while it is null, openCallBack still
	 * updates mCurrent but sends nothing.
	 */
	private UZModuleContext mPlayModuleContext;
	private UZModuleContext mDoubleClickModuleContext;
	
	//播放view
	private VideoView mVideoview;
	//模块布局
	private RelativeLayout mLayout;
	//封面imageview
	private ImageView mCoverImageView;
	
	//视频播放是否完成
	private boolean mIsComplete = false;
	
	//定时器，判断是否正在播放
	private Timer mTimer;
	/**
	 * Created together in initTimer and nulled together in cancelTimer; a cancelled
	 * java.util.Timer cannot be scheduled again, so only the next open, which builds a new view,
	 * builds a new pair.
	 */
	private TimerTask mTimerTask;
	//标志定时器是不是处于工作状态
	private boolean mIsTimerRunning = false;
	//标志手指是否滑动
	private boolean mIsMove = false;
	
	/**
	 * -1 means no brightness known yet; once set or read it holds a percentage from 0 to 100.
	 */
	private int mBrightness = -1;
	/**
	 * Window rect in dip, filled by insertView and updated key by key by setRect; cancelFullScreen
	 * uses it to restore the window after fullscreen.
	 */
	private int mW;
	private int mH;
	private int mX;
	private int mY;
	/**
	 * Picks the LayoutParams class that cancelFullScreen builds: 0 is Frame, 1 is Relative, 2 is
	 * Absolute, as chosen in insertView from fixedOn and fixed.
	 */
	private int mCancelLayout;
	/**
	 * Last playback position in ms recorded by openCallBack; onPrepared seeks back to it when the
	 * view is prepared again after a re-attach.
	 */
	private int mCurrent;
	
	/**
	 * Marks that the next onPrepared must answer an open or setPath call rather than resume;
	 * onPrepared clears both.
	 */
	private boolean mIsOpen = false;
	private boolean mIsResetPath = false;
	
	private PlayerView mPlayerView;
	
	/**
	 * The last swipe direction reported by onScroll, one of LEFT_UP..RIGHT; the touch listener
	 * reads it on finger lift to choose which context gets the end callback.
	 */
	private int mCurrentEvent;
	
	public UzVideoPlayer(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * Set by play and openPlay to this instance and the calling context; public and static, so
	 * they can be reached without a module reference.
	 */
	public static UZModuleContext mVideoActModuleContext;
	public static UzVideoPlayer mUzVideoPlayer;
	
	/**
	 * Output file of the latest capture; each videoCapture call overwrites it.
	 */
	public static String SAVED_PATH;
	
	/**
	 * Resolves the output path, opens the source with MediaMetadataRetriever, grabs a frame,
	 * writes it as JPEG and answers through callback with status and path.
	 */
	public void jsmethod_videoCapture(UZModuleContext moduleContext) {
		String videoUrl = moduleContext.optString("videoUrl");
		int time = moduleContext.optInt("time");
		// The option key is read as spelled here, "isAblum"; true puts the file under DCIM/Camera,
		// false under the app's external cache in videoCapture.
		boolean isAlbum = moduleContext.optBoolean("isAblum");
		String name = moduleContext.optString("name");
		if (isAlbum) {
			SAVED_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + name + ".jpg";
		}else {
			SAVED_PATH = context().getExternalCacheDir() + "/videoCapture/" + name + ".jpg";
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			// An empty value or one without an "http" prefix is treated as a local path and
			// resolved with makeRealPath; the prefix check also matches https.
			if (TextUtils.isEmpty(videoUrl) || !videoUrl.startsWith("http")) {
				mmr.setDataSource(context(), Uri.fromFile(new File(moduleContext.makeRealPath(videoUrl))));
			}else {
				Map<String, String> headers = new HashMap<String, String>();
				// A network source is opened with an empty header map.
				mmr.setDataSource(videoUrl, headers);
			}
			// Seconds become microseconds, so time 5 asks for 5,000,000 µs; OPTION_CLOSEST_SYNC
			// returns the sync frame nearest that time, which may sit slightly before or after it.
			bitmap = mmr.getFrameAtTime(time * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			// setDataSource throws for a missing or unreadable file and an unreachable address.
			e.printStackTrace();
		}
		try {
			// The retriever is released before the bitmap is saved; the bitmap it returned stays
			// usable.
			mmr.release();
			// No source, or no frame at that time, fails the capture.
			if (bitmap == null) {
				callbackFailed(moduleContext);
				return;
			}
			File sFile = new File(SAVED_PATH);
			// Creates the Camera or videoCapture directory when it does not exist yet.
			if (!sFile.getParentFile().exists()) {
				sFile.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(sFile);
			// Written at JPEG quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			Uri uri = Uri.fromFile(sFile);
			// Asks the media scanner to index the new file so it shows up in gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context().sendBroadcast(intent);
		} catch (IOException e) {
			e.printStackTrace();
			callbackFailed(moduleContext);
			return;
		}
		// Success reports the absolute path written.
		callback(moduleContext, true, SAVED_PATH);
	}
	
	public void callbackFailed(UZModuleContext moduleContext) {
		callback(moduleContext, false, null);
	}
	
	/**
	 * The path key is left out when the path is null or empty, so a failure reply holds only
	 * status false.
	 */
	public void callback(UZModuleContext moduleContext, boolean status, String path) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			if (!TextUtils.isEmpty(path)) {
				ret.put("path", path);
			}
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every call creates a new PlayerView and replaces the earlier reference; the immersive state
	 * is passed in so the player can lay itself out around the status bar.
	 */
	public void jsmethod_openPlay(UZModuleContext moduleContext) {
		mUzVideoPlayer = this;
		mVideoActModuleContext = moduleContext;
		mPlayerView = new PlayerView();
		mPlayerView.initAll(getContext(), this, inImmerseState());
	}
	
	/**
	 * onPause, onResume and onBack forward to the PlayerView and do nothing before openPlay has
	 * run.
	 */
	public void jsmethod_onPause(UZModuleContext moduleContext) {
		if (mPlayerView != null) {
			mPlayerView.onPause();
		}
	}
	
	public void jsmethod_onResume(UZModuleContext moduleContext) {
		if (mPlayerView != null) {
			mPlayerView.onResume();
		}
	}
	
	public void jsmethod_onBack(UZModuleContext moduleContext) {
		if (mPlayerView != null) {
			mPlayerView.onBack();
		}
	}
	
	/**
	 * Sends no callback at all when openPlay has not run.
	 */
	public void jsmethod_isFullscreen(UZModuleContext moduleContext) {
		if (mPlayerView != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("isFullscreen", mPlayerView.isFullscreen());
				moduleContext.success(ret, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves the PlayerView's view using rect values in dip; x and y default to 0, while w and h
	 * default to the current size.
	 */
	public void jsmethod_resetPlayRect(UZModuleContext moduleContext) {
		if (mPlayerView == null) return;
		JSONObject rect = moduleContext.optJSONObject("rect");
		View view = mPlayerView.getPlayerView();
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		margin.leftMargin = UZUtility.dipToPix(rect.optInt("x"));
		margin.topMargin = UZUtility.dipToPix(rect.optInt("y"));
		// The default converts the current px size back to dip, so an omitted w keeps the width:
		// 600 px at density 2 gives 300 dip, which gives 600 px again.
		margin.width = UZUtility.dipToPix(rect.optInt("w", UZCoreUtil.pixToDip(margin.width)));
		margin.height = UZUtility.dipToPix(rect.optInt("h", UZCoreUtil.pixToDip(margin.height)));
		view.setLayoutParams(margin);
	}
	
	public void jsmethod_customBtnIsSelected(UZModuleContext moduleContext) {
		if (mPlayerView == null)return;
		int index = moduleContext.optInt("index");
		boolean isSelected = mPlayerView.getCustomBtnSelectedByIndex(index);
		JSONObject ret = new JSONObject();
		try {
			ret.put("isSelected", isSelected);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * setCustomBtnSelected and setCustomBtnCancelSelected differ only in the flag passed for the
	 * button at index.
	 */
	public void jsmethod_setCustomBtnSelected(UZModuleContext moduleContext) {
		if (mPlayerView == null)return;
		int index = moduleContext.optInt("index");
		mPlayerView.setCustomBtnSelected(index, true);
	}
	
	public void jsmethod_setCustomBtnCancelSelected(UZModuleContext moduleContext) {
		if (mPlayerView == null)return;
		int index = moduleContext.optInt("index");
		mPlayerView.setCustomBtnSelected(index, false);
	}
	
	public void jsmethod_setCustomBtnVisible(UZModuleContext moduleContext) {
		if (mPlayerView == null)return;
		int index = moduleContext.optInt("index");
		boolean visible = moduleContext.optBoolean("visible");
		mPlayerView.setCustomBtnVisible(index, visible);
	}
	
	/**
	 * 接口说明：
	 * 该接口在独立的视频播放界面播视频
	 * 接口参数：
	 * {
	 *   "path":String,//视频地址，可以是本地路径也可以是网络路径
	 *  "seekBarDragable":Boolean,//进度条是否可拖拽,默认Ture
	 *  "hideStatusBar":Boolean//播放时隐藏状态栏
	 * }
	 * */
	public void jsmethod_play(UZModuleContext moduleContext) {
		// The intent carries only the two flags; the path stays in the context stored in
		// mVideoActModuleContext.
		mUzVideoPlayer = this;
		mVideoActModuleContext = moduleContext;
		Intent intent = new Intent(getContext(), VideoActivity.class);
		// seekBarDragable defaults to true and hideStatusBar to false.
		intent.putExtra("seekBarDragable", moduleContext.optBoolean("seekBarDragable",true));
		intent.putExtra("hideStatusBar", moduleContext.optBoolean("hideStatusBar"));
		getContext().startActivity(intent);
	}
	
	
	/**
	 * 接口说明：
	 * 该接口在一个view中进行视频播放
	 * 接口参数：
	 *						{
						   "path":String,//视频地址，可以是本地路径也可以是网络路径
						   "rect":JSONObject,//
						   "coverImg":String,//
						   "autoPlay":Boolean,//是否自动播放
						   "fixed":Boolean,//布局是否固定
						   "fixedOn":String,//
						   "widthSpec":String,//"match_parent","wrap_content"
						   "heightSpec":String//"match_parent","wrap_content"
	*					}
	 * 返回参数：
	 *{
	 *	 "status":Boolean,//视频是否加载成功
	 * 	 "duration":Number,//视频时长
	 * 	 "eventType":String//事件，"show"视频加载完成；"playing"开始播放；"failed"播放出错
	 *}
	*/
	
	public void jsmethod_open(UZModuleContext moduleContext) {
		// When the view already exists, only the layout is shown again and mModuleContext is
		// replaced; the new call's path and rect are not applied.
		mModuleContext = moduleContext;
		if (mVideoview != null) {
			mLayout.setVisibility(RelativeLayout.VISIBLE);
		}else {
			mIsOpen = true;
			mVideoview = new VideoView(getContext());
			Debugger.errorLog("mVideoview create");
			mCoverImageView = new ImageView(getContext());
			mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The timer must exist before onPrepared can run, because onPrepared calls startTimer.
			initTimer();
			// Listeners are set before insertion so that the attach event caused by insertView is
			// caught.
			setListener();
			// open never loads the path itself: the attach listener calls setRes with
			// mPathModuleContext, so it has to be set before insertView attaches the view.
			mPathModuleContext = moduleContext;
			insertView();
		}
	}
	
	/**
	 * 接口说明：
	 * 在运行时切换视频路径
	 * 接口参数：
	*						{
							   "path":String,//视频路径
							   "title": String,//标题
							   "coverImg":String,//
							   "autoPlay":Boolean//是否自动播放
	*						}
	 * 回调参数：
	 *{
	 *	 "status":Boolean,//视频是否加载成功
	 * 	 "duration":String//视频时长（秒）
	 *}
	*/
	
	public void jsmethod_setPath(UZModuleContext moduleContext) {
		// A live VideoActivity takes precedence over the embedded view; with neither present the
		// call does nothing and sends no callback.
		if (VideoActivity.mVideoView != null) {
			videoActResetPath(moduleContext);
		}else if (mVideoview != null) {
			initCoverImg(moduleContext);
			mResetPathModuleContext = moduleContext;
			// Makes the next onPrepared answer mResetPathModuleContext with the new duration
			// instead of resuming at mCurrent.
			mIsResetPath = true;
			// Cleared so that openCallBack does not pause the new video as if the old one had
			// finished.
			mIsComplete = false;
			setRes(moduleContext);
		}
	}
	
	/**
	 * 接口说明：
	 * 开始播放
	 * */
	public void jsmethod_start(UZModuleContext moduleContext) {
		// The playing event is sent only on a change from stopped to playing; mIsComplete is
		// cleared first so openCallBack does not pause the video it is starting.
		if (mVideoview != null) {
			if (!mVideoview.isPlaying()) {
				mIsComplete = false;
				openCallBack(mPlayModuleContext, "playing");
			}
			mCoverImageView.setVisibility(RelativeLayout.GONE);
			mVideoview.start();
			if (!mIsTimerRunning) {
				startTimer();
			}
		}
		// The embedded view and the PlayerView can both exist, and each one present is started.
		if (mPlayerView != null) {
			mPlayerView.start();
		}
	}
	
	/**
	 * 接口说明：
	 * 暂停播放
	 * */
	public void jsmethod_pause(UZModuleContext moduleContext) {
		// The event is sent before pausing, and openCallBack records the position in mCurrent.
		if (mVideoview != null) {
			openCallBack(mPlayModuleContext, "pause");
			mVideoview.pause();
		}
		if (mPlayerView != null) {
			mPlayerView.stop();
		}
	}
	
	/**
	 * 接口说明：
	 * 停止播放
	 * */
	public void jsmethod_stop(UZModuleContext moduleContext) {
		// stop is pause plus a seek to 0; the layout stays visible.
		if (mVideoview != null) {
			mVideoview.pause();
			mVideoview.seekTo(0);
			openCallBack(mPlayModuleContext, "stop");
		}
	}
	
	/**接口说明：
	 * 关闭视频
	 * */
	public void jsmethod_close(UZModuleContext moduleContext) {
		// clean runs first; it takes the same lock as the timer task and removes the embedded
		// view.
		clean();
		if (mPlayerView != null) {
			mPlayerView.close();
		}
	}
	
	/**接口说明：
	 * 显示视频窗口
	 * */
	public void jsmethod_show(UZModuleContext moduleContext) {
		// Visibility only: hide does not pause playback, and show does not start it.
		if (mVideoview != null) {
			mLayout.setVisibility(RelativeLayout.VISIBLE);
		}
		if (mPlayerView != null) {
			mPlayerView.show();
		}
	}
	
	/**接口说明：
	 * 隐藏视频窗口
	 * */
	public void jsmethod_hide(UZModuleContext moduleContext) {
		if (mVideoview != null) {
			mLayout.setVisibility(RelativeLayout.GONE);
		}
		if (mPlayerView != null) {
			mPlayerView.hide();
		}
	}
	
	/**接口说明：
	 * 设置视频窗口的位置宽高以及全屏
	 * 接口参数：
	*						{
						   "rect":JSONObject,//视频窗口的坐标
						   "fullscreen":Boolean//是否全屏
	*						}
	 * */
	public void jsmethod_setRect(UZModuleContext moduleContext) {
		// Only rect keys that are present overwrite the stored values, so setting only w keeps the
		// old x, y and h; the stored values are also what cancelFullScreen restores.
		if (mVideoview != null) {
			JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
			if (!jsParamsUtil.isRectParamNull(moduleContext, "x")) {
				mX = jsParamsUtil.x(moduleContext);
			}
			if(!jsParamsUtil.isRectParamNull(moduleContext,"y")){
				mY = jsParamsUtil.y(moduleContext);
			}
			if(!jsParamsUtil.isRectParamNull(moduleContext,"w")){
				mW = jsParamsUtil.w(moduleContext, getContext());
			}
			if(!jsParamsUtil.isRectParamNull(moduleContext,"h")){
				mH = jsParamsUtil.h(moduleContext, getContext());
			}
			// A new params object of the parent's family is built; FrameLayout.LayoutParams is
			// itself a MarginLayoutParams, so it must be tested before the general margin case.
			if (mLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
				param.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
				mLayout.setLayoutParams(param);
			}
			else if (mLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
				param.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
				mLayout.setLayoutParams(param);
			}
			else {
				// AbsoluteLayout params carry the x and y position themselves instead of margins.
				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH), UZUtility.dipToPix(mX), UZUtility.dipToPix(mY));
				mLayout.getLayoutParams().width = UZUtility.dipToPix(mW);
				mLayout.getLayoutParams().height = UZUtility.dipToPix(mH);
				mLayout.setLayoutParams(param);
			}

			// The flag only sets or clears the window fullscreen flag; the rect just applied
			// stays, unlike jsmethod_fullScreen, which resizes the layout.
			if (moduleContext.optBoolean("fullscreen", false)) {
				fullScreen();
			}else {
				cancelFullScreen();
			}
		}
	}
	
	/**接口说明：
	 * 全屏
	 * 
	 * 接口参数：
	 * {
	 *   "orientation":String,//默认"right"横向，其他值为反向横向
	 * }
	 * */
	public void jsmethod_fullScreen(UZModuleContext moduleContext) {
		// The display size is read before the orientation changes, so width and height are
		// swapped: a 1080×1920 portrait display gives a layout 1920 wide and 1080 high for
		// landscape.
		String orientation = moduleContext.optString("orientation", "right");
		if (mVideoview != null) {
			WindowManager wm = getContext().getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			if (mLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(height, width);
				param.setMargins(0, 0, 0, 0);
				mLayout.setLayoutParams(param);
			}
			else if (mLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(height, width);
				param.setMargins(0, 0, 0, 0);
				mLayout.setLayoutParams(param);
			}
			else {
				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(height, width, 0, 0);
				mLayout.getLayoutParams().width = height;
				mLayout.getLayoutParams().height = width;
				mLayout.setLayoutParams(param);
			}
			// Any value other than "right" gives reverse landscape.
			if ("right".equals(orientation)) 
				getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			fullScreen();
		}
	}
	
	/**接口说明：
	 * 取消全屏
	 * */
	public void jsmethod_cancelFullScreen(UZModuleContext moduleContext) {
		// Restores the stored dip rect using the params class chosen at insert time in
		// mCurrentLayout (mCancelLayout), then forces portrait.
		if (mVideoview != null) {
			switch (mCancelLayout) {
			case 0:
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
				param.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
				mLayout.setLayoutParams(param);
				break;
			case 1:
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
				lps.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
				mLayout.setLayoutParams(lps);
				break;
			case 2:
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH), UZUtility.dipToPix(mX), UZUtility.dipToPix(mY));
				mLayout.getLayoutParams().width = UZUtility.dipToPix(mW);
				mLayout.getLayoutParams().height = UZUtility.dipToPix(mH);
				mLayout.setLayoutParams(lp);
				break;
			}
			getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			cancelFullScreen();
		}
	}
	
	/**接口说明：
	 * 快进播放
	 * 
	 * 
	 * 接口参数：
	 * {
	 *   "seconds":Interger  //快进的秒数
	 * }
	 * */
	public void jsmethod_forward(UZModuleContext moduleContext) {
		// Seconds become ms and are added to the current position: 10 at 30,000 ms seeks to
		// 40,000; a negative value moves back.
		if (mVideoview != null) {
			int seconds = moduleContext.optInt("seconds");
			mVideoview.seekTo(mVideoview.getCurrentPosition() + seconds*1000);
		}
	}
	
	/**接口说明：
	 * 快退播放
	 * 
	 * 接口参数：
	 * {
	 *   "seconds":Interger  //快退的秒数
	 * }
	 * */
	public void jsmethod_rewind(UZModuleContext moduleContext) {
		// The same offset is subtracted: 10 at 30,000 ms seeks to 20,000.
		if (mVideoview != null) {
			int seconds = moduleContext.optInt("seconds");
			mVideoview.seekTo(mVideoview.getCurrentPosition() - seconds*1000);
		}
	}
	
	/**接口说明：
	 * 快进后退到指点时间开始播放视频
	 * 
	 * 
	 * 接口参数：
	 * {
	 *   "seconds":Interger  //快进后退到指点时间的秒数
	 * }
	 * */
	public void jsmethod_seekTo(UZModuleContext moduleContext) {
		// An absolute position: 90 seeks to 90,000 ms.
		if (mVideoview != null) {
			int seconds = moduleContext.optInt("seconds");
			mVideoview.seekTo(seconds*1000);
		}
	}
	
	/**接口说明：
	 * 设置屏幕亮度 
	 * 
	 * 
	 * 接口参数：
	 * {
	 *   "brightness":Integer  //设置屏幕亮度：0~100
	 * }
	 * */
	public void jsmethod_setBrightness(UZModuleContext moduleContext) {
		setBrightness(moduleContext);
	}
	
	/**接口说明：
	 * 获取屏幕亮度 
	 * 
	 * 
	 * 接口回调：
	 * {
	 *   "brightness":Integer  //获取屏幕亮度
	 * }
	 * */
	public void jsmethod_getBrightness(UZModuleContext moduleContext) {
		getBrightness(moduleContext);
	}
	
	/**接口说明：
	 * 设置声音
	 * 
	 * 
	 * 接口参数：
	 * {
	 *   "volume":Float  //设置音量大小：0~1
	 * }
	 * */
	public void jsmethod_setVolume(UZModuleContext moduleContext) {
		// The 0..1 volume is scaled to the music stream's maximum and truncated: 0.5 with a
		// maximum of 15 sets 7; flags 0 shows no system volume panel.
		float volume = (float) moduleContext.optDouble("volume");
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(volume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
	}
	
	/**接口说明：
	 * 获取声音
	 * 
	 * 
	 * 接口回调：
	 * {
	 *   "volume":Float  //声音大小：0~1
	 * }
	 * */
	public void jsmethod_getVolume(UZModuleContext moduleContext) {
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		getVolumeCallBack(moduleContext, level, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}
	
	/**接口说明：
	 * 添加监听，当需要的监听才注册
	 * 
	 * 
	 * 接口参数：
	 * {
	 *   "name":String //监听的名字
	 *   监听名字可以是如下：
	 *   "leftUp":左半屏上滑，
	 *   "leftDown":左半屏下滑，
	 *   "rightUp":右半屏上滑，
	 *   "rightDown":右半屏下滑，
	 *   "swipeLeft":向左滑动，
	 *   "swipeRight":向右滑动,
	 *   "play":播放,
	 *   "doubleClick":双击,
	 *   "click":单击
	 * }
	 * */
	public void jsmethod_addEventListener(UZModuleContext moduleContext) {
		// addListeners runs on every call and installs a new touch listener each time; registering
		// a name again replaces its earlier context, and unknown or empty names register nothing.
		addListeners();
		String eventName = moduleContext.optString("name");
		if (!eventName.isEmpty()) {
			if (eventName.equals("leftUp")) {
				mLeftUpModuleContext = moduleContext;
			}else if (eventName.equals("leftDown")) {
				mLeftDownModuleContext = moduleContext;
			}else if (eventName.equals("rightUp")) {
				mRightUpModuleContext = moduleContext;
			}else if (eventName.equals("rightDown")) {
				mRightDownModuleContext = moduleContext;
			}else if (eventName.equals("swipeLeft")) {
				mLeftModuleContext = moduleContext;
			}else if (eventName.equals("swipeRight")) {
				mRightModuleContext = moduleContext;
			}else if (eventName.equals("click")) {
				mClickModuleContext = moduleContext;
			}else if (eventName.equals("play")) {
				mPlayModuleContext = moduleContext;
			}else if (eventName.equals("doubleClick")) {
				mDoubleClickModuleContext = moduleContext;
			}
		}
	}
	
	/**接口说明：
	 * 删除监听，当不需要的监听才删除
	 * 
	 * 
	 * 接口参数：
	 *  {name:String}//监听名字,具体参照addEventListener接口
	 * */
	public void jsmethod_removeEventListener(UZModuleContext moduleContext) {
		// A cleared context silences its events, because eventCallBack and openCallBack skip null
		// contexts; the touch listener itself stays installed.
		String eventName = moduleContext.optString("name");
		if (!eventName.isEmpty()) {
			if (eventName.equals("leftUp")) {
				mLeftUpModuleContext = null;
			}else if (eventName.equals("leftDown")) {
				mLeftDownModuleContext = null;
			}else if (eventName.equals("rightUp")) {
				mRightUpModuleContext = null;
			}else if (eventName.equals("rightDown")) {
				mRightDownModuleContext = null;
			}else if (eventName.equals("swipeLeft")) {
				mLeftModuleContext = null;
			}else if (eventName.equals("swipeRight")) {
				mRightModuleContext = null;
			}else if (eventName.equals("click")) {
				mClickModuleContext = null;
			}else if (eventName.equals("play")) {
				mPlayModuleContext = null;
			}else if (eventName.equals("doubleClick")) {
				mDoubleClickModuleContext = null;
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	//加载错误监听
	private void onErrorListener() {
		// The error goes to the open call's context; returning true marks it handled, so VideoView
		// shows no error dialog of its own.
		mVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Debugger.errorLog("error : " + what + " " + extra);
				playFailCallBack(mModuleContext);
				return true;
			}
		});
	}
	//播放完成监听
	private void onCompletionListener() {
		// mIsComplete makes the next openCallBack pause the view, and an onPrepared after
		// re-attach stays paused instead of seeking.
		mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mIsComplete = true;
				openCallBack(mPlayModuleContext, "complete");
			}
		});
	}
	//重新attach监听
	private void onAttachListener() {
		mVideoview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View view) {
			}
			@Override
			public void onViewAttachedToWindow(View view) {
				// Every attach reloads the latest path that was set, by open or setPath. The
				// following onPrepared either restores the position saved in mCurrent or stays
				// paused if playback had completed.
				setRes(mPathModuleContext);
			}
		});
	}
	
	/**
	 * After open or setPath, onPrepared answers the caller and then applies autoPlay; any other
	 * preparation, such as one after a re-attach, resumes the earlier state.
	 */
	private void onPreparedListener() {
		mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mIsOpen || mIsResetPath) {
					if (mIsOpen) {
						openCallBack(mModuleContext, "show");
					}else {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", true);
							// Milliseconds become a seconds string with three decimals: 83,450 ms
							// gives "83.450".
							float duration = (float)mp.getDuration() / 1000f;
							ret.put("duration", String.format("%.3f", duration));
							mResetPathModuleContext.success(ret, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// autoPlay is read from the open call's context in both branches, not from the
					// setPath call.
					if(!isAutoPlay()) {
						mVideoview.pause();
					}else {
						mCoverImageView.setVisibility(RelativeLayout.GONE);
						mVideoview.start();
						playingCallback(mModuleContext);
					}
					mIsOpen = false;
					mIsResetPath = false;
				}else {
					// A finished video stays paused; otherwise playback returns to the last
					// position recorded in mCurrent.
					if (mIsComplete) {
						mVideoview.pause();
					}else {
						mVideoview.seekTo(mCurrent);
					}
				}
				// Called on every preparation; the running flag inside startTimer schedules the
				// task only once.
				startTimer();
			}
		});
	}

	private void setListener() {
		onErrorListener();
		onCompletionListener();
		onAttachListener();
		onPreparedListener();
	}
	
	private boolean isAutoPlay() {
		// autoPlay defaults to true when the open call leaves it out.
		return mModuleContext.optBoolean("autoPlay", true);
	}
	
	/**
	 * Local paths are resolved and must exist; a missing file sends status false and leaves
	 * mPathModuleContext unchanged, so a later re-attach reloads the previous path. Paths starting
	 * with "http" are not checked, and their failures arrive through onError.
	 */
	private void setRes(UZModuleContext moduleContext) {
		Debugger.errorLog("setRes");
		String path = moduleContext.optString("path");
		Debugger.errorLog("original path : " + path);
		if (!path.startsWith("http")) {
			String realPath = moduleContext.makeRealPath(path);
			Debugger.errorLog("real path : " + realPath);
			if (!fileIsExists(realPath)) {
				failCallBack(moduleContext);
				return;
			}
			mVideoview.setVideoPath(realPath);
		}else {
			mVideoview.setVideoPath(path);
		}
		mPathModuleContext = moduleContext;
	}
	
	//判断文件是否存在
	public boolean fileIsExists(String strFile){
        try{
            File f=new File(strFile);
            if(!f.exists()){
                return false;
            }

        }catch(Exception e){
            return false;
        }
        return true;
    }
	//初始化封面
	private void initCoverImg(UZModuleContext moduleContext) {
		String coverImg = moduleContext.optString("coverImg");
		if (coverImg != null) {
			Bitmap coverImage = JsParamsUtil.getInstance().getBitmap(makeRealPath(coverImg));
			if (coverImage != null) {
				mCoverImageView.setImageBitmap(coverImage);
				mCoverImageView.setVisibility(RelativeLayout.VISIBLE);
			}else {
				mCoverImageView.setVisibility(RelativeLayout.GONE);
			}
		}else {
			mCoverImageView.setVisibility(RelativeLayout.GONE);
		}
	}
	//插入view
	private void insertView() {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		mX = jsParamsUtil.x(mModuleContext);
		mY = jsParamsUtil.y(mModuleContext);
		mW = jsParamsUtil.w(mModuleContext, getContext());
		mH = jsParamsUtil.h(mModuleContext, getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
		lp.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
		
		String fixedOn = mModuleContext.optString("fixedOn");
		boolean fixedShow = mModuleContext.optBoolean("fixed",false);
		
		// Example: fixedOn set with fixed true gives 0, fixed true without fixedOn gives 1, and
		// fixed false gives 2 whether fixedOn is set or not.
		if (fixedOn.isEmpty()) {
			if (fixedShow) {
				mCancelLayout = 1;
			}else {
				mCancelLayout = 2;
			}
		}else {
			if (fixedShow) {
				mCancelLayout = 0;
			}else {
				mCancelLayout = 2;
			}
		}
		
		mLayout = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(mVideoview, layoutParams);
		// The cover is added after the video, so it is drawn on top of it.
		mLayout.addView(mCoverImageView, layoutParams);
		
		initCoverImg(mModuleContext);
		mLayout.setBackgroundColor(Color.BLACK);
		
		insertViewToCurWindow(mLayout, lp, fixedOn, fixedShow, true);
	}
	
	//初始化定时器
	private void initTimer() {
		mTimer =  new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Holds the module while it reads mVideoview, so close cannot clear it halfway.
				synchronized (UzVideoPlayer.this) {
					try {
						if (mVideoview != null) {
							if (mVideoview.isPlaying()) {
								mIsComplete = false;
								openCallBack(mPlayModuleContext, "playing");
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	
	//开启定时器
	private void startTimer() {
		if (!mIsTimerRunning) {
			try {
				// No initial delay and a 250 ms period, so up to four "playing" events a second;
				// scheduling a cancelled timer or a task that is already scheduled throws, the
				// throw is caught, and the flag then stays false.
				mTimer.schedule(mTimerTask, 0, 250);
				mIsTimerRunning = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//滑动监听回调
	private boolean eventCallBack(UZModuleContext moduleContext, boolean stop) {
		JSONObject ret = new JSONObject();
		try {
			if (!mIsMove) {
				ret.put("start", true);
				ret.put("end", false);
				mIsMove = true;
			}else {
				if (stop) {
					ret.put("start", false);
					ret.put("end", true);
					if (moduleContext != null) {
						moduleContext.success(ret, false);
					}
					return true;
				}else {
					ret.put("start", false);
					ret.put("end", false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleContext != null) {
			moduleContext.success(ret, false);
		}
		return false;
	}
	
	//open回调
	private void openCallBack(UZModuleContext moduleContext, String msg) {
		JSONObject ret = new JSONObject();
		try {
			if (msg.equals("show") || msg.equals("resetPath")) {
				ret.put("status", true);
				ret.put("eventType", msg);
			}else {
				ret.put("eventType", msg);
				int current = mVideoview.getCurrentPosition(); // 获取当前播放位置
				int duration = mVideoview.getDuration();
				// Clamped because the reported position can exceed the duration at the end of a
				// video.
				if (current > duration) {
					current = duration;
				}
				
				mCurrent = current;
				
				if (msg.equals("playing")) {
					// Only "playing" carries the position, in seconds: 12,345 ms gives 12.345.
					ret.put("current", current / 1000.0);
				}
				
				if (mIsComplete) {
					mVideoview.pause();
				}
			}
			
			if (moduleContext != null) {
				moduleContext.success(ret, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sent to the open call's context after an autoPlay start, with the duration in seconds as a
	 * number rather than a string.
	 */
	private void playingCallback(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("duration", mVideoview.getDuration() / 1000.0);
			ret.put("eventType", "playing");
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//加载失败回调
	private void failCallBack(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", false);
			if (moduleContext != null) {
				moduleContext.success(ret, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//播放出错回调
	private void playFailCallBack(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", "failed");
			if (moduleContext != null) {
				moduleContext.success(ret, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//声音回调
	private void getVolumeCallBack(UZModuleContext moduleContext, int level, int max) {
		JSONObject ret = new JSONObject();
		try {
			// Format "#0.0" keeps one decimal and always shows a leading digit.
			DecimalFormat decimalFormat=new DecimalFormat("#0.0");
			// The level is divided by the stream maximum, the scale setVolume uses, and returned
			// as a one-decimal string: 7 of 15 gives 0.466, which formats as "0.5".
			double volume = (double) level / max;
			ret.put("volume", decimalFormat.format(volume));
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 关闭定时器
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimerTask.cancel();
			mTimer = null;
			mTimerTask = null;
			mIsTimerRunning = false;
		}
	}
	
	/**
	 * Cleanup of the module runs the same clean as close.
	 */
	@Override
	protected void onClean() {
		clean();
	}
	
	/**
	 * Synchronized on the module, like the timer task; after it runs mVideoview is null, so the
	 * embedded-view calls do nothing until the next open builds a new view and timer.
	 */
	private synchronized void clean() {
		cancelTimer();
		if (mVideoview != null) {
			mVideoview.pause();
			removeViewFromCurWindow(mLayout);
			mVideoview = null;
		}
	}
	
	/**
	 * The setPath caller that the next onPrepared answers with status and duration.
	 */
	private UZModuleContext mResetPathModuleContext;
	// The call whose path the view plays, reloaded when the view is attached again.
	private UZModuleContext mPathModuleContext;
	
	/**
	 * Defaults to 80 and is clamped to 0..100, so 150 becomes 100 and -5 becomes 0; the stored
	 * value is what getBrightness returns afterwards.
	 */
	private void setBrightness(UZModuleContext moduleContext) {
		int sysBrightness = moduleContext.optInt("brightness", 80);
		if (sysBrightness > 100) {
			sysBrightness = 100;
		}
		if (sysBrightness < 0) {
			sysBrightness = 0;
		}
		mBrightness = sysBrightness;
		BrightnessUtil.setBrightness(getContext(), mBrightness);
	}
	
	/**
	 * With nothing set yet, the system value is read once and turned into a percentage: 128 of 255
	 * gives 50; later reads return this cached value.
	 */
	private void getBrightness(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			if (mBrightness == -1) {
				mBrightness = (int) (BrightnessUtil.getScreenBrightness(getContext()) / 255.0f * 100);
			}
			ret.put("brightness", mBrightness);
			moduleContext.success(ret, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets FLAG_FULLSCREEN on the activity window and records "fullScreen" true in the default
	 * shared preferences, using commit, which writes synchronously.
	 */
	private void fullScreen() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        WindowManager.LayoutParams params =getContext().getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getContext().getWindow().setAttributes(params);
        sp.edit().putBoolean("fullScreen", true).commit();
	}
	
	/**
	 * Clears only the fullscreen bit, keeping the window's other flags, and records "fullScreen"
	 * false.
	 */
	private void cancelFullScreen() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		WindowManager.LayoutParams attr =getContext().getWindow().getAttributes();
		attr.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getContext().getWindow().setAttributes(attr);
		sp.edit().putBoolean("fullScreen", false).commit();
	}
	
	/**
	 * The finger lift is checked before the event goes to the detector, so the swipe under way
	 * gets its end callback; the detector's result is returned for every event.
	 */
	private void addListeners() {
		final GestureDetector detector = new GestureDetector(getContext(), new VideoGestureListener());
		mVideoview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 手指抬起时通知当前滑动事件结束
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// mIsMove is true only after a callback in this gesture; mCurrentEvent then
					// names the direction last reported.
					if (mIsMove) {
						switch (mCurrentEvent) {
						case LEFT_UP:
							eventCallBack(mLeftUpModuleContext, true);
							break;
						case LEFT_DOWN:
							eventCallBack(mLeftDownModuleContext, true);
							break;
						case RIGHT_UP:
							eventCallBack(mRightUpModuleContext, true);
							break;
						case RIGHT_DOWN:
							eventCallBack(mRightDownModuleContext, true);
							break;
						case LEFT:
							eventCallBack(mLeftModuleContext, true);
							break;
						case RIGHT:
							eventCallBack(mRightModuleContext, true);
							break;
						default:
							break;
						}
					}
					
				}
				return detector.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * Turns scroll steps into swipe and half-screen vertical callbacks; it shares mIsMove,
	 * mCurrentEvent and the contexts with the module.
	 */
	class VideoGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown makes the detector claim the gesture, so the view keeps
			// receiving its later events; the anchors reset the step counting.
			mIsMove = false;
			mCurrentDownX = e.getX();
			mCallBackX = mCurrentDownX;
			mCallBackY = e.getY();
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			eventCallBack(mDoubleClickModuleContext, true);
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			eventCallBack(mClickModuleContext, true);
			return true;
		}
		
		/**
		 * mCurrentDownX is where the finger went down; mCallBackX and mCallBackY are the point of
		 * the last callback, and the next step is measured from them.
		 */
		private float mCurrentDownX;
		private float mCallBackX;
		private float mCallBackY;
		
		/**
		 * The larger of the latest scroll deltas picks the horizontal or the vertical axis, and
		 * the down point compared with the current point gives the direction. A step fires once
		 * the finger is more than a twentieth of the view, by integer division, from the last
		 * callback point: 1080 px wide gives 54 px.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 每滑过视图宽或高的 1/20 回调一次
			int steps = 20;
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if ((e1.getX() > e2.getX())) {
					if (Math.abs(e2.getX() - mCallBackX) > mVideoview.getWidth() / steps) {
						eventCallBack(mLeftModuleContext, false);
						mCallBackX = e2.getX();
						mCurrentEvent = LEFT;
					}
				}else {
					if (Math.abs(e2.getX() - mCallBackX) > mVideoview.getWidth() / steps) {
						eventCallBack(mRightModuleContext, false);
						mCallBackX = e2.getX();
						mCurrentEvent = RIGHT;
					}
				}
			}else {
				// The half is fixed by where the finger went down, not where it is now: in a 1080
				// px view, x below 540 counts as left.
				if (mCurrentDownX < mVideoview.getWidth() / 2) {
					if ((e1.getY() > e2.getY())) {
						if (Math.abs(e2.getY() - mCallBackY) > mVideoview.getHeight() / steps) {
							eventCallBack(mLeftUpModuleContext, false);
							mCallBackY = e2.getY();
							mCurrentEvent = LEFT_UP;
						}
					}else {
						if (Math.abs(e2.getY() - mCallBackY) > mVideoview.getHeight() / steps) {
							eventCallBack(mLeftDownModuleContext, false);
							mCallBackY = e2.getY();
							mCurrentEvent = LEFT_DOWN;
						}
					}
				}else {
					if ((e1.getY() > e2.getY())) {
						if (Math.abs(e2.getY() - mCallBackY) > mVideoview.getHeight() / steps) {
							eventCallBack(mRightUpModuleContext, false);
							mCallBackY = e2.getY();
							mCurrentEvent = RIGHT_UP;
						}
					}else {
						if (Math.abs(e2.getY() - mCallBackY) > mVideoview.getHeight() / steps) {
							eventCallBack(mRightDownModuleContext, false);
							mCallBackY = e2.getY();
							mCurrentEvent = RIGHT_DOWN;
						}
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * The swipe that is under way, as mCurrentEvent holds it for the end-of-swipe callback.
	 */
	public static final int LEFT_UP = 1;
	public static final int LEFT_DOWN = 2;
	public static final int RIGHT_UP = 3;
	public static final int RIGHT_DOWN = 4;
	public static final int LEFT = 5;
	public static final int RIGHT = 6;
	
	/**
	 * A local path must exist, or the setPath caller gets status false; otherwise the path and
	 * title go to VideoActivity.resetPath, and no success callback is sent here.
	 */
	private void videoActResetPath(UZModuleContext moduleContext) {
		String path = moduleContext.optString("path");
		String title = moduleContext.optString("title");
		if (!path.startsWith("http")) {
			String realPath = makeRealPath(path);
			if (fileIsExists(realPath)) {
				VideoActivity.resetPath(realPath, title);
			}else {
				failCallBack(moduleContext);
			}
		}else {
			VideoActivity.resetPath(path, title);
		}
	}
}
