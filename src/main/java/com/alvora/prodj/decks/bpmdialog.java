/*
 * Tap-tempo dialog: each tap on the touchpad counts a beat, and from the second tap on the elapsed
 * time gives a beats-per-minute value that OK passes to maindecks.setBPM. Cancel and OK both reset
 * the counters before closing; Reset clears them and keeps the dialog open.
 */
package com.alvora.prodj.decks;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvora.prodj.R;
import com.alvora.prodj.maindecks;
import com.alvora.util.droidutil;

public class bpmdialog extends Dialog 
						implements View.OnClickListener, touchpad.touchpadlistener
{
	maindecks mMainDecks;
	/**
	 * Only shown in the labels; it is set from outside, and the constructor's reset shows the
	 * initial text.
	 */
	public String mPitch = "NOTSET";
	
	Button mCancelButton;
	Button mOKButton;
	Button mResetButton;
	
	TextView mBeatsCounted;
	TextView mTimer;
	TextView mBPM;
	TextView mDetails;
	
	touchpad mTouchPad;
	
	long mTimerStart,mTimerEnd;
	int mTapCount = 0;
	
	public bpmdialog(maindecks zMainDecks) 
	{
		super(zMainDecks);
		mMainDecks = zMainDecks;
		
		setTitle("BPM Setter");
		setContentView(R.layout.bpm_dialog);
		setCancelable(true);
		
		mCancelButton = (Button)findViewById(R.id.bpm_cancel);
		mCancelButton.setOnClickListener(this);
		
		mOKButton = (Button)findViewById(R.id.bpm_setbmp);
		mOKButton.setOnClickListener(this);
		
		mResetButton = (Button)findViewById(R.id.bpm_reset);
		mResetButton.setOnClickListener(this);
		
		mBeatsCounted = (TextView)findViewById(R.id.bpm_count);
		mTimer = (TextView)findViewById(R.id.bpm_timer);
		mBPM = (TextView)findViewById(R.id.bpm_actualbpm);
		
		mDetails = (TextView)findViewById(R.id.bpm_details);
		
		mTouchPad = (touchpad)findViewById(R.id.bpm_touchpad);
		mTouchPad.setTouchpadListener(this);
		
		reset();
		
	}
	
	public void reset()
	{
		mTimer.setText("00:00");
		mBPM.setText("waiting @ "+mPitch+"%");
		mBeatsCounted.setText("0");
		mTapCount = 0;
		mBPMVlaue = 0;
	}
	
	public void setDetails(String zDetails)
	{
		mDetails.setText(zDetails);
	}
	
	float mBPMVlaue;
	
	public void onClick(View zButton)
	{
		if(zButton == mCancelButton)
		{
			reset();
			cancel();
			
		}else if(zButton == mOKButton){

			// Applied only once a rate has been worked out since the last reset.
			if(mBPMVlaue>0){
				mMainDecks.setBPM(mBPMVlaue);
			}
			
			reset();
			cancel();
			
		}else if(zButton == mResetButton){
			
			reset();
		}
	}
	
	public void touched()
	{
		
		mTapCount++;
		mBeatsCounted.setText(Integer.toString(mTapCount));

		if(mTapCount == 1)
		{
			// The first tap only starts the clock, since a single tap marks no interval.
			mTimerStart = System.currentTimeMillis();
			mTimer.setText("00:00");
			mBPM.setText("scanning..  @ "+mPitch+"%");
			
		}else{
			
			long time = System.currentTimeMillis();
			
			float diff = time - mTimerStart;
			
			String sectext = droidutil.convertTime((int) diff, false);
			mTimer.setText(sectext);
			
			// Taps minus one are the beat intervals: 5 taps over 2000 ms give 4/2000 × 1000 × 60 =
			// 120 bpm.
			mBPMVlaue = (( (float)(mTapCount-1)/diff) * 1000f) * 60f;
			int ibpm = (int) mBPMVlaue;
			
			mBPM.setText(ibpm+" bpm @ "+mPitch+"%");
		}
		
	}
}
