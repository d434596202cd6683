/*
 * Configure screen for the 4x1 widget. It swaps in the 4x1 provider and configure layout, and sets
 * only the preview frame's height by orientation, leaving its width to the layout.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.ikorolkov.audioplayer.widgetskit.R;

/**
 * 4x1 configure activity.
 */
public class Widget4x1Configure extends Widget4x2Configure {

	public Widget4x1Configure() {
		super();
		provider = new Widget4x1Provider();
		layoutRes = R.layout.widget_4x1_configure;
	}

	@Override
	protected void applyFrameSize() {
		View v = findViewById( R.id.widget_frame );
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			// Portrait gets 100 dp and landscape 76 dp; at density 2 that is 200 px or 152 px.
			lp.height = (int) ( ( 100 * getResources().getDisplayMetrics().density ) + 0.5f );
		} else {
			lp.height = (int) ( ( 76 * getResources().getDisplayMetrics().density ) + 0.5f );
		}
		v.setLayoutParams( lp );
	}
}
