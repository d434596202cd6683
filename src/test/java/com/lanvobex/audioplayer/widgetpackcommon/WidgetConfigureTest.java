/*
 * Checks the four configure screens end to end under Robolectric. Each widget is placed first
 * through Host, and its screen is opened with the configure intent the launcher sends. The tests
 * then compare the preview in widget_frame and the stored preferences. After Done they also check
 * the placed widget and the activity result.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ikorolkov.audioplayer.widgetskit.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {
	private final Host host = new Host();
	/**
	 * The same preferences the screens and providers read, cleared by the Host constructor.
	 */
	private final SharedPreferences prefs = WidgetUpdaterService.getPreferences(host.app);

	/** The launcher opens the configure screen for a widget it has placed. */
	private Activity open(Class<? extends Activity> screen, int id) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup runs the activity through create, start and resume, so onCreate and onReset have
		// run.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Gathers every SeekBar below view depth first, in child order, so bars.get(0) is the first in
	 * tree order.
	 */
	private static void collectSeekBars(View view, List<SeekBar> bars) {
		if (view instanceof SeekBar) bars.add((SeekBar) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectSeekBars(((ViewGroup) view).getChildAt(i), bars);
		}
	}

	@Test
	public void eachScreenPreviewsItsWidgetAndCancelsWithoutDone() {
		host.playerSends("TRACK_CHANGED", "title", "Song", "ts", 1L);
		// Each row is a screen, its provider and the layout the placed widget uses.
		Object[][] kinds = {
				{ Widget4x4Configure.class, Widget4x4Provider.class, R.layout.appwidget_4x4 },
				{ Widget4x2Configure.class, Widget4x2Provider.class, R.layout.appwidget_4x2 },
				{ Widget4x1Configure.class, Widget4x1Provider.class, R.layout.appwidget_4x1 },
				{ Widget2x2Configure.class, Widget2x2Provider.class, R.layout.appwidget_2x2 } };
		for (Object[] kind : kinds) {
			@SuppressWarnings("unchecked")
			int id = host.place((Class<? extends Widget4x4Provider>) kind[1], (int) kind[2]);
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) kind[0], id);
			ViewGroup frame = screen.findViewById(R.id.widget_frame);
			assertEquals(kind[0].toString(), "Song", ((TextView) frame.findViewById(R.id.title)).getText().toString());
			// The preview must inflate the same layout as the widget the launcher holds.
			assertEquals(host.widget(id).getSourceLayoutResId(), frame.getChildAt(0).getSourceLayoutResId());
			screen.finish();
			// Cancelled because onCreate sets that result and Done was never pressed.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		}
	}

	@Test
	public void choicesAreStoredAndPreviewedAndDoneDrawsThePlacedWidget() {
		int id = host.place(Widget4x2Provider.class, R.layout.appwidget_4x2);
		Activity screen = open(Widget4x2Configure.class, id);

		((Spinner) screen.findViewById(R.id.theme_spinner)).setSelection(5);
		((Spinner) screen.findViewById(R.id.shadow_spinner)).setSelection(2);
		// Runs pending main-looper work before the stored values are checked.
		host.idle(0);
		assertEquals(5, prefs.getInt(id + "theme", 0));
		assertEquals(2, prefs.getInt(id + "shadow", 0));
		// Theme 5 draws the title black, and shadow option 2 hides the shadow view.
		assertEquals(0xff000000, ((TextView) screen.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.shadow).getVisibility());

		SeekBar alpha = screen.findViewById(R.id.alpha);
		// Calls the listener directly with progress 128, as a user drag would.
		shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 128, true);
		assertEquals(128, ((ImageView) screen.findViewById(R.id.deck_bg)).getImageAlpha());

		screen.findViewById(R.id.color_button).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> bars = new ArrayList<>();
		collectSeekBars(picker.getWindow().getDecorView(), bars);
		// Maxes the first bar of the picker; with the earlier alpha 128 the stored colour becomes
		// 0x80ff0000.
		bars.get(0).setProgress(255);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(0);
		// The second idle covers the debounce before ConfigRefresher stores and previews the
		// colour.
		host.idle(500);
		assertEquals(0x80ff0000, prefs.getInt(id + "color", 0));
		assertEquals(0x80ff0000, ((ColorDrawable) screen.findViewById(R.id.deck_bg).getBackground()).getColor());

		((CheckBox) screen.findViewById(R.id.aa_cb)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.alt_scale_cb)).setChecked(true);
		// Checkbox choices are stored at once, without idling the looper.
		assertEquals(false, prefs.getBoolean(id + "aa", true));
		assertEquals(true, prefs.getBoolean(id + "alt_scale", false));
		assertEquals(View.GONE, screen.findViewById(R.id.aa_cont_layout).getVisibility());

		screen.findViewById(R.id.done_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Done drew the placed widget with the same theme, colour and art setting as the preview.
		View widget = host.widget(id);
		assertEquals(0xff000000, ((TextView) widget.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(0x80ff0000, ((ColorDrawable) widget.findViewById(R.id.deck_bg).getBackground()).getColor());
		assertEquals(View.GONE, widget.findViewById(R.id.aa_cont_layout).getVisibility());
	}
}
