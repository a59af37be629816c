/*
 * Runs the decks screen: onCreate reads theme and hi-res from preferences, opens the database and,
 * unless the last run never reached onDestroy, builds two decks and their views, restores volumes,
 * buttons and tracks from the database and adds five tabs whose content comes from mTabViews by
 * tag. While resumed, a 50 ms ticker refreshes whichever tab is shown; onPause writes the session
 * back and onDestroy stops everything and marks the shutdown clean. Context menus on deck buttons
 * load tracks, tap a BPM, and set, jump to or cue up ten cue points kept per track.
 */
package com.alvora.prodj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.google.ads.GoogleAdView;
import com.alvora.filechoose.filechooser;
import com.alvora.prodj.backend.DroidDBAdapterFavs;
import com.alvora.prodj.backend.audio.mediareader;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.decks.bpmdialog;
import com.alvora.prodj.decks.deckview;
import com.alvora.prodj.dual.dualdeck;
import com.alvora.prodj.mixer.mainmixer;
import com.alvora.prodj.tutorial.tutadaptor;
import com.alvora.prodj.tutorial.tutlistitem;
import com.alvora.prodj.tutorial.tutview;
import com.alvora.prodj.visual.mainvisuals;
import com.alvora.util.droidutil;
import com.alvora.util.graphics.updateui;

import java.io.File;

/**
 * The decks screen: owns the two decks and the tabs that show them (Deck 1, Deck 2, Mixer,
 * Visuals, Dual), the database they are kept in and the menus their buttons open.
 */
