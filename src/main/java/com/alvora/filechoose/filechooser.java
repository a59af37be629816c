/*
 * A simple list screen lets the user walk directories, starting at external storage, and pick a
 * file. onCreate reads an extension string and a title from the launching intent's extras, then
 * opens the storage root. Each row click passes that row's path to browseTo. A directory replaces
 * currentDirectory and gets a fresh IconAdapter through setDir. Any other path is returned as the
 * result data, and the activity finishes.
 */
package com.alvora.filechoose;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//very basic file browser
public class filechooser extends ListActivity
{
	private enum DISPLAYMODE
	{
		ABSOLUTE, RELATIVE;
	}

	private final DISPLAYMODE displayMode = DISPLAYMODE.RELATIVE;
	private List<String> directoryEntries = new ArrayList<String>();
	/**
	 * Only a placeholder; onCreate replaces it through browseToRoot before any row can be clicked.
	 */
	private File currentDirectory = new File("/");

	public String mValidExtension = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, which is why this runs
		// before browsing starts.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
	    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                          WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    
	    // The launching intent must carry extras, because both values are read from getExtras().
	    mValidExtension = getIntent().getExtras().getString("com.alvora.prodj.extension");
	    String title    = getIntent().getExtras().getString("com.alvora.prodj.filetitle");
	    setTitle( title );
	    
		//Start
		browseToRoot();
	}

	/**
	 * This function browses to the root-directory of the file-system.
	 */
	private void browseToRoot()
	{
			//Start from home..
			File root = Environment.getExternalStorageDirectory();
			browseTo(root);
	}

	/**
	 * This function browses up one level according to the field: currentDirectory
	 */
	private void upOneLevel()
	{
		// getParent is null at the file-system root, so going up from the root leaves the listing
		// unchanged.
		if (this.currentDirectory.getParent() != null)
			this.browseTo(this.currentDirectory.getParentFile());
	}

	private void browseTo(final File aDirectory)
	{
		if (aDirectory.isDirectory())
		{
			this.currentDirectory = aDirectory;
			setDir(aDirectory);
		}
		else
		{
			//Select file..
		    Intent res = new Intent();
		    res.setData( Uri.fromFile(aDirectory) );
		    // The result code is the literal 1, not RESULT_OK, so the caller has to test for 1.
		    setResult( 1, res );
			finish();
		}
	}
	
	public void setDir( File zDir ) {
		// A new adapter is built on every navigation, and the extension string is handed to it
		// each time.
		IconAdapter iconad = new IconAdapter(this, mValidExtension);
		iconad.SetDirectory(zDir);
		setListAdapter( iconad );
	}

	@Override
	protected void onListItemClick(ListView l, View v, int zPosition, long zID)
	{
		// The cast relies on the adapter supplying filerow views whose mPath was filled by setPath
		// or SetUp.
		filerow fr = (filerow)v;
		
		browseTo(new File( fr.mPath ));
	}
}
