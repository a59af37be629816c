package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's view, which only the lite edition's layouts hold. It shows no
 * ads; it lets the project's code build and run.
 */
public class GoogleAdView extends View {

	public GoogleAdView(Context zContext) {
		super(zContext);
	}

	public GoogleAdView(Context zContext, AttributeSet zAttrs) {
		super(zContext, zAttrs);
	}
}
