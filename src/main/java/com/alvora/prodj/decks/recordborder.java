/*
 * Records a Picture of the shared border bitmap from maindecks, scaled to a centred square
 * slightly smaller than 2*zRadius. isReady becomes true once redrawDeck has run.
 */
package com.alvora.prodj.decks;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;

import com.alvora.prodj.maindecks;

public class recordborder extends Picture {

	maindecks mMainDecks;
	
	boolean mReady;
	
	public recordborder(maindecks zMainDecks){
		mMainDecks = zMainDecks;
		mReady = false;
	}
	
	public boolean isReady(){
		return mReady;
	}
	
	public void redrawDeck(int zWidth, int zHeight, int zRadius){
		mReady = true;
		
		//Create the Canvas to write on..
		Canvas deckc = beginRecording(zWidth, zHeight);
        
		float centerX = (float)zWidth/2.0f;
        float centerY = (float)zHeight/2.0f;
		
    	float pixelsdens = mMainDecks.getResources().getDisplayMetrics().density;
		
		// Shrinks the radius by 2 dp plus 0.5 before truncation; at density 2.0, radius 100
		// becomes (int)95.5 = 95, giving a 190-pixel square.
		int radius = (int)((float)zRadius-((2*pixelsdens)+0.5));
		
		int bwidth = radius*2;
		int bheight= radius*2;
		// Centres by half the side, e.g. a width of 300 puts the left edge at 150-95 = 55.
		int startx = (int)centerX-(bwidth/2);
		int starty = (int)centerY-(bheight/2);
		Rect src = new Rect(0,0,mMainDecks.mMainRecordBorder.getWidth(),mMainDecks.mMainRecordBorder.getHeight());
		Rect dest = new Rect(startx,starty,startx+bwidth,starty+bheight);
		deckc.drawBitmap(mMainDecks.mMainRecordBorder, src, dest, null);
        
		endRecording();
	}
	
}
