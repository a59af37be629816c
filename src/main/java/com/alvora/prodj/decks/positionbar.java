/*
 * Inflates the position layout and pairs its seek-and-text widget with a separate text view
 * through setExtraTextView. The theme decides which label is visible. Names starting with
 * "original" hide the separate text and keep the widget's own. Other themes restyle the bar with
 * green drawables and show the separate text instead. getPositionSeeker hands the widget to
 * deckview, which sets its text and progress.
 */
package com.alvora.prodj.decks;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvora.prodj.R;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.textprogress;

public class positionbar extends LinearLayout {

	deckhandler mDeck;
		
	textprogress mPositionSeeker;
	
	TextView mPositionText;
	
	maindecks mMaindecks;
	
	public positionbar(Context context) {
		this(context,null);
	}
	
	public positionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context must be a maindecks activity for the theme lookup.
		mMaindecks = (maindecks)context;
		
		inflate(context, R.layout.positionbar, this);
		
		//Get the sub-views
		mPositionSeeker  = (textprogress) findViewById(R.id.position_seeker);
		mPositionText    = (TextView) findViewById(R.id.position_text);
		
		mPositionSeeker.setExtraTextView(mPositionText);
		
		String cur = mMaindecks.getCurrentTheme();		
		if(cur.toLowerCase().startsWith("original")){
			mPositionSeeker.getSeekBar().setPadding(1, 1, 1, 1);
					
			//Set the Position Text
			mPositionText.setVisibility(View.GONE);
			
		}else{
			//Different for other themes
			mPositionSeeker.getSeekBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.green_position));
			mPositionSeeker.getSeekBar().setThumb(getResources().getDrawable(R.drawable.green_slider));
			mPositionSeeker.getSeekBar().setProgressDrawable(getResources().getDrawable(R.drawable.transparent16));
			// Wider horizontal padding than the 1-pixel padding used by the original theme.
			mPositionSeeker.getSeekBar().setPadding(20, 1, 20, 1);
			
			mPositionSeeker.getTextView().setVisibility(View.GONE);
			mPositionSeeker.getSeekBar().setMinimumHeight(50);
			
			//Set the Position Text
			mPositionText.setBackgroundResource(R.drawable.green_position_screen);
			mPositionText.setTextColor(Color.rgb(55, 64, 63));
		}
	}
	
	public textprogress getPositionSeeker(){
		return mPositionSeeker;
	}
}
