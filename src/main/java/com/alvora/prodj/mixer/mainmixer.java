/*
 * Builds a mixer panel from the lite or full layout and ties two mini mixers to decks 0 and 1. It
 * also runs a low-priority thread that animates the volume meters. The thread starts paused;
 * UpdateChosen unpauses it while the panel is chosen and pauses it otherwise, and ShutDown ends
 * it. On each 50 ms tick it renders both deck meters. It then weights their levels by crossfader
 * gain and master volume to feed the master meter, and posts invalidates so the drawing happens on
 * the UI thread.
 */
package com.alvora.prodj.mixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.GoogleAdView;
import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.R;
import com.alvora.prodj.backend.crossfader;
import com.alvora.prodj.maindecks;
import com.alvora.util.graphics.updateui;

public class mainmixer extends LinearLayout implements updateui, Runnable
{
    maindecks mMainDecks;
    crossfader mCrossFader;
    volumemeter mMasterMeter;
    minimix[] mMiniMix;
    public mastervol mMasterVolume;
    boolean mFirstChosen;
    /**
     * Written by the UI thread in UpdateChosen and read by the render thread.
     */
    volatile boolean mPaused;

    public mainmixer(Context zContext)
    {
    	this(zContext, null);
    }
    
    public mainmixer(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	
    	// Lets the ad setup in UpdateChosen run only on the first time the panel is chosen.
    	mFirstChosen = true;
    	// The context must be the maindecks activity, or this cast throws ClassCastException.
    	mMainDecks  = (maindecks)context;
    	
        if(DroidDJStart.isLiteVersion(context))
        {
        	View.inflate(context, R.layout.mixer_lite, this);
        }else
        {
        	View.inflate(context, R.layout.mixer, this);
        }
        
        // Both the lite and full layouts must contain these ids; a missing one leaves a null that
        // makes later calls throw.
        mCrossFader =(crossfader)findViewById(R.id.mixer_crossfader);
        
        mMasterVolume = (mastervol)findViewById(R.id.mixer_mastervol);
        
        mMasterMeter  = (volumemeter)findViewById(R.id.mixer_mastermeter);
        
        //Now for the deck mixers
        mMiniMix = new minimix[2];
        
        mMiniMix[0] = (minimix) findViewById(R.id.mixer_deck_1);
        mMiniMix[1] = (minimix) findViewById(R.id.mixer_deck_2);
        
        mMiniMix[0].setDeck(mMainDecks.getDeck(0));
        mMiniMix[1].setDeck(mMainDecks.getDeck(1));
        
        //Make these lo-res
        mMasterMeter.setHiRes(false);
        mMiniMix[0].getVolumeMeter().setHiRes(false);
        mMiniMix[1].getVolumeMeter().setHiRes(false);
        
        //Depending on Theme..
        if(mMainDecks.CURRENT_THEME.toLowerCase().startsWith("future metal"))
        {
        	setBackgroundResource(R.drawable.green_background);
	    	
	    	//Move the volume along slightly
	    	LinearLayout volbound = (LinearLayout)findViewById(R.id.mixer_mastervolboundary);
	        volbound.setPadding(5, 0, 5, 0);
        }
        
        //Our main render loop..
        mRunning = true;
        // Starting paused keeps the thread idle until the first UpdateChosen(true).
        mPaused = true;
        
        mRenderThread = new Thread(this);
        // Minimum priority keeps meter animation behind audio and UI work.
        mRenderThread.setPriority(Thread.MIN_PRIORITY);
        mRenderThread.start();
    }
    
    /**
     * Clearing mRunning and interrupting together wake the thread from its sleep, so it exits at
     * once rather than after the next tick.
     */
    public void ShutDown()
    {
        mMiniMix[0].ShutDown();
        mMiniMix[1].ShutDown();
        
        mMasterMeter.ShutDown();
        
        mRunning = false;
        mRenderThread.interrupt();
    }
    
