/*
 * Drives one deck's pitch slider and its up/down hold buttons. Seek-bar progress is read as
 * thousandths and maps linearly to a desired pitch, with 0 giving 0.75 and 1000 giving 1.25.
 * Touching the slider writes pitch straight to the deck in onProgressChanged. The buttons and
 * setCurrentValues go through setPitchCrossfader, which either writes the pitch or shows a fixed
 * message with the thumb centred. setPitchEnabled sets all three widgets together, and
 * getPitchEnabled reads the state back from the down button. setDeck must be called before any
 * button press or refresh, because those use mDeck without a check.
 */
package com.alvora.prodj.decks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.droidutil;
import com.alvora.util.holdbutton;
import com.alvora.util.textprogress;

public class pitchbar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	maindecks mMainDecks;
	
	deckhandler mDeck;	
	/**
	 * Set on non-original themes, where the label is hidden by default and shown only for the
	 * fixed messages.
	 */
	boolean mHideText = false;
	
	holdbutton mButtonPUp;
	holdbutton mButtonPDown;
	
	textprogress mPitchProgress;
	
	public pitchbar(Context context) {
		this(context,null);
	}
	
	public pitchbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mMainDecks = (maindecks)context;
		
		inflate(context, R.layout.pitchbar, this);
				
		mButtonPUp   = (holdbutton) findViewById(R.id.pitchbar_pitch_up);
		mButtonPUp.setOnHoldButtonListener(new holdbutton.onHoldButtonListener(){
			@Override
			public void onButtonDown(holdbutton zButton) {
				// Each hold event nudges the deck's pitch by 0.01, e.g. from 1.00 to 1.01, which
				// is shown as 101.0%.
				float cpitch = mDeck.getDesiredPitch();
				setPitchCrossfader(cpitch+0.01f);	
			}
		});
		mButtonPDown = (holdbutton) findViewById(R.id.pitchbar_pitch_down);
		mButtonPDown.setOnHoldButtonListener(new holdbutton.onHoldButtonListener(){
			@Override
			public void onButtonDown(holdbutton zButton) {
				float cpitch = mDeck.getDesiredPitch();
				setPitchCrossfader(cpitch-0.01f);
			}
		});
		
		
		mPitchProgress = (textprogress) findViewById(R.id.pitchbar_pitch);
		mPitchProgress.getSeekBar().setOnSeekBarChangeListener(this);
		
		// Parsed from a string resource; a non-integer string throws NumberFormatException here,
		// even on the original theme, which does not use the value.
		int padding = Integer.parseInt(getResources().getString(R.string.seekbar_padding));
		
		String cur = mMainDecks.getCurrentTheme();		
		if(cur.toLowerCase().startsWith("original")){
			mPitchProgress.getSeekBar().setPadding(1, 1, 1, 1);
			mHideText = false;
		}else{
			mPitchProgress.getSeekBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pitch));
			mPitchProgress.getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.transparent16));
			mPitchProgress.getSeekBar().setThumb(getResources().getDrawable(R.drawable.green_slider));
			
			mPitchProgress.getSeekBar().setPadding(padding, 1, padding, 1);
			
			mButtonPUp.setImageDrawable(getResources().getDrawable(R.drawable.green_up_arrow));
			mButtonPDown.setImageDrawable(getResources().getDrawable(R.drawable.green_down_arrow));
			
			mPitchProgress.getTextView().setVisibility(View.GONE);
			
			mHideText = true;
		}
		
	}
	
	public void setDeck(deckhandler zDeck){
		mDeck = zDeck;
	
		// Deck 1 on the lite build keeps its label visible for the "Disabled in LITE" message.
		if(mDeck.getDeckNumber()==1 && DroidDJStart.isLiteVersion(mMainDecks)){
			mPitchProgress.getTextView().setVisibility(View.VISIBLE);	
		}
	}
	
	/**
	 * When the controls are disabled, the thumb is drawn at 1.0 through setPitchCrossfader. That
	 * call also writes 1.0 to the deck unless one of its message cases applies.
	 */
	public void setCurrentValues(){
		
		if(getPitchEnabled()){
			if(mHideText){
				mPitchProgress.getTextView().setVisibility(View.INVISIBLE);
			}
			setPitchCrossfader(mDeck.getDesiredPitch());
		}else{
			if(mHideText){
				mPitchProgress.getTextView().setVisibility(View.INVISIBLE);
			}	
			setPitchCrossfader(1.0f);
		}
	}
	
	/**
	 * The down button's enabled flag serves as the stored state, kept equal to the other two
	 * widgets by setPitchEnabled.
	 */
	public boolean getPitchEnabled(){
		if(mButtonPDown.isEnabled()){
			return true;
		}else{
			return false;
		}
	}
	
	public void setPitchEnabled(boolean zEnable){
		mPitchProgress.getSeekBar().setEnabled(zEnable);
		mButtonPDown.setEnabled(zEnable);
		mButtonPUp.setEnabled(zEnable);
	}
	
	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch) {
		
		// The inverse of the mapping in setPitchCrossfader: progress 500 gives 0.75+0.5*0.5 = 1.0,
		// and progress 1000 gives 1.25.
		float pos = (float)zProgress/1000.0f;
		float pitch = 0.75f+(0.5f*pos);
		
		// Guards against progress events that arrive before setDeck has bound a deck.
		if(mDeck!=null){
			mDeck.setDesiredPitch(pitch);
		}
	}
	
	private void setPitchCrossfader(float zPitch){
		
		// Lite deck 1 is pinned to pitch 1.0 with a centred thumb.
		if(mDeck.getDeckNumber()==1 && DroidDJStart.isLiteVersion(mMainDecks)){
			if(mHideText){
				mPitchProgress.getTextView().setVisibility(View.VISIBLE);
			}
			mDeck.setDesiredPitch(1.0f);
			
			mPitchProgress.setSafeText(" Disabled in LITE ");
			mPitchProgress.setSafeProgress(500);						
			
		}else if(mDeck.isValid()==true && mDeck.isPitchEnabled()==false){
			if(mHideText){
				mPitchProgress.getTextView().setVisibility(View.VISIBLE);
			}
			mPitchProgress.setSafeText(" Not MP3 or WAV "); 
			mPitchProgress.setSafeProgress(500);	
			
		}else{
	
			mDeck.setDesiredPitch(zPitch);
			
			// Reads back the stored pitch, since the deck may adjust the requested value; the
			// thumb and the text follow that, not the request.
			float actualpitch = mDeck.getDesiredPitch();
			
			//Set the correct position..
			float diff = 1.25f-actualpitch;
			// Maps pitch back to progress: 1.25 gives 1000, 1.0 gives 1000-500 = 500, and 0.75
			// gives 0.
			float apos = 1000.0f-(2.0f*diff*1000.0f);
			
			float fpitch = 100.0f*actualpitch;
			String spitch = droidutil.get1dFloatString(fpitch);
						
			float fspeed  = mDeck.getRecordSpeed();
			String speed = droidutil.get1dFloatString(fspeed);
			
			mPitchProgress.setSafeText(" "+spitch+"% @ "+speed+"% ");
			mPitchProgress.setSafeProgress((int)apos);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Render mode is on only while the slider is being touched.
		mMainDecks.setRenderMode(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		mMainDecks.setRenderMode(false);
	}
}
