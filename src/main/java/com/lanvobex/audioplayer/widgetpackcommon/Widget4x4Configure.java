/*
 * Runs the configuration screen for a 4x4 player widget. Each user choice for theme, shadow, alt
 * scale and deck color is written at once to preferences under the widget's prefix, and the
 * preview is redrawn. Color edits from the alpha seek bar and from the color picker dialog both
 * pass through applyColor, which updates the preview image directly and schedules a debounced
 * refresh. onCreate binds the listeners, writes defaults with resetPreferences, then draws the
 * first preview and applies the starting color, so a new widget begins from the defaults.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ikorolkov.audioplayer.widgetskit.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Widget4x4Configure extends BaseWidgetConfigure implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, AmbilWarnaDialog.OnAmbilWarnaListener {
	
	/**
	 * Last theme position saved; a spinner event with the same position is ignored.
	 */
	protected int themeIndex = 0;
	/**
	 * Current deck color in ARGB; the alpha comes from the seek bar and the RGB from the picker
	 * dialog.
	 */
	int color = Color.BLACK;
	/**
	 * Shadow spinner position, read by applyColor to decide whether controls_shadow follows the
	 * deck transparency.
	 */
	protected int shadowIndex = 0;

	private Handler handler = new Handler();
	protected int layoutRes = R.layout.widget_4x4_configure;

	/**
	 * Posted by applyColor to refresh the preview once edits settle.
	 */
	private Runnable updateRunnable = new ConfigRefresher(this);

	private final int defaultMode;
	
	{
		// The instance initializer runs before onCreate, so provider is set before any preview is
		// built.
		defaultMode = 1;
		provider = new Widget4x4Provider();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if( parent.getId() == R.id.theme_spinner ) {
			if( themeIndex != position) {
				themeIndex  = position;
				SharedPreferences.Editor prefEditor = preferences.edit();
				prefEditor.putInt(prefix + "theme", position);
				prefEditor.commit();

				updatePreview(true);
			}
		}
		else if( parent.getId() == R.id.shadow_spinner ) {
			// Shadow choices are written and redrawn even when the position is unchanged.
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putInt(prefix + "shadow", position);
			prefEditor.commit();
			shadowIndex = position;
			updatePreview(true);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Stores the deck color, applies it to the preview and
	 * updates the controls shadow visibility according to the color
	 */
	private void applyColor(int c) {
		this.color  = c;
		applyColorToView(c, (ImageView) root.findViewById(R.id.deck_bg));

		int alpha = Color.alpha(c);
		// Only shadow choice 2 ties controls_shadow to the color: alpha 0 removes it and any other
		// alpha shows it.
		if( shadowIndex == 2 ) {
			View shadowView = root.findViewById(R.id.controls_shadow);
			if( shadowView != null ) {
				shadowView.setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
			}
		}

		// Removing the pending refresh first debounces it. Dragging the seek bar posts many times,
		// but a single refresh runs 500 ms after the last change.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 500);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags count, so setProgress in onCreate does not reach applyColor. The
		// progress replaces the alpha and keeps the RGB: progress 128 on black gives 0x80000000.
		if( fromUser ) {
			applyColor(Color.argb(progress, Color.red(color), Color.green(color), Color.blue(color)));
		}
	}

	@Override
	protected void onReset() {
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) { }

	/**
	 * The background comes from the color field and the alpha from c; applyColor sets the field to
	 * c first, so the two match there.
	 */
	protected void applyColorToView(int c, ImageView imageView) {
		imageView.setBackgroundColor(color);
		imageView.setAlpha(Color.alpha(c));
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		// The picker supplies only RGB; the alpha is kept from the current color, so a
		// half-transparent deck stays half-transparent.
		applyColor(Color.argb(Color.alpha( this.color ), Color.red(color), Color.green(color), Color.blue(color)));
	}
	
	/**
	 * Writes defaults under the widget prefix: theme 0, black color, shadow 0, alt scale off.
	 * Among the fields, only themeIndex is reset.
	 */
	protected void resetPreferences() {
		themeIndex = 0;
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.remove(prefix + "shadow");
		prefEditor.putBoolean(prefix + "alt_scale", false);
		prefEditor.putInt(prefix + "theme", themeIndex);
		prefEditor.putInt(prefix + "color", Color.BLACK);
		prefEditor.putInt(prefix + "shadow", 0);
		prefEditor.commit();
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("Widget4x4Configure", "onCheckedChanged=" + buttonView.getId());
		// Stores the alt-scale flag and redraws the preview, passing false where the theme, shadow
		// and checkbox color paths pass true.
		if( buttonView.getId() ==  R.id.alt_scale_cb ) {
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putBoolean(prefix + "alt_scale", isChecked);
			prefEditor.commit();
			updatePreview(false);
		}
		else if( buttonView.getId() ==  R.id.alpha_sdk7 ) {
			// The pre-Froyo checkbox maps to two colors: checked stores opaque black, unchecked
			// stores fully transparent.
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putInt(prefix + "color", isChecked ? Color.BLACK : Color.TRANSPARENT);
			prefEditor.commit();
			updatePreview(true);
		}
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.color_button ) {
			// Dialog id 1 matches the case in onCreateDialog that builds the color picker.
			showDialog(1);
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layoutRes);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On tall low-density screens, for example 1280 pixels high at 160 dpi, the options panel
		// is placed above the widget preview instead of pinned to the top.
		if( dm.heightPixels > 1000 && dm.densityDpi < 240) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.options).getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.widget_frame);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		}
		
		/*
		 * Bind the appropriate listeners
		 */
		findViewById(R.id.done_button).setOnClickListener(this);
		findViewById(R.id.color_button).setOnClickListener(this);
		Spinner spinner = (Spinner) findViewById(R.id.theme_spinner);
		if( spinner != null ) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.pref_theme_entries, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(0);
			spinner.setOnItemSelectedListener(this);
		}
		CheckBox altScaleCheckBox =  (CheckBox) findViewById(R.id.alt_scale_cb);
		if( altScaleCheckBox != null ) {
			altScaleCheckBox.setOnCheckedChangeListener(this);
		}
		SeekBar alphaSeekBar = (SeekBar) findViewById(R.id.alpha); 
		alphaSeekBar.setProgress(Color.alpha(color));
		alphaSeekBar.setOnSeekBarChangeListener(this);
		
		// Eclair MR1 and older get a single checkbox in place of the alpha bar, theme spinner and
		// color button.
		if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1 ) {
			// Alpha only for SDK v8+
			findViewById(R.id.alpha_label).setVisibility(View.GONE);
			alphaSeekBar.setVisibility(View.GONE);
			if( spinner != null ) {
				spinner.setVisibility(View.GONE);
			}
			findViewById(R.id.color_button).setVisibility(View.GONE);
			CheckBox alphaCb = (CheckBox) findViewById(R.id.alpha_sdk7);
			alphaCb.setVisibility(View.VISIBLE);
			// Checked before the listener is attached, so this does not write a color.
			alphaCb.setChecked(true);
			alphaCb.setOnCheckedChangeListener(this);
		}
		
		Spinner shadowSpinner = (Spinner) findViewById(R.id.shadow_spinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.pref_widget_shadow_entries, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shadowSpinner.setAdapter(adapter);
		shadowSpinner.setOnItemSelectedListener(this);

		// Defaults are written before the first preview so that it shows them.
		resetPreferences();
		updatePreview(false);
		// Also schedules the first delayed refresh.
		applyColor(color);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 1:
				// Opens the picker at the current color; onOk receives the chosen color.
				dialog = new AmbilWarnaDialog(this, color, this).getDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

}
