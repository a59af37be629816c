/*
 * Builds one deck's control panel and keeps it in step with a deckhandler taken from the hosting
 * maindecks activity. The constructor inflates a layout, wires every button and the position seek
 * bar to this object, and picks the theme. setDeckNumber must follow before any click or refresh,
 * since it binds mDeck. Clicks go straight to the deck or open context menus registered on the
 * activity, while UpdateUI pulls state back from the deck to set button enablement, the pitch bar,
 * the BPM toggle and the position text and thumb. Seek-bar touches toggle mPositionBarBusy so that
 * refreshes show the dragged position instead of the deck's.
 */
package com.alvora.prodj.decks;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.GoogleAdView;
import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.crossfader;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.droidutil;
import com.alvora.util.graphics.updateui;
import com.alvora.util.textprogress;

/**
 * One object is the click listener for every button and the listener for the position SeekBar, so
 * onClick dispatches by comparing the clicked view's identity against each field.
 */
public class deckview extends LinearLayout implements View.OnClickListener,updateui,SeekBar.OnSeekBarChangeListener {

	/**
	 * Null until setDeckNumber runs; onClick and UpdateUI dereference it without a check.
	 */
	private deckhandler mDeck;	
	/**
	 * Index passed to maindecks.getDeck; deck 0 and deck 1 get different ad channels, and only
	 * deck 1 is restricted on the lite build.
	 */
	private int mDeckNumber = 0;
	
	public ToggleButton mButtonFavs;
	public ToggleButton mButtonPlay;	
	
	public Button mButtonLoad;
	public ToggleButton mButtonLoop;
	public ToggleButton mButtonMute;
	
	/**
	 * Created in code rather than looked up in the layout; only its enabled state is changed,
	 * turned off while playing.
	 */
	ToggleButton mButtonSpinLock;
	
	Button mButton100Perc;
	
	public ToggleButton mButtonBPM;
	public Button mButtonCue;
	public Button mButtonMark;
	
	Button mButtonPSet;
	public crossfader  mCrossFader;
	public pitchbar  mPitchBar;
	
	deckspinner mDeckSpinner;
	
	positionbar mPositionLayout;
	textprogress mPositionBar;
	
	/**
	 * Time of the last seek release; UpdateUI leaves the thumb alone for 250 ms after it.
	 */
	long mPosBarTimer = 0;
	
	maindecks mMainDecks;
	
	/**
	 * True while the user drags the position bar; UpdateUI then derives the shown time from the
	 * thumb rather than from the deck.
	 */
	boolean mPositionBarBusy;
	
	/**
	 * Set only on non-original themes by setPosOverloadText; it makes UpdateUI show pitch and
	 * speed instead of the time.
	 */
	boolean mPosOverloadText = false;
	
	/**
	 * true bolds the speed figure, false bolds the pitch figure.
	 */
	boolean mSpeedOrPitch;
	
	/**
	 * Cleared on the first UpdateChosen(true), so ad setup runs at most once per view.
	 */
	boolean mFirstChosen = true;
	boolean mLiteVersion;
	
	/**
	 * True when the current theme name starts with "original", ignoring case; set once in the
	 * constructor.
	 */
	boolean mOriginalTheme;
	
	private void log(String zLog){
		Log.v("DeckLog", "deckview "+mDeckNumber+") "+zLog);
	}
	
	public deckview(Context context) {
		this(context,null);
	}
	
	public deckview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context must be a maindecks activity; any other context makes this cast throw
		// ClassCastException.
		mMainDecks = (maindecks)context;
		mOriginalTheme = true;
		String cur = mMainDecks.getCurrentTheme();
		// The theme test is a case-insensitive prefix match, so any name beginning with "original"
		// keeps the default look.
		if(!cur.toLowerCase().startsWith("original")){
			setBackgroundResource(R.drawable.green_background);
			mOriginalTheme = false;
		}
		
		mLiteVersion = DroidDJStart.isLiteVersion(context);
		
		// Lite builds inflate a separate layout into this view.
		if(mLiteVersion){
			inflate(context, R.layout.singledeck_lite, this);
		}else{
			inflate(context, R.layout.singledeck, this);
		}
		
		//Get all the buttons
		mButtonPlay  = (ToggleButton) findViewById(R.id.deck_play);
		mButtonPlay.setOnClickListener(this);
		
		mButtonLoad  =  (Button) findViewById(R.id.deck_load);
		mButtonLoad.setOnClickListener(this);
		// Load, BPM, cue and mark open context menus on the activity, so each of them is
		// registered with it.
		mMainDecks.registerForContextMenu(mButtonLoad);
		
