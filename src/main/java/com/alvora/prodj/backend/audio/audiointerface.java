package com.alvora.prodj.backend.audio;

import android.net.Uri;

/**
 * Playback backend contract; getAudioType returns one of the mediainfo FILE_ constants, and
 * positions and durations are in milliseconds.
 */
public interface audiointerface {
	
	//: Return what sort of file audio this is
	public int 		getAudioType();
	
	//: What file are we playing
	public boolean 	startTrack(Uri zLocation);
	
	//: Shut Down
	public void 	shutdown();
	
	//: Play/Pause
	public void 	setPlay(boolean zPlay);
	
	//: Speed up
	public void 	setSpeed(float zPercent);
	
	//: Loop
	public void 	setLoop(boolean zLoop);
	
	//: Vol
	public void 	setVolume(float zLeft , float zRight);
	
	//: Position
	public void 	setPositionMilli(int zPosMilli);
	
	//: Get Position
	public int 		getPositionMilli();
	
	//: Get Speed
	public float 	getSpeed();
	
	//: Get Duration
	public int 		getDurationMilli();
}
