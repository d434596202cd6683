/*
 * Turns a PlayerState and a widget's stored settings into RemoteViews and pushes them to the
 * launcher. updateWidget reads the player once and draws each id through createRemoteViews, which
 * runs a fixed pipeline of overridable hooks. loadTheme picks the layout and theme helper, and
 * chooseFlipperFrame picks the album-art view. Then come the deck, buttons, layout and playing-now
 * steps, the texts and the button commands. The provider instance carries layoutId, themeHelper
 * and flipperFrame from one hook to the next, so the hooks rely on that order.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * The 4x4 widget, with one look, and the base of the other widgets: createRemoteViews calls the
 * hooks below in order, and the subclasses override them.
 */
public class Widget4x4Provider extends AppWidgetProvider {

	/**
	 * The player's commands, sent by the widget buttons.
	 */
	public static final String ACTION_PLAY_PAUSE = "com.lanvobex.audioplayer.PLAY_PAUSE";
	public static final String ACTION_PREVIOUS = "com.lanvobex.audioplayer.PREVIOUS";
	public static final String ACTION_NEXT = "com.lanvobex.audioplayer.NEXT";
	public static final String ACTION_PREVIOUS_FOLDER = "com.lanvobex.audioplayer.PREVIOUS_FOLDER";
	public static final String ACTION_NEXT_FOLDER = "com.lanvobex.audioplayer.NEXT_FOLDER";

	/**
	 * Read right after loadTheme, which sets it for each widget drawn.
	 */
	protected int layoutId = R.layout.appwidget_4x4;
	/**
	 * Set for the layouts without line3, counter and the shuffle and repeat icons.
	 */
	protected boolean compactLayout = false;
	protected ThemeHelper themeHelper;

