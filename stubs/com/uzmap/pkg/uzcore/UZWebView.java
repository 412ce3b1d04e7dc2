/*
 * Stand-in for the hybrid-app engine (a host program, not rebuilt here): the page. It is an
 * AbsoluteLayout in which views that are not fixed scroll with the page; the host puts it into the
 * window, a RelativeLayout, where fixed views go. Closing the page cleans its modules.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UZWebView extends AbsoluteLayout {
	private Activity mActivity;
	private List<Runnable> mCloseListeners = new ArrayList<Runnable>();
	// The frames that fixed views name in fixedOn, each filling the window.
	private Map<String, FrameLayout> mFrames = new HashMap<String, FrameLayout>();

	public UZWebView(Activity activity) {
		super(activity);
		mActivity = activity;
		UZResourcesIDFinder.init(activity);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void addCloseListener(Runnable listener) {
		mCloseListeners.add(listener);
	}

	/**
	 * Not fixed: into the page at the margins. Fixed without fixedOn: into the window as given.
	 * Fixed on a frame: into that frame at the margins. toTop puts it above the views already there.
	 */
	public void insertView(View view, RelativeLayout.LayoutParams lp, String fixedOn, boolean fixed, boolean toTop) {
		ViewGroup parent;
		ViewGroup.LayoutParams params;
		if (!fixed) {
			parent = this;
			params = new AbsoluteLayout.LayoutParams(lp.width, lp.height, lp.leftMargin, lp.topMargin);
		} else if (TextUtils.isEmpty(fixedOn)) {
			parent = (ViewGroup) getParent();
			params = lp;
		} else {
			FrameLayout frame = mFrames.get(fixedOn);
			if (frame == null) {
				frame = new FrameLayout(mActivity);
				((ViewGroup) getParent()).addView(frame, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				mFrames.put(fixedOn, frame);
			}
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(lp.width, lp.height);
			frameParams.setMargins(lp.leftMargin, lp.topMargin, 0, 0);
			parent = frame;
			params = frameParams;
		}
		parent.addView(view, toTop ? -1 : 0, params);
	}

	/**
	 * fs:// is the app's file folder, cache:// its cache and widget:// the app's own pages; other
	 * paths stay as they are.
	 */
	public String makeRealPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("fs://")) {
			return new File(mActivity.getFilesDir(), "fs/" + path.substring(5)).getPath();
		}
		if (path.startsWith("cache://")) {
			return new File(mActivity.getCacheDir(), path.substring(8)).getPath();
		}
		if (path.startsWith("widget://")) {
			return new File(mActivity.getFilesDir(), "widget/" + path.substring(9)).getPath();
		}
		return path;
	}

	public void close() {
		for (Runnable listener : mCloseListeners) {
			listener.run();
		}
		mCloseListeners.clear();
	}
}
