/*
 * Checks what each provider draws. The broadcasts are sent before a widget is placed, so the
 * texts, icons and art come from the sticky intents read when the provider's onUpdate runs.
 * Further tests cover stored settings with no broadcast at all, the aa and alt_scale options, and
 * the command each button sends.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikorolkov.audioplayer.widgetskit.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
	private final Host host = new Host();
	private final SharedPreferences prefs = WidgetUpdaterService.getPreferences(host.app);

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int drawableRes(View widget, int id) {
		// The resource a drawable was inflated from, to tell which icon a button shows.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachWidgetKindDrawsThePlayersTrack() throws Exception {
		// Position 3 of count 12 should show as 3/12.
		host.playerSends("TRACK_CHANGED", "title", "Song", "artist", "Artist", "album", "Album",
				"position", 3, "count", 12, "playing_now", "Folder", "ts", 1L);
		host.playerSends("STATUS_CHANGED", "playing", true, "paused", false);
		host.playerSends("PLAYING_MODE_CHANGED", "shuffle", 1, "repeat", 2);
		host.playerSends("AA_CHANGED", "path", host.albumArt("art.png", 40, 20).getPath());

		View w4x4 = host.widget(host.place(Widget4x4Provider.class, R.layout.appwidget_4x4));
		// The 4x4 shows all four texts and the folder line.
		assertEquals("Song|Artist|Album|3/12|Folder", text(w4x4, R.id.title) + "|" + text(w4x4, R.id.line2) + "|"
				+ text(w4x4, R.id.line3) + "|" + text(w4x4, R.id.counter) + "|" + text(w4x4, R.id.playing_now));
		assertEquals(R.drawable.br_pause_big_selector, drawableRes(w4x4, R.id.play_button));
		assertEquals(1, ((ImageView) w4x4.findViewById(R.id.shuffle_icon)).getDrawable().getLevel());
		assertEquals(2, ((ImageView) w4x4.findViewById(R.id.repeat_icon)).getDrawable().getLevel());
		// Width 40 is the uncropped 40x20 image, since alt_scale is off.
		assertEquals(40, ((ImageView) w4x4.findViewById(R.id.flipper_frame)).getDrawable().getIntrinsicWidth());

		View w4x2 = host.widget(host.place(Widget4x2Provider.class, R.layout.appwidget_4x2));
		// The 4x2 is checked for title, album, counter and folder, with the art in
		// flipper_frame_alt.
		assertEquals("Song|Album|3/12|Folder", text(w4x2, R.id.title) + "|" + text(w4x2, R.id.line3) + "|"
				+ text(w4x2, R.id.counter) + "|" + text(w4x2, R.id.playing_now));
		assertEquals(R.drawable.br_pause_big_selector, drawableRes(w4x2, R.id.play_button));
		assertTrue(((ImageView) w4x2.findViewById(R.id.flipper_frame_alt)).getDrawable() instanceof BitmapDrawable);

		// The 4x1 and 2x2 are checked for title and line2 only, with the art in flipper_frame_alt.
		for (Class<? extends Widget4x4Provider> compact : List.of(Widget4x1Provider.class, Widget2x2Provider.class)) {
			int layout = compact == Widget4x1Provider.class ? R.layout.appwidget_4x1 : R.layout.appwidget_2x2;
			View widget = host.widget(host.place(compact, layout));
			assertEquals("Song|Artist", text(widget, R.id.title) + "|" + text(widget, R.id.line2));
			assertEquals(R.drawable.br_pause_big_selector, drawableRes(widget, R.id.play_button));
			assertTrue(((ImageView) widget.findViewById(R.id.flipper_frame_alt)).getDrawable() instanceof BitmapDrawable);
		}

		host.playerSends("STATUS_CHANGED", "playing", false, "paused", true);
		// A widget placed after the pause shows the play icon, as isPlaying is now false.
		View paused4x2 = host.widget(host.place(Widget4x2Provider.class, R.layout.appwidget_4x2));
		assertEquals(R.drawable.br_play_big_selector, drawableRes(paused4x2, R.id.play_button));
	}

	@Test
	public void storedThemeColourAndShadowReachTheWidgetEvenWithNoPlayerBroadcast() {
		// Keys 1 and 2 assume the shadow manager numbers widgets from 1 in placement order, after
		// Host cleared the preferences.
		prefs.edit().putInt("1theme", 5).putInt("1color", 0x80336699).putInt("1shadow", 1).commit();
		View widget = host.widget(host.place(Widget4x2Provider.class, R.layout.appwidget_4x2));
		// No track broadcast was sent, so the null title shows as empty.
		assertEquals("", text(widget, R.id.title));
		assertEquals(0xff000000, ((TextView) widget.findViewById(R.id.title)).getCurrentTextColor());
		// Theme 5 picks the lm_ button drawables and the black title colour.
		assertEquals(R.drawable.lm_rw_selector, drawableRes(widget, R.id.rw_button));
		ImageView deck = widget.findViewById(R.id.deck_bg);
		assertEquals(0x80336699, ((ColorDrawable) deck.getBackground()).getColor());
		// The deck alpha is the colour's top byte, 0x80.
		assertEquals(0x80, deck.getImageAlpha());
		// Shadow option 1 draws the album art in flipper_frame and removes the other frame.
		assertEquals(View.GONE, widget.findViewById(R.id.flipper_frame_alt).getVisibility());
		// No art broadcast was sent, so the frame shows the lm_ placeholder of theme 5.
		assertEquals(R.drawable.lm_no_album_art, drawableRes(widget, R.id.flipper_frame));

		prefs.edit().putInt("2theme", 6).putInt("2color", 0x00000000).putInt("2shadow", 2).commit();
		View transparent = host.widget(host.place(Widget4x4Provider.class, R.layout.appwidget_4x4));
		// Alpha 0 with shadow 2: the shadow is invisible and the controls shadow removed.
		assertEquals(View.INVISIBLE, transparent.findViewById(R.id.shadow).getVisibility());
		assertEquals(View.GONE, transparent.findViewById(R.id.controls_shadow).getVisibility());
	}

	@Test
	public void albumArtFollowsTheAaAndAltScaleSettings() throws Exception {
		// The 40x20 art is posted once for both widgets placed below.
		host.playerSends("AA_CHANGED", "path", host.albumArt("wide.png", 40, 20).getPath(), "delayed", true);
		prefs.edit().putBoolean("1aa", false).putBoolean("2alt_scale", true).commit();
		View noArt = host.widget(host.place(Widget2x2Provider.class, R.layout.appwidget_2x2));
		// Widget 1 has aa off, so its art container is gone.
		assertEquals(View.GONE, noArt.findViewById(R.id.aa_cont_layout).getVisibility());

		View cropped = host.widget(host.place(Widget2x2Provider.class, R.layout.appwidget_2x2));
		// Widget 2 crops 40x20 to a 20x20 square.
		assertEquals(20, ((ImageView) cropped.findViewById(R.id.flipper_frame_alt)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void eachButtonSendsThePlayerItsCommand() {
		View widget = host.widget(host.place(Widget4x1Provider.class, R.layout.appwidget_4x1));
		int[] buttons = { R.id.play_button, R.id.rw_button, R.id.ff_button, R.id.folder_prev_button, R.id.folder_next_button };
		String[] commands = { "PLAY_PAUSE", "PREVIOUS", "NEXT", "PREVIOUS_FOLDER", "NEXT_FOLDER" };
		for (int i = 0; i < buttons.length; i++) {
			// Reads the last broadcast after each click, so the commands are checked in button
			// order.
			widget.findViewById(buttons[i]).performClick();
			List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
			assertEquals(Host.PLAYER + commands[i], sent.get(sent.size() - 1).getAction());
		}
	}
}
