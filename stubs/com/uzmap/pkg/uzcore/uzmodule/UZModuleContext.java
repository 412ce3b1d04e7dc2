/*
 * Stand-in for the hybrid-app engine (a host program, not rebuilt here): one script call, its JSON
 * parameters and the callback the host gave for its answers.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

	/** The script's callback: each answer, and whether the callback stays for more. */
	public interface Callback {
		void onResult(JSONObject ret, boolean keep);
	}

	private JSONObject mParams;
	private UZWebView mWebView;
	private Callback mCallback;

	public UZModuleContext(JSONObject params, UZWebView webView, Callback callback) {
		mParams = params;
		mWebView = webView;
		mCallback = callback;
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public String optString(String name, String fallback) {
		return mParams.optString(name, fallback);
	}

	public int optInt(String name) {
		return mParams.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return mParams.optInt(name, fallback);
	}

	public boolean optBoolean(String name) {
		return mParams.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mParams.optBoolean(name, fallback);
	}

	public double optDouble(String name) {
		return mParams.optDouble(name);
	}

	public JSONObject optJSONObject(String name) {
		return mParams.optJSONObject(name);
	}

	public JSONArray optJSONArray(String name) {
		return mParams.optJSONArray(name);
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	public void success(JSONObject ret, boolean keep) {
		if (mCallback != null) {
			mCallback.onResult(ret, keep);
		}
	}
}
