/*
 * Reads the position and size of the call's rect parameter in dip, with defaults for missing
 * values, and decodes image files for the player. One shared instance, created on the first
 * getInstance, serves every caller.
 */
package com.dorrobex.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;

import org.json.JSONObject;

/**
 * Reads the call's rect, all values in dip.
 */
public class JsParamsUtil {
	
	private static JsParamsUtil mInstance;
	
	public static JsParamsUtil getInstance() {
		if (mInstance == null) {
			mInstance = new JsParamsUtil();
		}
		return mInstance;
	}
	
	private JSONObject rect(UZModuleContext moduleContext) {
		// A missing rect, or one that is not an object, reads as empty, so every default applies.
		JSONObject rect = moduleContext.optJSONObject("rect");
		return rect == null ? new JSONObject() : rect;
	}
	
	public int x(UZModuleContext moduleContext) {
		return rect(moduleContext).optInt("x", 0);
	}
	
	public int y(UZModuleContext moduleContext) {
		return rect(moduleContext).optInt("y", 0);
	}
	
	// An absent w or h is the display's width or height in dip.
	public int w(UZModuleContext moduleContext, Activity activity) {
		// An absent or non-numeric w falls back to the display width converted to dip; h does the
		// same with the height.
		return rect(moduleContext).optInt("w", UZCoreUtil.pixToDip(display(activity).widthPixels));
	}
	
	public int h(UZModuleContext moduleContext, Activity activity) {
		return rect(moduleContext).optInt("h", UZCoreUtil.pixToDip(display(activity).heightPixels));
	}
	
	private DisplayMetrics display(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	public boolean isRectParamNull(UZModuleContext moduleContext, String key) {
		// True when the key is absent or holds JSON null.
		return rect(moduleContext).isNull(key);
	}
	
	//图片文件解码，失败为 null
	public Bitmap getBitmap(String path) {
		// An empty path, or one that is not a regular file, gives null without decoding;
		// decodeFile also gives null for unreadable data.
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
