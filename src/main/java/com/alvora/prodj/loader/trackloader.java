package com.alvora.prodj.loader;

import android.net.Uri;
import android.util.Log;

import com.open.audio.io.MP3Decoder;
import com.alvora.prodj.DroidDJStart;
import com.alvora.prodj.backend.audio.audiointerface;
import com.alvora.prodj.backend.audio.mediaaudio;
import com.alvora.prodj.backend.audio.mediainfo;
import com.alvora.prodj.backend.audio.nullaudio;
import com.alvora.prodj.backend.audio.wavaudio;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.maindecks;
import com.alvora.util.droidutil;

import java.io.File;

/**
 * Loads a track on its own thread and hands the resulting audio and scan info to the deck through
 * LoadFinished.
 */
public class trackloader implements Runnable 
{
	
	private void log(String zLog)
	{
		Log.v("AlvoRa", "trackloader : "+zLog);
	}
	
	deckhandler mDeck;
	maindecks mMainDecks;
	String mTrackPath;
	
	public trackloader(maindecks zMainDecks, deckhandler zDeck, String zTrackPath)
	{
		mDeck = zDeck;
		// Keeps its own copy of the path string.
		mTrackPath = new String(zTrackPath);
		mMainDecks = zMainDecks;
	}
	
	public void StartLoad()
	{
		mRunning = true;
		mLoaderThread = new Thread(this);
		mLoaderThread.start();
	}
	
	public void StopLoad()
	{
		mRunning = false;
		
		if(mLoaderThread != null)
			mLoaderThread.interrupt();
	}
	
	public String getTrackPath()
	{
		return mTrackPath;
	}
	
	/**
	 * Written by the converter thread and polled by the loader thread.
	 */
	volatile boolean mConvertSuccess, mConvertFinished;
	String mNewPath;
	
	boolean mRunning;
	Thread mLoaderThread;
	@Override
	public void run() 
	{	
		//May Fail..
		try
		{
			log("Started Load track "+mTrackPath);
			mDeck.setLoadProgress(0);
			
			//Get the File..
			File music = new File(mTrackPath);
			
			boolean ok;
			audiointerface audio=null;
			mediainfo  scaninfo = new mediainfo();
			
			long filelen = music.length();
			File newfile;
						
			//Mp3 ?
			String lower = mTrackPath.toLowerCase();
			Uri loc = Uri.fromFile(music);
			if(lower.endsWith(".mp3"))
			{
				newfile = DroidDJStart.getConvertedWavPath( mDeck.getDeckNumber());
						
				String currentWAV = mMainDecks.getCurrentTrack(mDeck.getDeckNumber());
				mConvertSuccess = true;
				// Skips conversion when this deck already holds this MP3, reusing the WAV from the
				// previous load.
				if(!currentWAV.equals(mTrackPath))
				{
					//We need to convert it..!
					mNewPath = newfile.getPath();
					log("Converting MP3 file "+mTrackPath+" to "+mNewPath);
					
					//Show we're waiting..
					mConvertFinished = false;
					
					//Run in a separate thread..
					Thread converter = new Thread() { public void run()
					{
						try
						{
							mConvertSuccess = new MP3Decoder().ConvertMP3toWAV(mTrackPath, mNewPath);
						}catch(Exception ex)
						{
							log("Error Converting File "+mTrackPath);
							mConvertSuccess = false;
						}
							
						//We're finished..
						mConvertFinished=true;
					}}; converter.start();
					
					//Give the converter time to start
					Thread.sleep(1000);
					
					while(!mConvertFinished)
					{
						//Wait a bit
						Thread.sleep(500);
						
						//Actual size..
						long size = newfile.length();
						// Progress assumes the WAV is about 11 times the MP3 size: a 4 MB MP3 at
						// 22 MB written reads 50%.
						float tot = filelen * 11;
						float perc = ((float)size/tot)*100f;
						String pe = droidutil.get1dFloatString(perc);
						
						log("Size scan "+pe+"% actual : "+size+" / "+filelen+" ["+tot+"] ");
						
						// Capped below 100 so the bar does not finish before conversion does; 100
						// is set only at the end of run.
						if(perc>99.9f)
							perc = 99.9f;
						
						mDeck.setLoadProgress(perc);
					}
				
					log("DONE!! "+newfile.getPath()+" "+newfile.length()+" bytes.. ");
				}else{
					log("File allready converted : "+mTrackPath);
				}
				
				//Did the file convert OK
				ok = mConvertSuccess;
				// On a failed conversion audio stays null and the block below substitutes
				// nullaudio.
				if(ok)
				{
					//Load this track file
					loc = Uri.fromFile(newfile);
					
					wavaudio waudio = new wavaudio();
					ok = waudio.startTrack(loc);
					if(ok)
					{
						//Now, do we have a scan file..
						File scanpath = new File(newfile.getParent(), newfile.getName().concat(".djscan"));
						if(scanpath.exists())
						{
							//Get the pointer..
							scaninfo = waudio.getMediaInfo();
							
							//Load the file into it..
							boolean success = scaninfo.loadMediaInfo(scanpath.getPath());
							log("Scanning done : "+success);
						}else
						{
							log("Scanfile missing!!");
						}
						
						//Set the mediaplayer's track..
						mMainDecks.setDeckTrack(mDeck.getDeckNumber(), mTrackPath);
					}
					
					audio = waudio;
				}
				
			}else
			{
				//A normal track..
				audio = new mediaaudio(mMainDecks);
				ok = audio.startTrack(loc);
				// Records a marker rather than the path, so a later MP3 load on this deck always
				// converts again.
				mMainDecks.setDeckTrack(mDeck.getDeckNumber(), "not a wav track");
			}
	
			// The deck always gets a usable audio object, even when loading failed.
			if( !ok )
			{
				audio = new nullaudio();
				scaninfo = new mediainfo();
			}
			
			//Now inform the deck that we've finished
			mDeck.LoadFinished(this, audio, scaninfo);
			
			//Dont Scan track..
			log("Load Finished.. No scan");
		}catch(Exception exception)
		{
			//Print it anyway..
			log( exception.toString() );
		}
		
		//All done..
		mDeck.setLoadProgress(100);
		// Progress reaches 100 even after an exception, but LoadFinished is not called in that
		// case.
		mRunning = false;
	}
}
