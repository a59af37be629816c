/*
 * Wraps an inflated seek bar and text label in one frame, and mirrors the label onto an optional
 * second text view. Callers push text and progress through the setSafe methods, which write only
 * when the value differs and report whether they did. While the user drags the bar, the touch
 * callbacks flag the drag and switch the owning maindecks's render mode on, and programmatic
 * progress updates are ignored until release.
 */
package com.alvora.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvora.prodj.R;
import com.alvora.prodj.maindecks;

/**
 * A progress seek bar with a text label.
 *
 */
public class textprogress extends FrameLayout implements SeekBar.OnSeekBarChangeListener
{
	protected maindecks mMainDecks;

	protected TextView mTextView;
	protected SeekBar mSeeker;

	TextView mExtraTextView;

	String mOldText = new String("");
	int mOldProgress = -1;

	public textprogress(Context zContext) {
		this(zContext, null);
	}

	public textprogress(Context zContext, AttributeSet zAtts){
		super(zContext, zAtts);
		// The hosting Context must be a maindecks; any other context throws ClassCastException
		// here.
		mMainDecks = (maindecks)zContext;

		//Inflate the view
		View.inflate(zContext, R.layout.textprogress, this);

		mSeeker = (SeekBar) findViewById(R.id.crossfader_seeker);
		// Values passed to setSafeProgress should fall in this 0 to 1000 range.
		mSeeker.setMax(1000);
		mSeeker.setOnSeekBarChangeListener(this);

		mTextView = (TextView) findViewById(R.id.crossfader_text);

		mExtraTextView = null;
	}

	public void setExtraTextView(TextView zExtraText){
		mExtraTextView = zExtraText;
	}

	public maindecks getMainDecks(){
		return mMainDecks;
	}

	public SeekBar getSeekBar(){
		return mSeeker;
	}

	public TextView getTextView(){
		return mTextView;
	}

	public boolean setSafeText(String zText){
		boolean ret = false;
		// zText must not be null; repeating the last text returns false and leaves both views
		// untouched.
		if( !zText.equals( mOldText )){
			mOldText = new String( zText );
			mTextView.setText(zText);
			if(mExtraTextView!=null){
				mExtraTextView.setText(zText);
			}
			ret = true;
		}
		return ret;
	}

	public void setAllText(CharSequence zText){
		mTextView.setText(zText);
		if(mExtraTextView!=null){
			mExtraTextView.setText(zText);
		}
		// Resetting the cache to "!" means the next setSafeText call with any other text rewrites
		// both views.
		mOldText = "!";
	}

	public boolean setSafeProgress(int zProgress){
		boolean ret = false;
		// While the user drags the bar, external updates are dropped and the method reports false.
		if( mSeekbarTouching ){
			return ret;
		}
		int prog = mSeeker.getProgress();
		if( zProgress != prog ){
			//Set to new value
			mOldProgress = zProgress;
			mSeeker.setProgress( zProgress );
			ret = true;
		}
		return ret;
	}

	public boolean isSeekBarTouching(){
		return mSeekbarTouching;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	private boolean mSeekbarTouching = false;
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mMainDecks.setRenderMode(true);
		mSeekbarTouching = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mMainDecks.setRenderMode(false);
		mSeekbarTouching = false;
	}

}
