/*
 * Prints, rather than asserts, one walk through the whole pack. Four widgets are placed, the 4x2
 * one is configured with theme 5, and the player's four broadcasts are sent. After five seconds of
 * looper time, each widget's texts, play icon, album-art state and play command are read back and
 * printed.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ikorolkov.audioplayer.widgetskit.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the widget pack, and this class plays the launcher and the player.
 * Run it with: mvn -q test -Dtest=WidgetPackExample
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPackExample {

	@Test
	public void run() throws Exception {
		Host host = new Host();

		// The launcher places one widget of each kind.
		int w4x4 = host.place(Widget4x4Provider.class, R.layout.appwidget_4x4);
		int w4x2 = host.place(Widget4x2Provider.class, R.layout.appwidget_4x2);
		int w4x1 = host.place(Widget4x1Provider.class, R.layout.appwidget_4x1);
		int w2x2 = host.place(Widget2x2Provider.class, R.layout.appwidget_2x2);

		// It opens the 4x2 widget's configure screen; the user picks the Light theme and presses Done.
		Activity screen = Robolectric.buildActivity(Widget4x2Configure.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, w4x2)).setup().get();
		((Spinner) screen.findViewById(R.id.theme_spinner)).setSelection(5);
		// Runs pending main-looper work so the theme choice is stored before Done draws the
		// widget.
		host.idle(0);
		screen.findViewById(R.id.done_button).performClick();
		// RESULT_OK means Done was pressed and the widget id returned.
		System.out.println("Configure screen for the 4x2 widget returned " + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED"));

		// The player announces a track; the service draws it with its next periodic update.
		host.playerSends("AA_CHANGED", "path", host.albumArt("cover.png", 300, 300).getPath());
		host.playerSends("STATUS_CHANGED", "playing", true, "paused", false);
		host.playerSends("PLAYING_MODE_CHANGED", "shuffle", 1, "repeat", 2);
		host.playerSends("TRACK_CHANGED", "title", "Night Drive", "artist", "The Example Band", "album", "First Album",
				"position", 1, "count", 5, "playing_now", "Music/Jazz", "ts", System.currentTimeMillis());
		host.idle(5000);

		String[] names = { "4x4", "4x2", "4x1", "2x2" };
		int[] ids = { w4x4, w4x2, w4x1, w2x2 };
		for (int i = 0; i < ids.length; i++) {
			View widget = host.widget(ids[i]);
			StringBuilder line = new StringBuilder(names[i] + " widget:");
			// Views a layout lacks are skipped, so compact widgets list fewer texts.
			for (int text : new int[] { R.id.playing_now, R.id.title, R.id.line2, R.id.line3, R.id.counter }) {
				TextView view = widget.findViewById(text);
				if (view != null) {
					line.append(' ').append(host.app.getResources().getResourceEntryName(text)).append("=\"").append(view.getText()).append('"');
				}
			}
			ImageView play = widget.findViewById(R.id.play_button);
			// Names the resource the play drawable came from, a pause icon while playing.
			line.append(" play icon=").append(host.app.getResources().getResourceEntryName(shadowOf(play.getDrawable()).getCreatedFromResId()));
			line.append(" album art=").append(albumArt(widget));
			play.performClick();
			List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
			// The last broadcast sent is the one this click fired.
			line.append("; pressing play sends ").append(sent.get(sent.size() - 1).getAction());
			System.out.println(line);
		}
	}

	/**
	 * Reports hidden when the art container is gone, then checks flipper_frame_alt before
	 * flipper_frame and takes the first visible one with a drawable.
	 */
	private static String albumArt(View widget) {
		View container = widget.findViewById(R.id.aa_cont_layout);
		if (container != null && container.getVisibility() == View.GONE) {
			return "hidden";
		}
		for (int frame : new int[] { R.id.flipper_frame_alt, R.id.flipper_frame }) {
			ImageView view = widget.findViewById(frame);
			if (view != null && view.getVisibility() == View.VISIBLE && view.getDrawable() != null) {
				// A created-from id of -1 means a bitmap set at runtime, so real art; a resource
				// id means the theme's placeholder.
				return shadowOf(view.getDrawable()).getCreatedFromResId() == -1 ? "shown" : "placeholder";
			}
		}
		// Neither frame is visible with a drawable.
		return "none";
	}
}
