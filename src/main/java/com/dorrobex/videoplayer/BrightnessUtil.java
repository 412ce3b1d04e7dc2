package com.dorrobex.videoplayer;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {
	
	// Sets the window's brightness from a percentage, 0 to 100.
	public static void setBrightness(Activity activity, int percent) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = percent / 100f;
		activity.getWindow().setAttributes(lp);
	}
	
	// The system brightness, 0 to 255.
	public static int getScreenBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
