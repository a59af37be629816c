/*
 * Implements audiointerface without producing any sound: startTrack always reports success,
 * getAudioType reports FILE_NULL, every setter does nothing, and position, speed and duration all
 * read 0.
 */
package com.alvora.prodj.backend.audio;

import android.net.Uri;

//: NULL playback interface - silence
public class nullaudio implements audiointerface {

	@Override
	public int getAudioType() {
		return mediainfo.FILE_NULL;
	}

	@Override
	public boolean startTrack(Uri zLocation) {
		// Succeeds without touching zLocation, so even a null Uri is accepted.
		return true;
	}

	@Override public void shutdown() {}
	@Override public void setSpeed(float zPercent) {}
	@Override public void setLoop(boolean zLoop) {}
	@Override public void setVolume(float zLeft, float zRight) {}
	@Override public void setPositionMilli(int zPosMilli) {}
	@Override public int getPositionMilli() { return 0; }
	@Override public float getSpeed() { return 0; }
	@Override public void setPlay(boolean zPlay) {}
	public int getDurationMilli() { return 0; }
}
