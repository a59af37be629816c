/*
 * Recovery panel shown inside the maindecks activity, offering two buttons. Either click first
 * records a clean-shutdown flag in the activity's shared preferences. The clear button then wipes
 * the whole DroidDJ folder and the deck tracks, while the other leaves data alone. Both paths show
 * a toast asking for a restart and finish the activity. The constructor casts its context
 * directly, so it must be a maindecks instance.
 */
package com.alvora.prodj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvora.util.droidutil;

import java.io.File;

public class rescueme  extends LinearLayout implements OnClickListener{
	
	maindecks mMainDecks;
	
	Button mClearAll;
	Button mNormal;
	
	public rescueme(Context zContext) {
	    super(zContext);
	    inflate(zContext, R.layout.rescue, this);
	    
	    mMainDecks = (maindecks) zContext;
	    
	    mClearAll = (Button) findViewById(R.id.rescue_clear);
	    mClearAll.setOnClickListener(this);
	    mNormal = (Button) findViewById(R.id.rescue_normal);
	    mNormal.setOnClickListener(this);
	}
	
	private void shutdownclean(){
		//remember a Clean Shutdown
	    SharedPreferences settings;
	    SharedPreferences.Editor editor;
	    // Mode 0 is MODE_PRIVATE, and the file name comes from the activity's PREFS_NAME, so the
	    // flag lands in the same preferences as the activity's own settings.
	    settings = mMainDecks.getSharedPreferences(mMainDecks.PREFS_NAME, 0);
	    editor = settings.edit();
	    editor.putBoolean("cleanshutdown", true);
	    editor.commit();
	}
	
	@Override
	public void onClick(View zButton) {
		
		// Build the launch intent for this package (not started here)
    	PackageManager pm = mMainDecks.getBaseContext().getPackageManager();
    	Intent mStartActivity = pm.getLaunchIntentForPackage(mMainDecks.getBaseContext().getPackageName());
    	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        	
    	
    	// Written before the branch so the flag is set whichever button was pressed.
    	shutdownclean();
		
		if(zButton==mClearAll){
			// Deleting the base folder removes trackscans and conversions with it, since both live
			// beneath it.
			File base = DroidDJStart.getBaseDir();
			
			//Delete everything
			droidutil.deleteFolder(base);
	    	
			mMainDecks.clearDeckTracks();
	    	
			//Close the App and Show a Toast
	    	Toast tt = Toast.makeText(mMainDecks, "Droid DJ - Data Deleted!\n\nRESTART REQUIRED!", Toast.LENGTH_SHORT);
    		tt.show();
		}else{
			Toast tt = Toast.makeText(mMainDecks, "Droid DJ - Normal Start\n\nRESTART REQUIRED!", Toast.LENGTH_SHORT);
    		tt.show();
		}
		
		//We are finished..
		mMainDecks.finish();
		
	}
	

}
