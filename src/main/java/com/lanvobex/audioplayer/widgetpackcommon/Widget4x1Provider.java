/*
 * Renders the 4x1 player widget by overriding steps of the 4x2 provider. These steps choose the
 * flipper frame and whether the shadow shows, the layout and ThemeHelper, whether the inherited
 * layout code runs, and the drawables and text colours to apply. loadTheme and applyThemeButtons
 * both switch on the same per-widget key, appWidgetId + "theme", so a theme added to one must be
 * added to the other. Unlike the 2x2 widget, each theme here also picks its own colours for line2
 * and title.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * 4x1 widget
 */
public class Widget4x1Provider extends Widget4x2Provider {

	public Widget4x1Provider() {
		super();
		// loadTheme reassigns layoutId on every call, so this layout applies only until a theme
		// has been loaded.
		layoutId = R.layout.appwidget_4x1;
		compactLayout = true;
	}

	/**
	 * shadow 1 uses flipper_frame and hides the alternate frame. shadow 2 keeps the alternate frame
	 * but hides the shadow. Any other value keeps the alternate frame with nothing hidden.
	 */
	@Override
	protected int chooseFlipperFrame( RemoteViews rv, int alpha, int shadow ) {
		int frameId = R.id.flipper_frame_alt ;
		switch( shadow ) {
			case 1: frameId = R.id.flipper_frame; rv.setViewVisibility( R.id.flipper_frame_alt, View.GONE ); break;
			// INVISIBLE rather than GONE, so the hidden shadow still takes up its space in the
			// layout.
			case 2: rv.setViewVisibility( R.id.shadow, View.INVISIBLE ); break;
		}
		return frameId;
	}

	@Override
	protected void loadTheme( Context context, SharedPreferences prefs, int appWidgetId ) {
		// The application context is used so this helper, kept in a field across updates, holds no
		// short-lived caller context.
		if( themeHelper == null ) themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );

