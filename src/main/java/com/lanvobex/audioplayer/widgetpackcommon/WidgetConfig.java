/*
 * Reads a widget's settings from keys made of the widget id and a name, e.g. 1color for widget 1;
 * unset keys give theme 0, opaque black, shadow 0 and no crop.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * A widget's stored settings, as its configure screen writes them under the widget id.
 */
public class WidgetConfig {
	public final int theme;
	public final int color;
	public final int shadow;
	public final boolean altScale;

	public WidgetConfig(SharedPreferences prefs, int widgetId) {
		theme = prefs.getInt(widgetId + "theme", 0);
		color = prefs.getInt(widgetId + "color", Color.BLACK);
		shadow = prefs.getInt(widgetId + "shadow", 0);
		altScale = prefs.getBoolean(widgetId + "alt_scale", false);
	}
}
