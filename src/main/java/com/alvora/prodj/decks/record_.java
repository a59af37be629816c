/*
 * Records a Picture of the deck's record bitmap, scaled to a square of side 2*zRadius centred in a
 * zWidth by zHeight area. Deck 0 uses the blue bitmap from maindecks and any other number uses the
 * red one, so mDeckNum must be set before redrawDeck. isReady becomes true once redrawDeck has
 * run.
 */
package com.alvora.prodj.decks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;

import com.alvora.prodj.maindecks;

public class record_ extends Picture {

	maindecks mMainDecks;
	
	boolean mReady;
	
	public int mDeckNum = 0;
	
	public record_(maindecks zMainDecks){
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
		
        Bitmap recordbmp = null;
		if(mDeckNum == 0){
			recordbmp = mMainDecks.mMainRecordBMPBlue;
		}else{
			recordbmp = mMainDecks.mMainRecordBMPRed;
		}
        
        Rect src    = new Rect(0,0,recordbmp.getWidth(),recordbmp.getHeight());
        
		int bwidth = zRadius*2;
		int bheight= zRadius*2;
		// Example: width 300, height 200 and radius 80 give a destination from (70,20) to
		// (230,180).
		int startx  = (int)centerX-zRadius;
		int starty  = (int)centerY-zRadius;
        Rect dest = new Rect(startx,starty,startx+bwidth,starty+bheight);
        deckc.drawBitmap(recordbmp, src, dest, null);
     	
        endRecording();
	}
	
}
