package com.alvora.prodj.visual;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.alvora.prodj.backend.audio.mediainfo;

/**
 * Scrolling spectrum drawn into a ring-buffer bitmap; each scan line is mScreenGap pixels tall and
 * new lines overwrite the oldest row.
 */
public class spectralbmp{

	//These 2 define the screen size..
	float mHeight;
	float mWidth;
	int mSHeight;
	int mSWidth;
	float mMiddleX;
	
	//Number of scan lines that fit on screen
	int mScreenDrawNum;
	int mTopBottomBuffer;
	
	//The equivalent of a single screen height..
	//If 20 pixels in a screen height, there will be a 10 pixel gap at the top and bottom of the buffer
	//This allows us to see the last when we scroll..
	
	//THIS IS THE ZOOM LEVEL
	float mZoomLevel	= -1;
	
	float mPitch = 1;
	
	//THIS IS THE GAP BETWEEN SCAN LINES
	float mScreenGap 		  = 2;
	
	//THE BITMAP
	Bitmap mBitmap;
	Canvas mCanvas;
	
	//The media that was loaded..
	mediainfo mMediaInfo;
	
	//This is the screen position
	int mCurrentDrawPos 	= -1;
	
	//This is how much we have to draw..
	int mDrawTotal 			= 0;
	
	boolean mReversing 		= false;
	
	public boolean mLeftHandView = true;
	
	private void log(String zLog){
		Log.v("ProDJ", "spectralbmp : "+zLog);
	}
	
	public spectralbmp(){
		PAINT_TIMELINE.setColor(Color.GREEN);
		PAINT_TIMELINE.setAlpha(128);
		PAINT_TIMELINE.setStrokeWidth(2f);
		PAINT_TIMELINE.setStyle(Paint.Style.FILL_AND_STROKE);
		
		PAINT_BLUE = new Paint();
		PAINT_BLUE.setColor(Color.BLUE);
		
		PAINT_YELLOW = new Paint();
		PAINT_YELLOW.setColor(Color.YELLOW);
		
		PAINT_RED = new Paint();
		PAINT_RED.setColor(Color.RED);
		
		PAINT_WHITE = new Paint();
		PAINT_WHITE.setColor(Color.WHITE);
		PAINT_WHITE.setAlpha(160);
		
		PAINT_BLACK = new Paint();
		PAINT_BLACK.setColor(Color.BLACK);
	}
	
