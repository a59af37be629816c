/*
 * Holds the Speed, Pitch and Fast Stop dial controls and draws them each frame, choosing from the
 * current touch type which one fades in. drawAllControls measures the time since its last call,
 * sets each button's fade target, then draws them under one optional extra rotation.
 * setEnabled(false) fades all of them out, and setLite leaves Speed and Pitch undrawn.
 */
package com.alvora.prodj.decks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;

public class deckcontrols extends Picture
{
	deckcontrolbutton mSpeed,mPitch,mStop;
	long mLastTime = 0;
	
	boolean mEnabled = true;
	boolean mLite    = false;
	
	public void setLite(boolean zLite)
	{
		mLite = zLite;
	}
	
	public void setEnabled(boolean zEnabled)
	{
		mEnabled = zEnabled;
	}
	
	public deckcontrols()
	{
		super();
		
		mColorBlue  = new Paint();
		mColorBlue.setColor(Color.argb(128,0,0,128));
		mColorBlue.setStyle(Paint.Style.FILL);
		mColorBlue.setAntiAlias(true);
		
		mColorRed = new Paint();
		mColorRed.setColor(Color.argb(128,128,0,0));
		mColorRed.setAntiAlias(true);
		mColorRed.setStyle(Paint.Style.FILL);
		
		mColorGreen = new Paint();
		mColorGreen.setColor(Color.argb(128,0,128,0));
		mColorGreen.setAntiAlias(true);
		mColorGreen.setStyle(Paint.Style.FILL);
		
		// Rotating the shared 155°–205° arc by these angles puts Speed at 245°–295°, Pitch at
		// 190°–240° and Fast Stop at 135°–185°.
		mSpeed = new deckcontrolbutton("  Speed",90f,mColorGreen);
		mPitch = new deckcontrolbutton("   Pitch",35f,mColorBlue);
		mStop  = new deckcontrolbutton("Fast Stop",-20f,mColorRed);
	}
	
	Paint mColorBlue;
	Paint mColorRed;
	Paint mColorGreen;
	
	public void drawAllControls(Canvas zCanvas, int zRadius, int zTouchType,float zExtraAngle)
	{
		long timenow = System.currentTimeMillis();
		if(mLastTime == 0){
			mLastTime = timenow;
		}
		long diff = (timenow - mLastTime);
		// A gap over a second, as after a pause, counts as 1 ms so the fades do not jump; the
		// first call gives 0.
		if(diff > 1000){ diff = 1; }
		mLastTime = timenow;
		
		float secsdiff = (float)diff / 1000f;
		
		if(!mEnabled)
		{
			mSpeed.setFadeCounter(0);
			mPitch.setFadeCounter(0);
			mStop.setFadeCounter(0);
			
		}else if(zTouchType==deckspinner.TOUCH_SPEED){
			mSpeed.setFadeCounter(1);
			mPitch.setFadeCounter(0);
			mStop.setFadeCounter(0);

		}else if(zTouchType==deckspinner.TOUCH_PITCH){
			mSpeed.setFadeCounter(0);
			mPitch.setFadeCounter(1);	
			mStop.setFadeCounter(0);

		}else if(zTouchType==deckspinner.TOUCH_STOP){
			mSpeed.setFadeCounter(0);
			mPitch.setFadeCounter(0);
			mStop.setFadeCounter(1);
			
		}else if(zTouchType==deckspinner.TOUCH_NORMAL){
			mSpeed.setFadeCounter(0);
			mPitch.setFadeCounter(0);
			mStop.setFadeCounter(0);
			
		}else{
			// Any touch type not matched above lights all three controls.
			mSpeed.setFadeCounter(1);
			mPitch.setFadeCounter(1);
			mStop.setFadeCounter(1);
		}
		
		zCanvas.save();
		
		//No extra rotation for a normal touch
		if(zTouchType != deckspinner.TOUCH_NORMAL){
			zCanvas.rotate(zExtraAngle);
		}
		
		// Undrawn widgets also miss their fade step, since that step happens inside drawWidget.
		if(!mLite){
			mSpeed.drawWidget(zCanvas, zRadius,secsdiff);
			mPitch.drawWidget(zCanvas, zRadius,secsdiff);
		}
		mStop.drawWidget(zCanvas, zRadius,secsdiff);
			
		zCanvas.restore();		
	}
}
