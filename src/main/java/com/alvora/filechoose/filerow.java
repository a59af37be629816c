/*
 * A list row is built from the file_row layout and shows a name, a second line and an icon for one
 * path. setPath fills the row for an entry: a folder shows how many subfolders and audio files it
 * holds, and a file shows its size plus a music or document icon chosen by extension. SetUp fills
 * the row as a "Parent folder" entry with the same count. mPath and mIsDir are public so the
 * chooser can read them when the row is clicked.
 */
package com.alvora.filechoose;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvora.prodj.R;
import com.alvora.util.droidutil;

import java.io.File;

public class filerow extends LinearLayout {

	Context mContext;
	
	TextView  mText;
	TextView  mTextLo;
	ImageView mImage;
	
	public boolean mIsDir;
	public String mPath;
	
	public filerow(Context zContext) {
		super(zContext);
		mContext = zContext;
		
		//Build it
	    View.inflate(zContext, R.layout.file_row, this);
		
	    mText   = (TextView) findViewById(R.id.rowtext);
	    mTextLo = (TextView) findViewById(R.id.rowtext_lo);
	    mImage  = (ImageView) findViewById(R.id.rowimage);
	}
	
	public void SetUp( String zUpPath ) {
		File f = new File( zUpPath );
		mTextLo.setText(" " + calculateMusicFiles(f) + " files" );
		mText.setText(" Parent folder..");
		mImage.setImageResource( R.drawable.up32 );
		mIsDir  = true;
		mPath   = zUpPath;
	}
	
	//Count the sub folders and music files here
	private int calculateMusicFiles( File zFolder ) {
		int num = 0;
		// listFiles gives null for an unreadable folder or one that is not a directory, so the
		// count stays 0.
		File ff[] = zFolder.listFiles();
		if(ff!=null) {
			for(int i=0; i<ff.length; i++ ) {
				
				if(ff[i].isDirectory()){
					// Subfolders are counted as well. For example, 2 subfolders, a.mp3 and b.txt
					// give 3.
					num++;
				}else{
					//If it's a valid file
					String filen = ff[i].getName();
					// Lowercasing makes "Song.MP3" match the same extensions as "song.mp3".
					filen = filen.toLowerCase();
					if( filen.endsWith( ".wav" ) ||
						filen.endsWith( ".aac" ) ||
						filen.endsWith( ".m4a" ) ||
						filen.endsWith( ".flac" ) ||
						filen.endsWith( ".oga" ) ||
						filen.endsWith( ".ogg" ) ||
						filen.endsWith( ".mp3" )
							) {
						num++;
					}
				}	
			}
		}	
		return num;
	}
	
	public void setPath( String zName, String zPath, boolean zIsDir ) {
		mPath  = zPath;
		mIsDir = zIsDir;
		mText.setText(" " + zName );
		File file = new File( mPath );
		if( mIsDir ) {
			int nfiles = calculateMusicFiles(file);					
			mTextLo.setText(" " + nfiles + " files" );
			mImage.setImageResource( R.drawable.folder32 );
		}else{
			String size = droidutil.getFileSizeAsText( file.length() );
			mTextLo.setText(" " + size );
			// The test runs on the whole lowercased path, so only its ending matters.
			String lowloc = zPath.toLowerCase();
			if( lowloc.endsWith( ".wav" ) ||
				lowloc.endsWith( ".aac" ) ||
				lowloc.endsWith( ".m4a" ) ||
				lowloc.endsWith( ".flac" ) ||
				lowloc.endsWith( ".oga" ) ||
				lowloc.endsWith( ".ogg" ) ||
				lowloc.endsWith( ".mp3" )
					) {
				mImage.setImageResource( R.drawable.music32 );
			}else{
				mImage.setImageResource( R.drawable.docs32 );	
			}
		}	
	}
}
