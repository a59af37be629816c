/*
 * Declares accessors for a paired seek bar and text label.
 */
package com.alvora.util;

import android.widget.SeekBar;
import android.widget.TextView;

public interface textseek
{
	public SeekBar getSeekbar();
	public TextView getTextView();
}