public class maindecks extends Activity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	/**
	 * Preferences file holding the "theme", "hires" and "cleanshutdown" keys.
	 */
	public static final String PREFS_NAME = "DeckSettings";
	
	public static final String THEME_ORIGINAL 		= "Original";
	public static final String THEME_FUTURE_METAL 	= "Future Metal";
	
	/**
	 * Set from preferences in onCreate; the theme menu only stores a new value and recreates the
	 * activity.
	 */
	public String CURRENT_THEME = THEME_ORIGINAL;
	
	//The record pictures for hi-res decks
	public Bitmap mMainRecordBorder;
	/**
	 * isHiResDeck needs all three of these decoded; in rescue mode none is loaded.
	 */
	public Bitmap mMainRecordBMPBlue;
	public Bitmap mMainRecordBMPRed;
	
	//Context menu groups
	static final int MENU_LOAD=1, MENU_BPM=2, MENU_SET=3, MENU_CUE=4, MENU_CUEUP=5;
	
	//Options menu items
	static final int OPTION_ORIGINAL=1, OPTION_FUTURE_METAL=2, OPTION_HIRES=3, OPTION_TUTORIAL=4;
	
	/**
	 * Opened in onCreate before the rescue check and closed in onDestroy on both paths.
	 */
	DroidDBAdapterFavs mDB;
	
	/**
	 * Indexed by deck number 0 or 1, the same index as mDeckViews, mCrossFaderValues, mCuePaths
	 * and mCues.
	 */
	deckhandler[] mDecks;
	deckview[] mDeckViews;
	mainmixer mMixer;
	mainvisuals mVisuals;
	dualdeck mDualDeck;
	
	TabHost mTabHost;
	/**
	 * Order matches the tab tags "0" to "4"; createTabContent and getShownView both index this
	 * array.
	 */
	View[] mTabViews;
	int mCurrentTab = 0;
	
	/**
	 * Per-deck crossfader gain; 1 until onCreate loads the saved values.
	 */
	float[] mCrossFaderValues = { 1, 1 };
	boolean mHiRes;
	/**
	 * True when the last run left the clean-shutdown flag false; the decks are then never built,
	 * so onResume, onPause and onDestroy skip everything that touches them.
	 */
	boolean mRescue;
	
	//The deck whose menu or BPM dialog is open
	int mMenuDeck = 0;
	/**
	 * setBPM writes to this deck, recorded when the BPM menu item was chosen.
	 */
	int mBPMDeck = 0;
	
	//Cue points of each deck's track, read once per track
	String[] mCuePaths = new String[2];
	/**
	 * mCues[i] holds the cues of the track whose path is in mCuePaths[i]; getDeckCues reloads only
	 * when the deck's path changes, and setting a cue edits this cached array in place.
	 */
	float[][] mCues = new float[2][];
	
	Handler mHandler = new Handler();
	int mTickCount = 0;
	/**
	 * Each tick calls UpdateUIFast, and every fifth one (counts 0, 5, 10...) also UpdateUI, so the
	 * full refresh runs about every 250 ms.
	 */
	Runnable mTicker = new Runnable() {
		public void run() {
			updateui shown = getShownView();
			if(shown != null){
				shown.UpdateUIFast();
				if(mTickCount++ % 5 == 0){
					shown.UpdateUI();
				}
			}
			// Reposting keeps the loop alive; onPause removes it.
			mHandler.postDelayed(this, 50);
		}
	};
	
	private void log(String zLog){
		Log.v("AlvoRa", "maindecks : "+zLog);
	}
	
	@Override
	public void onCreate(Bundle zBundle) {
		super.onCreate(zBundle);
		
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		CURRENT_THEME = settings.getString("theme", THEME_ORIGINAL);
		mHiRes = settings.getBoolean("hires", true);
		
		mDB = new DroidDBAdapterFavs(this).open();
		
		//The last run did not end cleanly
		if(!settings.getBoolean("cleanshutdown", true)){
			mRescue = true;
			// Returns before any deck, view or bitmap exists, so mRescue must guard every later
			// use of them.
			setContentView(new rescueme(this));
			return;
		}
		// Kept false while running; only onDestroy sets it back, so a run that dies leaves it
		// false for the next start.
		setCleanShutdown(false);
		
		mMainRecordBMPBlue = BitmapFactory.decodeResource(getResources(), R.drawable.recordbluepng);
		mMainRecordBMPRed  = BitmapFactory.decodeResource(getResources(), R.drawable.recordorangepng);
		mMainRecordBorder  = BitmapFactory.decodeResource(getResources(), R.drawable.green_deck_border);
		
		//The decks, as the database left them
		mDecks = new deckhandler[2];
		// Each row holds crossfader gain at 0, pitch at 1, left and right volume at 2 and 3, and
		// position in ms at 4; deck 0's row also carries master volume at 5 and zoom at 6.
		float[][] vols = new float[2][];
		for(int i=0;i<2;i++){
			vols[i] = mDB.getDeckVolDetails(i);
			mCrossFaderValues[i] = vols[i][0];
			mDecks[i] = new deckhandler(i, this);
			mDecks[i].setDesiredPitch(vols[i][1]);
			mDecks[i].setStereoVolume(vols[i][2], vols[i][3]);
		}
		
		//The views
		mDeckViews = new deckview[2];
		for(int i=0;i<2;i++){
			mDeckViews[i] = new deckview(this);
			mDeckViews[i].setDeckNumber(i);
		}
		mMixer = new mainmixer(this);
		mVisuals = new mainvisuals(this);
		mDualDeck = new dualdeck(this);
		mTabViews = new View[]{ mDeckViews[0], mDeckViews[1], mMixer, mVisuals, mDualDeck };
		
		setContentView(R.layout.maindecks);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id needs setup() before tabs are added.
		mTabHost.setup();
		String[] names = { "Deck 1", "Deck 2", "Mixer", "Visuals", "Dual" };
		for(int i=0;i<names.length;i++){
			// The tag is the tab's index as a string, and setContent(this) makes createTabContent
			// supply the view.
			mTabHost.addTab(mTabHost.newTabSpec(Integer.toString(i)).setIndicator(names[i]).setContent(this));
		}
		mTabHost.setOnTabChangedListener(this);
		
		//Restore the rest of the session
		mDeckViews[0].mCrossFader.startUpDetails();
		// Master volume and zoom are read only from deck 0's row, though onPause writes them to
		// both rows.
		mMixer.mMasterVolume.setMasterVol(vols[0][5]);
		mVisuals.mZoomBar.setZoomValue(vols[0][6]);
		for(int i=0;i<2;i++){
			// Of these flags, 1 is mute, 2 loop, 3 pitch mode, 4 speed mode and 7 volume link;
			// play at 0 and cue-up at 6 are saved by onPause but not restored here.
			boolean[] buttons = mDB.getDeckButtonDetails(i);
			mDecks[i].setMute(buttons[1]);
			mDecks[i].setLooping(buttons[2]);
			mVisuals.mPitchMode[i].setChecked(buttons[3]);
			mVisuals.mSpectrums[i].setPitchMode(buttons[3]);
			mVisuals.mSpeedMode[i].setChecked(buttons[4]);
			mVisuals.mSpectrums[i].setSpeedMode(buttons[4]);
			mDecks[i].setVolumeLinked(buttons[7]);
			mMixer.setVolLink(i, buttons[7]);
			mDeckViews[i].mButtonLoop.setChecked(buttons[2]);
			
			String track = mDB.getDeckTrack(i);
			// Only an existing file is loaded, so the "notrack" placeholder and deleted tracks are
			// skipped.
			if(new File(track).isFile()){
				// Given before the load starts; while a deck is still loading, onPause saves this
				// pending position rather than the playing one.
				mDecks[i].setPositionMilliOnLoad((int)vols[i][4]);
				loadTrack(i, track);
			}
		}
		
		mDeckViews[0].UpdateChosen(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!mRescue){
			// post rather than postDelayed, so the first refresh runs at once.
			mHandler.post(mTicker);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mTicker);
		if(mRescue){
			return;
		}
		
		//Keep the session
		for(int i=0;i<2;i++){
			deckhandler deck = mDecks[i];
			int pos = deck.isLoading() ? deck.mOnLoadMilli : deck.getPositionMilli();
			mDB.UpdateDeckTrackURI(i, deck.getRecordPath());
			mDB.UpdateDeckVol(i, deck.getDesiredPitch(), mCrossFaderValues[i], deck.getLeftVolume(), deck.getRightVolume(),
					deck.getVolLinked(), pos, mMixer.mMasterVolume.getMasterVolume(), mVisuals.mZoomBar.getZoomValue());
			// The sixth flag is always stored as false.
			mDB.UpdateDeckButtons(i, deck.getPlay(), deck.getMutePressed(), deck.getLoopPressed(), mVisuals.mPitchMode[i].isChecked(),
					mVisuals.mSpeedMode[i].isChecked(), false, deck.isCueUP(), deck.getVolLinked());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!mRescue){
			for(int i=0;i<2;i++){
				mDecks[i].stop();
				mDeckViews[i].ShutDown();
			}
			mMixer.ShutDown();
			mVisuals.ShutDown();
			setCleanShutdown(true);
		}
		mDB.close();
	}
	
	private SharedPreferences.Editor preferences(){
		return getSharedPreferences(PREFS_NAME, 0).edit();
	}
	
	private void setCleanShutdown(boolean zClean){
		// commit writes synchronously, so the flag is on disk before the activity goes on.
		preferences().putBoolean("cleanshutdown", zClean).commit();
	}
	
	//TABS
	public View createTabContent(String zTag) {
		return mTabViews[Integer.parseInt(zTag)];
	}
	
	public void onTabChanged(String zTag) {
		// The old view must be taken before mCurrentTab changes, or the shown view would be told
		// it is hidden.
		updateui old = getShownView();
		mCurrentTab = mTabHost.getCurrentTab();
		if(old != null){
			old.UpdateChosen(false);
		}
		updateui shown = getShownView();
		if(shown != null){
			shown.UpdateChosen(true);
		}
	}
	
	/**
	 * Null for any tab whose view does not implement updateui.
	 */
	private updateui getShownView(){
		View view = mTabViews[mCurrentTab];
		if(view instanceof updateui){
			return (updateui)view;
		}
		return null;
	}
	
	public void setRenderMode(boolean zBackgroundDraw){
		updateui shown = getShownView();
		if(shown != null){
			shown.UpdateRenderMode(zBackgroundDraw);
		}
	}
	
	//THE DECKS
	public deckhandler getDeck(int zDeck){ return mDecks[zDeck]; }
	public deckview getDeckView(int zDeck){ return mDeckViews[zDeck]; }
	
	public String getCurrentTheme(){ return CURRENT_THEME; }
	
	public boolean isHiRes(){ return mHiRes; }
	public boolean isHiResDeck(){
		return mHiRes && mMainRecordBorder != null && mMainRecordBMPBlue != null && mMainRecordBMPRed != null;
	}
	
	public float getCrossFaderValue(int zDeck){ return mCrossFaderValues[zDeck]; }
	public void setCrossFaderValue(int zDeck, float zValue){
		mCrossFaderValues[zDeck] = zValue;
		// The new gain only reaches the audio through UpdateVolumeLevels.
		mDecks[zDeck].UpdateVolumeLevels();
	}
	
	private void loadTrack(int zDeck, String zPath){
		String title = mediareader.getFileDetails(zPath).mTrackName;
		mDecks[zDeck].LoadMusicTrack(this, zPath, title, "", true);
		// The path is stored at once, so a crash after loading still restores this track.
		mDB.UpdateDeckTrackURI(zDeck, zPath);
	}
	
	@Override
	protected void onActivityResult(int zRequest, int zResult, Intent zData) {
		super.onActivityResult(zRequest, zResult, zData);
		//The file chooser answers 1 with the file
		if(zResult == 1 && zData != null && zData.getData() != null){
			loadTrack(zRequest, zData.getData().getPath());
		}
	}
	
	//The deck's converted WAV is of this track
	public String getCurrentTrack(int zDeck){ return mDB.getDeckCurrentWAV(zDeck); }
	public void setDeckTrack(int zDeck, String zTrackPath){ mDB.UpdateDeckCurrentWAV(zDeck, zTrackPath); }
	
	/**
	 * These placeholders are not files, so the next onCreate loads nothing.
	 */
	public void clearDeckTracks(){
		for(int i=0;i<2;i++){
			mDB.UpdateDeckTrackURI(i, "notrack");
			mDB.UpdateDeckCurrentWAV(i, "notrackwav");
		}
	}
	
	//BPM AND CUES
	public float getTrackBPM(String zTrackPath){ return mDB.getTrackBPM(zTrackPath); }
	public float getTrackBPM(int zDeck){ return mDecks[zDeck].getTrackBPM(); }
	
	public void setBPM(float zBPM){
		deckhandler deck = mDecks[mBPMDeck];
		deck.setTrackBPM(zBPM);
		// updateTrackDetails stores BPM and cues together, so the current cues are passed to keep
		// them.
		mDB.updateTrackDetails(deck.getRecordPath(), zBPM, getDeckCues(mBPMDeck));
	}
	
	public float[] getDeckCues(int zDeck){
		String path = mDecks[zDeck].getRecordPath();
		// On first use mCuePaths holds null, which never equals a path, so the cues are read.
		if(!path.equals(mCuePaths[zDeck])){
			mCues[zDeck] = mDB.getTrackCues(path);
			mCuePaths[zDeck] = path;
		}
		return mCues[zDeck];
	}
	
	public void CueUpChoose(int zDeck, boolean zPressed){
		if(zPressed){
			// Pressing opens the cue menu for this deck's cue-up view; releasing cancels the
			// cue-up.
			openContextMenu(mVisuals.mCueUp[zDeck]);
		}else{
			mDecks[zDeck].setCueUp(false, 0);
		}
	}
	
	public void setGoogleAdSense(GoogleAdView zAdView, String zChannel, String zTitle){
		// Channel and title are only logged; the ad view is just made visible.
		log("Ads "+zChannel+" "+zTitle);
		zAdView.setVisibility(View.VISIBLE);
	}
	
	//CONTEXT MENUS
	@Override
	public void onCreateContextMenu(ContextMenu zMenu, View zView, ContextMenu.ContextMenuInfo zInfo) {
		super.onCreateContextMenu(zMenu, zView, zInfo);
		for(int i=0;i<2;i++){
			deckview dv = mDeckViews[i];
			int group;
			if(zView == dv.mButtonLoad){
				group = MENU_LOAD;
			}else if(zView == dv.mButtonBPM){
				group = MENU_BPM;
			}else if(zView == dv.mButtonMark){
				group = MENU_SET;
			}else if(zView == dv.mButtonCue){
				group = MENU_CUE;
			}else if(zView == mVisuals.mCueUp[i]){
				group = MENU_CUEUP;
			}else{
				// Views of the other deck are skipped, so the loop only builds the menu for the
				// deck that owns the pressed view.
				continue;
			}
			
			// Remembered because onContextItemSelected only receives the MenuItem.
			mMenuDeck = i;
			zMenu.setHeaderTitle("Deck "+(i+1));
			if(group == MENU_LOAD){
				zMenu.add(MENU_LOAD, 0, 0, "Load track");
			}else if(group == MENU_BPM){
				zMenu.add(MENU_BPM, 0, 0, "Tap BPM");
			}else{
				float[] cues = getDeckCues(i);
				// A cue of 0 counts as unset: the mark menu lists all ten, while the jump and
				// cue-up menus list only set cues with their time; with only cue 3 set, they list
				// that one item. The item id is the cue index.
				for(int c=0;c<10;c++){
					boolean set = cues[c] != 0;
					if(group == MENU_SET || set){
						String time = set ? " ["+droidutil.convertTime((int)cues[c])+"]" : "";
						zMenu.add(group, c, c, "Cue "+c+time);
					}
				}
				// Only a jump or cue-up menu can be empty, when no cue is set.
				if(zMenu.size() == 0){
					zMenu.setHeaderTitle("Deck "+(i+1)+" - no cue points set");
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem zItem) {
		int deck = mMenuDeck;
		deckhandler dh = mDecks[deck];
		// For the cue groups the item id is the cue index; load and BPM items use 0.
		int cue = zItem.getItemId();
		
		switch(zItem.getGroupId()){
		case MENU_LOAD:
			Intent chooser = new Intent(this, filechooser.class);
			chooser.putExtra("com.alvora.prodj.extension", "");
			chooser.putExtra("com.alvora.prodj.filetitle", "Load track - Deck "+(deck+1));
			// The deck number goes as the request code so onActivityResult knows where to load.
			startActivityForResult(chooser, deck);
			return true;
			
		case MENU_BPM:
			mBPMDeck = deck;
			bpmdialog dialog = new bpmdialog(this);
			// The pitch shown as a percentage, so 1.05 gives 105.
			dialog.mPitch = droidutil.get1dFloatString(dh.getDesiredPitch()*100);
			dialog.reset();
			dialog.setDetails(dh.getRecordTrack());
			dialog.show();
			return true;
			
		case MENU_SET:
			float[] cues = getDeckCues(deck);
			// Writes into the cached array, so later getDeckCues calls see the cue without a
			// reload.
			cues[cue] = dh.getPositionMilli();
			mDB.updateTrackDetails(dh.getRecordPath(), dh.getTrackBPM(), cues);
			return true;
			
		case MENU_CUE:
			dh.setPositionMilli((int)getDeckCues(deck)[cue]);
			return true;
			
		case MENU_CUEUP:
			int pos = (int)getDeckCues(deck)[cue];
			// Playback stops first, then the deck waits at the cue position until play is pressed.
			dh.setPlay(false);
			dh.setPositionMilli(pos);
			dh.setCueUp(true, pos);
			return true;
		}
		return super.onContextItemSelected(zItem);
	}
	
	//OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu zMenu) {
		zMenu.add(0, OPTION_ORIGINAL, 0, "Theme: "+THEME_ORIGINAL);
		zMenu.add(0, OPTION_FUTURE_METAL, 1, "Theme: "+THEME_FUTURE_METAL);
		zMenu.add(0, OPTION_HIRES, 2, "Hi-Res On/Off");
		zMenu.add(0, OPTION_TUTORIAL, 3, "Tutorial");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem zItem) {
		switch(zItem.getItemId()){
		case OPTION_ORIGINAL:
		case OPTION_FUTURE_METAL:
			preferences().putString("theme", zItem.getItemId() == OPTION_ORIGINAL ? THEME_ORIGINAL : THEME_FUTURE_METAL).commit();
			// recreate runs onPause and onDestroy, then onCreate, which reads the stored theme.
			recreate();
			return true;
			
		case OPTION_HIRES:
			// Not recreated; isHiResDeck reads mHiRes each time it is called.
			mHiRes = !mHiRes;
			preferences().putBoolean("hires", mHiRes).commit();
			return true;
			
		case OPTION_TUTORIAL:
			final tutadaptor chapters = new tutadaptor(this);
			new AlertDialog.Builder(this).setTitle("Tutorial").setAdapter(chapters, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface zDialog, int zWhich) {
					tutlistitem item = (tutlistitem)chapters.getItem(zWhich);
					Intent page = new Intent(maindecks.this, tutview.class);
					// The tutorial page is chosen by the chapter's layout id.
					page.putExtra("com.alvora.prodj.tutorial", item.getLayoutID());
					startActivity(page);
				}
			}).show();
			return true;
		}
		return super.onOptionsItemSelected(zItem);
	}
}
