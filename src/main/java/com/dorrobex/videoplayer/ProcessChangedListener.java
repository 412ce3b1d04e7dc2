package com.dorrobex.videoplayer;

/**
 * CustomSeekBar's listener: while the slider is dragged and when the drag stops.
 */
public interface ProcessChangedListener {
	
	void onProcessChanging(CustomSeekBar seekBar);
	
	void onProcessChangeStop(CustomSeekBar seekBar);
}