		layoutId = R.layout.appwidget_4x4;
		// Widget 17 reads "17theme". A missing key gives 0, which, like any value outside 1 to 6,
		// falls to default. Every theme except 6 uses br_appwidget_4x1. Helper mode is 0 except
		// for theme 5 (mode 1) and theme 6 (mode 2).
		switch( prefs.getInt( appWidgetId + "theme", 0 ) ) {
			case 1:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 2:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 3:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 4:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 5:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 1 );
				break;
			case 6:
				layoutId = R.layout.m_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 2 );
				break;
			default:
				layoutId = R.layout.br_appwidget_4x1;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
		}
	}

	@Override
	protected void applyLayout( Context context, SharedPreferences prefs, int appWidgetId, PlayerState state, RemoteViews rv,
			boolean shuffleAware, int theme, WidgetConfig widgetConfig ) {

		// The flag defaults to true, so a widget with no stored "17aa" still gets the full
		// inherited layout. When it is false, the parent's layout work is skipped and only
		// aa_cont_layout is hidden.
		boolean showAA  = prefs.getBoolean( appWidgetId + "aa",  true );

		if( showAA ) {
			super.applyLayout( context, prefs, appWidgetId, state, rv, shuffleAware, theme, widgetConfig );
		} else {
			rv.setViewVisibility( R.id.aa_cont_layout, View.GONE );
		}
	}

	@Override
	protected void applyThemeButtons( SharedPreferences prefs, int appWidgetId, RemoteViews rv, PlayerState state ) {
		// Any theme that does not set textColor or sepColor leaves that view white.
		int playButtonBg, playButtonSrc, pauseButtonSrc, rwButtonBg, rwButtonSrc, ffButtonSrc, prevButtonBg,
				prevButtonSrc, nextButtonSrc, textColor = Color.WHITE, sepColor = Color.WHITE;
		// bgId starts at 0 because theme 6 sets no background drawable, so 0 is the value passed
		// for deck_bg below.
		int bgId = 0;

		// Same key as loadTheme. Theme 4, for example, gets dmr button backgrounds with the dm
		// play and pause icons, line2 in 0xffcc0000 and the title left white.
		switch( prefs.getInt( appWidgetId + "theme", 0 ) ) {
			case 1:
				playButtonBg  = R.drawable.dl_big_round_button_selector;
				playButtonSrc = R.drawable.dl_play_big_selector;
				pauseButtonSrc= R.drawable.dl_pause_big_selector;
				rwButtonBg    = R.drawable.dl_medium_round_button_selector;
				rwButtonSrc   = R.drawable.dl_rw_selector;
				ffButtonSrc   = R.drawable.dl_ff_selector;
				prevButtonBg  = R.drawable.dl_small_round_button_selector;
				prevButtonSrc = R.drawable.dl_prev_cat_selector;
				nextButtonSrc = R.drawable.dl_next_cat_selector;
				bgId          = R.drawable.dl_widget_bg;
				break;
			// Themes 2, 3 and 4 share dm_widget_bg and differ only in button drawables and text
			// colour.
			case 2:
				playButtonBg  = R.drawable.dm_big_round_button_selector;
				playButtonSrc = R.drawable.dm_play_big_selector;
				pauseButtonSrc= R.drawable.dm_pause_big_selector;
				rwButtonBg    = R.drawable.dm_medium_round_button_selector;
				rwButtonSrc   = R.drawable.dm_rw_selector;
				ffButtonSrc   = R.drawable.dm_ff_selector;
				prevButtonBg  = R.drawable.dm_small_round_button_selector;
				prevButtonSrc = R.drawable.dm_prev_cat_selector;
				nextButtonSrc = R.drawable.dm_next_cat_selector;
				bgId          = R.drawable.dm_widget_bg;
				textColor     = 0xff33b5e5;
				break;
			case 3:
				playButtonBg  = R.drawable.dmg_big_round_button_selector;
				playButtonSrc = R.drawable.dm_play_big_selector;
				pauseButtonSrc= R.drawable.dm_pause_big_selector;
				rwButtonBg    = R.drawable.dmg_medium_round_button_selector;
				rwButtonSrc   = R.drawable.dmg_rw_selector;
				ffButtonSrc   = R.drawable.dmg_ff_selector;
				prevButtonBg  = R.drawable.dmg_small_round_button_selector;
				prevButtonSrc = R.drawable.dmg_prev_cat_selector;
				nextButtonSrc = R.drawable.dmg_next_cat_selector;
				bgId          = R.drawable.dm_widget_bg;
				textColor     = 0xff99cc00;
				break;
			case 4:
				playButtonBg  = R.drawable.dmr_big_round_button_selector;
				playButtonSrc = R.drawable.dm_play_big_selector;
				pauseButtonSrc= R.drawable.dm_pause_big_selector;
				rwButtonBg    = R.drawable.dmr_medium_round_button_selector;
				rwButtonSrc   = R.drawable.dmr_rw_selector;
				ffButtonSrc   = R.drawable.dmr_ff_selector;
				prevButtonBg  = R.drawable.dmr_small_round_button_selector;
				prevButtonSrc = R.drawable.dmr_prev_cat_selector;
				nextButtonSrc = R.drawable.dmr_next_cat_selector;
				bgId          = R.drawable.dm_widget_bg;
				textColor     = 0xffcc0000;
				break;
			case 5:
				playButtonBg  = R.drawable.lm_big_round_button_selector;
				playButtonSrc = R.drawable.lm_play_big_selector;
				pauseButtonSrc= R.drawable.lm_pause_big_selector;
				rwButtonBg    = R.drawable.lm_medium_round_button_selector;
				rwButtonSrc   = R.drawable.lm_rw_selector;
				ffButtonSrc   = R.drawable.lm_ff_selector;
				prevButtonBg  = R.drawable.lm_small_round_button_selector;
				prevButtonSrc = R.drawable.lm_prev_cat_selector;
				nextButtonSrc = R.drawable.lm_next_cat_selector;
				bgId          = R.drawable.lm_widget_bg;
				textColor     = 0xff777777;
				// Theme 5 is the only one that changes sepColor, so only its title is drawn black,
				// on lm_widget_bg.
				sepColor      = Color.BLACK;
				break;
			case 6:
				playButtonBg  = R.drawable.m_big_round_button_selector;
				playButtonSrc = R.drawable.m_play_big_selector;
				pauseButtonSrc= R.drawable.m_pause_big_selector;
				rwButtonBg    = R.drawable.m_big_round_button_selector;
				rwButtonSrc   = R.drawable.m_rw_selector;
				ffButtonSrc   = R.drawable.m_ff_selector;
				prevButtonBg  = R.drawable.m_big_round_button_selector;
				prevButtonSrc = R.drawable.m_prev_cat_selector;
				nextButtonSrc = R.drawable.m_next_cat_selector;
				// Theme 6 sets textColor but no bgId, so its title stays white and deck_bg gets 0.
				textColor     = 0xff999999;
				break;
			default:
				playButtonBg  = R.drawable.br_big_round_button_selector;
				playButtonSrc = R.drawable.br_play_big_selector;
				pauseButtonSrc= R.drawable.br_pause_big_selector;
				rwButtonBg    = R.drawable.br_medium_round_button_selector;
				rwButtonSrc   = R.drawable.br_rw_selector;
				ffButtonSrc   = R.drawable.br_ff_selector;
				prevButtonBg  = R.drawable.br_small_round_button_selector;
				prevButtonSrc = R.drawable.br_prev_cat_selector;
				nextButtonSrc = R.drawable.br_next_cat_selector;
				bgId          = R.drawable.br_widget_bg;
				// The default theme, reached by 0 or any unknown value, colours line2 0xffa78a6c
				// and leaves the title white.
				textColor     = 0xffa78a6c;
				break;
		}

		// Below FROYO none of these drawables or colours are applied, so the layout's own values
		// remain.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			rv.setInt( R.id.folder_prev_button, "setBackgroundResource", prevButtonBg );
			rv.setImageViewResource( R.id.folder_prev_button,   prevButtonSrc  );
			rv.setInt( R.id.rw_button, "setBackgroundResource", rwButtonBg );
			rv.setImageViewResource( R.id.rw_button,            rwButtonSrc    );
			rv.setInt( R.id.play_button, "setBackgroundResource", playButtonBg );
			// The pause icon is shown while state.isPlaying is true, so the icon matches only the
			// state passed on this refresh.
			rv.setImageViewResource( R.id.play_button,          ( state.isPlaying? pauseButtonSrc : playButtonSrc ) );
			// The forward button reuses rwButtonBg and the next-folder button reuses prevButtonBg,
			// so the buttons on either side of play share backgrounds in pairs.
			rv.setInt( R.id.ff_button, "setBackgroundResource", rwButtonBg );
			rv.setImageViewResource( R.id.ff_button,            ffButtonSrc    );
			rv.setInt( R.id.folder_next_button, "setBackgroundResource", prevButtonBg );
			rv.setImageViewResource( R.id.folder_next_button,   nextButtonSrc  );
			rv.setInt( R.id.deck_bg, "setImageResource",        bgId  );

			// line2 takes the theme's textColor while title takes sepColor. Theme 5, for example,
			// gives line2 0xff777777 and a black title.
			rv.setTextColor( R.id.line2, textColor );
			rv.setTextColor( R.id.title, sepColor );
		}
	}
}