    @Override
    public void UpdateChosen(boolean zChosen) 
    {
    	//Start the ad machine..
        if( zChosen && mFirstChosen)
        {
            //Show that we're on..
            mFirstChosen = false;
            
            //Start up
            if(DroidDJStart.isLiteVersion(mMainDecks)) 
            {
               GoogleAdView ad = (GoogleAdView) findViewById(R.id.adview);
               if(ad != null)
            	   mMainDecks.setGoogleAdSense(ad, "YOUR_AD_SLOT_ID", "Droid DJ Lite Mixer");
            }
        }

        //Send on..
        mMiniMix[0].UpdateChosen(zChosen);
        mMiniMix[1].UpdateChosen(zChosen);

        mCrossFader.setCurrentValues();
        mMasterVolume.setCurrentValues();
        
        // The pause state follows zChosen on every call, not just the first.
        if(zChosen)
        {
        	mPaused = false;
        }else
        {
        	mPaused = true;
        }
    }
    
    public void setVolLink(int zDeck, boolean zLinked)
    {
    	// zDeck must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    	mMiniMix[zDeck].mLinkButton.setChecked(zLinked);
    }
    
    @Override
    public void UpdateUI()
    {
        //Just the main stuff..
        mCrossFader.setCurrentValues();

        //And the minimixers
        mMiniMix[0].UpdateUI();
        mMiniMix[1].UpdateUI();
    }
    
    @Override
    public void UpdateUIFast()
    {
        //And the minimixers
        mMiniMix[0].UpdateUIFast();
        mMiniMix[1].UpdateUIFast();
    }
    
    @Override
    public void UpdateRenderMode(boolean zBackgroundDraw) 
    {
    }
    
    volatile boolean mRunning;
    Thread mRenderThread;
    /**
     * Picks the larger of two floats for the master levels below.
     */
    private float max(float zA, float zB) { return zA>zB?zA:zB; }
	
	@Override
	public void run() 
	{
		try
		{
			// Loops until ShutDown clears mRunning. Any exception, including the interrupt from
			// ShutDown, ends the thread silently.
			while(mRunning)
			{
				// While paused, the loop only sleeps 50 ms per pass.
				if(!mPaused)
				{
					//Render ALL the VolumeMeters..
					mMiniMix[0].getVolumeMeter().renderLoop();
					
					mMiniMix[1].getVolumeMeter().renderLoop();
					
					//Allow for cross-fading..
					float mastervol = mMasterVolume.getMasterVolume();
					float cross0    = mMainDecks.getCrossFaderValue(0);
					float cross1    = mMainDecks.getCrossFaderValue(1);
					
					// Each master level is the louder deck after crossfader weighting. Deck 0 left
					// 0.8 with cross0 0.5 gives 0.4, and deck 1 left 0.6 with cross1 1.0 gives
					// 0.6. The result is 0.6, and a master volume of 0.5 turns it into 0.3 on the
					// meter.
					float ml    = max( mMiniMix[0].getVolumeMeter().mLastLeft     * cross0, mMiniMix[1].getVolumeMeter().mLastLeft     * cross1 );
					float mr    = max( mMiniMix[0].getVolumeMeter().mLastRight    * cross0, mMiniMix[1].getVolumeMeter().mLastRight    * cross1 );
					float mlavg = max( mMiniMix[0].getVolumeMeter().mLastLeftAvg  * cross0, mMiniMix[1].getVolumeMeter().mLastLeftAvg  * cross1 );
					float mravg = max( mMiniMix[0].getVolumeMeter().mLastRightAvg * cross0, mMiniMix[1].getVolumeMeter().mLastRightAvg * cross1 );
					
					//Set the levels on the master meter
					mMasterMeter.setDetails(null, ml*mastervol, mr*mastervol, mlavg*mastervol, mravg*mastervol);
					
					//Render it
					mMasterMeter.renderLoop();
					
					//Ask for a redraw..
					mMiniMix[0].getVolumeMeter().postInvalidate();
					// postInvalidate is used because this runs off the UI thread.
					mMiniMix[1].getVolumeMeter().postInvalidate();
					mMasterMeter.postInvalidate();
				}
				
				//Sleep..
				Thread.sleep(50);
			}
		}catch (InterruptedException e) {
		}catch (Exception e) {
		}
	}
}
