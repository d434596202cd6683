/*
 * Drives Robolectric for the tests. It places widgets through the shadow widget manager, posts the
 * player's sticky broadcasts, runs the main looper, and starts the service for each queued
 * startService intent. A test places a widget or sends a broadcast, then reads the drawn views
 * through widget(id).
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays Android's part for the tests and the example: the launcher's widgets, the player's
 * sticky broadcasts, and the service that they start.
 */
final class Host {
	static final String PLAYER = "com.lanvobex.audioplayer.";

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Built on the first started intent and reused, so every later start reaches the same service
	 * instance.
	 */
	ServiceController<WidgetUpdaterService> service;

	Host() {
		// The preferences and the service's state outlive a test in the same process.
		WidgetUpdaterService.getPreferences(app).edit().clear().commit();
	}

	/** The launcher places a widget: the provider's onUpdate runs, then the service it starts. */
	int place(Class<? extends AppWidgetProvider> provider, int layout) {
		int id = widgets.createWidget(provider, layout);
		runStartedServices();
		return id;
	}

	View widget(int id) {
		return widgets.getViewFor(id);
	}

	/** The player sends a sticky broadcast; the manifest hands it to WidgetPAPIReceiver. */
	void playerSends(String action, Object... extras) {
		Intent intent = new Intent(PLAYER + action);
		// Extras alternate key and value; an odd count throws, and a value that is not a String,
		// Integer or Long is cast to boolean.
		for (int i = 0; i < extras.length; i += 2) {
			Object value = extras[i + 1];
			if (value instanceof String) intent.putExtra((String) extras[i], (String) value);
			else if (value instanceof Integer) intent.putExtra((String) extras[i], (int) value);
			else if (value instanceof Long) intent.putExtra((String) extras[i], (long) value);
			else intent.putExtra((String) extras[i], (boolean) value);
		}
		app.sendStickyBroadcast(intent);
		settle();
	}

	/** Delivers what was sent, then runs the services that it started. */
	void settle() {
		// Runs the main-looper tasks already due, such as the broadcast delivery, without
		// advancing the clock.
		idle(0);
		runStartedServices();
	}

	/** Android starts the service for each intent that was handed to startService. */
	void runStartedServices() {
		Intent started;
		// Loops until the queue is empty, so services started by a start command also run.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(WidgetUpdaterService.class, started).create();
			}
			// Every start uses flags 0 and start id 1.
			service.withIntent(started).startCommand(0, 1);
		}
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A width x height album-art file, as the player writes it. */
	File albumArt(String name, int width, int height) throws IOException {
		File file = new File(app.getCacheDir(), name);
		// An all-black RGB PNG of that size in the app's cache dir.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
