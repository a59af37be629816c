/*
 * Starting screen whose one button opens the maindecks activity, plus static helpers that lay out
 * the app's storage under a DroidDJ folder on external storage. The scan and conversion folder
 * getters call getBaseDir, so each call recreates any missing level of the tree before returning.
 * The per-track and per-deck file helpers build on those getters in turn. isLiteVersion reads a
 * string resource to pick the build flavor.
 */
package com.alvora.prodj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.alvora.util.droidutil;

import java.io.File;

public class DroidDJStart extends Activity implements OnClickListener {
	
	protected void log(String zLog) {
		Log.v("AlvoRa - DroidDJStart : ",zLog);
	}
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        
        Button freePlay = (Button) findViewById(R.id.start_freeplay);
        freePlay.setOnClickListener(this);
    }

    public void onClick(View zView) {
    	
    	// The clicked view is matched by identity against the layout's button, so only that one
    	// view launches the decks.
    	if(zView==findViewById(R.id.start_freeplay)){
    		Intent myIntent = new Intent(this, maindecks.class);
	    	startActivity(myIntent);
    	}
    	
    }
	
    public static File getBaseDir(){
    	//Save it in the root
    	File ext = Environment.getExternalStorageDirectory();
    	File droiddj = new File(ext,"DroidDJ");

    	  //Create it if it's not there
    	  if(!droiddj.exists()){
    	      droiddj.mkdir();
    	  }
    	  return droiddj;
    }
    
    public static File getScansDir(){
    	File scans = new File(getBaseDir(),"trackscans");
    	//Create it if it's not there
    	if(!scans.exists()){
    		scans.mkdirs();
    	}
    	return scans;
    }
    
    public static File getConversionDir(){
    	File convs = new File(getBaseDir(),"conversions");
    	//Create it if it's not there        	
    	if(!convs.exists()){
    		convs.mkdirs();                	  
    	}
    	return convs;
    }
    
    //Where the scan file is for this file..
    public static File getScanFilePath(String zPath){
    	File scans = getScansDir();
    	
    	// The scan file name is the source path passed through droidutil.removeAllSymbols with
    	// .djscan appended, placed in the trackscans folder.
    	String scanname = droidutil.removeAllSymbols(zPath).concat(".djscan");
    	return new File(scans,scanname);	
    }
    
    public static File getConvertedWavPath(int zDeck){
    	File base = getConversionDir();
    	// Deck 2, for example, maps to DroidDJ/conversions/2.djwav, giving one file name per deck
    	// number.
    	return new File(base,zDeck+".djwav");
    }
    
    public static boolean isLiteVersion(Context zContext){
    	String lite = zContext.getString(R.string.lite_version);
    	// Only the exact text true counts; any other resource value, including True, gives false.
    	if(lite.equals("true")){
    		return true;
    	}else{
    		return false;
    	}
    }
    
}