	/**
	 * Recycles the bitmap; drawTo does nothing until recreate builds a new one.
	 */
	public void shutdown(){
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
	
	public void recreate(int zWidth, int zHeight){
		shutdown();
		
		mSHeight = zHeight;
		mSWidth  = zWidth;
		
		mHeight = zHeight;
		mWidth = zWidth;
		
		//How many come on screen 
		mScreenDrawNum 		= (int) Math.floor(mHeight / mScreenGap);
		// Integer division already floors here, so ceil has no effect; 151 lines give a buffer of
		// 75.
		mTopBottomBuffer 	= (int) Math.ceil(mScreenDrawNum / 2);
		mMiddleX			= mWidth / 2.0f;
		//Round the height down to whole scan lines
		mHeight				= mScreenDrawNum * mScreenGap;
		
		log("Spectral created "+zWidth+" "+mHeight+" Screen:"+mScreenDrawNum+" Buffer:"+mTopBottomBuffer);
		try{
			mBitmap = Bitmap.createBitmap(zWidth, (int)(mHeight), Bitmap.Config.RGB_565);
			mCanvas = new Canvas(mBitmap);
		}catch(OutOfMemoryError e){
			//Just incase!
		}
	}
	
	Paint PAINT_BLUE;
	Paint PAINT_YELLOW;
	Paint PAINT_RED;
	Paint PAINT_WHITE;
	Paint PAINT_BLACK;
	
	public void drawTo(Canvas zCanvas, float zPosPercent, int zPosMilli, 
					   float zZoomLevel, float zPitch, float zScreenGap, mediainfo zInfo){
		//Only draw if bitmap exists.. 
		if(mBitmap!=null){
		
			//Check if this zoom level has changed..
			setZoomLevelParameters(zZoomLevel, zPitch, zScreenGap, zInfo);
			
			//Now work out the draw position..
			int newpos = (int)(mDrawTotal * zPosPercent) + mScreenDrawNum;
			
			//And redraw all.. Or just 1..
			boolean redrawall = false;
			
			if(mCurrentDrawPos == -1){
				redrawall = true;
			}
			
			//Where the new scan line is..
			int diff = (newpos - mCurrentDrawPos);
			
			//If more than a screen , redraw the lot..
			if(Math.abs(diff) >= mScreenDrawNum){
				redrawall = true;
			}
			
			if(redrawall){
				Paint black = new Paint();
				black.setColor(Color.BLACK);
				
				zCanvas.drawRect(0, 0, mWidth, mHeight, black);
				
				//Make sure we're in range..
				mCurrentDrawPos = newpos - mScreenDrawNum;
				if(mCurrentDrawPos<0){
					mCurrentDrawPos = 0;
				}
				
				//Update the values..
				newpos = mCurrentDrawPos + mScreenDrawNum;
				diff   = newpos - mCurrentDrawPos;
			}
			
			if(diff>0){	
				//Forwards..
				mReversing = false;
				
				//Draw these new lines..
				for(int i=0; i<diff; i++){
					int scan = mCurrentDrawPos + i;
					drawMusicScanLine(scan);							
				}
				
			}else if(diff<0){
				//Reverse.. Direction change..
				mReversing = true;
				
				//This was remembered..
				for(int i=0; i>diff; i--){
					//Current Draw Pos is now the end pos
					int scan = mCurrentDrawPos + i - mScreenDrawNum -1;
					drawMusicScanLine(scan);
				}
			}
			
			//Now that this lot are drawn, update..
			mCurrentDrawPos = newpos;
			
			//Work out the overlap..
			int drawpos  = mCurrentDrawPos % mScreenDrawNum;
			
			int ypos   		= (int) (mScreenGap * drawpos);
			int ybottom 	= (int) (mScreenDrawNum * mScreenGap);
			
			///First half..
			Rect bottomSRC  = new Rect(0, ypos,   (int)mWidth, ybottom);
			Rect bottomDEST = new Rect(0, 0,      (int)mWidth, ybottom - ypos);
			
			//Then the second half..
			Rect topSRC  	= new Rect(0,0,       (int)mWidth, ypos);
			Rect topDEST 	= new Rect(0, ybottom - ypos, (int)mWidth, ybottom);
			
			//Draw to the screen..
			zCanvas.drawBitmap(mBitmap, bottomSRC, bottomDEST, null);
			zCanvas.drawBitmap(mBitmap, topSRC, topDEST, null);
			
			//...and draw the timeline..
			drawTimeScale(zCanvas, zPosMilli);
			
		}
	}
	
	
	protected boolean setZoomLevelParameters(float zZoomLevel, float zPitch, float zScreenGap, mediainfo zinfo){
		// A changed screen gap reallocates the bitmap, which also forces the recompute below.
		boolean redo = false;
		if(zScreenGap != mScreenGap){
			log("recreate : "+mScreenGap+" "+zScreenGap);
			mScreenGap = zScreenGap;
			//Redo..
			recreate(mSWidth, mSHeight);
			
			redo = true;
		}
		
		if((zZoomLevel!=mZoomLevel) || (mMediaInfo!=zinfo) || (mPitch != zPitch) || redo){
			mZoomLevel = zZoomLevel;
			mPitch = zPitch;
			mMediaInfo = zinfo;
			// Total scan lines for the track. Example: 180000 ms at zoom 10 and pitch 1 with 150
			// lines gives 18 screens, 2700 lines.
			mDrawTotal = (int) (((mMediaInfo.mLengthMilli / (zZoomLevel * 1000f)) / mPitch) * (float)mScreenDrawNum);
			
			// Forces a full redraw on the next drawTo.
			mCurrentDrawPos = -1;
			
			return true;
		}
		
		return false;
	}
	
	protected void drawMusicScanLine(int zScanLinePos){
		//Which color is it?
		Paint pp = PAINT_RED;
			  
		if(mLeftHandView){
			pp = PAINT_BLUE;
		}
		
		//The canvas to draw..
		int drawpos  = zScanLinePos % mScreenDrawNum;
		
		//Add the buffer..
		int actualline = zScanLinePos - mTopBottomBuffer;
		
		boolean blank = false;
		if(actualline < 0){
			blank = true;
		}
		
		// Lines before the track start or after its end stay black, giving the half-screen lead-in
		// and lead-out.
		if(zScanLinePos >= mTopBottomBuffer+mDrawTotal){
			blank = true;
		}else if(zScanLinePos < mTopBottomBuffer){
			blank = true;
		}
			
		//Clear the line we are about to actually put on..
		mCanvas.drawRect(0, (mScreenGap)*drawpos, mWidth, (mScreenGap * (drawpos+1)), PAINT_BLACK);	
		
		if(!blank){
			float startpercent = (float)actualline / (float)mDrawTotal;
			int nextdrawpos = actualline + 1;
			
			float endpercent = (float)nextdrawpos / (float)mDrawTotal;
			
			int startdata = (int)(mMediaInfo.mScanLength * startpercent);
			int enddata   = (int)(mMediaInfo.mScanLength * endpercent);
			
			//Which FFT Scans to add together..
			int gapdata = enddata - startdata;
			if(gapdata==0){
				gapdata = 1;
			}
			
			float totallow = 0;
			float totalhigh = 0;
			
			float totallowAvg = 0;
			float totalhighAvg = 0;
			
			float totallowR = 0;
			float totalhighR = 0;
			
			float totallowAvgR = 0;
			float totalhighAvgR = 0;
			
			boolean stereo = false;
			if(mMediaInfo.mScanChannels == 2){ 
				stereo = true; 
			}
			
			if(stereo){
				pp.setAlpha(80);
			}else{
				pp.setAlpha(160);
			}
			
			int counter = 0;
			for(int i=0; i<gapdata; i++){
				int index = startdata + i;
				try{
					// Indices past the scan data are skipped, so counter only counts real samples.
					if(index < mMediaInfo.mLeftScanLow.length){
						totallow  += mMediaInfo.mLeftScanLow[index];
						totalhigh += mMediaInfo.mLeftScanHigh[index];	
						
						totallowAvg += mMediaInfo.mLeftScanLowAvg[index];
						totalhighAvg += mMediaInfo.mLeftScanHighAvg[index];
						
						if(stereo){
							totallowR  += mMediaInfo.mRightScanLow[index];
							totalhighR += mMediaInfo.mRightScanHigh[index];	
							
							totallowAvgR += mMediaInfo.mRightScanLowAvg[index];
							totalhighAvgR += mMediaInfo.mRightScanHighAvg[index];
						}
						counter++;
					}
				}catch(Exception e){
					//Stop on bad scan data..
					break;
				}
			}
			
			// Avoids dividing by zero when no samples fell inside the data.
			if(counter==0){
				counter=1;
			}
			
			float valueL = (totallow / counter);
			float valueR = (totalhigh / counter);
			
			float valueLAvg = (totallowAvg / counter);
			float valueRAvg = (totalhighAvg / counter);
			
			float valueL2 = (totallowR / counter);
			float valueR2 = (totalhighR / counter);
			
			float valueL2Avg = (totallowAvgR / counter);
			float valueR2Avg = (totalhighAvgR / counter);
			
			//Get the screen X 
			float startx = mMiddleX + (mMiddleX * (valueL));
			float endx = mMiddleX + (mMiddleX * (valueR));
			
			float startxavg = mMiddleX + (mMiddleX*(valueLAvg));
			float endxavg = mMiddleX + (mMiddleX*(valueRAvg));
			
			//Draw this rect
			float top 	 = drawpos * mScreenGap;
			float bottom = (mScreenGap * (drawpos+1))-1;
			
			mCanvas.drawRect(startx, top, endx, bottom, pp);
			mCanvas.drawRect(startxavg, top, endxavg, bottom, pp);
			
			//AGAIN IF STEREO!
			if(stereo){
				startx = mMiddleX + (mMiddleX * (valueL2));
				endx = mMiddleX + (mMiddleX * (valueR2));
				
				startxavg = mMiddleX + (mMiddleX * (valueL2Avg));
				endxavg = mMiddleX + (mMiddleX * (valueR2Avg));
				
				//Draw this rect
				mCanvas.drawRect(startx, top, endx, bottom, pp);
				mCanvas.drawRect(startxavg, top, endxavg, bottom, pp);
			}	
		}
	}
	
	Paint PAINT_TIMELINE = new Paint(); 
	
	protected void drawTimeScale(Canvas zCanvas, int zPosMilli){
		final float pit = 1;
		
		// Seconds shown in one screen height; tick spacing is height divided by this.
		float totsecs = (mZoomLevel*mPitch);
		//How long each second is..
		float size = mHeight /	totsecs;
		
		int secs = (int)(totsecs);
		// Two extra ticks so lines keep covering the screen while scrolling by the offset.
		secs+=2;
		
		int seclen = 35;
		
		//Offset within the current second..
		float offset = ((zPosMilli / pit) % 1000)/1000f;
		
		offset*=size;
		
		for(int i=-1;i<secs;i++){
			
			float y = ((float)i)*size;
			
			float ypos = y-offset;
			
			zCanvas.drawLine(0, ypos, seclen, ypos, PAINT_TIMELINE);
			
			zCanvas.drawLine(mWidth-seclen, ypos, mWidth, ypos, PAINT_TIMELINE);
		}
		
		//Now draw 4 lines per second..
		size = mHeight / (4f*totsecs);
		// Quarter-second ticks reuse the whole-second offset and start at -4 to cover the top
		// edge.
		secs = (int)(4f*totsecs)+8;
		
		seclen = 15;
		
		for(int i=-4;i<secs;i++){
			
			float y = ((float)i)*size;
			
			float ypos = y-offset;
			
			zCanvas.drawLine(0, ypos, seclen, ypos, PAINT_TIMELINE);
			
			zCanvas.drawLine(mWidth-seclen, ypos, mWidth, ypos, PAINT_TIMELINE);
		}
	}
}
