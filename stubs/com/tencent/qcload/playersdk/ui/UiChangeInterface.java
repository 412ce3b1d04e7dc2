/*
 * Stand-in for the video player SDK (a renderer, not rebuilt here): called when the player's
 * full-screen control is tapped, before the player flips its full-screen flag.
 */
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

	void OnChange();
}
