/*
 * Runs the configure screen the launcher opens for a newly placed widget. onCreate reads the
 * widget id and the preferences, then hands off to the subclass's onReset. updatePreview renders
 * the provider's RemoteViews for that id into widget_frame. The Done click draws the real widget
 * and returns its id to the launcher. Subclasses must set provider before updatePreview or Done
 * runs.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * Base of the configure screens that the launcher opens when a widget is placed: a live preview
 * of the widget in widget_frame, and Done, which draws the placed widget and returns it.
 */
public abstract class BaseWidgetConfigure extends Activity implements View.OnClickListener {

	protected Widget4x4Provider provider;
	protected SharedPreferences preferences;
	/**
	 * The widget id as a String, the start of each of its preference keys.
	 */
	protected String prefix;
	/**
	 * Stays invalid when the launcher passes no id, and the preference prefix is then built from
	 * the invalid id.
	 */
	protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * The preview's view.
	 */
	protected View root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaving without Done cancels the placement.
		setResult(RESULT_CANCELED);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		prefix = String.valueOf(appWidgetId);
		preferences = WidgetUpdaterService.getPreferences(this);
		// Runs last so the subclass can already use appWidgetId, prefix and preferences.
		onReset();
	}

	/**
	 * Called once the widget id is known, before the screen is built.
	 */
	protected abstract void onReset();

	/**
	 * Builds the preview from the stored settings; refresh reads the album art again.
	 */
	protected void updatePreview(boolean refresh) {
		PlayerState state = new PlayerState(this, false, refresh);
		ViewGroup frame = (ViewGroup) findViewById(R.id.widget_frame);
		// Clearing first keeps repeated previews from stacking; apply inflates the RemoteViews as
		// a real view inside the frame.
		frame.removeAllViews();
		root = provider.createRemoteViews(this, state, preferences, appWidgetId, true).apply(this, frame);
		frame.addView(root);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.done_button) {
			// A null state makes the provider read the player's broadcasts itself.
			provider.updateWidget(this, preferences, new int[] { appWidgetId }, false, false, null);
			setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
			finish();
		}
	}
}