		mButtonLoop  = (ToggleButton) findViewById(R.id.deck_loop);
		mButtonLoop.setOnClickListener(this);
		
		mButtonMute  = (ToggleButton) findViewById(R.id.deck_mute);
		mButtonMute.setOnClickListener(this);
		
		mButtonSpinLock  = new ToggleButton(mMainDecks);
		mButtonSpinLock.setOnClickListener(this);
		
		mButton100Perc = (Button) findViewById(R.id.deck_100percent);
		mButton100Perc.setOnClickListener(this);
		
		mButtonBPM   = (ToggleButton) findViewById(R.id.deck_bpm);
		mButtonBPM.setOnClickListener(this);
		
		mButtonCue   = (Button) findViewById(R.id.deck_cue);
		mButtonCue.setOnClickListener(this);
		
		mButtonMark  = (Button) findViewById(R.id.deck_set);
		mButtonMark.setOnClickListener(this);
		mMainDecks.registerForContextMenu(mButtonBPM);
		mMainDecks.registerForContextMenu(mButtonCue);
		mMainDecks.registerForContextMenu(mButtonMark);
				
		//Get all my different sub-views
		mDeckSpinner = (deckspinner) findViewById(R.id.deck_turntable);
				
		mPositionLayout = (positionbar) findViewById(R.id.deck_position);
		// The text-and-seek widget comes from positionbar; its SeekBar reports touches back to
		// this view.
		mPositionBar = mPositionLayout.getPositionSeeker();
		
		mPitchBar       = (pitchbar)   findViewById(R.id.deck_pitch);
		
		mCrossFader = (crossfader) findViewById(R.id.deck_crossfader);
				
