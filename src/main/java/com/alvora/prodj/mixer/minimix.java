/*
 * Builds a compact per-deck mixer strip: link, play and mute toggles and two stereo volume seek
 * bars whose changes go to the attached deckhandler. setDeck must run before any click,
 * touch-driven progress change, UpdateUI or UpdateChosen, since each of these dereferences mDeck.
 * UpdateChosen copies play, mute, volumes, track and artist from the deck into the controls.
 * UpdateUI and UpdateUIFast manage only the speed bar.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.graphics.updateui;

public class minimix extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, updateui{

	/**
	 * Deck this strip drives; null until setDeck.
	 */
	deckhandler mDeck;
	maindecks mMainDecks;

	public ToggleButton mLinkButton;
	public ToggleButton mPlayButton;
	public ToggleButton mMuteButton;
	public TextView mTrack;
	public TextView mArtist;
	public volumemeter mVolMeter;
	speedinterface mSpeedBar;

	SeekBar mLeftVolSeek;
	SeekBar mRightVolSeek;

	/**
	 * Per-side gain in 0.0–1.0, kept as seek bar progress divided by 1000 and always sent to the
	 * deck as a pair.
	 */
	float mLeftVolume;
	float mRightVolume;

	boolean mSpeedBarBusy;

	/**
	 * Constructor.
	 */
	public minimix(Context context) {
		this(context, null);
	}

	public minimix(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The hosting context must be a maindecks, or this cast throws ClassCastException; the
		// theme and lite checks read through it.
		mMainDecks = (maindecks)context;

		inflate(context, R.layout.minimix, this);

		mLinkButton 		= (ToggleButton)findViewById(R.id.mixerdeck_link);
		mLinkButton.setOnClickListener(this);

		mPlayButton 		= (ToggleButton)findViewById(R.id.mixerdeck_play);
		mPlayButton.setOnClickListener(this);

		mMuteButton = (ToggleButton)findViewById(R.id.mixerdeck_mute);
		mMuteButton.setOnClickListener(this);

		mTrack 				= (TextView)findViewById(R.id.mixerdeck_track);
		mArtist 			= (TextView)findViewById(R.id.mixerdeck_artist);
		mVolMeter 			= (volumemeter)findViewById(R.id.mixer_volmeter);
		mSpeedBar 			= (speedinterface)findViewById(R.id.minimix_speedbar);
		mLeftVolSeek		= (SeekBar)findViewById(R.id.mixerdeck_volumeL);
		mRightVolSeek		= (SeekBar)findViewById(R.id.mixerdeck_volumeR);

		Integer.parseInt(getResources().getString(R.string.seekbar_padding));
		int tipadding		= Integer.parseInt(getResources().getString(R.string.trackinfo_padding));
		float tsize			= Integer.parseInt(getResources().getString(R.string.trackinfo_textsize));

		// Any theme whose lower-cased name does not start with "original" gets the green styling;
		// the original theme keeps the layout's defaults.
		if( !mMainDecks.getCurrentTheme().toLowerCase().startsWith("original") ){

			setPadding(5, 0, 5, 0);

			LinearLayout trackinfo				= (LinearLayout)findViewById(R.id.mixerdeck_trackinfo);
			trackinfo.setBackgroundResource(R.drawable.green_trackinfo);
			trackinfo.setPadding(tipadding, 1, tipadding, 1);

			mTrack.setTextSize(tsize);
			mTrack.setTextColor(Color.BLACK);
			mArtist.setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.mixerdeck_L)).setTextColor(Color.BLACK);
			((TextView)findViewById(R.id.mixerdeck_R)).setTextColor(Color.BLACK);

			mLeftVolSeek.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_color_turq));
			mRightVolSeek.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_color_turq));
		}

		mLeftVolSeek.setMax(1000);
		mRightVolSeek.setMax(1000);

		mLeftVolSeek.setOnSeekBarChangeListener(this);
		mRightVolSeek.setOnSeekBarChangeListener(this);

		//Default value of both is 75%
		mLeftVolSeek.setProgress(750);
		mRightVolSeek.setProgress(750);

		// These must match the 750 progress set above: a first drag of the left bar to 500 sends
		// (0.5, 0.75), taking the right value from here.
		mLeftVolume 	= (float) 0.75;
		mRightVolume 	= (float) 0.75;
	}

	public void ShutDown(){
		mVolMeter.ShutDown();
	}

	public void setDeck(deckhandler zDeck){
		mDeck = zDeck;

		// With a non-null deck the meter reads live levels each frame, so the four zeros passed
		// here are not drawn.
		mVolMeter.setDetails(mDeck, 0, 0, 0, 0);

		mSpeedBar.setDeck(zDeck);

		//If this is Deck 1, and we are in Lite version..
		if(mDeck.getDeckNumber() == 1 && DroidDJStart.isLiteVersion(mMainDecks)){
			// Lite deck 1: the deck is forced into linked volume and the button is disabled so the
			// user cannot toggle it.
			mLinkButton.setEnabled(false);
			mDeck.setVolumeLinked(true);
		}
	}

	public volumemeter getVolumeMeter(){
		return mVolMeter;
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Don't care
	}
	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		// Don't care
	}

	@Override
	public void onProgressChanged(SeekBar zSeekBar, int zProgress, boolean zFromTouch) {

		// Only user drags are forwarded; the mirroring setProgress below and the calls in
		// UpdateChosen arrive with zFromTouch false, so they neither recurse nor resend.
		if(zFromTouch){

			if(zSeekBar == mLeftVolSeek){

				mLeftVolume = ((float)zProgress)/1000;

				//Are the Volumes linked..?
				if(mLinkButton.isChecked()){
					mRightVolSeek.setProgress(zProgress);
					mRightVolume = mLeftVolume;
				}

			}else if(zSeekBar == mRightVolSeek){

				mRightVolume = ((float)zProgress)/1000;

				//Are the Volumes linked..?
				if(mLinkButton.isChecked()){
					mLeftVolSeek.setProgress(zProgress);
					mLeftVolume = mRightVolume;
				}
			}

			mDeck.setStereoVolume(mLeftVolume, mRightVolume);
		}
	}

	/**
	 * Lite deck 1 always disables the speed bar; otherwise the bar follows isPitchEnabled. Each
	 * branch checks the current state first, so setEnabled runs only on a change.
	 */
	@Override
	public void UpdateUI() {

		//If this is Deck 1, and we are in Lite version..
		if(DroidDJStart.isLiteVersion(mMainDecks) && mDeck.getDeckNumber() == 1){

			if(mSpeedBar.getEnabled()){
				mSpeedBar.setEnabled(false);
			}

		}else if(mDeck.isPitchEnabled()){

			if(!mSpeedBar.getEnabled()){
				mSpeedBar.setEnabled(true);
			}
		}else{

			if(mSpeedBar.getEnabled()){
				mSpeedBar.setEnabled(false);
			}
		}
	}

	@Override
	public void UpdateChosen(boolean zChosen) {
		if(zChosen){
			mPlayButton.setChecked(mDeck.getPlay());
			mMuteButton.setChecked(mDeck.getMutePressed());

			// Gain is scaled back to progress and truncated by the cast: 0.7559 becomes 755.9 and
			// then 755.
			float left = mDeck.getLeftVolume()*1000;
			float right = mDeck.getRightVolume()*1000;

			mLeftVolSeek.setProgress((int)left);
			mRightVolSeek.setProgress((int)right);

			mSpeedBar.setCurrentValues();

			String track  = mDeck.getRecordTrack();
			// An empty title shows as "No Track"; the artist is shown unchanged.
			if(track.equals("")){
				track = "No Track";
			}

			String artist = mDeck.getRecordArtist();

			mTrack.setText(track);
			mArtist.setText(artist);
		}
	}

	@Override
	public void onClick(View zButton) {
		// ToggleButton flips its checked state before calling onClick, so isChecked already holds
		// the new value sent to the deck.
		if(zButton == mLinkButton){
			boolean press = mLinkButton.isChecked();
			mDeck.setVolumeLinked(press);
		}else if(zButton == mPlayButton){
			boolean press = mPlayButton.isChecked();
			mDeck.setPlay(press);
		}else if(zButton == mMuteButton){
			boolean press = mMuteButton.isChecked();
			mDeck.setMute(press);
		}
	}

	@Override
	public void UpdateUIFast() {
		mSpeedBar.setCurrentValues();
	}

	@Override
	public void UpdateRenderMode(boolean zBackgroundDraw) {
	}
}
