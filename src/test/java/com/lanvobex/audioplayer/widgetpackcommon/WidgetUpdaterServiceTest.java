/*
 * Robolectric tests drive the widget updater service through a Host: they place a widget, replay
 * player broadcasts with playerSends, move the clock with idle, then read back title text, title
 * colour and art width through the helpers. The tests pin the service's timing: a 5000 ms periodic
 * redraw, a 2100 ms delay for an intent with no action, no drawing while the screen is off, and
 * album art reread only for a new timestamp.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikorolkov.audioplayer.widgetskit.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdaterServiceTest {
	private final Host host = new Host();
	/**
	 * These are the service's own preferences, keyed per widget as its id followed by "theme"; the
	 * asserts expect theme 5 to give a black title (0xff000000) and theme 0 a white one
	 * (0xffffffff).
	 */
	private final SharedPreferences prefs = WidgetUpdaterService.getPreferences(host.app);

	private String title(int id) {
		return ((TextView) host.widget(id).findViewById(R.id.title)).getText().toString();
	}

	private int titleColor(int id) {
		return ((TextView) host.widget(id).findViewById(R.id.title)).getCurrentTextColor();
	}

	private int artWidth(int id) {
		// Each test gives its image a distinct first size, from 41 to 46, and expects it back here
		// as the intrinsic width, which shows which version of the file was decoded.
		return ((ImageView) host.widget(id).findViewById(R.id.flipper_frame)).getDrawable().getIntrinsicWidth();
	}

	private void screen(boolean on) {
		// This only changes what PowerManager reports; no broadcast goes out, so the tests send
		// ACTION_SCREEN_ON themselves.
		shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	@Test
	public void aPlayerBroadcastStartsTheServiceWithItsActionAndExtras() {
		host.app.sendStickyBroadcast(new Intent(Host.PLAYER + "STATUS_CHANGED").putExtra("playing", true));
		host.idle(0);
		Intent started = shadowOf(host.app).getNextStartedService();
		assertEquals(WidgetUpdaterService.class.getName(), started.getComponent().getClassName());
		assertEquals(Host.PLAYER + "STATUS_CHANGED", started.getAction());
		assertEquals(true, started.getBooleanExtra("playing", false));
	}

	@Test
	public void aNewTrackIsDrawnByThePeriodicUpdateAndRereadsTheArtOnlyForANewTimestamp() throws Exception {
		File art = host.albumArt("track.png", 41, 20);
		host.playerSends("AA_CHANGED", "path", art.getPath());
		int id = host.place(Widget4x4Provider.class, R.layout.appwidget_4x4);
		long ts = System.nanoTime();
		host.playerSends("TRACK_CHANGED", "title", "One", "ts", ts);
		// Nothing is drawn on the broadcast itself; the title appears only once the 5000 ms
		// periodic update runs.
		assertEquals("", title(id));
		host.idle(5000);
		assertEquals("One", title(id));
		assertEquals(41, artWidth(id));

		// The file is rewritten 42 wide but sent with the same ts, so the next tick draws the new
		// title yet keeps the 41-wide art; only ts + 1 below makes it decode the file again.
		host.albumArt("track.png", 42, 20);
		host.playerSends("TRACK_CHANGED", "title", "Two", "ts", ts);
		host.idle(5000);
		assertEquals("Two", title(id));
		assertEquals(41, artWidth(id));

		host.playerSends("TRACK_CHANGED", "title", "Three", "ts", ts + 1);
		host.idle(5000);
		assertEquals(42, artWidth(id));
	}

	@Test
	public void albumArtChangedDrawsOnlyWhenDelayed() throws Exception {
		int id = host.place(Widget4x4Provider.class, R.layout.appwidget_4x4);
		String path = host.albumArt("late.png", 43, 20).getPath();
		// With delayed false nothing is redrawn, so the frame still holds no_album_art; delayed
		// true draws at once, with no idle needed.
		host.playerSends("AA_CHANGED", "path", path, "delayed", false);
		assertEquals(R.drawable.no_album_art, shadowOf(((ImageView) host.widget(id).findViewById(R.id.flipper_frame)).getDrawable()).getCreatedFromResId());
		host.playerSends("AA_CHANGED", "path", path, "delayed", true);
		assertEquals(43, artWidth(id));
	}

	@Test
	public void anIntentWithNoActionIsDrawn2100msLaterUnlessADirectUpdateComesFirst() {
		int id = host.place(Widget4x2Provider.class, R.layout.appwidget_4x2);
		prefs.edit().putInt(id + "theme", 5).commit();
		// The draw after placing comes at 2100 ms: at 2000 ms the title is still white, and at
		// 2100 ms it is black with theme 5.
		host.idle(2000);
		assertEquals(0xffffffff, titleColor(id));
		host.idle(100);
		assertEquals(0xff000000, titleColor(id));

		prefs.edit().putInt(id + "theme", 0).commit();
		// After a second actionless start, a screen-on draw at 1000 ms shows theme 0; theme 5 plus
		// 1500 ms more, 2500 ms past the start, still leaves it white, so the direct draw dropped
		// the pending one.
		host.service.withIntent(new Intent()).startCommand(0, 2);
		host.idle(1000);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		host.idle(0);
		assertEquals(0xffffffff, titleColor(id));
		prefs.edit().putInt(id + "theme", 5).commit();
		host.idle(1500);
		assertEquals(0xffffffff, titleColor(id));
	}

	@Test
	public void withTheScreenOffNothingIsDrawnAndScreenOnDrawsThePendingRefresh() throws Exception {
		File art = host.albumArt("pending.png", 44, 20);
		host.playerSends("AA_CHANGED", "path", art.getPath());
		int id = host.place(Widget4x4Provider.class, R.layout.appwidget_4x4);
		host.playerSends("TRACK_CHANGED", "title", "Pending", "ts", System.nanoTime());
		// The file grows to 45 wide before any draw, and the screen-on draw shows 45, so the art
		// is read at draw time.
		host.albumArt("pending.png", 45, 20);
		screen(false);
		host.idle(5000);
		assertEquals("", title(id));

		screen(true);
		host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		host.idle(0);
		assertEquals("Pending", title(id));
		assertEquals(45, artWidth(id));
	}

	@Test
	public void mediaRemovedDrawsWithoutTheAlbumArt() throws Exception {
		host.playerSends("AA_CHANGED", "path", host.albumArt("removed.png", 46, 20).getPath(), "delayed", true);
		int id = host.place(Widget4x4Provider.class, R.layout.appwidget_4x4);
		assertEquals(46, artWidth(id));
		// Android hands the receiver this intent through its manifest filter for file: data.
		new WidgetPAPIReceiver().onReceive(host.app, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		host.settle();
		assertEquals(R.drawable.no_album_art, shadowOf(((ImageView) host.widget(id).findViewById(R.id.flipper_frame)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void thePeriodicUpdateRepeatsEvery5000msUntilDestroy() {
		int id = host.place(Widget4x2Provider.class, R.layout.appwidget_4x2);
		host.idle(5000);
		prefs.edit().putInt(id + "theme", 5).commit();
		// The first tick ran at 5000 ms; at 9900 ms the second has not, and at 10000 ms it draws
		// theme 5 in black.
		host.idle(4900);
		assertEquals(0xffffffff, titleColor(id));
		host.idle(100);
		assertEquals(0xff000000, titleColor(id));

		prefs.edit().putInt(id + "theme", 0).commit();
		host.service.destroy();
		// After destroy no tick runs in 10000 ms, so theme 0 is never drawn and the title stays
		// black.
		host.idle(10000);
		assertEquals(0xff000000, titleColor(id));
	}
}
