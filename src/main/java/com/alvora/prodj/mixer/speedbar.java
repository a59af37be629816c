/*
 * Shows a deck's speed on a seek bar with a text label, built on textprogress, and turns user
 * drags into touch speeds on the deck. setCurrentValues picks one of three states: a lite deck 1
 * message, a not-pitch-enabled message, or the live pitch and speed text with the thumb placed
 * from the speed. Progress is read as parts of 1000 covering speeds 0 to 1.5. setDeck must precede
 * setCurrentValues and the touch callbacks.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.util.droidutil;
import com.alvora.util.textprogress;

public class speedbar extends textprogress implements speedinterface {

	deckhandler mDeck;

	/**
	 * These start at -1 so the first reading with any other value writes the text.
	 */
	float mLastPitch = -1;
	float mLastSpeed = -1;

	/**
	 * True only in non-original themes; the label is hidden again once no status message is shown.
	 */
	boolean mHideText = false;

	public speedbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		if( mMainDecks.getCurrentTheme().toLowerCase().startsWith("original") ){
			getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_color_red));
			getSeekBar().setPadding(1,1,1,1);

		}else{
			int speedpadding		= Integer.parseInt(getResources().getString(R.string.speedbar_padding));

			getSeekBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.green_speedbar));
			getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.transparent16));
			getSeekBar().setThumb(getResources().getDrawable(R.drawable.green_speed_slider));
			getSeekBar().setPadding(speedpadding, 1, speedpadding, 1);

			getTextView().setVisibility(View.INVISIBLE);
			mHideText = true;
		}
	}

	/**
	 * Constructor.
	 */
	public speedbar(Context context) {
		this(context, null);
	}


	@Override
	public void setDeck(deckhandler zDeck) {
		mDeck = zDeck;

		//If this is Deck 1, and we are in Lite version..
		if(DroidDJStart.isLiteVersion(mMainDecks) && mDeck.getDeckNumber() == 1){
			getTextView().setVisibility(View.VISIBLE); //Always show the text..
		}
	}


	@Override
	public void setCurrentValues() {

		//If this is Deck 1, and we are in Lite version..
		if(DroidDJStart.isLiteVersion(mMainDecks) && mDeck.getDeckNumber() == 1){

			//Show the text
			getTextView().setVisibility(View.VISIBLE);
			setSafeText(" Disabled in LITE ");
			setSafeProgress(0);

		}else if(mDeck.isValid() && !mDeck.isPitchEnabled()){

			//Not enabled - put it back to normal..
			getTextView().setVisibility(View.VISIBLE);
			setSafeText(" Not Pitch Enabled ");
			setSafeProgress(0);

		}else{

			//Hide the text if the theme hides it..
			if(mHideText){
				getTextView().setVisibility(View.INVISIBLE);
			}

			float pitch = mDeck.getDesiredPitch();
			float speed = mDeck.getRecordSpeed();

			// The text is rebuilt only when pitch or speed changed; pitch is multiplied by 100
			// before formatting.
			if(pitch != mLastPitch || speed != mLastSpeed){
				String ps = droidutil.get1dFloatString(pitch*100);
				String ss = droidutil.get1dFloatString(speed);

				setSafeText(" "+ ps +"% @ " + ss +"% ");

				mLastPitch = pitch;
				mLastSpeed = speed;
			}

			// Speed arrives in percent: 105 becomes 1.05, is clamped to 0–1.5, then
			// 1000*(1.05/1.5) gives 700. Anything over 150 pins to 1000, and anything below 0 pins
			// to 0.
			float rspeed = speed/100;
			if(rspeed < 0){
				rspeed = 0;
			}else if(rspeed > 1.5f){
				rspeed = 1.5f;
			}
			
			float apos = 1000 * (rspeed / 1.5f);
			setSafeProgress((int)apos);
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		super.onStartTrackingTouch(arg0);
		mDeck.setTouching(false);
	}

	
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		super.onStopTrackingTouch(arg0);
		mDeck.stopTouching();
	}

	
	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch) {
		//Pass it on..
		super.onProgressChanged(zSeekBar, zProgress, zFromTouch);

		// This is the inverse of the display mapping and gives a ratio, not a percent: progress
		// 700 gives 0.7*1.5 = 1.05.
		float speed = ((((float)zProgress)/1000)*1.5f);
		mDeck.setTouchSpeed(speed);
	}
	
	
	@Override
	public void setEnabled(boolean zEnable){
		// Only the inner seek bar is enabled or disabled; the label keeps its state.
		getSeekBar().setEnabled(zEnable);
	}
	
	
	@Override
	public boolean getEnabled(){
		return getSeekBar().isEnabled();
	}
	
}
