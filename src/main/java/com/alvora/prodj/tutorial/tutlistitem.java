/*
 * A tutorial-menu row that inflates the tutorial_list layout into itself, fills the icon, chapter
 * and verse views, and keeps the ID of the page layout it opens.
 */
package com.alvora.prodj.tutorial;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvora.prodj.R;

public class tutlistitem extends LinearLayout{

	//The layout ID of the page to open..
	int mLayoutID;
	
	public tutlistitem(Context zContext, String zChapter, String zVerse, int zLayoutID, int zIconID){
		super(zContext);
		
		// Inflating must come first, because the findViewById lookups below search this view's
		// children.
		View.inflate(zContext, R.layout.tutorial_list, this);
		
		ImageView im = (ImageView)findViewById(R.id.tutlist_icon);
		im.setImageResource(zIconID);
		
		TextView tv = (TextView)findViewById(R.id.tutlist_chapter);
		tv.setText(zChapter);
		
		TextView tv1 = (TextView)findViewById(R.id.tutlist_verse);
		tv1.setText(zVerse);
		
		mLayoutID = zLayoutID;
	}
	
	public int getLayoutID(){
		return mLayoutID;
	}
}
