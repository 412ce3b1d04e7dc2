package com.dorrobex.videoplayer;

import static android.content.pm.ActivityInfo.*;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.media.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UzVideoPlayerTest {
	/**
	 * Lacks the opening brace so callers can prepend extra keys before it. The rect is in dp, so
	 * at xhdpi it becomes 20,40,320,180 in pixels.
	 */
	static final String OPEN = "path:'cache://a.mp4',autoPlay:false,rect:{x:10,y:20,w:160,h:90}}";
	Activity act;
	RelativeLayout win;
	UZWebView page;
	UzVideoPlayer m;
	String a, b;

	@Before
	public void setUp() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		win = new RelativeLayout(act);
		page = new UZWebView(act);
		win.addView(page, new RelativeLayout.LayoutParams(-1, -1));
		act.setContentView(win);
		m = new UzVideoPlayer(page);
		// Empty files are enough; the tests only compare the resolved paths.
		a = file("a.mp4");
		b = file("b.mp4");
	}

	@After
	public void tearDown() {
		// Closes the page after each test, once the module has used it.
		page.close();
	}

	String file(String name) throws IOException {
		File f = new File(act.getCacheDir(), name);
		f.createNewFile();
		return f.getPath();
	}

	List<JSONObject> c(String name) throws Exception {
		return c(name, "{}");
	}

	List<JSONObject> c(String name, String json) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// The callback records every result whatever its keep flag, so one list can hold several
		// events.
		UzVideoPlayer.class.getMethod("jsmethod_" + name, UZModuleContext.class)
				.invoke(m, new UZModuleContext(new JSONObject(json), page, (r, keep) -> out.add(r)));
		// Runs everything the call posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	List<JSONObject> open() throws Exception {
		return c("open", "{" + OPEN);
	}

	JSONObject one(String name, String json) throws Exception {
		return c(name, json).get(0);
	}

	/**
	 * Walks depth-first, parent before children, so get(0) is the outermost match.
	 */
	static <T> List<T> all(View v, Class<T> c) {
		List<T> l = new ArrayList<>();
		if (c.isInstance(v)) l.add(c.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			l.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return l;
	}

	static TextView word(View root, String w) {
		// Compares the text as a CharSequence; returns the first match in tree order, or null.
		for (TextView t : all(root, TextView.class)) if (w.contentEquals(t.getText())) return t;
		return null;
	}

	VideoView video() {
		// Throws IndexOutOfBoundsException when no player is attached.
		return all(win, VideoView.class).get(0);
	}

	View lay() {
		// The video's parent is the container the module positions, so geometry and visibility are
		// read there.
		return (View) video().getParent();
	}

	static ShadowVideoView sv(VideoView v) {
		return Shadow.extract(v);
	}

	// Prepares as the media device does, then stops the module's timer.
	void prep(VideoView v, int ms) throws Exception {
		sv(v).setDuration(ms);
		// The MediaPlayer subclass only needs to report the duration to the module's prepared
		// listener.
		sv(v).getOnPreparedListener().onPrepared(new MediaPlayer() {
			public int getDuration() {
				return ms;
			}
		});
		// The timer is cancelled by reflection so its ticks do not keep adding callbacks; prep
		// therefore needs open to have created it.
		Field f = UzVideoPlayer.class.getDeclaredField("mTimer");
		f.setAccessible(true);
		((Timer) f.get(m)).cancel();
	}

	static String type(List<JSONObject> l, int i) {
		return l.get(i).optString("eventType");
	}

	String geo() {
		ViewGroup.LayoutParams p = lay().getLayoutParams();
		// Formats "x,y,w,h" from AbsoluteLayout positions or, for other layouts, from the margins.
		if (p instanceof AbsoluteLayout.LayoutParams)
			return ((AbsoluteLayout.LayoutParams) p).x + "," + ((AbsoluteLayout.LayoutParams) p).y + "," + p.width + "," + p.height;
		ViewGroup.MarginLayoutParams q = (ViewGroup.MarginLayoutParams) p;
		return q.leftMargin + "," + q.topMargin + "," + p.width + "," + p.height;
	}

	static Bitmap bmp() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	org.robolectric.android.controller.ActivityController<VideoActivity> va() {
		// Launches the intent that play started from the host activity.
		return Robolectric.buildActivity(VideoActivity.class, shadowOf(act).getNextStartedActivity()).setup();
	}

	static void draw(View v) {
		// The canvas is 40 px high whatever the view height; drawing gives the seek bar its
		// measurements.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), 40, Bitmap.Config.ARGB_8888)));
	}

	static boolean full(Activity act) {
		return (act.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0;
	}

	void swipe(float x0, float y0, float x1, float y1) {
		video().layout(0, 0, 160, 90);
		for (int i = 0; i <= 6; i++)
			video().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? 0 : i == 6 ? 1 : 2, x0 + (x1 - x0) * Math.min(i, 5) / 5, y0 + (y1 - y0) * Math.min(i, 5) / 5, 0));
	}

	@Test
	public void openPlaysOrFails() throws Exception {
		var r = c("open", "{path:'cache://a.mp4'}");
		assertEquals(a, sv(video()).getVideoPath());
		prep(video(), 12345);
		assertEquals("{\"status\":true,\"eventType\":\"show\"}", r.get(0).toString());
		// 12345 ms is reported as the number 12.345 seconds.
		assertEquals("{\"status\":true,\"duration\":12.345,\"eventType\":\"playing\"}", r.get(1).toString());
		assertTrue(video().isPlaying());
		// An error with what=1 becomes the third callback, with eventType "failed".
		sv(video()).getOnErrorListener().onError(null, 1, 0);
		assertEquals("failed", type(r, 2));
	}

	@Test
	public void setPathAnswersDuration() throws Exception {
		open();
		prep(video(), 12345);
		var r = c("setPath", "{path:'cache://b.mp4'}");
		prep(video(), 5000);
		assertEquals(b, sv(video()).getVideoPath());
		// Here the duration is a string with three decimals, unlike the number open reports.
		assertEquals("{\"status\":true,\"duration\":\"5.000\"}", r.get(0).toString());
		// Attached again, the view keeps the new path.
		View l = lay();
		((ViewGroup) l.getParent()).removeView(l);
		// Re-attaching must not reset the path back to a.mp4.
		page.addView(l);
		assertEquals(b, sv(video()).getVideoPath());
	}

	@Test
	public void startPauseStop() throws Exception {
		open();
		prep(video(), 12345);
		var r = c("addEventListener", "{name:'play'}");
		c("start");
		assertTrue(video().isPlaying());
		c("pause");
		assertFalse(video().isPlaying());
		c("stop");
		assertEquals(0, video().getCurrentPosition());
		// One play listener receives "playing", "pause" and "stop" in call order.
		assertEquals("playing pause stop", type(r, 0) + " " + type(r, 1) + " " + type(r, 2));
	}

	@Test
	public void closeAndReopen() throws Exception {
		open();
		var v = video();
		c("close");
		assertTrue(all(win, VideoView.class).isEmpty());
		open();
		assertNotSame(v, video());
	}

	@Test
	public void hideAndShow() throws Exception {
		open();
		c("hide");
		assertEquals(View.GONE, lay().getVisibility());
		c("show");
		assertEquals(View.VISIBLE, lay().getVisibility());
	}

	@Test
	public void setRect() throws Exception {
		open();
		// A partial rect changes only the given fields; fullscreen true sets the window flag, and
		// a later call without it clears the flag.
		c("setRect", "{rect:{x:30},fullscreen:true}");
		assertEquals("30,20,160,90", geo());
		assertTrue(full(act));
		c("setRect", "{rect:{h:50}}");
		assertEquals("30,20,160,50", geo());
		assertFalse(full(act));
	}

	@Test
	public void fullScreenAndCancel() throws Exception {
		open();
		c("fullScreen");
		var d = act.getWindowManager().getDefaultDisplay();
		// The display's height and width become the player's width and height, as in landscape.
		assertEquals("0,0," + d.getHeight() + "," + d.getWidth(), geo());
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
		c("fullScreen", "{orientation:'left'}");
		assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, act.getRequestedOrientation());
		c("cancelFullScreen");
		assertEquals("10,20,160,90", geo());
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
	}

	@Test
	public void seeking() throws Exception {
		open();
		c("seekTo", "{seconds:5}");
		c("forward", "{seconds:3}");
		// forward adds to the sought position (5 + 3 = 8 s), and rewind subtracts (8 − 2 = 6 s).
		assertEquals(8000, video().getCurrentPosition());
		c("rewind", "{seconds:2}");
		assertEquals(6000, video().getCurrentPosition());
	}

	@Test
	public void brightness() throws Exception {
		c("setBrightness", "{brightness:40}");
		// Brightness 40 out of 100 becomes a window screenBrightness of 0.4.
		assertEquals(0.4f, act.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(40, c("getBrightness").get(0).getInt("brightness"));
	}

	@Test
	public void volume() throws Exception {
		c("setVolume", "{volume:0.5}");
		assertEquals(7, act.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("0.5", c("getVolume").get(0).getString("volume"));
		shadowOf(act.getSystemService(AudioManager.class)).setStreamMaxVolume(10);
		// After the maximum stream volume changes to 10, the same 0.5 still reads back as "0.5".
		c("setVolume", "{volume:0.5}");
		assertEquals("0.5", c("getVolume").get(0).getString("volume"));
	}

	@Test
	public void addAndRemoveListener() throws Exception {
		open();
		var r = c("addEventListener", "{name:'swipeLeft'}");
		swipe(150, 45, 10, 45);
		// The first result marks the start and the last one the end of the swipe.
		assertEquals("{\"start\":true,\"end\":false}", r.get(0).toString());
		assertEquals("{\"start\":false,\"end\":true}", r.get(r.size() - 1).toString());
		int n = r.size();
		c("removeEventListener", "{name:'swipeLeft'}");
		swipe(150, 45, 10, 45);
		// After removal, a second swipe adds no results.
		assertEquals(n, r.size());
	}

	@Test
	public void swipeDirections() throws Exception {
		open();
		String[] names = {"swipeRight", "leftUp", "leftDown", "rightUp", "rightDown"};
		// Each row is x0,y0,x1,y1 inside the 160×90 view. Vertical swipes at x=40 are the left
		// ones and at x=120 the right ones.
		int[][] moves = {{10, 45, 150, 45}, {40, 80, 40, 5}, {40, 5, 40, 80}, {120, 80, 120, 5}, {120, 5, 120, 80}};
		for (int i = 0; i < 5; i++) {
			var r = c("addEventListener", "{name:'" + names[i] + "'}");
			swipe(moves[i][0], moves[i][1], moves[i][2], moves[i][3]);
			assertTrue(names[i], r.size() > 1 && r.get(0).getBoolean("start") && r.get(r.size() - 1).getBoolean("end"));
		}
	}

	@Test
	public void captureAtLongTime() throws Exception {
		// 2200 s is 2 200 000 000 µs, which is above Integer.MAX_VALUE (2 147 483 647), so the
		// frame time must stay a long.
		ShadowMediaMetadataRetriever.addFrame(act, Uri.fromFile(new File(a)), 2200000000L, bmp());
		var path = one("videoCapture", "{videoUrl:'cache://a.mp4',time:2200,name:'c'}").getString("path");
		// Captures are written as name + ".jpg" under videoCapture in the external cache
		// directory.
		assertEquals(act.getExternalCacheDir() + "/videoCapture/c.jpg", path);
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void captureAlbumHttpFailure() throws Exception {
		ShadowMediaMetadataRetriever.addFrame("http://h/v", new HashMap<String, String>(), 1000000L, bmp());
		var path = one("videoCapture", "{videoUrl:'http://h/v',time:1,name:'p',isAblum:true}").getString("path");
		// With isAblum true, the capture goes to DCIM/Camera instead.
		assertTrue(path.endsWith("DCIM/Camera/p.jpg"));
		// The folder to save in is a file: the capture cannot be written.
		ShadowMediaMetadataRetriever.addFrame(act, Uri.fromFile(new File(a)), 1000000L, bmp());
		new File(act.getExternalCacheDir(), "videoCapture").mkdirs();
		new File(act.getExternalCacheDir(), "videoCapture/x").createNewFile();
		assertEquals("{\"status\":false}", one("videoCapture", "{videoUrl:'cache://a.mp4',time:1,name:'x/p'}").toString());
		// No frame at that time; a source that cannot be opened.
		assertEquals("{\"status\":false}", one("videoCapture", "{videoUrl:'cache://a.mp4',time:9,name:'q'}").toString());
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://h/x", new HashMap<>()), new IllegalArgumentException());
		assertEquals("{\"status\":false}", one("videoCapture", "{videoUrl:'http://h/x',time:1,name:'q'}").toString());
	}

	@Test
	public void play() throws Exception {
		// hideStatusBar reaches VideoActivity as the full-screen window flag.
		c("play", "{path:'cache://a.mp4',title:'T',hideStatusBar:true}");
		var va = va().get();
		var root = va.getWindow().getDecorView();
		var v = VideoActivity.mVideoView;
		assertEquals(a, sv(v).getVideoPath());
		assertNotNull(word(root, "T"));
		assertTrue(full(va));
		var bar = all(root, CustomSeekBar.class).get(0);
		// The duration is set first so the finished drag seeks within 10000 ms.
		sv(v).setDuration(10000);
		draw(bar);
		// The slider's middle at the bar's middle is half way.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5, 0));
		assertEquals(5000, v.getCurrentPosition(), 1);
		// While playing, tapping the word pauses the video and swaps it for the other word.
		word(root, "暂停").performClick();
		assertFalse(v.isPlaying());
		assertNotNull(word(root, "播放"));
	}

	@Test
	public void seekBarWithoutSlider() {
		var bar = new CustomSeekBar(act);
		bar.layout(0, 0, 200, 30);
		draw(bar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 5, 0));
		// Without a slider image, x=50 on a 200 px bar is exactly 0.25.
		assertEquals(0.25, bar.getCurrentPercent(), 1e-6);
	}

	@Test
	public void setPathIntoVideoActivity() throws Exception {
		open();
		c("play", "{path:'cache://a.mp4',seekBarDragable:false}");
		var ctl = va();
		var root = ctl.get().getWindow().getDecorView();
		// seekBarDragable false reaches the bar as touch disabled.
		assertFalse(all(root, CustomSeekBar.class).get(0).isTouchEnable());
		c("setPath", "{path:'cache://b.mp4',title:'B'}");
		// While VideoActivity lives, setPath switches its video and title; the inline player keeps
		// a.mp4.
		assertEquals(b, sv(VideoActivity.mVideoView).getVideoPath());
		assertNotNull(word(root, "B"));
		assertEquals(a, sv(video()).getVideoPath());
		ctl.destroy();
		// Destroying the activity clears the static, so the next setPath reaches the inline
		// player.
		assertNull(VideoActivity.mVideoView);
		c("setPath", "{path:'cache://b.mp4'}");
		assertEquals(b, sv(video()).getVideoPath());
	}

	@Test
	public void openPlay() throws Exception {
		bmp().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file("n.png")));
		// The first button's selected image does not exist; the second button has no images at
		// all.
		var r = c("openPlay", "{path:'cache://a.mp4',rect:{x:5,y:40,w:300,h:200},customBtns:[{normal:'cache://n.png',selected:'cache://x'},{}]}");
		var v = lay();
		assertEquals(a, sv(video()).getVideoPath());
		var b0 = all(v, ImageView.class).get(0);
		assertEquals(4, b0.getDrawable().getIntrinsicWidth());
		b0.performClick();
		assertEquals("{\"eventType\":\"customBtnClick\",\"index\":0}", r.get(0).toString());
		// Once selected, the button shows a drawable with no intrinsic width, since its selected
		// file is missing.
		assertEquals(-1, b0.getDrawable().getIntrinsicWidth());
		assertTrue(one("customBtnIsSelected", "{index:0}").getBoolean("isSelected"));
		c("setCustomBtnCancelSelected", "{index:0}");
		assertEquals(4, b0.getDrawable().getIntrinsicWidth());
		c("setCustomBtnSelected", "{index:1}");
		assertTrue(one("customBtnIsSelected", "{index:1}").getBoolean("isSelected"));
		c("setCustomBtnVisible", "{index:1,visible:false}");
		assertEquals(View.GONE, all(v, ImageView.class).get(1).getVisibility());

		word(v, "全屏").performClick();
		assertTrue(c("isFullscreen").get(0).getBoolean("isFullscreen"));
		// A width of -1 is MATCH_PARENT, the full-screen size.
		assertEquals(-1, v.getLayoutParams().width);
		assertTrue(full(act));
		c("onBack");
		assertFalse(c("isFullscreen").get(0).getBoolean("isFullscreen"));
		// onBack leaves full screen and restores the 300 px width.
		assertEquals(300, v.getLayoutParams().width);
		c("resetPlayRect", "{rect:{x:7,y:8}}");
		assertEquals(7, ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin);

		video().seekTo(4000);
		// onPause records the 4000 ms position; onResume restarts playback and returns there
		// despite the seek to 0.
		c("onPause");
		video().seekTo(0);
		assertFalse(video().isPlaying());
		c("onResume");
		assertTrue(video().isPlaying());
		assertEquals(4000, video().getCurrentPosition());
		c("hide");
		assertEquals(View.GONE, v.getVisibility());
		c("close");
		assertNull(v.getParent());
		c("start");
		// After close, start and onBack must not throw.
		c("onBack");
	}

	@Test
	public void preparedFirstOrLater() throws Exception {
		var r = open();
		prep(video(), 12345);
		// With autoPlay false, only "show" is sent and the video stays paused.
		assertEquals(1, r.size());
		assertFalse(video().isPlaying());
		c("addEventListener", "{name:'play'}");
		c("seekTo", "{seconds:4}");
		c("pause");
		video().seekTo(0);
		// A second prepare sends no new callback and returns to the 4 s position set before the
		// pause.
		prep(video(), 12345);
		assertEquals(1, r.size());
		assertEquals(4000, video().getCurrentPosition());
	}

	@Test
	public void setResBranches() throws Exception {
		assertEquals("{\"status\":false}", one("open", "{path:'cache://none.mp4'}").toString());
		// A missing local file answers false and sets no path; http paths are set unchecked.
		assertNull(sv(video()).getVideoPath());
		c("setPath", "{path:'http://h/v.mp4'}");
		assertEquals("http://h/v.mp4", sv(video()).getVideoPath());
		assertEquals("{\"status\":false}", one("setPath", "{path:'fs://none.mp4'}").toString());
	}

	@Test
	public void clampAndComplete() throws Exception {
		open();
		prep(video(), 12345);
		var r = c("addEventListener", "{name:'play'}");
		c("seekTo", "{seconds:20}");
		c("start");
		// A seek past the end is clamped to the 12.345 s duration.
		assertEquals(12.345, r.get(0).getDouble("current"), 0);
		sv(video()).getOnCompletionListener().onCompletion(null);
		assertEquals("complete", type(r, 1));
		assertFalse(video().isPlaying());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void paramsKindsInPixels() throws Exception {
		// No fixed gives AbsoluteLayout parameters, fixed gives RelativeLayout, and fixedOn gives
		// FrameLayout. Each test checks that the type survives setRect and a full-screen round
		// trip.
		String[] kinds = {"", "fixed:true,", "fixed:true,fixedOn:'f',"};
		Class<?>[] types = {AbsoluteLayout.LayoutParams.class, RelativeLayout.LayoutParams.class, FrameLayout.LayoutParams.class};
		for (int i = 0; i < 3; i++) {
			c("open", "{" + kinds[i] + OPEN);
			assertEquals(types[i], lay().getLayoutParams().getClass());
			assertEquals("20,40,320,180", geo());
			c("setRect", "{rect:{w:100}}");
			assertEquals(types[i], lay().getLayoutParams().getClass());
			c("fullScreen");
			c("cancelFullScreen");
			assertEquals(types[i], lay().getLayoutParams().getClass());
			// At xhdpi, w:100 becomes 200 px, while x, y and h keep their earlier values.
			assertEquals("20,40,200,180", geo());
			c("close");
		}
	}

	@Test
	public void brightnessRules() throws Exception {
		// A system value of 128 out of 255 reads as 50 percent; settings of 150 and -3 are clamped
		// to 100 and 0.
		Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		assertEquals(50, c("getBrightness").get(0).getInt("brightness"));
		c("setBrightness", "{brightness:150}");
		assertEquals(100, c("getBrightness").get(0).getInt("brightness"));
		c("setBrightness", "{brightness:-3}");
		assertEquals(0, c("getBrightness").get(0).getInt("brightness"));
	}
}
