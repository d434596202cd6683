/*
 * Builds one snapshot of the player from its four sticky broadcasts, each fetched with a null
 * receiver, which returns the last sticky intent without registering anything. A missing broadcast
 * leaves its fields at their defaults. The decoded album art is cached statically, so every widget
 * drawn afterwards reuses it.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * What the widgets show of the player, read from its last (sticky) broadcasts. With no broadcast
 * yet, the texts are empty and nothing plays.
 */
public class PlayerState {
	/**
	 * The album art last read from storage, shared by all widgets until the next refresh.
	 */
	private static Bitmap loadedAlbumArt;

	public String title;
	public String line2;
	public String line3;
	public String counter;
	public String playingNowText;
	public boolean isPlaying;
	public int shuffle;
	public int repeat;
	public Bitmap albumArt;

	/**
	 * The album art is left out when storage is unmounted, and read from its file again only when
	 * refresh is set or none was loaded yet.
	 */
	public PlayerState(Context context, boolean storageUnmounted, boolean refresh) {
		Intent track = context.registerReceiver(null, WidgetUpdaterService.trackChangedFilter);
		if (track != null) {
			title = track.getStringExtra("title");
			line2 = track.getStringExtra("artist");
			line3 = track.getStringExtra("album");
			playingNowText = track.getStringExtra("playing_now");
			int count = track.getIntExtra("count", 0);
			// The counter shows only with a positive count, e.g. position 3 of 12 gives 3/12;
			// position defaults to 0.
			if (count > 0) {
				counter = track.getIntExtra("position", 0) + "/" + count;
			}
		}
		Intent status = context.registerReceiver(null, WidgetUpdaterService.statusChangedFilter);
		if (status != null) {
			isPlaying = status.getBooleanExtra("playing", false);
		}
		Intent mode = context.registerReceiver(null, WidgetUpdaterService.playingModeChangedFilter);
		if (mode != null) {
			shuffle = mode.getIntExtra("shuffle", 0);
			repeat = mode.getIntExtra("repeat", 0);
		}
		Intent aa = context.registerReceiver(null, WidgetUpdaterService.aaChangedFilter);
		String path = aa == null ? null : aa.getStringExtra("path");
		// With storage unmounted the cache is left untouched and albumArt stays null.
		if (!storageUnmounted && path != null) {
			// If decoding fails the cache stays null, and the next call tries the file again.
			if (refresh || loadedAlbumArt == null) {
				loadedAlbumArt = BitmapFactory.decodeFile(path);
			}
			albumArt = loadedAlbumArt;
		}
	}
}
