/*
 * Builds the visuals tab for two decks: spectrum views bound to decks 0 and 1, text labels, a
 * crossfader, a zoom bar and per-deck toggle banks, with index 0 the left deck and 1 the right.
 * onClick maps a pressed button back to its deck index and forwards the change to the spectrum
 * view, the deck handler or the hosting maindecks activity. UpdateUI pulls deck state back into
 * the controls, UpdateChosen runs it when the tab is shown, and UpdateUIFast only invalidates the
 * spectra, at half rate while background drawing is on.
 */
package com.alvora.prodj.visual;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.GoogleAdView;
import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.crossfader;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.decks.deckview;
import com.alvora.prodj.maindecks;
import com.alvora.util.graphics.updateui;

public class mainvisuals extends LinearLayout implements updateui, View.OnClickListener{

	/**
	 * Guards the one-time ad setup in UpdateChosen and is cleared the first time the tab is
	 * chosen.
	 */
	boolean mFirstChosen = true;
	
	maindecks mMainDecks;
	
	//The 2 Spectrum Views
	public visualspectrum[] mSpectrums;
	
	//The Text View
	TextView[] mVisualText;
	
	//3 VERTICAL SIDE BY SIDE...
	crossfader mCrossFader;
	public zoombar mZoomBar;
	
	//Banks of controls
	public ToggleButton[] mPitchMode;
	public ToggleButton[] mSpeedMode;
	
	public ToggleButton[] mPlayButton;
	public ToggleButton[] mMuteButton;
	
	public ToggleButton[] mCueUp;
	
	public mainvisuals(Context zContext){
		this(zContext, null);
	}
	
	/**
	 * Set by UpdateRenderMode; while true, UpdateUIFast redraws the spectra only on every second
	 * call.
	 */
	boolean backgrounddraw = false;
	
	public mainvisuals(Context zContext, AttributeSet zAtts){
		super(zContext, zAtts);
		
		// The hosting context must be the maindecks activity, or this cast fails; all deck lookups
		// go through it.
		mMainDecks = (maindecks)zContext;
		
		//Is this the LITE version..
		if(DroidDJStart.isLiteVersion(zContext)){
			View.inflate(zContext, R.layout.visualtab_lite, this);
		}else{
			View.inflate(zContext, R.layout.visualtab, this);
		}
		
		//The 2 Spectrum Views
		mSpectrums = new visualspectrum[2];
		mSpectrums[0] = (visualspectrum)findViewById(R.id.visual_left);
		// Each spectrum is bound to the deck with the same index, so array index i means deck i
		// throughout.
		mSpectrums[0].setDeckHandler(mMainDecks.getDeck(0));
		mSpectrums[1] = (visualspectrum)findViewById(R.id.visual_right);
		mSpectrums[1].setDeckHandler(mMainDecks.getDeck(1));
		
		//Set them..
		mSpectrums[0].setLeftHandView(true);
		mSpectrums[1].setLeftHandView(false);
		
		//Text View
		mVisualText = new TextView[2];
		mVisualText[0] = (TextView)findViewById(R.id.visual_textL);
		mVisualText[1] = (TextView)findViewById(R.id.visual_textR);
		
		//THE CONTROLLERS...
		mCrossFader = (crossfader)findViewById(R.id.visual_crossfader);
		
		mZoomBar = (zoombar) findViewById(R.id.visual_zoom);
		mZoomBar.setMainVisual(this);
		
		mPitchMode = new ToggleButton[2];
		mPitchMode[0] = (ToggleButton)findViewById(R.id.visual_leftpitch);
		mPitchMode[1] = (ToggleButton)findViewById(R.id.visual_rightpitch);
		
		// All toggle buttons share this object as listener, and onClick tells them apart by
		// reference.
		mPitchMode[0].setOnClickListener(this);
		mPitchMode[1].setOnClickListener(this);
		
		mSpeedMode = new ToggleButton[2];
		mSpeedMode[0] = (ToggleButton)findViewById(R.id.visual_leftspeed);
		mSpeedMode[1] = (ToggleButton)findViewById(R.id.visual_rightspeed);
		
		mSpeedMode[0].setOnClickListener(this);
		mSpeedMode[1].setOnClickListener(this);
		
		//In LITE version we can only use Deck 1
		if(DroidDJStart.isLiteVersion(zContext)){
			mPitchMode[1].setEnabled(false);
			mSpeedMode[1].setEnabled(false);
		}
		
		mPlayButton = new ToggleButton[2];
		mPlayButton[0] = (ToggleButton)findViewById(R.id.visual_leftplay);
		mPlayButton[1] = (ToggleButton)findViewById(R.id.visual_rightplay);
		
		mPlayButton[0].setOnClickListener(this);
		mPlayButton[1].setOnClickListener(this);
		
		mMuteButton = new ToggleButton[2];
		mMuteButton[0] = (ToggleButton)findViewById(R.id.visual_leftmute);
		mMuteButton[1] = (ToggleButton)findViewById(R.id.visual_rightmute);
		
		mMuteButton[0].setOnClickListener(this);
		mMuteButton[1].setOnClickListener(this);
		
		mCueUp = new ToggleButton[2];
		mCueUp[0] = (ToggleButton)findViewById(R.id.visual_leftbringin);
		mCueUp[1] = (ToggleButton)findViewById(R.id.visual_rightbringin);
		
		mCueUp[0].setOnClickListener(this);
		mCueUp[1].setOnClickListener(this);
		
		//Register for a context menu for these buttons
		mMainDecks.registerForContextMenu(mCueUp[0]);
		mMainDecks.registerForContextMenu(mCueUp[1]);
		
		//Theme specific backgrounds..
		if(mMainDecks.CURRENT_THEME.toLowerCase().startsWith("future metal")){
			
			// The theme match is a case-insensitive prefix test; other themes keep the layout's
			// own backgrounds.
			setBackgroundResource(R.drawable.green_background);
			
			FrameLayout viewleft = (FrameLayout) findViewById(R.id.visual_frameleft);
			viewleft.setBackgroundResource(R.drawable.green_visual_back);
			viewleft.setPadding(15, 15, 15, 15);
			
			FrameLayout viewright = (FrameLayout) findViewById(R.id.visual_frameright);
			viewright.setBackgroundResource(R.drawable.green_visual_back);
			viewright.setPadding(15, 15, 15, 15);
			
		}
		
	}
	
