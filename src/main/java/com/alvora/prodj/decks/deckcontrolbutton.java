/*
 * Draws one wedge-shaped control label, rotated by a fixed angle, fading toward a target set by
 * setFadeCounter. drawWidget steps the fade from the elapsed seconds and scales the alpha of all
 * three paints from it. The shapes are centred on the canvas origin, so the caller places the dial
 * centre there.
 */
package com.alvora.prodj.decks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class deckcontrolbutton 
{
	String mText;
	float mAngle;
	Paint mFullColor;
	
	Paint mColorWhite;
	Paint mFullWhite;
	
	float mFadeCounter;
	float mCurrentFadeCounter;
	
	public deckcontrolbutton(String zText, float zAngle, Paint zColor)
	{
		mText 			= zText;
		mAngle 			= zAngle;
		// Copied, so the alpha changes below leave the caller's Paint untouched.
		mFullColor 		= new Paint(zColor);
		mFadeCounter 	= 0;
		mCurrentFadeCounter = 0;
		
		mColorWhite 	= new Paint();
		mColorWhite.setColor(Color.argb( 80,255, 255, 255));
		mColorWhite.setAntiAlias(true);		
		mColorWhite.setStyle(Paint.Style.FILL);
		
		mFullWhite = new Paint();
		mFullWhite.setColor(Color.argb( 255,255, 255, 255));
		mFullWhite.setAntiAlias(true);
	}
	
	public void setFadeCounter(float zFade)
	{
		mFadeCounter = zFade;
	}
	
	public void drawWidget(Canvas zCanvas, float zRadius, float zSecsDiff)
	{
		// The fade moves 1.5 per second: a 0.1 s frame moves it 0.15, so a full fade takes about
		// 0.67 s, and the clamp below pulls any overshoot back to 0 or 1.
		if(mFadeCounter > mCurrentFadeCounter)
			mCurrentFadeCounter += 1.5f * zSecsDiff;
		else if(mFadeCounter < mCurrentFadeCounter)
			mCurrentFadeCounter -= 1.5f * zSecsDiff;
		
		if(mCurrentFadeCounter < 0)
			mCurrentFadeCounter = 0;
		else if(mCurrentFadeCounter > 1)
			mCurrentFadeCounter = 1;
		
		if(mCurrentFadeCounter <= 0)
			return;
		
		// Peak alphas are 128 for the colour, 80 for the white wedge and 255 for the text.
		int fadec = (int) (128f * mCurrentFadeCounter);
		
		mFullColor.setAlpha(fadec);
		
		int fadew = (int) (80f * mCurrentFadeCounter);
		mColorWhite.setAlpha(fadew);
		
		int fadefw = (int) (255f * mCurrentFadeCounter);
		mFullWhite.setAlpha(fadefw);
		
		zCanvas.save();
		
		zCanvas.rotate(mAngle);
		
		RectF oval = new RectF(-zRadius,-zRadius,zRadius,zRadius);
		// The faint white wedge spans 155° to 205° and the coloured one 158° to 202° at 95%
		// radius, leaving a white rim; the text starts at x = -radius/1.1, inside that wedge.
		zCanvas.drawArc(oval, 155, 50, true, mColorWhite);
	
		float smaller = zRadius * 0.95f;
		RectF smalleroval = new RectF(-smaller,-smaller,smaller,smaller);
		zCanvas.drawArc(smalleroval, 158, 44, true, mFullColor);
		
		float tsize = zRadius / 8.f;
		mFullWhite.setTextSize(tsize);
		zCanvas.drawText(mText, -zRadius / 1.1f, tsize/2f, mFullWhite);
		
		zCanvas.restore();
		
	}
}
