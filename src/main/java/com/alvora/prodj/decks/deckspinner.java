/*
 * Draws a spinning record for one deck and turns touches on it into deck commands. onSizeChanged
 * fixes the center and radius that both onDraw and onTouch use. onDraw turns the record by the
 * deck's play position, spins the border by elapsed time and pitch, and asks for the next frame
 * each time. onTouch picks a touch mode from the angle of the first contact, then turns the
 * finger's accumulated rotation into a seek position, speed or pitch for the deck, while flings
 * from the GestureDetector set a fling speed.
 */
package com.alvora.prodj.decks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.vector.vector3d;

public class deckspinner extends View implements	View.OnTouchListener,
													GestureDetector.OnGestureListener  {
	
	/**
	 * Null until setDeckNumber runs, and onDraw and onTouch dereference it, so setDeckNumber must
	 * come first.
	 */
	deckhandler mDeck;
	maindecks mMainDecks;
	deckcontrols mDeckControls;
	
	int mWidth,mHeight, mMaxSize, mRadius;
	/**
	 * Finger rotation in degrees since the last ACTION_DOWN; it is zeroed on down and up, and
	 * onDraw passes it to the controls.
	 */
	private float mTotalRot = 0;
	
	public boolean mBlueRing = true;	
	boolean mHiRes;
	
	String mTitle = "Mixmaster Vale";
	String mDetails = "   Droid DJ";
	
	vector3d mScreenCenter = new vector3d();
	
	/**
	 * One full turn equals 2000 ms of track position; onTouch uses the same ratio to map finger
	 * rotation back to time.
	 */
	public static final float DECK_TURN_SPEED = 180.0f;
	/**
	 * mLastAngle holds the previous signed angle from the start touch, in -180..180, and mAddAngle
	 * the whole turns added when it wraps, so their sum can pass one revolution.
	 */
	float mLastAngle 		= 0;
	float mAddAngle 		= 0;
	/**
	 * Accumulated from elapsed draw time rather than track position, so the border spins at the
	 * pitch rate.
	 */
	float mBorderRot 		= 0;
	long mLastDrawTime 		= 0;
		
	/**
	 * Track position in ms at ACTION_DOWN; scrubbing adds offsets to it.
	 */
	float mStartTouchTime;
	/**
	 * Speed as a fraction (record speed 100 gives 1.0) and pitch at touch down; speed and pitch
	 * drags add to these.
	 */
	float mStartTouchSpeed;
	float mStartTouchPitch;
	
	boolean mLiteVersion 	= false;
	boolean mStopCue 	 	= false;
	
	/**
	 * True while a valid track is not pitch-enabled; forces TOUCH_STOP and keeps the gesture
	 * detector out.
	 */
	boolean mNonPitchEnabledTrack;
	
	vector3d mLastTouchPos 	= new vector3d();
	vector3d mStartTouchPos = new vector3d();
	long mLastTouchTime;
	
	
	/**
	 * One of the TOUCH_ constants, chosen on ACTION_DOWN and reset to TOUCH_NULL after up or
	 * cancel.
	 */
	private int mTouchType;
	public static final int TOUCH_NULL=0;
	public static final int TOUCH_NORMAL=1;
	public static final int TOUCH_STOP=2;
	public static final int TOUCH_PITCH=3;
	public static final int TOUCH_SPEED=4;
	
	
	private void log(String zLog){
		Log.v("MixmasterVale", "deckspinner : "+zLog);
	}
	
	public deckspinner(Context context) {
		this(context,null);
	}
	
	Paint PAINT_RED;
	Paint PAINT_BLUE;
	Paint PAINT_WHITE;
	Paint PAINT_BLACK;
	
	Paint mLowResWhite;
	Paint mLowResBlue;
	Paint mLowResBlack;
	
	Paint mLowResDeckBlack;
	
	public deckspinner(Context context, AttributeSet xmlAtts)
	{
		super(context, xmlAtts);
				
		// The view must be created with a maindecks context, otherwise this cast throws
		// ClassCastException.
		mMainDecks = (maindecks)context;
		mDeckControls = new deckcontrols();
		
		PAINT_RED = new Paint();
		PAINT_RED.setARGB(255, 128, 0, 0);
		PAINT_RED.setAntiAlias(true);
		PAINT_BLUE = new Paint();
		PAINT_BLUE.setARGB(255, 0, 0, 128);
		PAINT_BLUE.setAntiAlias(true);
		PAINT_WHITE = new Paint();
		PAINT_WHITE.setColor(Color.WHITE);
		PAINT_WHITE.setTextSize(16);
		PAINT_WHITE.setAntiAlias(true);
		PAINT_BLACK = new Paint();
		PAINT_BLACK.setColor(Color.TRANSPARENT);
		
		mLowResWhite = new Paint();
		mLowResWhite.setColor(Color.WHITE);
		mLowResWhite.setStrokeWidth(16);
		mLowResBlue = new Paint();
		mLowResBlue.setColor(Color.BLUE);
		mLowResBlue.setStrokeWidth(8);
		mLowResBlack = new Paint();
		mLowResBlack.setColor(Color.BLACK);
		
		mLowResDeckBlack = new Paint();
		mLowResDeckBlack.setColor(Color.argb(128, 0,0,0));
		
		setOnTouchListener(this);
		
		mGestureDetetctor = new GestureDetector(this);
		
		//Convert pixel size to screen scale
		mPixelScale = context.getResources().getDisplayMetrics().density;
		
		// The 0.5 rounds to nearest: 4 dip at density 1.5 gives 6.5, stored as 6 pixels.
		mGestureThreshold 	= (int) (GESTURE_THRESHOLD_DIP*mPixelScale + 0.5f);
		mTouchType = TOUCH_NULL;
	}
		
	public void ShutDown(){
		
	}
	
	public void setDeckNumber(int zDeck){
		mDeck = mMainDecks.getDeck(zDeck);
		mLiteVersion = DroidDJStart.isLiteVersion(mMainDecks);
		// Lite controls apply only to deck number 1.
		if(mDeck.getDeckNumber()==1 && mLiteVersion){
			mDeckControls.setLite(true);
		}
	}
	
	/**
	 * Returns true only when title or artist changed, and then redrawDeck has already run; while
	 * loading, placeholder text replaces both.
	 */
	public boolean checkTitleArtist(){
		//Set ?
		String title = mDeck.getRecordTrack(); 
		String artist = mDeck.getRecordArtist();
		
		if(mDeck.isLoading()){
			title = "Loading...";
			artist = "Please wait..";
		}
		
		//Has it changed
		boolean redraw = false;
		if(!title.equals(mTitle) || !artist.equals(mDetails)){
			mTitle = new String(title);
			mDetails = new String(artist);
			redraw = true;
		}
		
		if(redraw){
			redrawDeck();
		}
		
		return redraw;
	}
	
	public boolean getHiRes(){
		return mHiRes;
	}
	public void setHiRes(boolean zHiRes){
		mHiRes = zHiRes;
	}
	
	/**
	 * Empty in this class; called whenever the label text or view size changes.
	 */
	protected void redrawDeck(){
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// A zero size arrives before layout; returning keeps the earlier sizes instead of a zero
		// radius.
		if(w==0 || h == 0){
			return;
		}
		
		mWidth = w;
		mHeight = h;
		
		// The shorter side bounds the record: 800x480 gives mMaxSize 480 and mRadius 240.
		mMaxSize = mWidth;
		if(mHeight<mWidth){
			mMaxSize = mHeight;
		}
		
		mRadius = mMaxSize/2;
		
		mScreenCenter.mX = mWidth/2.0f;
		mScreenCenter.mY = mHeight/2.0f;
		
		// Avoids a second redrawDeck when checkTitleArtist already redrew.
		if(!checkTitleArtist()){
			redrawDeck();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//Record rotation from the play position
		float rot = ((float)mDeck.getPositionMilli()/1000.0f)*DECK_TURN_SPEED;
		
		//Check.. each time 
		checkTitleArtist();
		
		//Get current time
		if(mLastDrawTime==0){
			// On the first frame timediff is 0, so the border does not jump.
			mLastDrawTime = System.currentTimeMillis();
		}
		
		long timenow = System.currentTimeMillis();
		long timediff = timenow - mLastDrawTime;
		mLastDrawTime = timenow;
		
		canvas.drawRect(0, 0, getWidth(), getHeight(), PAINT_BLACK);
		
		//incrememt for display..
		if(mDeck.getPlay()){
			// A 50 ms frame at pitch 1.0 adds 9 degrees; the border only moves while playing.
			mBorderRot += (((float)timediff/1000.0f)*DECK_TURN_SPEED)*mDeck.getDesiredPitch();
		}
		
		//Move the center of the screen..
		canvas.translate(mScreenCenter.mX, mScreenCenter.mY);
				
		//Draw the border..
		if(mMainDecks.isHiResDeck()){
			// save/restore keeps the border's scale and rotation off the record drawn next.
			canvas.save();
			
			Bitmap bmp = mMainDecks.mMainRecordBorder;
			
			//Dependant on screensize..
			float scale = ((float)mMaxSize)/(float)bmp.getWidth();
			
			// The border width is scaled to mMaxSize; scaling and rotating before the half-size
			// translate makes it turn about its own middle.
			canvas.scale(scale, scale);
			canvas.rotate(mBorderRot, 0, 0);
			canvas.translate(-(bmp.getWidth()/2), -(bmp.getHeight()/2));
			canvas.drawBitmap(bmp, 0, 0, null);
			
			canvas.restore();
		}
		
		//Draw the individual record..
		canvas.save();
		
		//Do we have hi res record..
		if(!mMainDecks.isHiResDeck()){
			// rot is position seconds times 180, so 2500 ms gives 450 degrees.
			canvas.rotate(rot, 0, 0);
			//centered and huge..
			
			float startx = -mRadius+10;
			float endx 	 = mRadius-10;
			
			float startxb = startx * 0.95f;
			float endxb   = endx   * 0.95f;
			
			// Stroke widths follow the radius: 240 gives 20 and about 13.3.
			mLowResWhite.setStrokeWidth(mRadius/12.0f);
			mLowResBlue.setStrokeWidth(mRadius/18.0f);
				
			if(mMainDecks.isHiRes()){
				canvas.drawCircle(0, 0, mRadius,  mLowResDeckBlack);	
			}
			
			// Each cross bar has a white line under a blue one 95% as long; at radius 240 the
			// vertical bar spans -115..115, half the horizontal -230..230.
			canvas.drawLine(0, startx/2.0f, 0, endx/2.0f, mLowResWhite);
			canvas.drawLine(0, startxb/2.0f, 0, endxb/2.0f, mLowResBlue);
			
			canvas.drawLine(startx,0, endx, 0, mLowResWhite);
			canvas.drawLine(startxb,0, endxb, 0, mLowResBlue);
			
			canvas.drawCircle(0, 0, 20.0f, mLowResBlack);
			canvas.drawCircle(0, 0, 8.0f, mLowResBlue);
			canvas.drawCircle(0, 0, 4.0f, mLowResWhite);
			
		}else{
			Bitmap bmp;
			// Deck 0 uses the blue bitmap and any other deck the red one, as the label does below.
			if(mDeck.getDeckNumber() == 0){
				bmp = mMainDecks.mMainRecordBMPBlue;
			}else{
				bmp = mMainDecks.mMainRecordBMPRed;
			}
			
			// The record fills 75% of the shorter side.
			float scale = (((float)mMaxSize)/(float)bmp.getWidth())*0.75f;
			
			canvas.scale(scale, scale);

			canvas.rotate(rot, 0, 0);
						
			canvas.translate(-(bmp.getWidth()/2), -(bmp.getHeight()/2));
			canvas.drawBitmap(bmp, 0, 0, null);
		}
		
		canvas.restore();
		
		canvas.save();
		
		//Check Disabled..
		if(mDeck.isValid() && !mDeck.isPitchEnabled()){
			mDeckControls.setEnabled(false);
		}else{
			mDeckControls.setEnabled(true);
		}
		
		//Draw the pitch curves..
		mDeckControls.drawAllControls(canvas, mRadius, mTouchType, mTotalRot);
		
		canvas.restore();
		
		//draw the center record..
		canvas.save(); 
		
		Paint whitepaint = new Paint();
		whitepaint.setAntiAlias(true);
		whitepaint.setColor(Color.WHITE);
		Paint blackpaint = new Paint();
		blackpaint.setAntiAlias(true);
		blackpaint.setColor(Color.BLACK);
		
		canvas.rotate(rot, 0, 0);
		// Label radius is radius/3.4 (240 gives about 70.6), with the colored ring at 1/4.5 and
		// the spindle at 1/9 of that.
		float internal = (float)mRadius/3.4f;
		
		canvas.drawCircle(0, 0, internal, blackpaint);
		
		if(mDeck.getDeckNumber() == 0){
			canvas.drawCircle(0, 0, internal/4.5f, PAINT_BLUE);	
		}else{
			canvas.drawCircle(0, 0, internal/4.5f, PAINT_RED);
		}
		
		canvas.drawCircle(0, 0, internal/9.0f, blackpaint);
		
		if(mMainDecks.isHiResDeck()){
			// Integer division: radius 240 gives 20 px title text and 18 px details.
			float tsize = mRadius /12;
			
			Path circle = new Path();
			// Title and details run clockwise on circles at 70% and 40% of the label radius,
			// turning with the record.
			circle.addCircle(0, 0, internal*0.70f, Path.Direction.CW);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setTextSize(tsize);
			canvas.drawTextOnPath(mTitle, circle, 0, 0, paint);
			
			Path circle2 = new Path();
			circle2.addCircle(0, 0, internal*0.40f, Path.Direction.CW);
			paint.setTextSize(tsize - 2.0f);
			canvas.drawTextOnPath(mDetails, circle2, 0, 0, paint);
		}
		
		// The invalidate after this keeps drawing continuous, which is why timediff measures real
		// frame time.
		canvas.restore();
		
		//Keep going..
		invalidate();
	}
	
	//FOR TOUCHING THE RECORD
	private static final float GESTURE_THRESHOLD_DIP = 4.0f;
	/**
	 * Display density; scales both the gesture threshold and the fling speed.
	 */
	float mPixelScale;
	float mGestureThreshold;
	
	/**
	 * Fed only in TOUCH_STOP and TOUCH_NORMAL on pitch-enabled tracks, so flings act only there.
	 */
	GestureDetector mGestureDetetctor;
	
	
	@Override
	public boolean onTouch(View view, MotionEvent zMotionEvent)
	{
		vector3d touch = new vector3d();
		touch.mX 	= zMotionEvent.getX();
		touch.mY 	= zMotionEvent.getY();
		
		int mtype = zMotionEvent.getAction();
		
		vector3d zero = new vector3d(1,0,0);
		
		vector3d pos = touch.subtract(mScreenCenter);
		vector3d norm = pos.normalize();
		float dotp = zero.dotproduct(norm);
		// acos of the dot with +X gives 0..180 degrees.
		float angle = (float) Math.acos(dotp)*(float)(180/Math.PI);
		
		//Up or down..
		if(norm.mY<0){
			// Screen Y grows downward, so points above the center map to 180..360: straight up
			// gives 90, then 270; straight left 180; straight down 90.
			angle = 360 - angle; 
		}
		
		mNonPitchEnabledTrack = false;
		if(mDeck.isValid() && !mDeck.isPitchEnabled()){
			mNonPitchEnabledTrack = true;
		}
		
		if(mtype == MotionEvent.ACTION_DOWN){
			mStopCue = false;
			mTotalRot = 0;
			
			mStartTouchSpeed = mDeck.getRecordSpeed()/100.0f;
			mStartTouchPitch = mDeck.getDesiredPitch();
			
			// Left-side zones: 135..190 stop, 190..245 pitch, 245..295 speed; any other angle
			// scrubs normally.
			if(angle>135 && angle<295){
				if(angle<190){
					mTouchType = TOUCH_STOP;
					mStopCue = true;
				}else{
					// This reduces to lite version and deck number not 0; such decks get normal
					// touch instead of pitch or speed.
					if(mLiteVersion && !(mLiteVersion && mDeck.getDeckNumber()==0)){
						mTouchType = TOUCH_NORMAL;	
					}else{
						
						//Diff pitch
						if(angle<245){
							mTouchType = TOUCH_PITCH;	
							mMainDecks.getDeckView(mDeck.getDeckNumber()).setPosOverloadText(false);
						}else{
							mTouchType = TOUCH_SPEED;
							mMainDecks.getDeckView(mDeck.getDeckNumber()).setPosOverloadText(true);
						}
					}
				}
			}else{
				mTouchType = TOUCH_NORMAL;
			}
			
			//For non pitch track..
			if(mNonPitchEnabledTrack){
				// Overrides whatever zone was chosen above.
				mTouchType = TOUCH_STOP;
				mStopCue = true;
			}
			
			//Reset the rotation tracking
			mLastAngle 		= 0;
			mAddAngle 		= 0;
			
			// Start direction as a unit vector; later moves measure their angle from it.
			mStartTouchPos 	= touch.subtract(mScreenCenter).normalize();
			mStartTouchTime = mDeck.getPositionMilli();
			
			mLastTouchPos.set(touch);
			
			// Stop and normal touches start scrubbing at the current position, with setTouching
			// given true only for stop; speed clears touching and pitch leaves the deck as is.
			if(mTouchType == TOUCH_STOP || mTouchType == TOUCH_NORMAL){
				mDeck.setTouching(mStopCue);
				mDeck.setTouchPosition( (int)mStartTouchTime,true);
			}else if(mTouchType == TOUCH_SPEED){
				mDeck.setTouching(false);
			}

			
		}else if(mtype == MotionEvent.ACTION_UP || mtype == MotionEvent.ACTION_CANCEL){
			// Every gesture ends here, lifted or cancelled; the touch type goes back to TOUCH_NULL
			// once the gesture detector has seen the release.
			mDeck.stopTouching();
			mMainDecks.getDeckView(mDeck.getDeckNumber()).cancalPosOverloadText();
			
			mTotalRot = 0;
		
		}else{
			boolean small = false;
			// Moves under the threshold since the previous event are flagged small for
			// setTouchPosition.
			float moved = touch.subtract(mLastTouchPos).length();
			
			if(moved < mGestureThreshold){
				small = true;
			}
			
			mLastTouchPos.set(touch);
			
			//Rotation Speed
			vector3d newvec = touch.subtract(mScreenCenter).normalize();
			float anglerad = mStartTouchPos.dotproduct(newvec);
			// Rounding can push the dot of two unit vectors past ±1, where acos returns NaN.
			if(anglerad>1){
				anglerad = 1;
			}else if(anglerad < -1){
				anglerad = -1;
			}
			
			vector3d posneg = mStartTouchPos.scalarproduct(newvec);
			float updown = 1;
			// The Z sign of the scalarproduct result gives the turn direction, making angdeg
			// signed.
			if(posneg.mZ < 0){
				updown = -1;
			}
			
			float angdeg = (float)(Math.acos(anglerad)*(180/Math.PI))*updown;
			
			//can;t more than 180 this way..
			float angdiff = mLastAngle - angdeg;
			
			// Wrap example: last 170, now -170 gives angdiff 340, so mAddAngle gains 360 and the
			// total becomes 190.
			if(angdiff>180){
				mAddAngle += 360;
			}else if(angdiff < -180){
				mAddAngle += -360;
			}
			
			mLastAngle = angdeg;
			
			float totalrot = angdeg + mAddAngle;
			mTotalRot = totalrot;
			
				// Same 180 degrees per second: 90 degrees of finger turn moves 500 ms from
				// mStartTouchTime; negative turns seek back.
				float timediffmilli = (totalrot/360.0f)*(1000.0f*2);
				float newtime = mStartTouchTime + timediffmilli;
				
				if(mTouchType == TOUCH_STOP || mTouchType == TOUCH_NORMAL){
					
					mDeck.setTouchPosition( (int)newtime,small);
				
				}else{
					
					float posperc = mTotalRot/360.0f;
					
					if(mTouchType == TOUCH_SPEED){
						
						float speed;
						// A stopped deck starts at ±0.75 by direction, so half a turn forward
						// gives 1.0 and back gives -1.0; a playing deck adds 0.5 per turn, so 1.0
						// plus a quarter turn gives 1.125.
						if(!mDeck.getPlay()){
							if(posperc>=0){
								speed = 0.75f + (0.5f * posperc);
							}else{
								speed = -0.75f + (0.5f * posperc);
							}
						}else{
							speed = mStartTouchSpeed + (0.5f * posperc);
						}
						
						mDeck.setTouchSpeed(speed);
						
					}else if(mTouchType == TOUCH_PITCH){

						// A full turn changes pitch by 0.02, e.g. 1.0 to 1.02.
						float pitch = mStartTouchPitch + (0.02f * posperc);
						mDeck.setDesiredPitch(pitch);
					}
					
				}
		}
			
		if(mTouchType == TOUCH_STOP || mTouchType == TOUCH_NORMAL){
			if(!mNonPitchEnabledTrack){
				mGestureDetetctor.onTouchEvent(zMotionEvent);
			}
		}
		
		if(mtype == MotionEvent.ACTION_UP || mtype == MotionEvent.ACTION_CANCEL){
			mTouchType = TOUCH_NULL;
		}
		
		return true;
	}

	@Override
	public boolean onDown(MotionEvent zMotionEvent)
	{
		return true;
	}

	@Override
	public boolean onFling(	MotionEvent zOrigDown,	MotionEvent zMotionUp,	float zVelX, float zVelY)
	{
		float x = zMotionUp.getX();
		float y = zMotionUp.getY();
		vector3d pos = new vector3d(x, y, 0);
		
		// Vector from the release point toward the view center.
		vector3d center = mScreenCenter.subtract(pos);
		
		vector3d fling = new vector3d(zVelX,zVelY,0);
		// The Z sign of the scalarproduct of velocity and that vector makes the fling speed
		// positive or negative.
		vector3d dir = fling.scalarproduct(center);
		float len = fling.length();
		
		float updown = 1;
		if(dir.mZ < 0){
			updown = -1;
		}
		
		// Pixels per second over 1000 times density: 2000 px/s at density 2 gives ±4.0.
		float speed = (len*updown) / 1000.0f;
		speed = speed * mPixelScale;
				
		mDeck.setTouchFling(speed);
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent eMotionEvent)
	{
	}

	/**
	 * Movement is handled in onTouch, so scrolls are only consumed here.
	 */
	@Override
	public boolean onScroll(MotionEvent zMotionEventOriginal,MotionEvent zMotionEvent, float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent zMotionEvent)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent eMotionEvent)
	{
		return true;
	}
	
}