	/**
	 * Asks both spectrum views to shut down.
	 */
	public void ShutDown(){
		//tell the views to destroy..
		mSpectrums[0].shutdown();
		mSpectrums[1].shutdown();
	}
	
	@Override
	public void UpdateChosen(boolean zChosen){
		
		// On being chosen the tab runs a full UpdateUI, then sets play, mute and cue-up from each
		// deck and requests a spectrum redraw.
		if(zChosen){
			if(mFirstChosen){
				mFirstChosen = false;
				
				// Lite builds attach the ad once, and the null check covers a layout without an ad
				// view.
				if(DroidDJStart.isLiteVersion(mMainDecks)){
					GoogleAdView ad = (GoogleAdView) findViewById(R.id.adview);
					if(ad!=null){
				        mMainDecks.setGoogleAdSense(ad, "YOUR_ADSENSE_CHANNEL_ID", "Droid DJ Lite Visuals"); 
					}
				}
			}
			
			//ACTUALLY CHECK!
			UpdateUI();
			
			for(int i=0;i<2;i++){
				mPlayButton[i].setChecked(mMainDecks.getDeck(i).getPlay());
				mMuteButton[i].setChecked(mMainDecks.getDeck(i).getMutePressed());
				mCueUp[i].setChecked(mMainDecks.getDeck(i).isCueUP());
				
				mSpectrums[i].invalidate();
			}	
			
			
		}else{
			for(int i=0;i<2;i++){
				
			}
		}
	}
	
