/*
 * Drives one deck of the mixer: it owns the current audiointerface, starts a trackloader for each
 * load and swaps in the loaded audio and scan data in LoadFinished, and forwards play, loop,
 * pitch, volume and position changes to that audio. Touch scratching runs through setTouching,
 * setTouchPosition and stopTouching, which pause the audio or override its speed while tracking
 * the finger position in mLastPosMilli. The constructor starts a polling thread in run that
 * re-feeds the last touch position, so a finger held still stops the record; stop ends that thread
 * and shuts the audio down. Pitch, slow-down and fling only reach the audio when it is a WAV
 * track.
 */
package com.alvora.prodj.backend;

import android.content.Context;
import android.util.Log;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.backend.audio.audiointerface;
import com.alvora.prodj.backend.audio.mediainfo;
import com.alvora.prodj.backend.audio.nullaudio;
import com.alvora.prodj.backend.audio.wavaudio;
import com.alvora.prodj.decks.touchpackagemanager;
import com.alvora.prodj.loader.trackloader;
import com.alvora.prodj.maindecks;

public 	class deckhandler implements Runnable{
	/**
	 * Starts as nullaudio and is replaced on every load; methods cast it to wavaudio only after
	 * getAudioType reports FILE_WAV.
	 */
	audiointerface  	mAudio;
	trackloader 		mTrackLoader = null;
	
	int 				mDeck;
	maindecks 			mMainDecks;
	boolean 			mVolumeLinked=false;
	float 				mLeftVolume;
	float 				mRightVolume;
	/**
	 * Defaults to 0, so UpdateVolumeLevels sends silence until setMasterVolume gives it a value.
	 */
	float 				mMasterVolume;
	boolean 			mMutePressed;
	boolean 			mPlayPressed;
	boolean 			mLoopPressed;
	boolean 			mCueUpChange;
	boolean 			mCueUp=false;
	/**
	 * Pending seek for the next finished load; LoadFinished applies it only when above 0, then
	 * resets it to -1.
	 */
	public int			mOnLoadMilli=-1;
	public int 			DECK_STATE_NULL=0, DECK_STATE_LOADING=1, DECK_STATE_SCANNING=2, DECK_STATE_TRACK=3;
	int 				mDeckState;
	int 				mCuein;
	/**
	 * Peak scan data read by the output meters; emptied at the start of each load and replaced by
	 * the loader's result.
	 */
	mediainfo 			mFullScan;
	String 				mRecordTitle, mRecordArtist, mRecordPath;
	float 				mDesiredPitch;
	float				mTrackBPM;
	float 				mLoadAmount;
	
	//Are we still loading the track?
	boolean mLoading;
	
	//Raw Touch data
	boolean 			mTouchState=false;
	touchpackagemanager mTouchManager = new touchpackagemanager();
	long 				mLastTime=0;
	/**
	 * mLastPosMilli is the finger position in ms; for non-WAV audio it stands in for the playhead
	 * while touching.
	 */
	int 				mLastPosMilli=0, mLastPosMilliDiff=0;
	private 			boolean 	mTouchMessagePosition;
	private long 					mLastTouchMessage;
	float 				mLastSpeed;
	/**
	 * mNoMove and its start time detect a finger held nearly still, which setTouchPosition turns
	 * into a dead stop after 100 ms.
	 */
	long 				mNoMoveCounterStart;
	boolean 			mNoMove;
	
	boolean 			mValid;
	
	//Background thread that keeps touch positions updated
	boolean 			mRunning;
	Thread				mStopManagerThread;
	
	private void log(String zLog){
		Log.v("AlvoRa", "deckhandler : "+zLog);
	}
	
