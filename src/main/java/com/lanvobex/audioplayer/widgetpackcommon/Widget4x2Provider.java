/*
 * Builds the RemoteViews for a 4x2 home-screen player widget by reusing the 4x4 provider's steps
 * and overriding its layout, theme, button and background steps. createRemoteViews first reads the
 * per-widget album-art flag into showAlbumArt and then hands off to the superclass. applyLayout
 * and updatePlayingNow read that field, so it has to be set before they run. The theme index
 * stored under the widget id plus "theme" picks the layout in loadTheme and the drawables and text
 * colors in applyThemeButtons, so the two switches have to stay in step. chooseFlipperFrame and
 * applyDeckBackground together decide shadow visibility from the shadow choice and the deck alpha.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.ikorolkov.audioplayer.widgetskit.R;

public class Widget4x2Provider extends Widget4x4Provider {

	/**
	 * Per-widget album-art flag, rewritten on each createRemoteViews call from the key made of the
	 * widget id plus "aa" (widget 7 reads "7aa"). It defaults to true when the key is absent.
	 */
	protected boolean showAlbumArt;
	 
	/**
	 * Starts from the plain 4x2 layout in non-compact mode; loadTheme later replaces layoutId with
	 * a themed variant.
	 */
	public Widget4x2Provider() {
		layoutId = R.layout.appwidget_4x2;
		compactLayout = false;
	}

	/**
	 * Returns the id of the frame that hosts the flipper, and hides views as a side effect. Shadow
	 * 1 picks flipper_frame and hides the alternate frame; shadow 2 and any other value pick
	 * flipper_frame_alt.
	 */
	@Override
	protected int chooseFlipperFrame(RemoteViews views, int alpha, int shadow) {
		int frameId;
		switch (shadow) {
		case 1:

			views.setViewVisibility(R.id.flipper_frame_alt, View.GONE);
			// A fully transparent deck (alpha 0) gets no shadow; both branches still pick the same
			// frame.
			if (alpha == 0) {
				views.setViewVisibility(R.id.shadow, View.INVISIBLE);
				frameId = R.id.flipper_frame;
			}
			else {
				frameId = R.id.flipper_frame;
			}
			break;
		case 2:
			// Shadow 2 hides the shadow regardless of alpha, matching the rule in
			// applyDeckBackground.
			views.setViewVisibility(R.id.shadow, View.INVISIBLE);
			frameId = R.id.flipper_frame_alt;
			break;
		// Covers shadow 0 and any value outside 1 and 2; here the shadow is hidden only when alpha
		// is 0.
		default:
			frameId = R.id.flipper_frame_alt;
			if (alpha == 0) {
				views.setViewVisibility(R.id.shadow, View.INVISIBLE);
			}
			break;
		}
		return frameId;
	}

	/**
	 * The field is shared across calls on this provider instance, so it is refreshed here before
	 * delegating. This makes the overridden layout and playing-now steps see this widget's
	 * setting, not the one from an earlier widget.
	 */
	@Override
	public RemoteViews createRemoteViews(Context context, PlayerState state, SharedPreferences prefs, int widgetId, boolean shuffleAware) {
		showAlbumArt = prefs.getBoolean(widgetId + "aa", true);
		return super.createRemoteViews(context, state, prefs, widgetId, shuffleAware);
	}
	
	@Override
	protected void loadTheme(Context context, SharedPreferences prefs, int widgetId) {
		// Creates a helper only if none exists yet; every branch of the switch below replaces it
		// anyway.
		if( themeHelper == null ) {
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
		}
		// Reset to the plain layout, though every branch, default included, overwrites it.
		layoutId = R.layout.appwidget_4x2;
		int theme = prefs.getInt(widgetId + "theme", 0);
		// Theme 0 and any unknown index go to default, whose place among the cases does not change
		// the result. Themes 2 to 5 share one layout and differ only in the helper argument for
		// theme 5 and in the drawables chosen by applyThemeButtons.
		switch( theme ) {
		case 1:
			layoutId = R.layout.dl_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
			break;
		default:
			layoutId = R.layout.br_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
			break;
		case 2:
			layoutId = R.layout.dm_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
			break;
		case 3:
			layoutId = R.layout.dm_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
			break;
		case 4:
			layoutId = R.layout.dm_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 0);
			break;
		case 5:
			layoutId = R.layout.dm_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 1);
			break;
		case 6:
			layoutId = R.layout.m_appwidget_4x2;
			themeHelper = new ThemeHelper(context.getApplicationContext(), 2);
			break;
		}
		
	}

	@Override
	protected void applyLayout(Context context, SharedPreferences prefs, int widgetId, PlayerState state, RemoteViews views,
			boolean shuffleAware, int theme, WidgetConfig config) {
		// Without album art, the superclass layout step is skipped entirely and the
		// album-art container is removed.
		if( showAlbumArt) {
			// Left alignment goes with the visible album art; the other branch centers the text
			// once the art container is removed.
			views.setInt(R.id.album_artist, "setGravity", Gravity.TOP | Gravity.LEFT); 
			super.applyLayout(context, prefs, widgetId, state, views, shuffleAware, theme, config);
		} else {
			views.setInt(R.id.album_artist, "setGravity", Gravity.TOP | Gravity.CENTER_HORIZONTAL); 
			
			views.setViewVisibility(R.id.aa_cont_layout, View.GONE);
		}
	}

	/**
	 * Sets each control's background and icon, plus the text colors, for the stored theme.
	 */
	@Override
	protected void applyThemeButtons(SharedPreferences prefs, int widgetId, RemoteViews views, PlayerState state) {
		// The starting values form the theme 0 set: the default branch only adds the deck
		// background and the playing-now color. White text and the matte repeat and shuffle icons
		// carry over to every theme unless a case replaces them.
		int playButtonBackground = R.drawable.br_big_round_button_selector;
		int playButtonSrc = R.drawable.br_play_big_selector;
		int playButtonPausedSrc = R.drawable.br_pause_big_selector;
		int normalButtonBackground = R.drawable.br_medium_round_button_selector;
		int rewindButtonSrc = R.drawable.br_rw_selector;
		int fastForwardButtonSrc = R.drawable.br_ff_selector; 
		int normalSmallButtonBackground = R.drawable.br_small_round_button_selector;
		int folderPrevButtonSrc = R.drawable.br_prev_cat_selector; 
		int folderNextButtonSrc = R.drawable.br_next_cat_selector; 
		int deckBackground = 0;
		int repeatIcon = R.drawable.matte_repeat_levels;
		int shuffleIcon = R.drawable.matte_shuffle_levels;
		int playingNowColor = Color.WHITE;
		int titleColor = Color.WHITE;
		int counterColor = Color.WHITE;
		
		int theme = prefs.getInt(widgetId + "theme", 0);
		switch( theme ) {
		case 1:
			playButtonBackground = R.drawable.dl_big_round_button_selector;
			playButtonSrc = R.drawable.dl_play_big_selector;
			playButtonPausedSrc = R.drawable.dl_pause_big_selector;
			normalButtonBackground = R.drawable.dl_medium_round_button_selector;
			rewindButtonSrc = R.drawable.dl_rw_selector;
			fastForwardButtonSrc = R.drawable.dl_ff_selector; 
			normalSmallButtonBackground = R.drawable.dl_small_round_button_selector;
			folderPrevButtonSrc = R.drawable.dl_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.dl_next_cat_selector; 
			deckBackground = R.drawable.dl_widget_bg;
			break;
		// Theme 0 and unknown indices; for example, a stored 9 gets the same look as 0.
		default:
			deckBackground = R.drawable.br_widget_bg;
			playingNowColor = 0xffa78a6c;
			break;
		case 2:
			playButtonBackground = R.drawable.dm_big_round_button_selector;
			playButtonSrc = R.drawable.dm_play_big_selector;
			playButtonPausedSrc = R.drawable.dm_pause_big_selector;
			normalButtonBackground = R.drawable.dm_medium_round_button_selector;
			rewindButtonSrc = R.drawable.dm_rw_selector;
			fastForwardButtonSrc = R.drawable.dm_ff_selector; 
			normalSmallButtonBackground = R.drawable.dm_small_round_button_selector;
			folderPrevButtonSrc = R.drawable.dm_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.dm_next_cat_selector; 
			deckBackground = R.drawable.dm_widget_bg;
			playingNowColor =  0xff33b5e5;
			break;
		case 3:
			playButtonBackground = R.drawable.dmg_big_round_button_selector;
			playButtonSrc = R.drawable.dm_play_big_selector;
			playButtonPausedSrc = R.drawable.dm_pause_big_selector;
			normalButtonBackground = R.drawable.dmg_medium_round_button_selector;
			rewindButtonSrc = R.drawable.dmg_rw_selector;
			fastForwardButtonSrc = R.drawable.dmg_ff_selector; 
			normalSmallButtonBackground = R.drawable.dmg_small_round_button_selector;
			folderPrevButtonSrc = R.drawable.dmg_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.dmg_next_cat_selector; 
			deckBackground = R.drawable.dm_widget_bg;
			playingNowColor =  0xff99cc00;
			break;
		case 4:
			playButtonBackground = R.drawable.dmr_big_round_button_selector;
			playButtonSrc = R.drawable.dm_play_big_selector;
			playButtonPausedSrc = R.drawable.dm_pause_big_selector;
			normalButtonBackground = R.drawable.dmr_medium_round_button_selector;
			rewindButtonSrc = R.drawable.dmr_rw_selector;
			fastForwardButtonSrc = R.drawable.dmr_ff_selector; 
			normalSmallButtonBackground = R.drawable.dmr_small_round_button_selector;
			folderPrevButtonSrc = R.drawable.dmr_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.dmr_next_cat_selector; 
			deckBackground = R.drawable.dm_widget_bg;
			playingNowColor =  0xffcc0000;
			break;
		case 5:
			playButtonBackground = R.drawable.lm_big_round_button_selector;
			playButtonSrc = R.drawable.lm_play_big_selector;
			playButtonPausedSrc = R.drawable.lm_pause_big_selector;
			normalButtonBackground = R.drawable.lm_medium_round_button_selector;
			rewindButtonSrc = R.drawable.lm_rw_selector;
			fastForwardButtonSrc = R.drawable.lm_ff_selector; 
			normalSmallButtonBackground = R.drawable.lm_small_round_button_selector;
			folderPrevButtonSrc = R.drawable.lm_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.lm_next_cat_selector; 
			deckBackground = R.drawable.lm_widget_bg;
			
			repeatIcon = R.drawable.lm_repeat_levels;
			shuffleIcon = R.drawable.lm_shuffle_levels;
			
			playingNowColor =  0xff777777;
			// Theme 5 is the only theme with black title and counter text.
			titleColor = Color.BLACK;
			counterColor = Color.BLACK;
			break;
		// Theme 6 uses the big round background for all five buttons and leaves deckBackground at
		// 0.
		case 6:
			playButtonBackground = R.drawable.m_big_round_button_selector;
			playButtonSrc = R.drawable.m_play_big_selector;
			playButtonPausedSrc = R.drawable.m_pause_big_selector;
			normalButtonBackground = R.drawable.m_big_round_button_selector;
			rewindButtonSrc = R.drawable.m_rw_selector;
			fastForwardButtonSrc = R.drawable.m_ff_selector; 
			normalSmallButtonBackground = R.drawable.m_big_round_button_selector;
			folderPrevButtonSrc = R.drawable.m_prev_cat_selector; 
			folderNextButtonSrc = R.drawable.m_next_cat_selector; 
			
			repeatIcon = R.drawable.m_repeat_levels;
			shuffleIcon = R.drawable.m_shuffle_levels;

			playingNowColor = 0xff999999;
			break;
			
		}
		
		// Below Froyo nothing here is applied, so the layout's own drawables and colors remain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			views.setInt(R.id.folder_prev_button, "setBackgroundResource", normalSmallButtonBackground); 
			views.setImageViewResource(R.id.folder_prev_button, folderPrevButtonSrc);
			
			views.setInt(R.id.rw_button, "setBackgroundResource", normalButtonBackground); 
			views.setImageViewResource(R.id.rw_button, rewindButtonSrc);
			
			views.setInt(R.id.play_button, "setBackgroundResource", playButtonBackground); 
			// Chosen on each update: the pause icon while playing, the play icon otherwise.
			views.setImageViewResource(R.id.play_button, state.isPlaying ? playButtonPausedSrc : playButtonSrc); 

			views.setInt(R.id.ff_button, "setBackgroundResource", normalButtonBackground); 
			views.setImageViewResource(R.id.ff_button, fastForwardButtonSrc);
			
			views.setInt(R.id.folder_next_button, "setBackgroundResource", normalSmallButtonBackground); 
			views.setImageViewResource(R.id.folder_next_button, folderNextButtonSrc);

			views.setInt(R.id.shuffle_icon, "setImageResource", shuffleIcon);
			views.setInt(R.id.repeat_icon, "setImageResource", repeatIcon);
			
			// For theme 6, deckBackground is still 0 when it is passed on as the image resource.
			views.setInt(R.id.deck_bg, "setImageResource", deckBackground);
			views.setTextColor(R.id.line2, playingNowColor);
			views.setTextColor(R.id.line3, playingNowColor);
			views.setTextColor(R.id.title, titleColor);
			views.setTextColor(R.id.counter, counterColor);
		}
		
	}

	/**
	 * Sets up the deck background color and the shadow visibility
	 */
	@Override
	protected void applyDeckBackground(RemoteViews views, int color, int shadow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// Alpha is the top byte of the ARGB color: 0x80000000 gives 128, so the deck draws at
			// half opacity and the shadow shows unless the shadow choice is 2.
			int alpha = Color.alpha(color);
			views.setInt(R.id.deck_bg, "setBackgroundColor", color); 
			views.setInt(R.id.deck_bg, "setAlpha", alpha);
			views.setViewVisibility(R.id.deck_bg, View.VISIBLE);
			
			
			// Shadow appears only when the deck is not fully transparent, and never for shadow 2,
			// which matches chooseFlipperFrame.
			views.setViewVisibility(R.id.shadow, alpha > 0 && shadow != 2 ? View.VISIBLE : View.INVISIBLE);
		} else {
			// Before Froyo only visibility follows the color: any nonzero alpha shows the deck and
			// alpha 0 hides it. The shadow is left untouched.
			int alpha = Color.alpha(color);
			views.setViewVisibility(R.id.deck_bg, alpha != 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	
	@Override
	protected void updatePlayingNow(Context context, RemoteViews views, PlayerState state) {
		// With album art, the art container is shown and the playing-now text is filled from
		// state. Without it, only the playing_now view is shown and its text is not set here.
		if( showAlbumArt) {
			showView(context, views, R.id.aa_cont_layout);
			showText(context, views, R.id.playing_now, state.playingNowText);
		} else {
			showView(context, views, R.id.playing_now);
		}
	}
}
