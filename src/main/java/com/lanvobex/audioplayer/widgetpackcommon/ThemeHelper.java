/*
 * Maps a theme mode to its no-album-art drawable; the context passed in is not kept.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.Context;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * What differs by theme mode beyond the buttons: 0 the dark themes, 1 the light one (lm_), 2 m_.
 */
public class ThemeHelper {
	private final int mode;

	public ThemeHelper(Context context, int mode) {
		this.mode = mode;
	}

	/**
	 * The drawable shown where a track has no album art.
	 */
	public int getNoAlbumArt() {
		switch (mode) {
		case 1:
			return R.drawable.lm_no_album_art;
		case 2:
			return R.drawable.m_no_album_art;
		// Any mode other than 1 or 2, including 0, falls back here.
		default:
			return R.drawable.no_album_art;
		}
	}
}