	public deckhandler(int zDeck, maindecks zMainDeck){
		mDeck 				= zDeck;
		mMainDecks 			= zMainDeck;
		
		mFullScan			= new mediainfo();
		
		setDeckState(DECK_STATE_NULL);
		setAudio(new nullaudio());
		mValid = false;
		
		mRecordPath 		= "";
		mRecordTitle 		= "";
		mRecordArtist 		= "";
		mDesiredPitch 		= 1.0f;
		mTrackBPM = 0;
		
		mRunning = true;
		// The polling thread runs until stop clears mRunning and interrupts it, so each
		// deckhandler needs a matching stop call.
		mStopManagerThread = new Thread(this);
		mStopManagerThread.start();
	}
	
	public int getDeckNumber(){  return mDeck; }
	
	public void stop(){
		//A load under way is dropped, so no audio arrives after the stop
		if(mTrackLoader!=null){
			mTrackLoader.StopLoad();
			mTrackLoader=null;
		}
		mAudio.shutdown();
		mRunning = false;
		if(mStopManagerThread != null){
			// The interrupt wakes Thread.sleep in run, whose InterruptedException ends the loop at
			// once instead of after the next 25 ms tick.
			mStopManagerThread.interrupt();
			mStopManagerThread = null;
		}
	}
	
	public boolean isValid(){ return mValid; }
	public boolean isPitchEnabled(){
		int type = mAudio.getAudioType();
		if(type == mediainfo.FILE_WAV){
			return true;
		}
		return false;
	}
	
	public float getRecordSpeed(){ return mAudio.getSpeed(); }
	
	/**
	 * Lite mode pins deck 1 to 1.0 before clamping, so on that deck any requested pitch ends up as
	 * 1.0.
	 */
	public void setDesiredPitch(float zPitch){
		float pp=zPitch;
		
		//Lite mode.. fix pitch at 1.0f
		if(mDeck == 1 && DroidDJStart.isLiteVersion(mMainDecks)){
			pp = 1.0f;
		}
		
		// Pitch is kept within 0.75 and 1.25, the pitch bar's range.
		if(pp > 1.25f){
			pp = 1.25f;
		}else if(pp < 0.75f){
			pp = 0.75f;
		}
		mDesiredPitch = pp;
		
		// Non-WAV audio ignores pitch; the value is still stored and pushed again by setPlay.
		if(mAudio.getAudioType() == mediainfo.FILE_WAV){
			wavaudio wav = (wavaudio)mAudio;
			wav.setPitch(mDesiredPitch);
		}
	}
	
	public float getDesiredPitch(){ return mDesiredPitch; }
	
	public void setOverrideSpeed(float zSpeed){
		mAudio.setSpeed(zSpeed);
	}
	
	public void stopOverride(){
		mAudio.setSpeed(0);
	}
	
	public float getOverrideSpeed(){
		return 0;
	}
	
	public void setPlay(boolean zPlay){
		mPlayPressed = zPlay;
		
		// Pushing the stored pitch here makes a newly loaded WAV track start at the pitch chosen
		// before it loaded.
		if(mAudio.getAudioType() == mediainfo.FILE_WAV){
			wavaudio wav = (wavaudio)mAudio;
			wav.setPitch(mDesiredPitch);
		}
		
		mAudio.setPlay(zPlay);
		
		// Starting play cancels a cue-up; stopping leaves it as it is.
		if(zPlay){
			if(isCueUP()){
				setCueUp(false, 0);
			}
		}
	}
	
	public boolean getPlay(){ return mPlayPressed; }

	public void setLooping(boolean zLoop){
		mAudio.setLoop(zLoop);
		mLoopPressed = zLoop;
	}
	
	public boolean getLoopPressed(){ return mLoopPressed; }
	
	public int getDurationMilli(){ return mAudio.getDurationMilli(); }
	public float getPositionPercent(){
		int dur = getDurationMilli();
		if(dur == 0){ return 0; }
		
		int pos = getPositionMilli(); 
		// Example: 30000 ms into a 120000 ms track gives 0.25; the clamp covers a position past
		// the duration.
		float pp = (float)pos / dur;
		if(pp>1.0f){ pp=1.0f; }
		else if(pp<0.0f){ pp=0.0f; }
		
		return pp;
	}
	
