/*
 * Provides a master volume slider whose progress divided by 1000 is the volume sent to decks 0 and
 * 1. The constructor styles it by theme, with a small border for "original" and custom drawables
 * with the label hidden for other themes.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.R;
import com.alvora.util.textprogress;

public class mastervol extends textprogress
{
	float mVolume;
	
	public mastervol(Context zContext)
	{
		this(zContext, null);
	}
	public mastervol(Context zContext, AttributeSet zAtts)
	{
		super(zContext,zAtts);
		
		//Check Padding.. for themes
		int padding = Integer.parseInt(getResources().getString(R.string.seekbar_padding));
		
		//Custom theme, or original ?
		if(mMainDecks.getCurrentTheme().toLowerCase().startsWith("original"))
		{
			//Small border
	    	getSeekBar().setPadding(1, 1, 1, 1);
		}else
		{
			// Non-original themes replace the track, progress and thumb drawables and use the
			// resource padding on both sides.
			getSeekBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.green_mastervol));
	    	getSeekBar().setProgressDrawable( getResources().getDrawable(R.drawable.transparent16) );
	    	getSeekBar().setThumb( getResources().getDrawable ( R.drawable.green_mastervol_slider ) );
	    	getSeekBar().setPadding(padding, 1, padding, 1);
	    	
	    	//No text in custom theme
	    	getTextView().setVisibility(View.GONE);
		}

		setSafeText( " Master Volume " );	
	}
	
	public float getMasterVolume()
	{
		return mVolume;
	}
	
	/**
	 * Updates the stored volume and both decks but not the slider; setCurrentValues moves the
	 * slider to match.
	 */
	public void setMasterVol(float zVolume)
	{
	    mVolume  = zVolume;
	    
	    getMainDecks().getDeck(0).setMasterVolume( mVolume );
	    getMainDecks().getDeck(1).setMasterVolume( mVolume );
	}
	
	public void setCurrentValues()
	{
		// Volume 0.75 becomes progress 750; the cast truncates any fraction beyond thousandths.
		setSafeProgress( (int)(mVolume * 1000f) );
	}
	

	//ALL UI!!
	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch) 
	{
		// zFromTouch is not checked, so every progress change that reaches here recomputes the
		// volume, e.g. 750 gives 0.75, and sends it to both decks.
		super.onProgressChanged(zSeekBar, zProgress, zFromTouch);
		
		//Value
		mVolume  = zProgress/1000f;
	    
	    //Send to the decks..
	    getMainDecks().getDeck(0).setMasterVolume( mVolume );
	    getMainDecks().getDeck(1).setMasterVolume( mVolume );
	}
}
