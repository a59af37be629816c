/*
 * Streams a WAV file to an AudioTrack from a background thread, at a speed and direction set by
 * play, touch and fling calls. startTrack reads the media details, opens the file past its 44-byte
 * header, and starts both the track and the thread; shutdown stops the thread and then frees the
 * track and the file. Each pass of run turns _getTrackSpeed into a playback rate in Hz and hands
 * it to _PlayTrackChunkMulti. That method reads forward, reads a block behind the position and
 * reverses it, or writes silence. The setters store fields that the thread reads on its next pass;
 * a seek, for instance, is only flagged here and carried out by the thread.
 */
package com.alvora.prodj.backend.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class wavaudio implements audiointerface, Runnable 
{
	File mFile;

	public static final int STATE_NOTOUCH 	= 0;
	public static final int STATE_TOUCH		= 1;
	
	boolean mHasStopped;
	
	public long 	mFlingTime 		= 0;
	public float 	mFlingSpeed 	= 0;
	public boolean	mFlingFirst		= false;
	
	AudioTrack mAudioTrack;
	int mBufferSize;
	
	byte[] mDataBytes;
	byte[] mReverseDataBytes;
	byte[] mZeroBytes;
	
	float mDesiredAvgSpeed;
	float mDesiredPitch  		= 1;
	
	float mLeftVol 				= 1.0f;
	float mRightVol				= 1.0f;
	
	boolean mStopPlay 			= false;
	
	private void log(String zLog)
	{
		Log.v("AlvoRa", "wavaudio : "+zLog);
	}
	
	mediainfo mMediaInfo;
	public int getAudioType()
	{
		return mediainfo.FILE_WAV;
	}
	
	public mediainfo getMediaInfo()
	{
		return mMediaInfo;
	}
	
	public boolean startTrack(Uri zLocation) 
	{
		mFile = new File(zLocation.getPath());
		
		try{
			
			// mMediaInfo stays null until this succeeds, so the duration and position methods need
			// a started track.
			mMediaInfo = wavreader.getWaveFileDetails(zLocation.getPath());
			
			mBufferSize = AudioTrack.getMinBufferSize(mMediaInfo.mFrequency, 
													 mMediaInfo.mChannels, 
													 mMediaInfo.mBitsPerSample);
			
			//Start from 44 Bytes in..
			mAccessFile = new RandomAccessFile(mFile,"r");
			mAccessFile.seek(44);
			mFilePosition = 44;
			
			log("AUDIO INIT : bs:"+mBufferSize+" media:"+mMediaInfo);
			
			// All three buffers are one minimum track buffer long; mZeroBytes is the silence
			// written whenever nothing should play.
			mDataBytes 			= new byte[mBufferSize];
			mReverseDataBytes 	= new byte[mBufferSize];
			mZeroBytes 			= new byte[mBufferSize];
			
			for(int i=0;i<mBufferSize;i++) { mZeroBytes[i] = 0; }
			
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					mMediaInfo.mFrequency,
					mMediaInfo.mChannels, 
					mMediaInfo.mBitsPerSample, 
					mBufferSize, 
					AudioTrack.MODE_STREAM);

			mAudioTrack.play();
			
			mRunning = true;
			// The thread starts only once the file is positioned and the track is playing, since
			// run uses both straight away.
			mMainThread = new Thread(this);
			mMainThread.start();

		}catch(Exception e){
			log("Start WAVAudio exception : "+e);
			// Releases what the setup opened; the caller sees that playback did not start
			shutdown();
			return false;
		}
		
		return true;
	}

	public void shutdown() 
	{
		// mRunning is volatile so run's loop sees this; join then waits for the current pass to
		// end, so this must not be called from the playback thread itself, whose join would never
		// return.
		mRunning = false;
		if(mMainThread != null)
		{
			mMainThread.interrupt();
			//The track and file are released only once the thread has stopped using them
			try { mMainThread.join(); } catch (InterruptedException e) { }
		}

		if(mAudioTrack != null)
		{
			mAudioTrack.flush();
			mAudioTrack.release();
		}
		
		if(mAccessFile!=null)
		{
			try {
				mAccessFile.close();
			} catch (IOException e) {
			}
		}
	}

	boolean mPlay,mLoop;
	volatile boolean mRunning;
	
	public void setLoop(boolean zLoop) {
		mLoop = zLoop;
	}

	public void setVolume(float zLeft, float zRight) 
	{
		mLeftVol = zLeft;
		mRightVol = zRight;
	}

	boolean mSetPosition;
	int mSetPositionMilli;
	
	public void setPositionMilli(int zMilli) 
	{
		mSetPositionMilli = zMilli;
		
		// Example: a 10,000 ms track of 1,000,044 bytes and zMilli 2500 give ppos 0.25 and apos
		// 250,044, which is already a multiple of 4; a header-relative share is mapped, then
		// rounded down to a 4-byte boundary.
		float ppos = (float) mSetPositionMilli / (float) getDurationMilli();
		float apos = 44 + ((float)(mMediaInfo.mFileLength - 44) * ppos);
	
		int seekpos = ((int)apos / 4) * 4;
		
		// Set at once so getPositionMilli shows the new place before the thread seeks; run redoes
		// this same calculation when it sees mSetPosition.
		mFilePosition = seekpos; 
		
		mSetPosition = true;
	}

	public void setPlay(boolean zPlay) 
	{
		mPlay = zPlay;
		if(!mPlay){
			mStopPlay = true;
		}
	}

	long mFilePosition;
	public int getPositionMilli() 
	{
		// Share of the whole file length, header included, times the track length: 500,022 of
		// 1,000,044 bytes in a 10,000 ms track gives 5000 ms.
		float pos = ((float)mFilePosition / (float)mMediaInfo.mFileLength) * (float)mMediaInfo.mLengthMilli;
		return (int)pos;
	}

	int mLimitPos;
	
	protected int getPositionMilli(float zFilePos)
	{
		float pos = (zFilePos / (float)mMediaInfo.mFileLength) * (float)mMediaInfo.mLengthMilli;
		return (int)pos;
	}
	
	/**
	 * Same millisecond-to-offset mapping as setPositionMilli, with the milliseconds given as a
	 * float.
	 */
	protected int getPositionFile(float zMilli)
	{
		float milliPerc = zMilli / (float)mMediaInfo.mLengthMilli;
		float pos = 44 + ((float)(mMediaInfo.mFileLength - 44) * milliPerc);
		return ((int)pos / 4) * 4;
	}
	
	float mRecordSpeed;
	
	public float getSpeed()
	{
		return mRecordSpeed;
	}

	public void setSpeed(float zSpeed) 
	{
		mDesiredAvgSpeed = zSpeed;
	}
	
	public void setPitch(float zPitch) 
	{
		mDesiredPitch = zPitch;
	}

	public void setLimitPos(int zMilliPos)
	{
		float ratio = (float) zMilliPos / (float) getDurationMilli();
		float apos = 44 + ((float)(mMediaInfo.mFileLength - 44) * ratio);
		mLimitPos = ((int)apos / 4) * 4;
	}

	int mMinRead;
	
	public int getDurationMilli() 
	{
		return mMediaInfo.mLengthMilli;
	}

	Thread mMainThread;
	
	public void run() 
	{
		try{
			
			log("Start WAV Audio");
			
			// Caps each read and write at 1024 bytes, so volume is reapplied and mFilePosition
			// advances at that step within one buffer.
			mMinRead =  1024;
			
			while(mRunning) 
			{
				if(mSetPosition)
				{
					mSetPosition = false;
					
					float ppos = (float) mSetPositionMilli / (float) getDurationMilli();
					float apos = 44 + ((float)(mMediaInfo.mFileLength - 44) * ppos);
				
					int seekpos = ((int)apos / 4) * 4;
					mAccessFile.seek(seekpos);
					
					mFilePosition = seekpos;
				}
				
				float trackspeed 		= _getTrackSpeed();
				// At 44100 Hz, speed 0.5 gives 22050, rounded to 22048; speed -1 gives -44100, and
				// the sign picks reverse play; the ±1.5 clamp caps the rate at 66148.
				float pitch 			= (float)mMediaInfo.mFrequency * trackspeed;
				int trackfreq			= ((int)pitch / 4) * 4;
								
				// Stored as a percentage; getSlowSpeed and setFlingAction build on this value.
				mRecordSpeed 			= 100* trackspeed;
				
				if(trackfreq!=0)
				{
					_PlayTrackChunkMulti(trackfreq);
					
				}else{
				
					//Make sure the audiotrack does not fill internal buffers!
					mAudioTrack.setPlaybackRate(mMediaInfo.mFrequency);
					// In stream mode the write blocks until the data is queued, so while stopped
					// this silence keeps the loop at playback pace.
					mAudioTrack.write(mZeroBytes, 0, mBufferSize);
				}
			} 
			
		} catch (Exception e) {
			// Any exception here ends the thread after logging; _PlayTrackChunkMulti catches its
			// own and returns false, which run ignores.
			log(e.toString());
		}
		
	}
	
	private boolean _PlayTrackChunkMulti       (int zSpeedHz)
	{
		long end;
		long start;
				
		try {
			
			if(zSpeedHz > 0)
			{
				//Set to playback speed
				mAudioTrack.setPlaybackRate(zSpeedHz);
	
				int counter = 0;
			  	while(counter < mBufferSize)
			  	{
			  		//read at most mMinRead bytes at a time
			  		int left = mBufferSize - counter;
			  		if(left >  mMinRead){
		  			  left = mMinRead;
		  			}
			  		
					int read = mAccessFile.read(mDataBytes,0,left);
					mFilePosition = mAccessFile.getFilePointer();
					
					if(read == -1){
										
						// Looping rewinds to the first byte after the header; without it the
						// pointer stays at the end, so each later pass hits the end again and
						// writes silence.
						if(mLoop)
						{
					 		mAccessFile.seek(44);
					 		mFilePosition = 44;
						}
						
						mAudioTrack.setStereoVolume(mLeftVol, mRightVol);
						mAudioTrack.setPlaybackRate(mMediaInfo.mFrequency);	
						mAudioTrack.write(mZeroBytes, 0, mBufferSize);
						return true;
					}
					
					//Write data to the audio track
					mAudioTrack.setStereoVolume(mLeftVol,mRightVol);
					// Volume is set before every chunk, so setVolume takes effect within mMinRead
					// bytes.
					mAudioTrack.write(mDataBytes, 0, read);
										
					counter += read;
			  	}
			  
			  
			}else{
			  
				// The rate passed to the track is positive; direction comes from reading
				// backwards.
				zSpeedHz = -zSpeedHz;
			  
				mAudioTrack.setPlaybackRate(zSpeedHz);
				
				// Reverse play needs a full buffer of audio data behind the current position. Within
				// one buffer of the data start, after the 44-byte header, it goes to the else branch.
				start 	= mFilePosition - mBufferSize;
				end 	= mFilePosition;
				
				// Example: a 4096-byte buffer at position 10,044 gives start 5948, so bytes 5948
				// to 10,043 are read.
				if(start >= 44)
				{
					mAccessFile.seek(start);
					int read = mAccessFile.read(mReverseDataBytes,0,mBufferSize);
					//Reverse the buffer, 2 bytes per sample
					int i=0;
					while(i<read){
						// Pairs are copied from the end: mDataBytes[0..1] take
						// mReverseDataBytes[read-2..read-1], so each 2-byte sample keeps its byte
						// order while the sample order flips.
						mDataBytes[i] = mReverseDataBytes[read-2-i];
						mDataBytes[i+1] = mReverseDataBytes[read-1-i];
						i+=2;
					}
					
					//Write data to the audio track
					int tcounter = 0;
					while(tcounter<read)
					{
				  		//write at most mMinRead bytes at a time
				  		int left = read - tcounter;
				  		if(left >  mMinRead)
				  			left = mMinRead;
				  		
				  		mAudioTrack.setStereoVolume(mLeftVol,mRightVol);
						mAudioTrack.write(mDataBytes, tcounter, left);
						
						tcounter += left;
						// Counts down from end while writing, so getPositionMilli moves backwards
						// during the block.
						mFilePosition = end - tcounter;
					}
					
					//Seek back
					mAccessFile.seek(start);
					// Leaving the pointer at start makes the next pass take the block just before
					// this one.
					mFilePosition = start;
					
				}else{
					if(mLoop)
					{
				 		// Looping jumps to the file end so reverse play goes on from the last
				 		// block; otherwise each pass writes silence.
				 		mAccessFile.seek(mMediaInfo.mFileLength);
				 		mFilePosition = mMediaInfo.mFileLength;
					}
					
					mAudioTrack.setStereoVolume(mLeftVol, mRightVol);
					mAudioTrack.setPlaybackRate(mMediaInfo.mFrequency);	
					mAudioTrack.write(mZeroBytes, 0, mBufferSize);
				}
			}
			
		} catch (Exception e) {
			log("_PlayTrackChunkMulti : "+e.toString());
			return false;
		}
		return true;
	}
	
	public int mTouchState 	= STATE_NOTOUCH;
	public boolean mTouchSlow  = false;
	long mTouchStart;

	RandomAccessFile mAccessFile;
		
	public boolean mLiveMode = true;

	public void setHasStopped()
	{
		mHasStopped = true;
	}
	
	/**
	 * Each call returns 95% of the recorded speed, times a further 0.8 once below 0.5, so run's
	 * repeated calls decay it: 1.0 becomes 0.95, and 0.4 becomes 0.304; _getTrackSpeed then zeroes
	 * anything under 0.2.
	 */
	private float getSlowSpeed()
	{
		//Play at slow down speed..
		float trackspeed 		= 0;
		
		//If its already stopped.. dont go any further
		if(mHasStopped)
		{
			trackspeed = 0;
			
		}else{
		
			//Play at slow down speed..
			trackspeed 		= .95f*(mRecordSpeed/100f);
			
			if(Math.abs(trackspeed) < 0.5f)
			{
				//Speed up stopping..
				trackspeed = 0.800f * trackspeed;
					
			}else if(Math.abs(trackspeed) < 0.4f){
				//Speed up stopping..
				trackspeed = .5f * trackspeed;
				
			}
		}
		
		return trackspeed;
	}
	
	/**
	 * Later steps override earlier ones: the base speed from touch and play state, then a pending
	 * fling once, then a pending stop once, then the dead zone below 0.2 and the ±1.5 clamp; a
	 * fling of 2.0 comes out as 1.5 and 0.15 as 0.
	 */
	private float _getTrackSpeed()
	{
		float trackspeed 		= 0;
		float minspeed 			= 0.2f;
		float maxpeed 			= 1.5f;
		
		if(mTouchState == STATE_NOTOUCH){
			
			if(mPlay)
				trackspeed = mDesiredPitch;
			else
			{
				trackspeed = getSlowSpeed();
			}
		
		}else{
			
			if(mRecordSpeed == 0){
				// Holding the deck once the recorded speed is 0 marks it stopped, so a slow-down
				// touch stays at 0.
				mHasStopped = true;
			}
			
			if(mTouchSlow){
				trackspeed = getSlowSpeed();
			}else{
				trackspeed = mDesiredAvgSpeed;
			}
		}
		
		if(mFlingFirst){
			mFlingFirst = false;
			trackspeed = mFlingSpeed;
		}
		
		// setPlay(false) sets this flag: one pass at 0 sets mRecordSpeed to 0, and untouched
		// slow-down then decays from 0, so playback halts at once.
		if(mStopPlay)
		{
			mStopPlay = false;
			trackspeed = 0;
		}
				
		float absspeed = Math.abs(trackspeed);
		if(absspeed < minspeed){
			trackspeed = 0;
		}
		
		if(trackspeed < -maxpeed)
			trackspeed = -maxpeed;
		else if(trackspeed > maxpeed)
			trackspeed = maxpeed;
		
		return trackspeed;
	}
	
	public void stopTouch()
	{
		mTouchState 		= STATE_NOTOUCH;
		mStopPlay 			= false;
		mTouchSlow 			= false;
		mHasStopped 		= false;
		
		// Recomputes the recorded speed at once under the untouched rules; this call also uses up
		// a pending fling.
		mRecordSpeed 		= 100 * _getTrackSpeed();
	}
	
	public void setTouch(boolean zStop)
	{
		mTouchState = STATE_TOUCH;
		mStopPlay = zStop;
		
		mFlingTime = 0;
		// With zStop true the next pass gives 0, and getSlowSpeed keeps returning 0 until
		// stopTouch clears mHasStopped.
		mHasStopped = zStop;
	}
	
	public void setSlowDown(boolean zSlow)
	{
		mTouchSlow = zSlow;
		
		// Zeroing the recorded speed makes getSlowSpeed start from 0, so slowing a stopped deck
		// gives no motion.
		if(mTouchSlow && (!mPlay || mHasStopped)){
			//Stop NOW!
			mRecordSpeed = 0;
		}
	}
	
	public void setFlingAction(float zFlingSpeed)
	{
		mFlingTime 		= System.currentTimeMillis();
		// The first pass after a fling plays the current speed plus the fling amount, so 80% plus
		// 0.5 gives 1.3; later touched passes without slow-down use the fling amount alone.
		mFlingSpeed 	= (mRecordSpeed/100f) + zFlingSpeed;
		
		mDesiredAvgSpeed = zFlingSpeed;
		
		mFlingFirst = true;
	}
}