	public int getPositionMilli(){
		// A non-WAV deck is paused while touched, so the finger's tracked position is reported
		// instead of the paused playhead.
		if(mTouchState && isValid() && !isPitchEnabled()){
			return mLastPosMilli;
		}
		
		return mAudio.getPositionMilli();
	}
	
	public void setPositionMilliOnLoad(int zMilli){
		mOnLoadMilli = zMilli;
	}
	
	/**
	 * Example: with a 90000 ms track, 95000 seeks to 90000 and -500 seeks to 0.
	 */
	public void setPositionMilli(int zMilli){
		int max = getDurationMilli();
		if(zMilli>max){
			zMilli=max;
		}else if(zMilli<0){
			zMilli=0;
		}
		mAudio.setPositionMilli(zMilli);
	}
	
	public void setAudio(audiointerface zAudio){ mAudio=zAudio; }	
	
	public void setArtist(String zArtist){ mRecordArtist = new String(zArtist); }
	public void setTitle(String zTitle){ mRecordTitle = new String(zTitle); }
	
	public void setLiveMoveMode(boolean zMode){
		if(mAudio.getAudioType() == mediainfo.FILE_WAV){
			wavaudio wav = (wavaudio)mAudio;
			wav.mLiveMode = zMode;
		}
	}
	
	public void setDeckState(int zState){ mDeckState = zState; }
	public int getDeckState(){ return mDeckState; }
	
	public boolean getVolLinked(){ return mVolumeLinked; }
	public void setVolumeLinked(boolean zLink){ mVolumeLinked=zLink; }
	
	public float getLeftVolume(){ return mLeftVolume; }
	public float getRightVolume(){ return mRightVolume; }
	
	/**
	 * Maps the playhead to a scan index and returns the largest peak in a window of chunk entries
	 * there, times zVol. Example: position 50000 of 200000 ms is 0.25; a scan length of 1000 gives
	 * index 250; an mScanInterval of 160 gives chunk 10, so entries 250 to 259 are checked. It is
	 * 0 until the scan is done or while the speed is 0.
	 */
	private float _getOutputVolume(float zVol, float[] zScanHigh, float[] zScanLow){
		if(!mFullScan.mScanned || getRecordSpeed()==0){ return 0; }
		float dur   = getDurationMilli();
		float pos   = getPositionMilli();
		float perc  = pos/dur;
		float len   = mFullScan.mScanLength;
		int chunk  = (int)(mFullScan.mScanInterval / 16f);
		if(chunk < 1){ chunk = 1; }
		int scan = (int)(len * perc);
		// Keeps the window inside the arrays: with length 1000 and chunk 10, any index of 989 or
		// more becomes 989.
		if(scan >= mFullScan.mScanLength - chunk - 1){
			scan = mFullScan.mScanLength - chunk - 1;
		}else if( scan < 0 ){
			scan = 0;
		}
		
		float scanval = 0;
		try{
			float valh  = 0;
			float vall  = 0;
			float max   = 0;
			for(int i=0;i<chunk;i++){
				valh  = zScanHigh[scan+i];
				vall  = zScanLow[scan+i];
				if(valh  > max) max=valh;
				// Low peaks are negative, so they are negated to compare magnitudes with the high
				// peaks.
				if(-vall > max) max=-vall;
			}
			scanval = max * zVol;
		}catch(ArrayIndexOutOfBoundsException e){
			scanval = 0;
		}
		return scanval;
	}

	public float getLeftOutputVolume(){
		return _getOutputVolume(getLeftVolume(), mFullScan.mLeftScanHigh    , mFullScan.mLeftScanLow    );
	}
	public float getRightOutputVolume(){
		return _getOutputVolume(getRightVolume(), mFullScan.mRightScanHigh  , mFullScan.mRightScanLow  );
	}
	
