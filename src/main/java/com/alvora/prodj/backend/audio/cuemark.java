package com.alvora.prodj.backend.audio;

//: Class that remembers the positio of a cuemark, for serialisation
public class cuemark {
	
	//: is a cue set..
	private boolean mSet;
	
	//: At what poisiont is this CUE mark in the song?
	private float mPositionPercent;
	
	public cuemark() {
		mSet 				= false;
		mPositionPercent 	= 0.0f;
	}
	
	/**
	 * Copies flag and position by value, so later setPosition calls on either object do not affect
	 * the other.
	 */
	public cuemark(cuemark zCopy) {
		mSet 				= zCopy.isSet();
		mPositionPercent 	= zCopy.getPosition();
	}
	
	public cuemark(boolean zIsSet, float zPercent) {
		mSet 				= zIsSet;
		mPositionPercent 	= zPercent;
	}
	
	public boolean isSet() {
		return mSet;
	}
	
	public float getPosition() {
		return mPositionPercent;
	}
	
	/**
	 * Setting any position, including 0, marks the cue as set; there is no way to clear it here.
	 */
	public void setPosition(float zPosition) {
		mPositionPercent = zPosition;
		mSet			 = true;
	}
}
