/*
 * Stand-in for the video player SDK (a renderer, not rebuilt here): one source to play, its
 * format and the label of its quality.
 */
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

	public enum VideoType {
		MP4, HLS, MKV, MP3, TS, WEBM, AAC
	}

	public String url;
	public VideoType type;
	public String description;
}