	public float getLeftOutputVolumeAvg(){
		return _getOutputVolume(getLeftVolume() , mFullScan.mLeftScanHighAvg    , mFullScan.mLeftScanLowAvg    );
	}
	public float getRightOutputVolumeAvg(){
		return _getOutputVolume(getRightVolume(), mFullScan.mRightScanHighAvg  , mFullScan.mRightScanLowAvg  );
	}
	
	public void setStereoVolume(float zLeft, float zRight ){
		mLeftVolume = zLeft; 
		mRightVolume= zRight;
		UpdateVolumeLevels();
	}
	
	public void UpdateVolumeLevels(){
		// Each channel is volume times crossfader value for this deck times master; mute overrides
		// all three with 0.
		float cross = mMainDecks.getCrossFaderValue(mDeck);
		if(mMutePressed){
			mAudio.setVolume(0, 0);
		}else{
			mAudio.setVolume(mLeftVolume*cross * mMasterVolume, mRightVolume*cross * mMasterVolume);
		}
	}
	
	public void setMute(boolean zMute){
		mMutePressed = zMute;
		UpdateVolumeLevels();
	}
	public boolean getMutePressed(){ return mMutePressed; }
	
	public void setMasterVolume(float zMaster){ 
		mMasterVolume = zMaster; 
		UpdateVolumeLevels();
	}
	public float getMasterVolume(){ return mMasterVolume; }
	
	public String getRecordTrack(){ return mRecordTitle; }
	public String getRecordArtist(){ return mRecordArtist; }
	public String getRecordPath(){ return mRecordPath; }
	
	public void setTrackBPM(float zBPM){ mTrackBPM = zBPM; }
	public float getTrackBPM(){ return mTrackBPM; }
	
	public mediainfo getFullScan(){ return mFullScan; }
	
	public boolean isCueUPChange(){ return mCueUpChange; }
	public void setCueUpChangeFalse(){ mCueUpChange = false; }
	
	public boolean isCueUP(){ return mCueUp; }
	
	public int getCueUpPos(){ return mCuein; }
	public void setCueUp(boolean zCueUp, int zMilliPos){
		mCueUp = zCueUp;
		mCueUpChange = true;
	}

	private void startTouchAction(){
		startTouchAction(getPositionMilli());
	}
	
	private void startTouchAction(int zPosMilli){
		startTouchAction(zPosMilli, System.currentTimeMillis());
	}
	
	/**
	 * Resets the speed measurement: the touch history holds only this sample, and the speed, hold
	 * timer and position baseline start over.
	 */
	private void startTouchAction(int zPosMilli, long zTime){
		//Clear Old List
		mTouchManager.clearList();
		
		//Add the Touch package
		mTouchManager.addTouchPackage(zPosMilli,zTime);
		
		mLastPosMilli = zPosMilli;
		mLastPosMilliDiff = 0;
		mNoMove = false;
		mNoMoveCounterStart = System.currentTimeMillis();
		mLastTime=zTime;
		mLastSpeed=0;
	}
	
	public void setTouching(boolean zStop){
		// FILE_NULL means no track is loaded, so touching an empty deck changes nothing.
		if(mAudio.getAudioType() != mediainfo.FILE_NULL){
			if(mAudio.getAudioType() == mediainfo.FILE_WAV){
				wavaudio wav = (wavaudio)mAudio;
				wav.setTouch(zStop);
				if(zStop){
					wav.setSpeed(0);
				}else{
					wav.setSpeed(getRecordSpeed()/100f); //Revert back to normal speed
				}				
			}else{
				// Non-WAV audio cannot scrub at a changed speed, so it is paused and only the
				// finger position is tracked.
				mAudio.setPlay(false);
			}
			mLastTouchMessage = System.currentTimeMillis();
			mTouchMessagePosition = false;
			mTouchState = true;
			startTouchAction();
			
			if(isCueUP()){
				setCueUp(false,0);
			}
		}
	}
	
