package com.alvora.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.alvora.prodj.maindecks;

/**
 * Remove this icon from the button if custom theme in use..
 */
public class themetogglebutton extends ToggleButton{

	public themetogglebutton(Context zContext, AttributeSet attrs){
		super(zContext, attrs);

		// The cast fails unless the context is a maindecks activity.
		maindecks md = ((maindecks)zContext);

		// Icons stay only for themes whose name starts with "original", ignoring case.
		if(!(md.getCurrentTheme().toLowerCase().startsWith("original"))){
			setCompoundDrawables(null, null, null, null);
		}
	}
}
