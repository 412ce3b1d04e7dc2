/*
 * Stand-in for the hybrid-app engine (a host program, not rebuilt here): dip to pixel conversion by
 * the display density.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;

public class UZUtility {

	public static int dipToPix(int dip) {
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}
}
