package com.alvora.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvora.prodj.maindecks;

/**
 * Remove this icon from the button if custom theme in use..
 */
public class themebutton extends Button{

	public themebutton(Context zContext, AttributeSet attrs){
		super(zContext, attrs);

		// Requires a maindecks context; inflating elsewhere throws.
		maindecks md = ((maindecks)zContext);

		// Any theme whose name does not start with "original", case-insensitively, loses the icon
		// drawables.
		if(!(md.getCurrentTheme().toLowerCase().startsWith("original"))){
			setCompoundDrawables(null, null, null, null);
		}
	}
}
