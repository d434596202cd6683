/*
 * Reuses the 4x2 configure screen for the 2x2 widget, with a 2x2 provider for previews and a
 * smaller preview frame.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.view.View;
import android.view.ViewGroup;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * 2x2 configure activity.
 */
public class Widget2x2Configure extends Widget4x2Configure {

	public Widget2x2Configure() {
		super();
		provider = new Widget2x2Provider();
	}

	@Override
	protected void applyFrameSize() {
		View v = findViewById( R.id.widget_frame );
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Converts dp to pixels, rounding to the nearest pixel: at density 2.625, 156 × 2.625 +
		// 0.5 = 410 px wide and 200 × 2.625 + 0.5 = 525 px high.
		lp.width  = (int) ( ( 156 * getResources().getDisplayMetrics().density ) + 0.5f );
		lp.height = (int) ( ( 200 * getResources().getDisplayMetrics().density ) + 0.5f );
		v.setLayoutParams( lp );
	}
}
