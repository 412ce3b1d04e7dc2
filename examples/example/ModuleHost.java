/*
 * Hosts one module under Robolectric. It builds an Activity holding a full-size page and creates
 * the class named by -Dmodule with that page. Each call in -Dcalls then runs by invoking jsmethod_
 * plus its name. After every call, settle() runs the main looper and launches the activities that
 * were started. It also feeds video views their sources from the -Dmedia table and prints new
 * toasts and dialogs. The media table, the list of shown activities and the printed counts are
 * shared by settle, tap, playSources and addFrame.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, under Robolectric: makes the Activity and its page, creates the module named by
 * -Dmodule, calls each jsmethod of -Dcalls ("name {json}; name {json}") and prints every callback,
 * launches the activities the calls start, and closes the page at the end. It also plays the media
 * device: each source listed in -Dmedia ("path=milliseconds,...") is prepared with that duration when
 * a video view is given it, any other source fails, and videoCapture finds a frame in listed media
 * within its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {
	/**
	 * Source path or URL to duration in milliseconds, filled from -Dmedia.
	 */
	private final Map<String, Integer> mMedia = new HashMap<String, Integer>();
	/**
	 * The last source handled per video view, compared by view identity, so a source is prepared
	 * once and a changed source again.
	 */
	private final Map<VideoView, String> mPlayed = new IdentityHashMap<VideoView, String>();
	/**
	 * The first activity and every one launched by settle; tap searches them in this order.
	 */
	private final List<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * Toasts and dialogs already printed, so settle prints only new ones.
	 */
	private int mToasts;
	private int mDialogs;

	@Test
	public void run() throws Exception {
		for (String entry : System.getProperty("media", "").split(",")) {
			// The last '=' splits the entry, so a path may itself contain '='; eq > 0 skips empty
			// and path-less entries. Example: " /sd/a.mp4 = 5000" maps /sd/a.mp4 to 5000.
			int eq = entry.lastIndexOf('=');
			if (eq > 0) {
				mMedia.put(entry.substring(0, eq).trim(), Integer.parseInt(entry.substring(eq + 1).trim()));
			}
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mActivities.add(activity);
		RelativeLayout window = new RelativeLayout(activity);
		UZWebView page = new UZWebView(activity);
		window.addView(page, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(window);
		// The module class must have a public constructor taking the page.
		UZModule module = (UZModule) Class.forName(System.getProperty("module"))
				.getConstructor(UZWebView.class).newInstance(page);

		// Splits on a semicolon only when a word follows it and then a brace or the end of the
		// text, so a semicolon inside a JSON value stays: open {"path":"a;b"}; tap {"text":"Play"}
		// gives two calls.
		for (String call : System.getProperty("calls", "").split(";(?=\\s*\\w+\\s*(\\{|$))")) {
			call = call.trim();
			if (call.isEmpty()) {
				continue;
			}
			// Text before the first brace is the name; from the brace on are the JSON parameters,
			// or {} when there is no brace.
			int brace = call.indexOf('{');
			final String name = (brace < 0 ? call : call.substring(0, brace)).trim();
			JSONObject params = new JSONObject(brace < 0 ? "{}" : call.substring(brace));
			System.out.println("> " + name + " " + params);
			// tap is the host's own call and never reaches the module.
			if (name.equals("tap")) {
				tap(params.getString("text"));
				continue;
			}
			UZModuleContext moduleContext = new UZModuleContext(params, page, new UZModuleContext.Callback() {
				@Override
				public void onResult(JSONObject ret, boolean keep) {
					System.out.println("  " + name + " callback: " + ret);
				}
			});
			// The frame or failure is registered before the module runs, so the module's read
			// finds it.
			if (name.equals("videoCapture")) {
				addFrame(activity, moduleContext, params);
			}
			// Exceptions thrown by the method come wrapped in InvocationTargetException and end
			// the run.
			module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, moduleContext);
			settle(activity);
		}
		page.close();
		settle(activity);
	}

	/** Runs the main looper, opens started activities, plays new sources and shows what came up. */
	private void settle(Activity activity) {
		// Runs the tasks posted so far, then launches each activity the given activity started,
		// built with its intent; a class that cannot be found ends the run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("  started " + intent.getComponent().getClassName());
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				mActivities.add(Robolectric.buildActivity(type, intent).setup().get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Video views in every shown activity get their sources. The looper then runs again, so
		// work posted by the prepared or error listeners happens before the output.
		for (Activity shown : mActivities) {
			playSources(shown.getWindow().getDecorView());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest toast's text is printed, even when several were shown since the last
		// settle.
		if (ShadowToast.shownToastCount() > mToasts) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			mToasts = ShadowToast.shownToastCount();
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; mDialogs < dialogs.size(); mDialogs++) {
			// A dialog with no view of id android.R.id.message prints an empty message.
			TextView message = dialogs.get(mDialogs).findViewById(android.R.id.message);
			System.out.println("  dialog: " + (message == null ? "" : message.getText()));
		}
	}

	private void playSources(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				playSources(((ViewGroup) view).getChildAt(i));
			}
		}
		if (!(view instanceof VideoView)) {
			return;
		}
		ShadowVideoView video = Shadow.extract(view);
		String source = video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
		if (source == null || source.equals(mPlayed.get(view))) {
			return;
		}
		mPlayed.put((VideoView) view, source);
		Integer duration = mMedia.get(source);
		MediaPlayer player = new MediaPlayer();
		// An unlisted source fails as on a device: the error listener, if any, gets
		// MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO.
		if (duration == null) {
			System.out.println("  media: " + source + " cannot be opened");
			if (video.getOnErrorListener() != null) {
				video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
			return;
		}
		System.out.println("  media: " + source + " prepared, " + duration + " ms");
		video.setDuration(duration);
		try {
			// Registering the source with its duration and no preparation delay lets the shadow
			// player accept setDataSource and prepare.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
			player.setDataSource(source);
			player.prepare();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (video.getOnPreparedListener() != null) {
			video.getOnPreparedListener().onPrepared(player);
		}
	}

	/** The user's tap on the shown view with this text; prints the size and place its parent then takes. */
	private void tap(String text) {
		for (Activity shown : mActivities) {
			ArrayList<View> found = new ArrayList<View>();
			View content = shown.findViewById(android.R.id.content);
			// FIND_VIEWS_WITH_TEXT matches text containing the given text, case ignored; only the
			// first match in the first activity that has one is clicked.
			content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				found.get(0).performClick();
				settle(shown);
				View parent = (View) found.get(0).getParent();
				int[] at = new int[2];
				int[] origin = new int[2];
				// Both positions are window coordinates, so their difference places the parent
				// within the content view: a parent at 0,250 and content at 0,50 print as 0,200.
				parent.getLocationInWindow(at);
				content.getLocationInWindow(origin);
				System.out.println("  tapped " + text + ": " + parent.getWidth() + "x" + parent.getHeight()
						+ " at " + (at[0] - origin[0]) + "," + (at[1] - origin[1]));
				return;
			}
		}
		System.out.println("  nothing shows " + text);
	}

	/**
	 * A listed source has a frame at every time within its duration; any other source cannot be
	 * opened, as on a device.
	 */
	private void addFrame(Activity activity, UZModuleContext moduleContext, JSONObject params) {
		String url = params.optString("videoUrl");
		// Seconds to microseconds, the unit of the frame table: time 3 gives 3,000,000.
		long time = params.optInt("time") * 1000L * 1000L;
		Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		// A local path is resolved with makeRealPath to match the key in the media table; http
		// URLs are looked up as they stand.
		String source = url.startsWith("http") ? url : moduleContext.makeRealPath(url);
		DataSource data = url.startsWith("http") ? DataSource.toDataSource(url, new HashMap<String, String>())
				: DataSource.toDataSource(activity, Uri.fromFile(new File(source)));
		if (!mMedia.containsKey(source)) {
			ShadowMediaMetadataRetriever.addException(data, new IllegalArgumentException(source + " cannot be opened"));
		} else if (time <= mMedia.get(source) * 1000L) {
			ShadowMediaMetadataRetriever.addFrame(data, time, frame);
		}
	}
}
