/*
 * Keeps touch samples in insertion order, appending each new one at the end. It can trim the
 * oldest samples to a time window and report the time and value change between the first and last
 * sample.
 */
package com.alvora.prodj.decks;

import java.util.Vector;

public class touchpackagemanager 
{
	Vector<touchpackage> mTouchPackages;
	
	public touchpackagemanager()
	{
		mTouchPackages = new Vector<touchpackage>();
	}
	
	public void addTouchPackage(float zValue)
	{
		//Create and add..
		addTouchPackage(zValue, System.currentTimeMillis());
	}
	
	public void addTouchPackage(float zValue, long zTime)
	{
		//Create and add..
		touchpackage tp = new touchpackage(zValue, zTime);
		
		//Add to the end..
		mTouchPackages.add(tp);
	}
	
	/**
	 * Removes the oldest samples until the newest minus the oldest time is at most zMilliBuff.
	 * Times 0, 40, 90, 130 with a buffer of 100 drop only 0, leaving a span of 90. The list must
	 * not be empty, or firstElement throws NoSuchElementException.
	 */
	public void removeFromTimeLine(int zMilliBuff)
	{
		touchpackage first = mTouchPackages.firstElement();
		touchpackage last = mTouchPackages.lastElement();
		
		//Now remove all older than the buffer..
		while( (last.mTouchTime - first.mTouchTime) > zMilliBuff)
		{
			mTouchPackages.remove(0);
			
			first = mTouchPackages.firstElement();
			last = mTouchPackages.lastElement();
		}
	}
		
	/**
	 * Needs at least one sample; with one sample the difference is 0.
	 */
	public long getTimeDifference()
	{
		touchpackage first = mTouchPackages.firstElement();
		touchpackage last = mTouchPackages.lastElement();
				
		return last.mTouchTime  - first.mTouchTime;
	}
	
	public float getValueDifference()
	{
		touchpackage first = mTouchPackages.firstElement();
		touchpackage last = mTouchPackages.lastElement();
				
		return last.mTouchValue  - first.mTouchValue;
	}
	
	public void clearList()
	{
		mTouchPackages.clear();
	}
}