	/**
	 * The album-art view chosen by chooseFlipperFrame for the widget being drawn.
	 */
	private int flipperFrame;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Draws at once from the sticky broadcasts, then starts the service with updateByOs set.
		updateWidget(context, WidgetUpdaterService.getPreferences(context), appWidgetIds, false, false, null);
		context.startService(new Intent(context, WidgetUpdaterService.class).putExtra("updateByOs", true));
	}

	/**
	 * Draws the given widgets, or all of this provider's when ids is null. The state is read
	 * from the player's broadcasts when it is null, and returned for the next provider.
	 */
	public PlayerState updateWidget(Context context, SharedPreferences prefs, int[] ids, boolean storageUnmounted, boolean refresh, PlayerState state) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		if (ids == null) {
			ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
		}
		if (state == null) {
			// One snapshot serves every id, so the broadcasts are read and the art is decoded once
			// per call.
			state = new PlayerState(context, storageUnmounted, refresh);
		}
		for (int id : ids) {
			manager.updateAppWidget(id, createRemoteViews(context, state, prefs, id, true));
		}
		return state;
	}

	public RemoteViews createRemoteViews(Context context, PlayerState state, SharedPreferences prefs, int widgetId, boolean shuffleAware) {
		WidgetConfig config = new WidgetConfig(prefs, widgetId);
		// Must come first: it sets layoutId and themeHelper, which the next lines read.
		loadTheme(context, prefs, widgetId);
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		// Must run before applyLayout, which draws into the frame stored here; the alpha is the
		// colour's top byte, e.g. 0x80336699 gives 0x80.
		flipperFrame = chooseFlipperFrame(views, Color.alpha(config.color), config.shadow);
		applyDeckBackground(views, config.color, config.shadow);
		applyThemeButtons(prefs, widgetId, views, state);
		applyLayout(context, prefs, widgetId, state, views, shuffleAware, config.theme, config);
		updatePlayingNow(context, views, state);

		showText(context, views, R.id.title, state.title);
		showText(context, views, R.id.line2, state.line2);
		// Compact layouts lack these views, so setting them is skipped.
		if (!compactLayout) {
			showText(context, views, R.id.line3, state.line3);
			showText(context, views, R.id.counter, state.counter);
			if (shuffleAware) {
				// The shuffle and repeat modes become image levels, e.g. shuffle 1 and repeat 2
				// select levels 1 and 2.
				views.setInt(R.id.shuffle_icon, "setImageLevel", state.shuffle);
				views.setInt(R.id.repeat_icon, "setImageLevel", state.repeat);
			}
		}

		setCommand(context, views, R.id.play_button, ACTION_PLAY_PAUSE);
		setCommand(context, views, R.id.rw_button, ACTION_PREVIOUS);
		setCommand(context, views, R.id.ff_button, ACTION_NEXT);
		setCommand(context, views, R.id.folder_prev_button, ACTION_PREVIOUS_FOLDER);
		setCommand(context, views, R.id.folder_next_button, ACTION_NEXT_FOLDER);
		return views;
	}

	private void setCommand(Context context, RemoteViews views, int viewId, String action) {
		// All five share request code 0, but their actions differ, so the system keeps a separate
		// PendingIntent for each button.
		views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE));
	}

	protected void loadTheme(Context context, SharedPreferences prefs, int widgetId) {
		if (themeHelper == null) {
			// Created once per provider instance with mode 0, the dark themes.
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
		}
		layoutId = R.layout.appwidget_4x4;
	}

	/**
	 * Returns the id of the view that shows the album art. alpha is the deck colour's alpha,
	 * shadow the widget's shadow option (0-2).
	 */
	protected int chooseFlipperFrame(RemoteViews views, int alpha, int shadow) {
		// The base ignores alpha and shadow and always uses flipper_frame.
		return R.id.flipper_frame;
	}

	/**
	 * The deck takes the colour and its alpha. The shadow shows only under a deck that is not
	 * fully transparent and not with shadow option 2, which also removes the controls shadow
	 * under a fully transparent deck.
	 */
	protected void applyDeckBackground(RemoteViews views, int color, int shadow) {
		int alpha = Color.alpha(color);
		views.setInt(R.id.deck_bg, "setBackgroundColor", color);
		views.setInt(R.id.deck_bg, "setAlpha", alpha);
		// E.g. the default black deck (alpha 255) with shadow 0 shows both shadows; colour
		// 0x00000000 with shadow 2 hides shadow and removes controls_shadow.
		views.setViewVisibility(R.id.shadow, alpha > 0 && shadow != 2 ? View.VISIBLE : View.INVISIBLE);
		views.setViewVisibility(R.id.controls_shadow, shadow == 2 && alpha == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The 4x4 buttons keep the layout's drawables; the play button shows pause while playing.
	 */
	protected void applyThemeButtons(SharedPreferences prefs, int widgetId, RemoteViews views, PlayerState state) {
		views.setImageViewResource(R.id.play_button, state.isPlaying ? R.drawable.br_pause_big_selector : R.drawable.br_play_big_selector);
	}

	/**
	 * Shows the album art, cropped to a square with alt_scale, or the theme's placeholder.
	 */
	protected void applyLayout(Context context, SharedPreferences prefs, int widgetId, PlayerState state, RemoteViews views,
			boolean shuffleAware, int theme, WidgetConfig config) {
		Bitmap art = state.albumArt;
		if (art == null) {
			views.setImageViewResource(flipperFrame, themeHelper.getNoAlbumArt());
		} else {
			if (config.altScale) {
				// Centre crop: a 40x20 image gives side 20 and offsets 10 and 0, so a 20x20
				// square.
				int side = Math.min(art.getWidth(), art.getHeight());
				art = Bitmap.createBitmap(art, (art.getWidth() - side) / 2, (art.getHeight() - side) / 2, side, side);
			}
			views.setImageViewBitmap(flipperFrame, art);
		}
		// The frame is made visible in both cases, going through the overridable showView.
		showView(context, views, flipperFrame);
	}

	protected void updatePlayingNow(Context context, RemoteViews views, PlayerState state) {
		showText(context, views, R.id.playing_now, state.playingNowText);
	}

	protected void showView(Context context, RemoteViews views, int id) {
		views.setViewVisibility(id, View.VISIBLE);
	}

	protected void showText(Context context, RemoteViews views, int id, CharSequence text) {
		// A missing extra arrives as null and is shown as empty text.
		views.setTextViewText(id, text == null ? "" : text);
		showView(context, views, id);
	}
}
