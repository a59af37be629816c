/*
 * A text-less speed slider that listens to itself: progress 0–1000 maps to a deck touch speed of
 * 0–1.5, and setCurrentValues moves the thumb from the deck's speed unless the user is dragging.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;

public class speedbarmini extends SeekBar implements speedinterface, SeekBar.OnSeekBarChangeListener {

	deckhandler mDeck;

	float mLastPitch = -1;
	float mLastSpeed = -1;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch, so setCurrentValues does not move
	 * the thumb under the finger.
	 */
	boolean mTouching;

	public speedbarmini(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mTouching = false;
		
		setMax(1000);
		
		setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_color_red));
		setOnSeekBarChangeListener(this);
	}

	/**
	 * Constructor.
	 */
	public speedbarmini(Context context) {
		this(context, null);
	}


	@Override
	public void setDeck(deckhandler zDeck) {
		mDeck = zDeck;
	}


	@Override
	public void setCurrentValues() {

		//If this is Deck 1, and we are in Lite version..
		if(DroidDJStart.isLiteVersion(getContext()) && mDeck.getDeckNumber() == 1){
			//Do nothing
		}else{
			float pitch = mDeck.getDesiredPitch();
			float speed = mDeck.getRecordSpeed();

			// The last values are stored even during a drag, so a change seen mid-drag is not
			// applied after release until pitch or speed changes again.
			if(pitch != mLastPitch || speed != mLastSpeed){

				mLastPitch = pitch;
				mLastSpeed = speed;
				
				if(!mTouching){
					// This uses the same clamp and scale as speedbar: speed 75 gives 0.75 and then
					// progress 500.
					float rspeed = speed/100;
					if(rspeed < 0){
						rspeed = 0;
					}else if(rspeed > 1.5f){
						rspeed = 1.5f;
					}

					float apos = 1000 * (rspeed / 1.5f);
					setProgress((int)apos);
				}
			}
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		mTouching = true;
		mDeck.setTouching(false);
	}
	
	
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		mTouching = false;
		mDeck.stopTouching();
	}

	
	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch) {
		float speed = ((((float)zProgress)/1000)*1.5f);
		mDeck.setTouchSpeed(speed);
	}


	@Override
	public void setEnabled(boolean zEnable){
		super.setEnabled(zEnable);
	}
	
	
	@Override
	public boolean getEnabled(){
		return super.isEnabled();
	}
	
	
}
