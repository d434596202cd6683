package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * 4x2 configure activity, adds the "aa" checkbox and its own frame size.
 */
public class Widget4x2Configure extends Widget4x4Configure {

	/**
	 * Replaces the provider and layout chosen by the 4x4 parent. The 2x2 and 4x1 subclasses
	 * replace the provider again after this runs.
	 */
	public Widget4x2Configure() {
		super();
		provider = new Widget4x2Provider();
		layoutRes = R.layout.widget_4x2_configure;
	}

	@Override
	protected void applyColorToView( int color, ImageView v ) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			v.setBackgroundColor( color );
			// setAlpha here takes the 0-255 range straight from the colour.
			// The shadow is hidden when the colour is fully transparent or theme 2 is selected.
			int a = Color.alpha( color );
			v.setAlpha( a );
			findViewById( R.id.shadow ).setVisibility( themeIndex == 2 || a <= 0? View.INVISIBLE : View.VISIBLE );
		}
	}

	protected void applyFrameSize() {
		View v = findViewById( R.id.widget_frame );
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = (int) ( ( 200 * getResources().getDisplayMetrics().density ) + 0.5f );
		v.setLayoutParams( lp );
	}


	@Override
	protected void resetPreferences() {
		super.resetPreferences();

		SharedPreferences.Editor prefsEditor = preferences.edit();
		// The key is the widget id followed by "aa", for example "17aa". It is reset to true,
		// matching the provider's default.
		prefsEditor.putBoolean( appWidgetId + "aa", true );
		prefsEditor.commit();
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
		if( buttonView.getId() == R.id.aa_cb ) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean( appWidgetId + "aa", isChecked );
			// The flag is written before updatePreview so the rebuilt preview reads the new
			// value.
			editor.commit();

			updatePreview( true );
		} else {
			super.onCheckedChanged( buttonView, isChecked );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// This runs after super.onCreate so that widget_frame has already been inflated.
		applyFrameSize();

		CheckBox cb = (CheckBox) findViewById( R.id.aa_cb );
		// A layout without aa_cb is tolerated. The box is checked before the listener is attached,
		// so this initial state neither writes the preference nor refreshes the preview.
		if( cb != null ) {
			cb.setChecked( true );
			cb.setOnCheckedChangeListener( this );
		}
	}
}
