/*
 * Drives the player module under Robolectric through the page's script entry points and checks
 * what reaches the screen: the embedded player's place and video path, the swap between the
 * placeholder image and the player frame, the error dialog texts, full-screen orientation and the
 * player activity's back-key exit. Embedded players are found in the window, and new-window
 * players through the started activity's decor view. Playback moves only when a test fires the
 * VideoView's shadow listeners by hand and idles the main looper so posted work runs.
 */
package com.qcloud.player.vod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.picc.cn.pdfui.R;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo.VideoType;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QCloudVODPlayerTest {
	private Activity activity;
	private RelativeLayout window;
	private UZWebView page;
	private QCloudVODPlayer module;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		window = new RelativeLayout(activity);
		page = new UZWebView(activity);
		// The page must sit in a window before the module inserts fixed views, because a fixed
		// view with no fixedOn goes into the page's parent; -1 is MATCH_PARENT.
		window.addView(page, new RelativeLayout.LayoutParams(-1, -1));
		activity.setContentView(window);
		module = new QCloudVODPlayer(page);
	}

	@Test
	public void playInCurWin() throws Exception {
		View win = embed();
		// Reads left margin, top margin, width and height, taken straight from the JSON x, y, w
		// and h.
		assertEquals("10 20 300 200", geometry(win));
		VideoView video = video(win);
		assertEquals("http://h/a.m3u8?t=1", shadowOf(video).getVideoPath());
		assertShown(win, false);
		prepare(video);
		// Idling runs the frame's posted check that turns state 3 (prepared) into 4 (playing).
		idle();
		assertTrue(video.isPlaying());
		assertShown(win, true);
		// A second embed must detach the first player and stop its video.
		View next = embed();
		assertNull(win.getParent());
		assertFalse(video.isPlaying());
		prepare(video(next));
		// Closing the page runs the module's clean-up, which must stop the second video as well.
		page.close();
		assertFalse(video(next).isPlaying());
	}

	@Test
	public void playInNewWin() throws Exception {
		View win = decor(open("http://h/a.mp4"));
		assertEquals("http://h/a.mp4", shadowOf(video(win)).getVideoPath());
		prepare(video(win));
		assertTrue(video(win).isPlaying());
		assertShown(win, true);
	}

	@Test
	public void videoTypeByExtension() throws Exception {
		Method type = QCloudVODPlayer.class.getDeclaredMethod("getVideoType", String.class);
		type.setAccessible(true);
		// Each URL sits at the ordinal of the VideoType it should map to. "a.M3U8?t=.avi" shows
		// that the query is ignored and that case does not matter.
		String[] urls = { "a.mp4", "a.M3U8?t=.avi", "a.mkv", "a.mp3", "a.ts", "a.WebM", "a.aac?x" };
		for (int i = 0; i < urls.length; i++) {
			assertEquals(VideoType.values()[i], type.invoke(module, "http://h/" + urls[i]));
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An unknown extension falls back to MP4 and raises the unsupported-format dialog, which
		// names the extension in lower case.
		assertEquals(VideoType.MP4, type.invoke(module, "http://h/a.AVI?t=1"));
		assertEquals("暂不支持的视频格式[avi]", message());
		Activity player = open("http://h/b.avi");
		assertEquals("暂不支持的视频格式[avi]", message());
		// In the player activity, confirming that dialog must finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void failureMessages() throws Exception {
		View win = embed();
		// With an http URL, MEDIA_ERROR_IO reaches onError as "Unable to connect to ...", which
		// must map to the network message.
		fail(win);
		assertEquals("无法播放该视频,请检查网络!", message());
		// Pairs of raw exception text and expected dialog text. A 403 or 416 response code
		// anywhere in the text gets a fixed message, other text is appended to the generic
		// message, and a null text gives the generic message alone.
		String[] cases = { "Response code: 403", "播放失败，没有权限播放该视频!", "x Response code: 416",
				"播放失败，无法解析视频格式!", "boom", "无法播放该视频!boom", null, "无法播放该视频!" };
		for (int i = 0; i < cases.length; i += 2) {
			listener(win).onError(new Exception(cases[i]));
			assertEquals(cases[i + 1], message());
		}
		fail(decor(open("http://h/a.mp4")));
		assertEquals("无法播放该视频,请检查网络!", message());
	}

	@Test
	public void statesAndPlaceholderTaps() throws Exception {
		View win = embed();
		// A true hint expects one more toast. A true shown expects the player visible and the
		// placeholder gone afterwards.
		tap(win, true, false); // loading
		prepare(video(win));
		assertShown(win, false);
		tap(win, true, true); // prepared
		state(win, 4, true);
		state(win, 5, true);
		idle();
		// Clicking the video pauses it, so the next placeholder tap resumes without a hint.
		video(win).performClick();
		tap(win, false, true); // paused
		fail(win);
		// After a failure the frame is idle (state 0), so a tap opens the video again and shows
		// the loading hint.
		tap(win, true, false); // idle: plays again, loading
		win = decor(open("http://h/a.mp4")); // the activity's switches
		tap(win, true, false); // loading
		// In the activity, states 4 and 5 leave the placeholder shown, unlike in the embedded
		// player.
		state(win, 4, false);
		state(win, 5, false);
		prepare(video(win));
		assertShown(win, true);
		tap(win, true, true); // prepared
		idle();
		tap(win, false, false); // playing
	}

	@Test
	public void fullScreenToggle() throws Exception {
		View win = embed();
		toggle(win);
		// Full screen means zero margins and MATCH_PARENT size. Toggling back restores the JSON
		// geometry.
		assertEquals("0 0 -1 -1", geometry(win));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		toggle(win);
		assertEquals("10 20 300 200", geometry(win));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		Activity player = open("http://h/a.mp4");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// Waiting past two seconds makes the next press count as a first press, so it shows the
		// toast without finishing.
		Thread.sleep(2100);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(player.isFinishing());
	}

	private View embed() throws Exception {
		String json = "{videoUrl:'http://h/a.m3u8?t=1',x:10,y:20,w:300,h:200}";
		module.jsmethod_playInCurWin(new UZModuleContext(new JSONObject(json), page, null));
		idle();
		// The newest player is read as the window's last child, so it must be inserted fixed and
		// on top.
		return window.getChildAt(window.getChildCount() - 1);
	}

	private Activity open(String url) throws Exception {
		module.jsmethod_playInNewWin(new UZModuleContext(new JSONObject().put("videoUrl", url), page, null));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(QCloudVODPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the activity is built here from that
		// intent.
		return Robolectric.buildActivity(QCloudVODPlayerActivity.class, intent).setup().get();
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void prepare(VideoView video) {
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	private static void fail(View win) {
		shadowOf(video(win)).getOnErrorListener().onError(null, 1, MediaPlayer.MEDIA_ERROR_IO);
	}

	private static PlayerListener listener(View win) throws Exception {
		// mListener is private in the frame. Reading it by reflection lets a test call the
		// module's listener directly.
		Field field = VideoRootFrame.class.getDeclaredField("mListener");
		field.setAccessible(true);
		return (PlayerListener) field.get(player(win));
	}

	private static String geometry(View win) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) win.getLayoutParams();
		return lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height;
	}

	private static String message() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void assertShown(View win, boolean shown) {
		assertEquals(shown ? View.VISIBLE : View.INVISIBLE, player(win).getVisibility());
		assertEquals(shown ? View.GONE : View.VISIBLE, win.findViewById(R.id.qplayerimg).getVisibility());
	}

	private static void state(View win, int state, boolean shown) throws Exception {
		// Visibility is reset first, so the assertion shows only what this state change set.
		hide(win);
		listener(win).onStateChanged(state);
		assertShown(win, shown);
	}

	private static void tap(View win, boolean hint, boolean shown) {
		hide(win);
		int toasts = ShadowToast.shownToastCount();
		win.findViewById(R.id.qplayerimg).performClick();
		assertEquals(toasts + (hint ? 1 : 0), ShadowToast.shownToastCount());
		assertShown(win, shown);
	}

	private static void hide(View win) {
		player(win).setVisibility(View.INVISIBLE);
		win.findViewById(R.id.qplayerimg).setVisibility(View.VISIBLE);
	}

	private static VideoRootFrame player(View win) {
		return win.findViewById(R.id.qplayer);
	}

	private static VideoView video(View win) {
		// The frame's child 0 is the VideoView and child 1 the full-screen button.
		return (VideoView) player(win).getChildAt(0);
	}

	private static void toggle(View win) {
		player(win).getChildAt(1).performClick();
	}
}