	@Override
	public void UpdateUI(){
		// Crossfader and zoom bar are shared by both decks, so they are refreshed once, before the
		// per-deck loop.
		mCrossFader.setCurrentValues();
		mZoomBar.setCurrentValues();
		
		for(int i=0;i<2;i++){
			deckhandler deck = mMainDecks.getDeck(i);
			
			mSpectrums[i].UpdateUI();
			// The label text is parsed as HTML, so the spectrum may supply markup.
			mVisualText[i].setText(Html.fromHtml(mSpectrums[i].getCurrentText()));
				
			// Pitch and speed scrub modes stay disabled until the deck's full scan has finished.
			boolean invalid = !deck.getFullScan().mScanned;
				
			//Enable / Disable Scrub buttons..
			if(invalid){
				deckview.checkButtonState(mPitchMode[i], false);
				deckview.checkButtonState(mSpeedMode[i], false);
			}else{
				deckview.checkButtonState(mPitchMode[i], true);
				deckview.checkButtonState(mSpeedMode[i], true);
			}
				
			//Enable CueUp buttons
			if(deck.isValid()){
				deckview.checkButtonState(mCueUp[i], true);
			}else{
				deckview.checkButtonState(mCueUp[i], false);
			}
				
			// The deck's cue-up change flag is cleared before the play and cue-up buttons are
			// resynced, so each change is applied once.
			if(deck.isCueUPChange()){
				deck.setCueUpChangeFalse();
					
				//And sync the buttons with the deck..
				mPlayButton[i].setChecked(deck.getPlay());
					
				mCueUp[i].setChecked(deck.isCueUP());
			}
		}
		
		
		
	}
	
	@Override
	public void onClick(View zButton) {
		// Every button registered with this listener is a ToggleButton, and its checked state
		// already reflects the click.
		ToggleButton button = (ToggleButton)zButton;
		boolean pressed = button.isChecked();
		
		// The loop finds the button's deck by comparing it against each bank for both indexes.
		for(int i=0;i<2;i++){
			
			// Pitch and speed modes are exclusive per deck: switching one on unchecks the other's
			// button.
			if(zButton == mPitchMode[i]){
				mSpectrums[i].setPitchMode(pressed);
				
				//Switch off the other..
				if(pressed){
					mSpeedMode[i].setChecked(false);
				}
				
			}else if(zButton == mSpeedMode[i]){
				mSpectrums[i].setSpeedMode(pressed);
				
				//Switch off the other..
				if(pressed){
					mPitchMode[i].setChecked(false);
				}	
			}else if(zButton == mPlayButton[i]){
				mMainDecks.getDeck(i).setPlay(pressed);
				
			}else if(zButton == mMuteButton[i]){
				mMainDecks.getDeck(i).setMute(pressed);
				
			}else if(zButton == mCueUp[i]){
				//SET THE SWITCH FALSE.. THIS NEED TO HAPPEN IN ANY CASE..
				mCueUp[i].setChecked(false);
				
				// The pressed state was read before the uncheck above, so the click's value still
				// reaches CueUpChoose when the deck holds a valid track; otherwise a short toast
				// says none is loaded.
				if(mMainDecks.getDeck(i).isValid()){
					mMainDecks.CueUpChoose(i,pressed);
				}else{
					Toast tt1 = Toast.makeText(mMainDecks, "No track loaded..", Toast.LENGTH_SHORT);
					tt1.show();
				}
			}
		}
	}
	
	@Override
	public void UpdateRenderMode(boolean zBackgroundDraw){
		// Only stores the flag; UpdateUIFast reads it on its next call.
		backgrounddraw = zBackgroundDraw;
	}
	
	//Has to be fast..
	boolean oneintwo = false;
	/**
	 * Runs often and only asks the spectra to redraw, doing nothing while the activity is in
	 * hi-res mode.
	 */
	@Override
	public void UpdateUIFast(){
		
		//Don't bother in fullRes mode.. It doesn't do anything because there is no surface to draw on (as it's underneath the crossfader)..
		if(mMainDecks.isHiRes()){
			//do nothing..
			
		}else{
		
			// In background mode oneintwo alternates each call, so with it starting false, calls 1
			// to 4 redraw only on calls 2 and 4.
			if(backgrounddraw){
				if(oneintwo){
					oneintwo=false;
					
					mSpectrums[0].invalidate();
					mSpectrums[1].invalidate();
				}else{
					oneintwo=true;
				}
			}else{
				mSpectrums[0].invalidate();
				mSpectrums[1].invalidate();
			}
		}
	}
}
