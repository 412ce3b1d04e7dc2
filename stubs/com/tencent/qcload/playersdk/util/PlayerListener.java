/*
 * Stand-in for the video player SDK (a renderer, not rebuilt here): told each state of the player
 * (2 loading, 3 prepared and starting, 4 playing, 5 paused, 0 idle or ended) and each failure.
 */
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

	void onStateChanged(int state);

	void onError(Exception e);
}
