/*
 * Renders the 2x2 player widget by overriding three steps of the 4x2 provider. The theme number
 * stored per widget under appWidgetId + "theme" drives two switches: loadTheme picks the layout
 * and ThemeHelper, and applyThemeButtons picks the matching button and background drawables. Both
 * switches must stay in step when a theme is added. A per-widget "aa" flag, written by the
 * configure screen, decides whether the inherited layout code runs at all or the aa_cont_layout
 * container is only hidden.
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
 * 2x2 widget
 */
public class Widget2x2Provider extends Widget4x2Provider {

	public Widget2x2Provider() {
		super();
		// loadTheme reassigns layoutId on every call, so this layout applies only until a theme
		// has been loaded.
		layoutId = R.layout.appwidget_2x2;
		compactLayout = true;
	}

	@Override
	protected void loadTheme( Context context, SharedPreferences prefs, int appWidgetId ) {
		// The helper is built from the application context, so this field, kept across updates,
		// holds no short-lived caller context.
		if( themeHelper == null ) themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );

		layoutId = R.layout.br_appwidget_2x2;
		// The key is the widget id followed by "theme", so widget 17 reads "17theme". A missing
		// key gives 0, which, like any value outside 1 to 6, falls to the default branch. Themes 1
		// to 4 and the default share the br layout and helper mode 0. Theme 5 keeps the br layout
		// with mode 1, and only theme 6 switches to the m layout with mode 2.
		switch( prefs.getInt( appWidgetId + "theme", 0 ) ) {
			case 1:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 2:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 3:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 4:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
			case 5:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 1 );
				break;
			case 6:
				layoutId = R.layout.m_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 2 );
				break;
			default:
				layoutId = R.layout.br_appwidget_2x2;
				themeHelper = new ThemeHelper( context.getApplicationContext(), 0 );
				break;
		}
	}

	@Override
	protected void applyLayout( Context context, SharedPreferences prefs, int appWidgetId, PlayerState state, RemoteViews rv,
			boolean shuffleAware, int theme, WidgetConfig widgetConfig ) {

		// The flag defaults to true, so a widget whose configure screen never wrote "17aa" still
		// gets the full inherited layout.
		boolean showAA  = prefs.getBoolean( appWidgetId + "aa",  true );

		if( showAA ) {
			super.applyLayout( context, prefs, appWidgetId, state, rv, shuffleAware, theme, widgetConfig );
		} else {
			// With the flag off, none of the parent's layout work runs; only the container is
			// hidden.
			rv.setViewVisibility( R.id.aa_cont_layout, View.GONE );
		}
	}

	@Override
	protected void applyThemeButtons( SharedPreferences prefs, int appWidgetId, RemoteViews rv, PlayerState state ) {
		// These ids are left unassigned on purpose. Every branch, including default, sets all
		// nine, which Java's definite-assignment rule requires before they are used below.
		int playButtonBg, playButtonSrc, pauseButtonSrc, rwButtonBg, rwButtonSrc, ffButtonSrc, prevButtonBg,
				prevButtonSrc, nextButtonSrc;
		// bgId starts at 0 because theme 6 sets no background drawable. For that theme, 0 is the
		// value passed for deck_bg below.
		int bgId = 0;

		// This reads the same key as loadTheme. Theme 3, for example, gets dmg button backgrounds
		// with the dm play and pause icons, on the br layout with helper mode 0 chosen there.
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
				break;
			case 6:
				playButtonBg  = R.drawable.m_big_round_button_selector;
				playButtonSrc = R.drawable.m_play_big_selector;
				pauseButtonSrc= R.drawable.m_pause_big_selector;
				// Theme 6 uses the big round background for all three button pairs instead of
				// separate medium and small ones.
				rwButtonBg    = R.drawable.m_big_round_button_selector;
				rwButtonSrc   = R.drawable.m_rw_selector;
				ffButtonSrc   = R.drawable.m_ff_selector;
				prevButtonBg  = R.drawable.m_big_round_button_selector;
				prevButtonSrc = R.drawable.m_prev_cat_selector;
				nextButtonSrc = R.drawable.m_next_cat_selector;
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
				break;
		}

		// Below FROYO none of the theme drawables or text colours are applied, so the layout's own
		// defaults remain.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			// The forward button reuses rwButtonBg and the next-folder button reuses prevButtonBg,
			// so each pair of buttons on either side of play shares one background.
			rv.setInt( R.id.folder_prev_button, "setBackgroundResource", prevButtonBg );
			rv.setImageViewResource( R.id.folder_prev_button,   prevButtonSrc  );
			rv.setInt( R.id.rw_button, "setBackgroundResource", rwButtonBg );
			rv.setImageViewResource( R.id.rw_button,            rwButtonSrc    );
			rv.setInt( R.id.play_button, "setBackgroundResource", playButtonBg );
			// The play button shows the pause icon while state.isPlaying is true, so the icon
			// matches only the state passed on this refresh.
			rv.setImageViewResource( R.id.play_button,          ( state.isPlaying? pauseButtonSrc : playButtonSrc ) );
			rv.setInt( R.id.ff_button, "setBackgroundResource", rwButtonBg );
			rv.setImageViewResource( R.id.ff_button,            ffButtonSrc    );
			rv.setInt( R.id.folder_next_button, "setBackgroundResource", prevButtonBg );
			rv.setImageViewResource( R.id.folder_next_button,   nextButtonSrc  );
			rv.setInt( R.id.deck_bg, "setImageResource",        bgId  );

			// Both text views are set to white whatever the theme, unlike the 4x1 widget, which
			// picks colours per theme.
			rv.setTextColor( R.id.line2, Color.WHITE );
			rv.setTextColor( R.id.title, Color.WHITE );
		}
	}
}
