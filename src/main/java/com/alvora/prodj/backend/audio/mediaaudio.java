/*
 * Plays one track through a single Android MediaPlayer behind the audiointerface calls. startTrack
 * loads and prepares the track synchronously and caches its duration, setPlay keeps mPlaying in
 * step with start and pause, and setSpeed and getSpeed reduce any rate to plain play or pause,
 * reported as 100 or 0. The player is created in the constructor and released by shutdown, after
 * which every call goes to a released player.
 */
package com.alvora.prodj.backend.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class mediaaudio implements audiointerface {
	
	//: MEDIA PLAYER
	MediaPlayer mMediaPlayer;
	
	Context mContext;
	
	boolean mPlaying;

	/**
	 * Cached by startTrack after prepare, so getDurationMilli never queries the player; it stays 0
	 * until a track loads, and also when loading fails.
	 */
	int mDurationMilli = 0;

	public mediaaudio(Context zContext) {

		mContext 		= zContext;
		mMediaPlayer 	= new MediaPlayer();
		mPlaying		= false;
	}
	
	private void log(String zLog) {
		Log.v("AlvoRa", "mediaaudio : "+zLog);
	}
	
	@Override
	public int getAudioType() {
		return mediainfo.FILE_MEDIA;
	}
	
	@Override
	public boolean startTrack(Uri zLocation) {
		
		log("Start Track MediaAudio "+zLocation.toString());

		boolean gotone 	= true;
		
		try{
			
			mMediaPlayer.setDataSource(mContext, zLocation);

	 		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			//SET UP THE VOLUME
			mMediaPlayer.setVolume(1.0f, 1.0f);
			
			// prepare blocks until the source is ready, and getDuration only gives a real value
			// after it.
			mMediaPlayer.prepare();
						
			mDurationMilli = mMediaPlayer.getDuration();
			
		}catch (Exception zE){
			log(zE.toString());
			gotone = false;
		}
		
		return gotone;
	}
	
	@Override
	public void shutdown() {
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
			mMediaPlayer.stop();
		}
		
		mMediaPlayer.release();
	}
	
	@Override
	public void setPlay(boolean zPlay) {
		
		mPlaying = zPlay;
		
		if(zPlay){
			if(!mMediaPlayer.isPlaying()){
				mMediaPlayer.start();
			}
			
		}else{
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
			}
		}
	}
	
	@Override	
	public void  setSpeed(float zPercent) {
		// Speed here is only on or off: any positive percent starts playback, and zero or a
		// negative value pauses, so 50 still plays at normal rate.
		if(zPercent > 0){
			if(!mPlaying){
				setPlay(true);
			}
		}else{
			if(mPlaying){
				setPlay(false);
			}
		}
	}
	@Override
	public void setLoop(boolean zLooping) {
		
		//See if we ned to restart the loop..
		if(zLooping && mPlaying){
			
			int pos = getPositionMilli();
			// Restarts only inside the last 100 ms: with a duration of 200000, a position of
			// 199950 seeks to 0 and starts again, so a track that already ran to its end before
			// looping was switched on plays on.
			if((pos >= getDurationMilli() - 100)){
				
				mMediaPlayer.seekTo(0);
				
				if(!mMediaPlayer.isPlaying()){
					mMediaPlayer.start();
				}
			}
		}
		
		mMediaPlayer.setLooping(zLooping);
	}
	
	@Override
	public void setVolume(float zLeft , float zRight) {
		try{
			mMediaPlayer.setVolume(zLeft, zRight);
		}catch(IllegalStateException ise){
			log("setVolume "+ise);
		}
	}
	
	@Override
	public void setPositionMilli(int zPosMilli) {
		try{
			mMediaPlayer.seekTo(zPosMilli);
		}catch(IllegalStateException ise){
			log("setPositionMilli "+ise);
		}
	}
	
	@Override
	public int getPositionMilli() {
		int pos = 0;
		try {
			// getCurrentPosition can throw when the player is in an invalid state; the catch
			// reports 0 instead.
			pos = mMediaPlayer.getCurrentPosition();
			
		} catch (Exception ise) { 
			log("getPositionMilli "+ise);
			pos = 0;
		}
		
		return pos;
	}
	
	@Override
	public float getSpeed() {
		// Matches setSpeed's on/off model: 100 while playing, otherwise 0.
		if(mPlaying){
			return 100.0f;
		}
		return 0.0f;
	}

	@Override
	public int getDurationMilli() {
		return mDurationMilli;
	}
}
