/*
 * Writes the screen's colour under the widget's color key, the one WidgetConfig reads, then
 * rebuilds the preview without reading the album art again.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

/**
 * The debounced refresh of a configure screen: stores the picked colour and rebuilds the preview.
 */
public class ConfigRefresher implements Runnable {
	private final Widget4x4Configure configure;

	public ConfigRefresher(Widget4x4Configure configure) {
		this.configure = configure;
	}

	@Override
	public void run() {
		configure.preferences.edit().putInt(configure.prefix + "color", configure.color).commit();
		configure.updatePreview(false);
	}
}