		mPositionBar.setSafeText(" 00:00 / 00:00 ");
		SeekBar pbar = mPositionBar.getSeekBar();
		pbar.setOnSeekBarChangeListener(this);
		mPositionBarBusy = false;
	}
	
	/**
	 * Only the turntable child is told to shut down.
	 */
	public void ShutDown(){
		mDeckSpinner.ShutDown();
	}
	
	/**
	 * Binds this view, the turntable and the pitch bar to deck zDeck and must run before any click
	 * or UpdateUI. On the lite build, deck 1's 100% button is disabled immediately.
	 */
	public void setDeckNumber(int zDeck){
		mDeckNumber = zDeck;
		
		mDeck = mMainDecks.getDeck(mDeckNumber);
		
		mDeckSpinner.setDeckNumber(zDeck);
		
		mPitchBar.setDeck(mDeck);
		
		if(zDeck==1 && mLiteVersion){
			mButton100Perc.setEnabled(false);
		}
	}
	
	public void setPitchEnabled(boolean zEnabled){
		
	}
	
	@Override
	public void onClick(View zButton) {
		
		if(zButton == mButtonPlay){
			// ToggleButton has already flipped its checked state when onClick runs, so isChecked
			// gives the newly wanted state.
			boolean os = mButtonPlay.isChecked();
			mDeck.setPlay(os);
			// The spin lock is usable only while the deck is stopped.
			if(os){
				mButtonSpinLock.setEnabled(false);
			}else{
				mButtonSpinLock.setEnabled(true);
			}
		}else if(zButton == mButtonMute){
			boolean ms = mButtonMute.isChecked();
			mDeck.setMute(ms);
		}else if(zButton == mButtonLoad){
			mMainDecks.openContextMenu(mButtonLoad);
			
		}else if(zButton == mButtonLoop){
			boolean ls = mButtonLoop.isChecked();
			mDeck.setLooping(ls);
			
		}else if(zButton == mButton100Perc){
			
			// Resets pitch to 1.0, then runs UpdateChosen(true) to resync the buttons and redraw
			// the pitch bar at that value.
			mDeck.setDesiredPitch(1.0f);
			UpdateChosen(true);
			
		}else if(zButton == mButtonBPM){
			
			if(mDeck.isValid()==true){
				mMainDecks.openContextMenu(mButtonBPM);
			}else{
				showNeedDeckText();
			}
				// Runs whether or not the menu opened. The click flipped the toggle, so its
				// checked state is reset to whether the track's BPM is above zero.
				float bpm = mMainDecks.getTrackBPM(mDeckNumber);
				if(bpm>0){
					mButtonBPM.setChecked(true);
				}else{
					mButtonBPM.setChecked(false);	
				}
		
		}else if(zButton == mButtonCue){
			// Cue and mark menus open only when a track is loaded; otherwise a short toast asks
			// for one.
			if(mDeck.isValid()==true){
				mMainDecks.openContextMenu(mButtonCue);
			}else{
				showNeedDeckText();
			}
		}else if(zButton == mButtonMark){
			if(mDeck.isValid()==true){
				mMainDecks.openContextMenu(mButtonMark);
			}else{
				showNeedDeckText();
			}
		}
	}
	
	private void showNeedDeckText(){
		final Toast tt = Toast.makeText(mMainDecks, "You need to load a track!", Toast.LENGTH_SHORT);
		tt.show();	
	}
	
	/**
	 * Ignored on the original theme, so the overlay can only appear on other themes.
	 */
	public void setPosOverloadText(boolean zSpeedorPitch){
		
		if(mOriginalTheme == false){
			mPosOverloadText = true;
			//true = speed, false = pitch
			mSpeedOrPitch = zSpeedorPitch;
		}
	}
	
	/**
	 * Returns UpdateUI to showing position and duration.
	 */
	public void cancalPosOverloadText(){
		mPosOverloadText = false;
	}
	
	@Override
	public void UpdateChosen(boolean zChosen) {
		
		if(zChosen==true){
		
			if(mFirstChosen==true){
				mFirstChosen = false;
				
				if(mLiteVersion){
					GoogleAdView ad = (GoogleAdView) findViewById(R.id.adview);
					if(ad != null){
						if(mDeckNumber==0){
							mMainDecks.setGoogleAdSense(ad,"AD_CHANNEL_ID_DECK_1","Droid DJ Lite Deck 1");
						}else{
							mMainDecks.setGoogleAdSense(ad,"AD_CHANNEL_ID_DECK_2","Droid DJ Lite Deck 2");
						}
					}
				}
			}
			
			boolean ps = mDeck.getPlay();
			boolean ma = mDeck.getMutePressed();
			
			mButtonPlay.setChecked(ps);
			mButtonMute.setChecked(ma);
			
			UpdateUI();
			UpdateUIFast();
		}
	}
	
	/**
	 * Calls setEnabled only when the wanted state differs from the current one, so repeated
	 * refreshes leave unchanged buttons untouched.
	 */
	public static void checkButtonState(Button zButton,boolean zState){
		if(zState==true){
			if(zButton.isEnabled() == false){
				zButton.setEnabled(true);
			}
		}else{
			if(zButton.isEnabled() == true){
				zButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Pulls the whole deck state into the widgets. Pitch enablement is settled before
	 * mPitchBar.setCurrentValues, because that call reads it.
	 */
	@Override
	public void UpdateUI() {

		mCrossFader.setCurrentValues();
		
		//Check the pitch slider..?
		if(mDeck.isValid() == false){
			// With no track loaded, the pitch controls are kept enabled.
			if(mPitchBar.getPitchEnabled() == false){
				mPitchBar.setPitchEnabled(true);
			}
		}else{
			// With a track loaded, the pitch controls follow the deck's isPitchEnabled.
			if(mDeck.isPitchEnabled() == true){
				if(mPitchBar.getPitchEnabled() == false){
					mPitchBar.setPitchEnabled(true);
				}
			}else{
				if(mPitchBar.getPitchEnabled() == true){
					mPitchBar.setPitchEnabled(false);
				}
			}
		}
		
		//Update the pitch bar
		mPitchBar.setCurrentValues();
		
		// The BPM toggle is checked only for a loaded track whose BPM from the activity is above
		// zero.
		if(mDeck.isValid()){
			float bpm = mMainDecks.getTrackBPM(mDeckNumber);
			if(bpm>0){
				if(mButtonBPM.isChecked()==false){
					mButtonBPM.setChecked(true);
				}
			}else{
				if(mButtonBPM.isChecked()==true){
					mButtonBPM.setChecked(false);
				}
			}
		}else{
			if(mButtonBPM.isChecked()==true){
				mButtonBPM.setChecked(false);
			}
		}
		
		// While loading, every button is disabled and the text shows the load percentage truncated
		// to an int, e.g. 42.7 shows as 42.
		if(mDeck.isLoading() == true){
			
			checkButtonState(mButtonLoad,false);
			checkButtonState(mButtonLoop,false);
			checkButtonState(mButtonPlay,false);
			checkButtonState(mButtonMute,false);
			
			checkButtonState(mButtonBPM,false);
			checkButtonState(mButton100Perc, false);
			checkButtonState(mButtonCue,false);
			checkButtonState(mButtonMark,false);
			
			int ff = (int)mDeck.getLoadProgress();
			mPositionBar.setSafeText(" Loading.. "+ff+"% ");
		
		}else{
		
			checkButtonState(mButtonLoad,true);
			checkButtonState(mButtonLoop,true);
			
			// The 100% button is always off for deck 1 on lite. Otherwise it is on with no track
			// or with a pitch-capable track, and off for a loaded track without pitch support.
			if(mDeckNumber==1 && mLiteVersion){
			    checkButtonState(mButton100Perc, false);	
			}else if(mDeck.isValid()==false || mDeck.isPitchEnabled()==true){
			    checkButtonState(mButton100Perc, true);
			}else{
				checkButtonState(mButton100Perc, false);
			}
			
			checkButtonState(mButtonPlay,true);
			checkButtonState(mButtonMute,true);
			
			checkButtonState(mButtonBPM,true);
			checkButtonState(mButtonCue,true);
			checkButtonState(mButtonMark,true);
            
			// Deck 1 on lite keeps its pitch controls off, overriding the enablement set above.
			if(mLiteVersion && mDeckNumber==1){
				mPitchBar.setPitchEnabled(false);
			}
			
			int dur  = mDeck.getDurationMilli();
			int pos  = mDeck.getPositionMilli();
			
			//Check if being set by user
			if(mPositionBarBusy==true){
				// While dragging, the shown time follows the thumb, read as thousandths of the
				// duration: progress 250 on a 200000 ms track shows 50000 ms.
				int ipos = mPositionBar.getSeekBar().getProgress();
				float posperc =  (float)ipos/1000.0f;
				float timeperc = (float)mDeck.getDurationMilli()*posperc;
				pos = (int)timeperc;
			}
			
			boolean mNonPitchEnabledTrack = false;
			if(mDeck.isValid() && mDeck.isPitchEnabled()==false){
				mNonPitchEnabledTrack = true;
			}
			
			// The pitch/speed overlay replaces the time only when requested. A loaded track
			// without pitch support always shows the time.
			if(mPosOverloadText==false || mNonPitchEnabledTrack==true){
				String time = droidutil.convertTime(dur);
				String poss = droidutil.convertTime(pos);
				mPositionBar.setSafeText(" "+poss+" / "+time+" ");
				
			}else{
				
				//Display pitch / speed ?
				float speed = mDeck.getRecordSpeed();
				String pspeed = droidutil.get1dFloatString(speed);
				
				// getDesiredPitch is scaled by 100 for display, e.g. 1.05 shows as 105.0.
				float pitch = 100.0f*mDeck.getDesiredPitch();
				String ps = droidutil.get1dFloatString(pitch);
				
				if(mSpeedOrPitch==true){
					//Speed of + formatted
					mPositionBar.setAllText(Html.fromHtml(ps+"% @ <b>"+pspeed+"%</b>"));
				}else{
					//Pitch of + formatted
					mPositionBar.setAllText(Html.fromHtml("<b>"+ps+"%</b> @ "+pspeed+"% "));
				}
			}
				
			long timedif = System.currentTimeMillis()-mPosBarTimer;
			
			//Throttle position updates after a seek
			if(mPositionBarBusy==false && timedif>250){
				// Position as thousandths of duration, e.g. 50000 of 200000 ms gives 250. With
				// both zero, the division yields NaN, which the int cast turns into 0.
				float perc = (float)pos/(float)dur*1000.0f;
				mPositionBar.setSafeProgress((int)perc);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar zBar, int zProgress, boolean zFromTouch) {}

	@Override
	public void onStartTrackingTouch(SeekBar zBar) {
		// Marks the bar busy and switches the activity's render mode on until release.
		mPositionBarBusy = true;
		mMainDecks.setRenderMode(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar zBar) {
		// Stamping the release time starts the 250 ms window in which UpdateUI leaves the thumb
		// alone.
		mPosBarTimer = System.currentTimeMillis();
		//Set the position..
		int pos = mPositionBar.getSeekBar().getProgress();
		float posperc =  (float)pos/1000.0f;
		float timeperc = (float)mDeck.getDurationMilli()*posperc;
		// Uses the same thousandths-to-milliseconds conversion as UpdateUI, so the seek lands on
		// the time the drag text showed.
		mDeck.setPositionMilli((int)timeperc);
		// Busy is cleared after the seek is applied, then render mode is switched back off.
		mPositionBarBusy = false;
		mMainDecks.setRenderMode(false);
	}

	@Override
	public void UpdateUIFast() {
		//Not needed..
	}

	boolean backgrounddraw = false;
	boolean oneintwo = false;
	@Override
	public void UpdateRenderMode(boolean zBackgroundDraw) {
		backgrounddraw = zBackgroundDraw;
	}
}
