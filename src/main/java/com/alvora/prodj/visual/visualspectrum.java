/*
 * Draws a scrolling spectrum of one deck around its playhead, overlays that deck's cue markers,
 * and turns vertical drags and flings into seeks, pitch changes or scratch speeds. UpdateUI builds
 * the status text and picks mMediaInfo, and onDraw and drawLinesOfInterest draw real positions
 * only when that is not the shared empty sentinel. setDeckHandler must run before UpdateUI,
 * drawing or touch, since all of them dereference mDeck, and the hosting Context must be a
 * maindecks. Pitch mode and speed mode exclude each other, and onTouch branches on them to decide
 * what a drag changes.
 */
package com.alvora.prodj.visual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvora.prodj.backend.audio.mediainfo;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.droidutil;

public class visualspectrum extends View implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Compared by reference, not by content, to mean that no scanned track is shown, so onDraw
	 * pins the position to zero.
	 */
	private mediainfo MAIN_NULL_INFO = new mediainfo();

	Paint PAINT_BLACK;
	Paint PAINT_WHITE;
	Paint PAINT_WHITE_TEXT;

	spectralbmp mSpectrumBMP;
	TextView mText;
	String mCurrentText = "";

	GestureDetector mGestures;

	float mPosPercent = 0;
	float mStartPitchPercent = 100;
	float mStartPosPercent = 0;
	int mPosOverride = 0;

	public int mWidth = 320;
	public float mHeight = 480, mH2;

	/**
	 * Snapshot taken on ACTION_DOWN; later move events measure the drag against these values
	 * rather than accumulating deltas.
	 */
	float mStartTouchPos, mLastTouchPos, mStartTouchTime, mStartTouchSpeed,
			mStartTouchPitch;

	boolean mPitchMode = false;
	boolean mSpeedMode = false;

	deckhandler mDeck = null;
	maindecks mMainDecks;

	mediainfo mMediaInfo = new mediainfo();

	private static final float GESTURE_THRESHOLD_DIP = 2.0f;
	float mGestureThreshold;
	float mPixelScale;
	/**
	 * Seconds of track spanning the full view height; drawLinesOfInterest and onTouch both map
	 * pixels to milliseconds through it.
	 */
	public float mZoomLevel = 10.0f; // ZOOM.

	ScrollView mScroll;

	public visualspectrum(Context context) {
		super(context);
		init(context);
	}

	public visualspectrum(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Throws ClassCastException if the view is inflated in any Context other than a maindecks.
		mMainDecks = (maindecks) context;

		PAINT_BLACK = new Paint();
		PAINT_BLACK.setColor(Color.BLACK);
		PAINT_BLACK.setStyle(Paint.Style.FILL);

		PAINT_WHITE = new Paint();
		PAINT_WHITE.setColor(Color.WHITE);

		PAINT_WHITE_TEXT = new Paint();
		PAINT_WHITE_TEXT.setColor(Color.WHITE);
		PAINT_WHITE_TEXT.setTextSize(12f); // PIXELS.
		PAINT_WHITE_TEXT.setAntiAlias(true);

		mSpectrumBMP = new spectralbmp();

		// And GESTURE..
		mGestures = new GestureDetector(this);
		mPixelScale = context.getResources().getDisplayMetrics().density;
		// Threshold in pixels, rounded to nearest: at density 1.5, 2 * 1.5 + 0.5 = 3.5 truncates
		// to 3.
		mGestureThreshold = (int) ((GESTURE_THRESHOLD_DIP * mPixelScale) + 0.5f);

		this.setOnTouchListener(this);
	}

	public void shutdown() {
		mSpectrumBMP.shutdown();
	}

	public void setLeftHandView(boolean zLeftHand) {
		mSpectrumBMP.mLeftHandView = zLeftHand;
	}

	public void setTextView(String zText) {
		mCurrentText = zText;
	}

	public String getCurrentText() {
		return mCurrentText;
	}

	public void setZoomLevel(float zZoomValue) {
		mZoomLevel = zZoomValue;
	}

	// If TRUE - the wave doesn't move!
	public void setPitchMode(boolean zOn) {
		// Turning pitch mode on clears speed mode, but turning it off leaves speed mode as it was.
		mPitchMode = zOn;
		if (mPitchMode) {
			mSpeedMode = false;
		}
	}

	public boolean getPitchMode() {
		return mPitchMode;
	}

	public boolean getSpeedMode() {
		return mSpeedMode;
	}

	public void setSpeedMode(boolean zOn) {
		mSpeedMode = zOn;
		if (mSpeedMode) {
			mPitchMode = false;
		}
	}

	public void setDeckHandler(deckhandler zDeck) {
		mDeck = zDeck;
	}

	/**
	 * Text uses <br> and <b> tags for HTML display. When there is no track, or a valid but
	 * unscanned track that is not cueing up, it returns before the pitch and speed lines are
	 * added.
	 */
	public void UpdateUI() {
		if (mDeck.isLoading()) {
			setTextView("Loading.. " + (int) mDeck.getLoadProgress() + "%");
			mMediaInfo = MAIN_NULL_INFO;
		} else {
			// A valid but unscanned deck that is cueing up falls through, so the cue-up text below
			// replaces the no-scan message.
			if ((!mDeck.getFullScan().mScanned) && (mDeck.isValid())) {
				setTextView("No Scan available<br>[MP3 Only]<br>No Equaliser");
				mMediaInfo = MAIN_NULL_INFO;
				if (!mDeck.isCueUP()) {
					return;
				}
			} else if (!mDeck.getFullScan().mScanned) {
				setTextView("No Track");
				mMediaInfo = MAIN_NULL_INFO;
				return;
			} else {
				// Get the current details.. OK!!
				mMediaInfo = mDeck.getFullScan();
			}

			// What is the new text output
			float speed = mDeck.getRecordSpeed();
			String pspeed = droidutil.get1dFloatString(speed);

			// Desired pitch is a ratio, so 1.05 prints as 105.0; record speed is already a
			// percent, which is why onTouch divides it by 100.
			float pitch = mDeck.getDesiredPitch() * 100;
			String ps = droidutil.get1dFloatString(pitch);

			if (mDeck.isCueUP()) {
				setTextView("<b>Cueing Up..</b><br>Waiting" + "<br> ------- "
						+ "<br>" + ps + "% @ " + pspeed + "%<br>");
			} else {
				int dur = mDeck.getDurationMilli();
				int pos = mDeck.getPositionMilli();

				String time = droidutil.convertTime(dur);
				String poss = droidutil.convertTime(pos);

				// The bold value is the one the current drag mode will change.
				if (mPitchMode) {
					setTextView(poss + " / " + time + "<br> ------- "
							+ "<br><b>" + ps + "%</b> @ " + pspeed + "%");
				} else if (mSpeedMode) {
					setTextView(poss + " / " + time + "<br> ------- " + "<br>"
							+ ps + "% @ " + "<b>" + pspeed + "%</b>");
				} else {
					setTextView("<b>" + poss + " / " + time + "</b><br> ------- "
							+ "<br>" + ps + "% @ " + pspeed + "%");
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float posperc;
		int posmilli;

		if (mMediaInfo == MAIN_NULL_INFO) {
			posperc = 0;
			posmilli = 0;
		} else {
			posperc = mDeck.getPositionPercent();
			posmilli = mDeck.getPositionMilli();
		}

		// Do we need a new BMP?
		float gap = 2f;
		// Pitch is passed along with zoom so that the bitmap and the cue lines cover the same time
		// window.
		mSpectrumBMP.drawTo(canvas, posperc, posmilli, mZoomLevel,
				mDeck.getDesiredPitch(), gap, mMediaInfo);
		drawLinesOfInterest(canvas);

		// UPDATE the UI
		if (mMainDecks.isHiRes()) {
			// In hi-res mode each frame requests the next, so the view animates continuously;
			// otherwise it redraws only when something else invalidates it.
			invalidate();
		}
	}

	protected void drawLinesOfInterest(Canvas zCanvas) {
		if (mMediaInfo != MAIN_NULL_INFO) {
			// The window is centred on the playhead: at 60000 ms, zoom 10 and pitch 1 it runs
			// 55000 to 65000 with diffmilli 10000, so a cue at 57500 has ratio 0.25 and is drawn a
			// quarter of the way down.
			float startmilli = mDeck.getPositionMilli() - (500
					* mZoomLevel * mDeck.getDesiredPitch());
			float endmilli = mDeck.getPositionMilli() + (500
					* mZoomLevel * mDeck.getDesiredPitch());
			float diffmilli = 1000 * mZoomLevel * mDeck.getDesiredPitch();

			boolean zerofound = false;

			float[] cues = mMainDecks.getDeckCues(mDeck.getDeckNumber());
			// Reads exactly ten cues, so getDeckCues must return at least ten entries or this
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < 10; i++) {
				// Draw the markers..
				float cuepos = cues[i];
				if (cuepos == 0) {
					// Unset cues are never drawn
					if (!zerofound) {
						zerofound = true;
					}
					continue;
				}

				// IS it close??
				if ((cuepos < startmilli) || (cuepos > endmilli)) {
					continue;
				}

				// Get its relative position..
				float posratio = (cuepos - startmilli) / diffmilli;

				// Draw the lines..
				float y = posratio * mHeight;
				zCanvas.drawLine(0, y, mWidth, y, PAINT_WHITE);
				zCanvas.drawText("[" + i + "]", 0, y - 5, PAINT_WHITE_TEXT);

				// The time label starts 45 dp in from the right edge, whatever the screen density.
				float sp = mMainDecks.getResources().getDisplayMetrics().density;

				// Draw the Text..
				zCanvas.drawText("[" + droidutil.convertTime((int) cuepos) + "]",
						mWidth - (45 * sp), y - 5, PAINT_WHITE_TEXT);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.v("AlvoRa", "visualspectrum SIZE CHANGED : " + w + " " + h
				+ " " + oldw + " " + oldh);

		// Store it..
		mWidth = w;
		// Stored because cue lines and drag distances are scaled by the current width and height.
		mHeight = h;
		mH2 = h / 2f;

		// recreate!
		mSpectrumBMP.recreate(w, h);

		// Also set the base TextSize for the white text
		float sp = mMainDecks.getResources().getDisplayMetrics().density;
		// Replaces the raw 12 px size set in init with 12 dp for this screen.
		PAINT_WHITE_TEXT.setTextSize(sp * 12f);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the vertical axis is used; horizontal movement is ignored.
		float touchpos = event.getY();

		// Just keep the position - when the user was touching the screen..
		int mtype = event.getAction();

		// Without a scan, touches are still consumed but change nothing, and the gesture detector
		// never sees them.
		if (mDeck.getFullScan().mScanned) {
			if (mtype == MotionEvent.ACTION_DOWN) {
				mStartTouchPos = touchpos;
				mStartTouchTime = mDeck.getPositionMilli();
				mLastTouchPos = touchpos;
				mStartTouchSpeed = (mDeck.getRecordSpeed() / 100f);
				mStartTouchPitch = mDeck.getDesiredPitch();

				// Normal mode grabs the deck at its current position; speed mode only calls
				// setTouching(false); pitch mode leaves the deck alone.
				if (!mPitchMode) {
					mDeck.setTouching(false);
					if (!mSpeedMode) {
						mDeck.setTouchPosition((int) mStartTouchTime, true);
					}
				}
			} else if (mtype == MotionEvent.ACTION_UP || mtype == MotionEvent.ACTION_CANCEL) {
				// Cancel Touch
				if (!mPitchMode) {
					mDeck.stopTouching();
				}
			} else {
				// Get the position relative to the start position
				float posdiff = mStartTouchPos - touchpos;

				// FOR IN A MINUTE
				float posperc = posdiff / mHeight;

				// What time is taht relative to the time when touch started?
				float timediffmilli = (posdiff / mHeight) * mZoomLevel * 1000; // 1000
																				// milliseconds
																				// of
																				// zoom
				float newtime = mStartTouchTime + timediffmilli;

				// How far since the last move
				float moved = Math.abs(touchpos - mLastTouchPos);

				boolean small = false;
				if (moved < mGestureThreshold) {
				}

				mLastTouchPos = touchpos;

				// Dragging up gives a positive posdiff. With height 800 and a 200 px upward drag,
				// posperc is 0.25, which at zoom 10 moves the target time 2500 ms later.
				if (mPitchMode) {
					// A full-height drag shifts pitch by 0.05, so 0.25 of the height takes 1.0 to
					// 1.0125.
					float pitch = mStartTouchPitch + (posperc * 0.05f);
					mDeck.setDesiredPitch(pitch);

				} else if (mSpeedMode) {
					float mScratching;
					// When stopped, any drag jumps straight to at least ±0.75 in its direction
					// (posperc 0.25 gives 0.875, -0.25 gives -0.875). When playing, speed moves
					// gently from the starting speed, so 1.0 becomes 1.0625.
					if (!mDeck.getPlay()) {
						// Just a little move..
						mScratching = mStartTouchSpeed;
						if (posperc >= 0) {
							mScratching = 0.75f + (posperc * 0.5f);
						} else {
							mScratching = -0.75f + (posperc * 0.5f);
						}

					} else {
						// Change move us proprtionateley..
						mScratching = mStartTouchSpeed + (posperc * 0.25f);
					}
					mDeck.setTouchSpeed(mScratching);
				} else {
					mDeck.setTouchPosition((int) newtime, small);
				}
			}

			// Fed only when a scan exists, so onFling can fire only on a scanned track.
			mGestures.onTouchEvent(event);
		}
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}

	/**
	 * GestureDetector reports a later fling only if onDown returns true.
	 */
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		return true;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velx,
			float vely) {
		if (!mPitchMode && !mSpeedMode) {
			// Upward flings have negative velocity, so the sign is flipped: vely -2000 px/s at
			// density 2 gives a fling speed of 4.
			float speed = vely / -1000f;
			speed *= mPixelScale;
			mDeck.setTouchFling(speed);
		}

		return true;
	}

}
