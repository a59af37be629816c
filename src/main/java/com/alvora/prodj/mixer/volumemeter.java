/*
 * Draws a stereo level meter: two rows of segments for left and right output, plus a rounded
 * playback-position bar when a deck is attached. Each frame reads live levels from the deck if one
 * is set, otherwise the fixed values from setDetails. Segments below the average level draw
 * opaque, those below the instant level at alpha 150, and the rest at alpha 70. Colour runs green,
 * red, then yellow along each row.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.graphics.CanvasView;

public class volumemeter extends CanvasView {

	/**
	 * Segments per row; levels are multiplied by this, so a level of 1.0 lights all 20.
	 */
	final static int mDividers = 20;

	public float mLastLeft  = 0f;
	public float mLastRight = 0f;

	public float mLastLeftAvg  = 0f;
	public float mLastRightAvg = 0f;
	
	deckhandler mDeck = null;

	//Or we can set the details..
	float mSetLeft  = 0f;
	float mSetRight = 0f;
	float mSetLeftAvg  = 0f;
	float mSetRightAvg = 0f;

	/**
	 * False for themes whose name does not start with "original"; the position bar then uses white
	 * and turquoise instead of blue and yellow.
	 */
	boolean mOriginalColors = true;

	Paint mWhite;
	Paint mTurq;
	Paint mBlue;
	Paint mGreen;
	Paint mRed;
	Paint mYellow;
	Paint mBlack;
	Paint mTrans;

	int mPositionRadius;
	
	/**
	 * Constructor.
	 */
	public volumemeter(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDeck = null;
		maindecks md = (maindecks)context;
		if( !md.getCurrentTheme().toLowerCase().startsWith("original") ){
			mOriginalColors = false;
		}

		mWhite 	= new Paint();
		mWhite.setColor(Color.WHITE);

		mTurq	= new Paint();
		mTurq.setColor(Color.rgb(0,72,71));

		mBlue	= new Paint();
		mBlue.setColor(Color.BLUE);

		mGreen	= new Paint();
		mGreen.setColor(Color.GREEN);

		mRed	= new Paint();
		mRed.setColor(Color.RED);

		mYellow	= new Paint();
		mYellow.setColor(Color.YELLOW);

		mBlack = new Paint();
		mBlack.setColor(Color.BLACK);

		mTrans = new Paint();
		mTrans.setColor(0);
		// CLEAR mode makes drawing with this paint erase to transparent rather than paint a
		// colour.
		mTrans.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mPositionRadius = Integer.parseInt(getResources().getString(R.string.mixer_posradius));
		
		setHiRes(false);	

	}

	/**
	 * Constructor.
	 */
	public volumemeter(Context context) {
		this(context, null);
	}

	/**
	 * Once zDeck is non-null, drawFrame reads the deck's live levels and ignores the four values.
	 */
	public void setDetails(deckhandler zDeck, float zLeft, float zRight, float zLeftAvg, float zRightAvg){
		mDeck = zDeck;
		mSetLeft  = zLeft;
		mSetRight = zRight;
		mSetLeftAvg  = zLeftAvg;
		mSetRightAvg = zRightAvg;
	}

	@Override
	public void drawFrame(Canvas zCanvas) {

		//Instead of the super
		zCanvas.drawRect(0, 0, getWidth(), getHeight(), mTrans);

		float left;
		float right;
		float leftavg;
		float rightavg;

		float mPositionPercent = 0;
		boolean mShowPosition = false;

		if(mDeck!=null){
			mShowPosition	= true;

			left 	= mDeck.getLeftOutputVolume();
			right 	= mDeck.getRightOutputVolume();

			leftavg 	= mDeck.getLeftOutputVolumeAvg();
			rightavg 	= mDeck.getRightOutputVolumeAvg();

			mPositionPercent = mDeck.getPositionPercent();

		}else{
			left 	= mSetLeft;
			right 	= mSetRight;

			leftavg 	= mSetLeftAvg;
			rightavg 	= mSetRightAvg;
		}
		
		float divs	= mDividers;

		int width  	= getWidth();
		int height = getHeight();

		if(width == 0 || height == 0){
			//No canvas..
			return;
		}

		// Levels become lit-segment counts by rounding: 0.43*20 = 8.6 gives 9.
		int voll 		= Math.round(left * divs);
		int volr 		= Math.round(right * divs);

		int vollavg 		= Math.round(leftavg * divs);
		int volravg 		= Math.round(rightavg * divs);

		float lenw = ((float)width)/divs;

		int starty = 0;
		// With a deck the height splits into thirds (left, right, position); without one it splits
		// into halves.
		float lenh  = ((float)height)/((float)3);

		//If we are not showing the position, just divide up the available space..
		if(!mShowPosition){
			lenh = ( height / 2.0f);
		}

		//Leave a border..
		float w	= lenw - 2;
		// Each segment is 2 px smaller than its slot, which leaves a gap: a width of 200 gives
		// slots of 10 and segments 8 wide.
		float h	= lenh - 2;

		int i;

		for(i=0;i<divs;i++){
			drawColorRect(zCanvas, i, voll, vollavg, lenw * i, starty, w, h);
		}

		//Now the right..
		starty = (int) lenh;
		for(i=0;i<divs;i++){
			drawColorRect(zCanvas, i, volr, volravg, lenw * i, starty, w, h);
		}

		if(mShowPosition){

			// The cast binds before the multiply: lenh 33.3 becomes 33, so the bar starts at 66.
			// Yellow's alpha is reset next because drawColorRect leaves it at the last segment's
			// value.
			int startpy = (int) lenh * 2;

			//Now the Percentage Position
			mYellow.setAlpha(255);

			Paint col1 = mBlue;
			Paint col2 = mYellow;

			if(!mOriginalColors){
				col1 = mWhite;
				col2 = mTurq;
			}

			RectF rect1 = new RectF(0, startpy, width, height);
			zCanvas.drawRoundRect(rect1, mPositionRadius, mPositionRadius, col1);

			// The position is multiplied straight into the width, so 0.25 on a 200 px view fills
			// 50 px.
			RectF rect2 = new RectF(0, startpy, width*mPositionPercent, height);
			zCanvas.drawRoundRect(rect2, mPositionRadius, mPositionRadius, col2);
		}

		mLastLeft = left;
		mLastRight = right;

		mLastLeftAvg = leftavg;
		mLastRightAvg = rightavg;

		return;	
	}


	private void drawColorRect(Canvas zCanvas, int i, int zVol, int zVolAvg, float zX, float zY, float zWidth, float zHeight){

		// Segments 0–10 are green, 11–16 red and 17–19 yellow.
		int reds	= 10;
		int yellows = 16;

		int alphavalue;

		//If the colour is below the toppoint - most important
		if(i<zVolAvg){
			alphavalue = 255;

			//If the colour is below the current volume - important
		}else if(i<zVol){
			alphavalue = 150;

			//If we are somewhere over..
		}else{
			alphavalue = 70;
		}

		mRed.setAlpha(alphavalue);
		mYellow.setAlpha(alphavalue);
		mGreen.setAlpha(alphavalue);

		//Draw the background Black first..
		zCanvas.drawRect(zX, zY, zX+zWidth, zY+zHeight, mBlack);

		// The black underlay shows through the translucent colours instead of the cleared,
		// transparent canvas.
		if(i>yellows){
			zCanvas.drawRect(zX, zY, zX+zWidth, zY+zHeight, mYellow);
		}else if(i>reds){
			zCanvas.drawRect(zX, zY, zX+zWidth, zY+zHeight, mRed);
		}else{
			zCanvas.drawRect(zX, zY, zX+zWidth, zY+zHeight, mGreen);
		}
	}

}