	public void stopTouching(){
		if(mAudio.getAudioType() != mediainfo.FILE_NULL){
			if(mAudio.getAudioType() == mediainfo.FILE_WAV){
				wavaudio wav = (wavaudio)mAudio;
				wav.stopTouch();
				stopOverride();
			}else{
				// Jumps the audio to where the finger left it, then resumes only if play was
				// pressed.
				setPositionMilli(mLastPosMilli);
				if(mPlayPressed){
					mAudio.setPlay(true);
				}else{
					mAudio.setSpeed(0);
					mAudio.setPlay(false);
				}
			}
			mTouchState = false;
		}
	}
	
	public void setTouchSpeed(float zSpeed){
		mLastTouchMessage = System.currentTimeMillis();
		
		setOverrideSpeed(zSpeed);
	}
	
	public void setTouchSlowDown(boolean zSlow){
		mLastTouchMessage = System.currentTimeMillis();
		
		if(mAudio.getAudioType() == mediainfo.FILE_WAV){
			wavaudio wav = (wavaudio)mAudio;
			wav.setSlowDown(zSlow);
		}
	}
	
	public void setTouchFling(float zFlingSpeed){
		mLastTouchMessage = System.currentTimeMillis();
		
		if(mAudio.getAudioType() == mediainfo.FILE_WAV){
			wavaudio wav = (wavaudio)mAudio;
			wav.setFlingAction(zFlingSpeed);
		}
	}
	
	/**
	 * Synchronized because the polling thread in run calls it as well as the touch input.
	 */
	public synchronized void setTouchPosition(int zMilliTime, boolean zSmallMove){
		long timenow = System.currentTimeMillis();
		mLastTouchMessage = System.currentTimeMillis();
		mTouchMessagePosition = true;
		
		//Non-WAV audio - just track the position
		if(isValid() && !isPitchEnabled()){
			int maxpos = getDurationMilli();
			if(maxpos==0){ maxpos=1; }
			
			if(getLoopPressed()){
				// When looping, the position wraps: with 10000 ms, -2500 becomes 7500 and 12000
				// becomes 2000.
				int newmilli = zMilliTime;
				while(newmilli<0){
					newmilli+=maxpos;
				}
				mLastPosMilli = newmilli % maxpos; 
			}else{
				mLastPosMilli = zMilliTime;
				if(mLastPosMilli<0){
					mLastPosMilli=0;
				}else if(mLastPosMilli>maxpos){
					mLastPosMilli=maxpos;
				}				
			}
			return;
		}
		
		//Add to the manager..
		mTouchManager.addTouchPackage(zMilliTime,timenow);
		int millidiff = zMilliTime - mLastPosMilli;
		long l = timenow-mLastTime;
		
		///NORMAL CHANGE
		int MINDIFF=20;
		// A move under 20 ms or a small move counts as holding; only after more than 100 ms of
		// holding is the record stopped dead.
		if( ( Math.abs(millidiff)<MINDIFF ) || zSmallMove ){
			
			if(!mNoMove){
				//Start the waiting...
				mNoMove = true; 
				mNoMoveCounterStart = timenow;
			}
			
			//Small Movement - stop dead..
			if( timenow-mNoMoveCounterStart > 100 ){
				// Restarting the touch action makes the held position the new baseline for the
				// next speed measurement.
				startTouchAction(zMilliTime);
				setOverrideSpeed(0);
				setTouchSlowDown(true);
			}
		
		}else{
			///OTHERWISE
			
			mNoMove = false;
			setTouchSlowDown(false);
			
			//Different Direction?! Hopefully not too fast!
			if(millidiff * mLastSpeed < 0){
				//Just start again..
				startTouchAction(zMilliTime,timenow);
			}else{
				//Find the average speed over the last second
				mTouchManager.removeFromTimeLine(1000); //1Second
				
				//What it should be...
				float totaltimemove = mTouchManager.getValueDifference();
				long  totaltime = mTouchManager.getTimeDifference();
				
				// With a single sample there is no time span, so the speed and baseline stay
				// unchanged until the next sample.
				if(totaltime==0){
					//No time span to measure a speed over
					
				}else{
					float avgspeed = totaltimemove/(float)totaltime;
					setOverrideSpeed(avgspeed); 
					
					//Did we just start?!
					if(Math.abs(avgspeed) > 0.2){
						if(mAudio.getAudioType() == mediainfo.FILE_WAV){
							wavaudio wav = (wavaudio)mAudio;
							wav.setHasStopped();
						}
					}
					
					mLastTime = timenow;
					mLastSpeed = avgspeed;
					mLastPosMilli = zMilliTime;
				}
			}
		}
	}
	
