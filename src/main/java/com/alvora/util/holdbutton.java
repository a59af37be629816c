package com.alvora.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.alvora.prodj.maindecks;

/**
 * A button that repeats on hold..
 *
 */
public class holdbutton extends ImageButton
{
//for logging
	protected void log(String zLog){
	}

	/**
	 * Worker thread that fires the hold callbacks; it never touches views directly.
	 */
	Thread mMainThread;
	UpdateRunner mUpdateRun = null;

	//Called repeatedly while the button is held
	public interface onHoldButtonListener{
		public void onButtonDown(holdbutton zButton);
	}
	onHoldButtonListener mHoldListener = null;

	public void setOnHoldButtonListener(onHoldButtonListener zListener){
		mHoldListener = zListener;
	}

	//Create a Runnable that updates the display
	private class UpdateRunner implements Runnable
	{
		/**
		 * Cleared from the UI thread and read on the worker.
		 */
		volatile boolean mRunning;
		Runnable mOnButtonDownRunner;
		maindecks mMainDecks;

		public UpdateRunner(maindecks zMainDecks){
			mMainDecks = zMainDecks;
			mRunning = true;

			//Calls the listener on the main thread
			mOnButtonDownRunner = new Runnable() {
				public void run() {
					mHoldListener.onButtonDown(holdbutton.this);
				}
			};
		}

		//stop it..
		public void stopUpdate(){
			mRunning = false;
		}

		/**
		 * One callback at press, 750 ms pause, then one every 250 ms until stopped; up to one
		 * extra callback may fire after release.
		 */
		public void run(){
			try{
				//First press, then a longer wait before repeating
				mMainDecks.runOnUiThread(mOnButtonDownRunner);
				Thread.sleep(750);

				while(mRunning){
					mMainDecks.runOnUiThread(mOnButtonDownRunner);
					Thread.sleep(250);
				}

			}catch(InterruptedException e){
			}
		}
	}

	//Now start an Update Thread..
	private void startUpdate(){
		// Stops any previous runner first so two repeat threads never stay active after a new
		// press.
		stopUpdate();

		if(mUpdateRun!=null){
			mUpdateRun.stopUpdate();
			mUpdateRun = null;
		}

		// The context must be a maindecks activity, otherwise this cast throws.
		mUpdateRun   = new UpdateRunner((maindecks)getContext());
		mMainThread  = new Thread(mUpdateRun);
		mMainThread.start();
	}

	//Stop the Update Thread
	private void stopUpdate(){
		if(mUpdateRun!=null){
			mUpdateRun.stopUpdate();
		}
	}

	//Start repeating on press, stop on release or cancel
	@Override
	public boolean onTouchEvent(MotionEvent zMe){
		if(zMe.getAction() == MotionEvent.ACTION_DOWN){
			startUpdate();
		}else if(zMe.getAction() == MotionEvent.ACTION_UP || zMe.getAction() == MotionEvent.ACTION_CANCEL){
			stopUpdate();
		}
		return super.onTouchEvent(zMe);
	}

	/**
	 * Standard constructors..
	 */
	public holdbutton(Context zContext) {
		super(zContext);
	}
	public holdbutton(Context zContext, AttributeSet attrs) {
		super(zContext, attrs);
	}
	public holdbutton(Context zContext, AttributeSet attrs, int zDefStyle) {
		super(zContext, attrs, zDefStyle);
	}
}
