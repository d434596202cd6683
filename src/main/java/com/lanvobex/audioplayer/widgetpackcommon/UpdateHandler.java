/*
 * Runs the service's widget updates on the main looper, so they never overlap with other
 * main-thread work; other message codes are ignored.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: the periodic update, which schedules the next one. Message 1: the delayed update of
 * the action-less intent it carries.
 */
public class UpdateHandler extends Handler {
	private final WidgetUpdaterService service;

	public UpdateHandler(WidgetUpdaterService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			service.updateWidgets(null);
			// Rescheduling after each run keeps the periodic loop going.
			service.scheduleUpdate();
		} else if (msg.what == 1) {
			service.updateWidgets((Intent) msg.obj);
		}
	}
}
