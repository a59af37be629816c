/*
 * Seek bar with a text label that maps its progress onto a zoom of 1 to 10 seconds and pushes the
 * value into both spectrum views of a mainvisuals. setMainVisual must be called before any
 * progress change or setZoomValue, because both dereference mMainVisuals.
 */
package com.alvora.prodj.visual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.R;
import com.alvora.util.droidutil;
import com.alvora.util.textprogress;

public class zoombar extends textprogress {
	mainvisuals mMainVisuals;
	float mZoomValue = 5f;

	public zoombar(Context zContext, AttributeSet zAtts) {
		super(zContext, zAtts);

		int padding = Integer.parseInt(getResources().getString(
				R.string.seekbar_padding));

		// Themes whose name starts with "original" keep the stock bar with thin padding; every
		// other theme swaps in the green drawables and hides the label.
		if (mMainDecks.getCurrentTheme().toLowerCase().startsWith("original")) {
			getSeekBar().setPadding(1, 1, 1, 1);
		} else {
			getSeekBar().setBackgroundDrawable(
					this.getResources().getDrawable(R.drawable.green_zoom_rail));
			getSeekBar().setProgressDrawable(
					this.getResources().getDrawable(R.drawable.transparent16));
			getSeekBar().setThumb(
					this.getResources().getDrawable(R.drawable.green_zoom_slider));

			getSeekBar().setPadding(padding, 1, padding, 1);

			getTextView().setVisibility(View.GONE);
		}
	}

	public zoombar(Context zContext) {
		this(zContext, null);
	}

	public void setMainVisual(mainvisuals zVisuals) {
		mMainVisuals = zVisuals;

		// Progress 444 corresponds to a zoom of 1 + 0.444 * 9, about 4.996 seconds.
		setSafeProgress(444);
	}

	public void setCurrentValues() {
		setSafeText(" Zoom " + droidutil.get1dFloatString(mZoomValue) + "secs ");
		// Inverse of onProgressChanged, since 111.11 is 1000 / 9: zoom 10 gives 1000 and zoom 5
		// gives 444.
		setSafeProgress((int) ((mZoomValue - 1) * 111.11111111111111));
	}

	public float getZoomValue() {
		return mZoomValue;
	}

	public void setZoomValue(float zZoom) {
		// Updates both spectra but not the bar or its label; setCurrentValues refreshes those.
		mZoomValue = zZoom;
		mMainVisuals.mSpectrums[0].setZoomLevel(mZoomValue);
		mMainVisuals.mSpectrums[1].setZoomLevel(mZoomValue);
	}

	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress,
			boolean zFromUser) {
		super.onProgressChanged(zSeekBar, zProgress, zFromUser);

		// Progress 0 gives 1 second and 1000 gives 10 seconds.
		float perc = (float) zProgress / 1000f;
		mZoomValue = 1f + (perc * 9f);
		mMainVisuals.mSpectrums[0].setZoomLevel(mZoomValue);
		mMainVisuals.mSpectrums[1].setZoomLevel(mZoomValue);
	}

}
