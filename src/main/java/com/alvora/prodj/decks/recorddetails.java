/*
 * Records a turntable graphic into this Picture: a black disc, a white spindle ring with a black
 * centre, and the title and details drawn as white text around two circles inside the disc. mReady
 * starts false and becomes true on the first redrawDeck call, so isReady tells callers whether
 * anything has been recorded yet.
 */
package com.alvora.prodj.decks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;

import com.alvora.prodj.maindecks;

public class recorddetails extends Picture
{
	maindecks mMainDecks;
	boolean mReady;
	public int mDeckNum;

	public recorddetails(maindecks zMainDecks)
	{
		mDeckNum = 0;
		mMainDecks = zMainDecks;
		mReady = false;
	}

	public boolean isReady()
	{
		return mReady;
	}

	public void redrawDeck(String zTitle, String zDetails, int zWidth, int zHeight, int zRadius)
	{
		mReady = true;

		Canvas deckc = this.beginRecording(zWidth, zHeight);
		float centerX = zWidth/2.0f;
		float centerY = zHeight/2.0f;

		//white Paint
		Paint whitepaint = new Paint();
		whitepaint.setColor(Color.WHITE);

		//black..
		Paint blackpaint = new Paint();
		blackpaint.setColor(Color.BLACK);

		//main turntable black circle..
		deckc.drawCircle(centerX, centerY, (int)(zRadius/2.1f), blackpaint);//Big black circle
		//middle spindle..
		deckc.drawCircle(centerX, centerY, (int)(zRadius/12f), whitepaint);//White spindle
		deckc.drawCircle(centerX, centerY, (int)(zRadius/24f), blackpaint);
		
		// Text size comes from integer division of the radius: radius 245 gives 24, or 30 (245/8)
		// when the details string is empty.
		float tsize = zRadius/10;
		if(zDetails.equals(""))
			tsize = zRadius/8;
		

		Path circle = new Path();
		// The title circle has radius/3 and the details circle radius/4.7, so the details ring
		// sits inside the title ring.
		circle.addCircle(centerX, centerY, (int)(zRadius/3f), Path.Direction.CW);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(tsize);
		deckc.drawTextOnPath(zTitle, circle, 0, 0, paint);

		Path circle2 = new Path();
		circle2.addCircle(centerX, centerY, (int)(zRadius/4.7f), Path.Direction.CW);
		
		// The same paint is reused, so the details text is 2 px smaller than the title.
		paint.setTextSize(tsize-2);
		deckc.drawTextOnPath(zDetails, circle2, 0, 0, paint);

		// The recording must be ended before this Picture can be drawn.
		this.endRecording();
	}
}
