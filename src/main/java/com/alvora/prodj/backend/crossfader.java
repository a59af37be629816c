/*
 * Shows a crossfader slider whose position, and the two deck gains derived from it, live in static
 * fields shared by every instance. A touch turns a position around a midpoint of 500 into gains,
 * where 500 means both sides at full, and sends them to getMainDecks(). startUpDetails does the
 * reverse: it reads the gains back to place the slider, then setCurrentValues redraws the text and
 * progress from the shared fields.
 */
package com.alvora.prodj.backend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.R;
import com.alvora.util.droidutil;
import com.alvora.util.textprogress;

public class crossfader extends textprogress {

	//Current progress value
	static int mCrossFadePosition = 0;
	
	//The 2 values
	static float[] mCrossFadeValues = new float[2];
	
	private String createTextString(){
	
		String gain0 = droidutil.get1dFloatString(mCrossFadeValues[0]*100);
		String gain1 = droidutil.get1dFloatString(mCrossFadeValues[1]*100);
		
		return " "+gain0+"% --- Crossfader --- "+gain1+"% ";
	}
	
	public void setCurrentValues(){
		
		//Safe set values
		setSafeText(createTextString());
		setSafeProgress(mCrossFadePosition);
	}
	
	/**
	 * Inverts the touch mapping. Gains 1 and 0.5 give 0 + 0.5*500 = 250, and gains 0.5 and 1 give
	 * 1000 - 250 = 750.
	 */
	public void startUpDetails(){
		
		mCrossFadeValues[0]  = getMainDecks().getCrossFaderValue(0);
		mCrossFadeValues[1]  = getMainDecks().getCrossFaderValue(1);
		
		if(mCrossFadeValues[0]==1 && mCrossFadeValues[1]==1){
			mCrossFadePosition = 500;
		}else if(mCrossFadeValues[0]==1){
			float cc = 0 + (mCrossFadeValues[1]*500);
			mCrossFadePosition = (int) cc;
		}else{
			float cc = 1000 - (mCrossFadeValues[0]*500);
			mCrossFadePosition = (int) cc;
		}
		
		setCurrentValues();
	}
	
	///////////////////////////////////////////
    public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch){
       super.onProgressChanged(zSeekBar,zProgress,zFromTouch);
       
       // The position is kept even for changes not made by touch, but only a touch recomputes the
       // gains and pushes them to the decks.
       mCrossFadePosition = zProgress;
       
       if(zFromTouch){
    	   //Are we greater than half way..
    	   if(zProgress == 500 ){
    		  mCrossFadeValues[0] = 1;
    		  mCrossFadeValues[1] = 1;
    	   }else if( zProgress > 500 ){
    		  // Example: progress 750 gives side 0 a gain of 1 - 250/500 = 0.5, while side 1 stays
    		  // at 1.
    		  final float cc = (1 - (((float)zProgress-500) / 500)); 
    		  mCrossFadeValues[0] = cc;  
    		  mCrossFadeValues[1] = 1;
    	   }else if( zProgress < 500 ){
    		  final float cc = (((float)zProgress) / 500);
    		  mCrossFadeValues[0] = 1;
    		  mCrossFadeValues[1] = cc;
    	   }
    	   
           //Set them..
          getMainDecks().setCrossFaderValue(0, mCrossFadeValues[0] );
          getMainDecks().setCrossFaderValue(1, mCrossFadeValues[1] );
           
       }
   }
    
   public crossfader(Context zContext){
	   this(zContext,null);
    }
   
   public crossfader(Context zContext, AttributeSet zAtts){
 	   super(zContext,zAtts);
 	   
       // The padding resource must parse as an integer, or the constructor throws
       // NumberFormatException; only the green branch uses it.
       final int cpad = Integer.parseInt(getResources().getString(R.string.seekbar_padding));
       
       //Theme specific
       if(getMainDecks().getCurrentTheme().toLowerCase().startsWith("original")){
    	   getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_color_blue));
    	   getSeekBar().setPadding(1,1,1,1);
       }else{//Green
           getSeekBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.green_crossfader));
           getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.transparent16));
           getSeekBar().setThumb(getResources().getDrawable(R.drawable.green_slider));
           getSeekBar().setPadding(cpad,1,cpad,1);
           getTextView().setVisibility(View.GONE);
       }
   }
}
