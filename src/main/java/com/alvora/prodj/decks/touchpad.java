/*
 * Acts as a tap button view. On press it notifies the optional listener and shows the "on" border;
 * on release it shows the "off" border again.
 */
package com.alvora.prodj.decks;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvora.prodj.R;

public class touchpad extends View implements View.OnTouchListener
{
	touchpadlistener mTouchListener;
	
	public touchpad(Context context) 
	{
		this(context, null);
	}
	
	public touchpad(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public touchpad(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		mTouchListener = null;
		
		setBackgroundColor(Color.GREEN);
		
        // This resource background replaces the colour set just above.
        setBackgroundResource(R.drawable.myborder_bpm_off);
        
		// The view is its own touch listener, so onTouch below receives every event.
		setOnTouchListener(this);
	}
	
    public interface touchpadlistener 
    {
        public void touched();
    }
    
    public void setTouchpadListener(touchpadlistener zListener)
    {
    	mTouchListener = zListener;
    }
    
	@Override
	public boolean onTouch(View zView, MotionEvent zMe) 
	{
		int action = zMe.getAction(); 
	    // Move and cancel events change nothing.
	    if(action == MotionEvent.ACTION_UP)
	    {
	    	//Background off..
	    	setBackgroundResource(R.drawable.myborder_bpm_off);
	    	
	    }else if(action == MotionEvent.ACTION_DOWN)
	    {
	    	//Inform..
	    	if(mTouchListener != null)
	    		mTouchListener.touched();
	    	
	    	//Change background..
	    	setBackgroundResource(R.drawable.myborder_bpm_on);
	    } 
	    
		// Returning true consumes the gesture, which keeps the later ACTION_UP coming to this view
		// after ACTION_DOWN.
		return true;
	}
}