	public boolean getIsTouchState(){ return mTouchState; }
	
	public void run(){
		try {
			while(mRunning){
				
				if(mTouchState){
					if(mTouchMessagePosition){
						//If within 0.1 seconds then don't check speed..
						long timenow = System.currentTimeMillis();
						// Each call updates mLastTouchMessage, so while the finger stays silent
						// the last position is re-fed as a small move about every 100 ms.
						if(timenow - mLastTouchMessage > 100){
							setTouchPosition(mLastPosMilli,true);
						}
					}
				}
				
				Thread.sleep(25);
			}
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * The deck is silent and invalid from here until LoadFinished accepts the new audio; the
	 * method returns true in every case.
	 */
	public boolean LoadMusicTrack(Context zContext, String zPath, String zTitle, String zArtist, boolean zStartUp){
		log("LoadMusicTrack "+zPath);
		mLoading = true;
		mFullScan = new mediainfo();
		setDeckState(DECK_STATE_LOADING);
		mAudio.shutdown();
		setAudio(new nullaudio());
		mValid = false;
		
		mRecordPath 	= new String(zPath);
		mRecordArtist 	= new String(zArtist);
		mRecordTitle	= new String(zTitle);
		
		//Stop any previous loader
		if(mTrackLoader!=null){
			//we scrap it.. is non-null!
			mTrackLoader.StopLoad();
			mTrackLoader=null;
		}
		
		//Create new Load Thread..
		log("New Track Loader Started..");
		mTrackLoader = new trackloader(mMainDecks, this, mRecordPath);
		mTrackLoader.StartLoad();
		
		return true;	
	}
	
	public void LoadFinished(trackloader zTrackLoad, audiointerface zAudio, mediainfo zScanInfo){
		// Results from loaders replaced by a later load, or stopped, are dropped and shut down.
		if(zTrackLoad != mTrackLoader){
			zAudio.shutdown();
		}else{
		
			setAudio(zAudio);
			mFullScan = zScanInfo;
			
			log("Load finished..");
			
			// A pending position of 0 is skipped because new audio is left at its own start
			// position.
			if(mOnLoadMilli>0){
				log("mOnLoadMilli "+mOnLoadMilli+" / "+getDurationMilli());
				setPositionMilli(mOnLoadMilli);
				mOnLoadMilli=-1;
			}
			
			// Volume and loop were set on the nullaudio during loading, so they are re-applied to
			// the new audio.
			setStereoVolume(mLeftVolume, mRightVolume);
			setLooping(mLoopPressed);
			
			//Read the BPM
			mTrackBPM = mMainDecks.getTrackBPM(mRecordPath);
			
			setDeckState(DECK_STATE_TRACK);
						
			mLoading = false;
			
			//Just in case..
			mValid = true;
		}
	}
	
	public boolean isLoading(){ return mLoading; }
	
	public void setLoadProgress(float zProgress){
		mLoadAmount = zProgress;
	}
	
	public float getLoadProgress(){
		return mLoadAmount;
	}
}
