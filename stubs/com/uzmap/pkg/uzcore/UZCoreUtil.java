/*
 * Stand-in for the hybrid-app engine (a host program, not rebuilt here): pixel to dip conversion by
 * the display density.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {

	public static int pixToDip(int pix) {
		return Math.round(pix / Resources.getSystem().getDisplayMetrics().density);
	}
}
