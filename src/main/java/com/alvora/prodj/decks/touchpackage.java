/*
 * Holds one touch sample: a float value and its time in milliseconds. The value defaults to 0 and
 * the time defaults to the current clock.
 */
package com.alvora.prodj.decks;

public class touchpackage 
{
	public long mTouchTime;
	public float mTouchValue;
	
	public touchpackage(float zValue, long zTime)
	{
		super();
		
		mTouchTime = 0;
		mTouchValue = 0;
		
		mTouchTime = zTime;
		mTouchValue = zValue;
	}

	public touchpackage(float zValue)
	{
		this(zValue, System.currentTimeMillis());
	}
	
	public touchpackage()
	{
		this(0);
	}
	
	/**
	 * Overwrites both fields with those of zPack.
	 */
	public void copy(touchpackage zPack)
	{
		mTouchTime  = zPack.mTouchTime;
		mTouchValue = zPack.mTouchValue;
	}

}
