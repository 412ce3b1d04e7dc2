/*
 * Stand-in for the hybrid-app engine (a host program, not rebuilt here): the base of a module that
 * page scripts call. It is made with its page and cleaned when the page closes.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	protected Activity mContext;
	private UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = webView.getActivity();
		webView.addCloseListener(this::onClean);
	}

	public Activity getContext() {
		return mContext;
	}

	public Context context() {
		return mContext;
	}

	/** True when the window draws under a translucent status bar. */
	public boolean inImmerseState() {
		return (mContext.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		insertViewToCurWindow(view, params, null, true, true);
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean toTop) {
		mWebView.insertView(view, params, fixedOn, fixed, toTop);
	}

	public void removeViewFromCurWindow(View view) {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	protected void onClean() {
	}
}
