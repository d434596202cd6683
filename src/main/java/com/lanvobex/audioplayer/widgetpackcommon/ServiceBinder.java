/*
 * Carries the service instance in a package-visible field, so code here that holds the binder can
 * reach it.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.os.Binder;

/**
 * What WidgetUpdaterService.onBind returns.
 */
public class ServiceBinder extends Binder {
	final WidgetUpdaterService service;

	public ServiceBinder(WidgetUpdaterService service) {
		this.service = service;
	}
}
