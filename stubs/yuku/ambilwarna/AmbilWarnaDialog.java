/*
 * Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna), which no package registry
 * reachable here serves: a plain dialog with a swatch and red, green and blue seek bars, written
 * from its callers. OK answers onOk with the picked opaque colour; Cancel or Back answers onCancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private int color;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		this.color = 0xff000000 | color;
		final View swatch = new View(context);
		swatch.setBackgroundColor(this.color);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
		// One bar a channel: red, green, blue.
		for (final int shift : new int[] { 16, 8, 0 }) {
			SeekBar bar = new SeekBar(context);
			bar.setMax(255);
			bar.setProgress((this.color >> shift) & 0xff);
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					AmbilWarnaDialog.this.color = (AmbilWarnaDialog.this.color & ~(0xff << shift)) | (progress << shift);
					swatch.setBackgroundColor(AmbilWarnaDialog.this.color);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {}

				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			layout.addView(bar);
		}
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, (d, which) -> listener.onOk(this, this.color))
				.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(this))
				.setOnCancelListener(d -> listener.onCancel(this))
				.create();
	}

	public AlertDialog getDialog() {
		return dialog;
	}
}
