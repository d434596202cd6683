/*
 * Holds the service it calls and, for the screen-on action only, asks it to update every widget
 * with no triggering intent; other actions are ignored.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Draws the widgets when the screen comes on, with any refresh left pending while it was off.
 */
public class ScreenReceiver extends BroadcastReceiver {
	private final WidgetUpdaterService service;

	public ScreenReceiver(WidgetUpdaterService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			service.updateWidgets(null);
		}
	}
}
