package com.alvora.filechoose;

import android.content.Context;

import com.alvora.util.gen_adaptor;

import java.io.File;
import java.util.Arrays;

/**
 * Rows of one folder: the parent row, then its folders, then the files whose name ends with
 * the extension, each group in name order.
 */
public class IconAdapter extends gen_adaptor
{
	Context mContext;
	String mExtension;
	
	public IconAdapter(Context zContext, String zExtension)
	{
		mContext = zContext;
		// Lowercased once here so the match at the name check ignores case on both sides.
		mExtension = zExtension.toLowerCase();
	}
	
	public void SetDirectory(File zDir)
	{
		getItemList().clear();
		
		// A root folder has no parent, so it gets no parent row.
		if(zDir.getParent() != null){
			filerow up = new filerow(mContext);
			up.SetUp(zDir.getParent());
			getItemList().add(up);
		}
		
		File[] files = zDir.listFiles();
		// listFiles gives null when the path cannot be listed; it then shows as an empty folder.
		if(files == null){
			files = new File[0];
		}
		Arrays.sort(files);
		
		// Pass 0 adds the folders and pass 1 the matching files, so folders come first and each
		// group keeps the sorted order.
		for(int pass=0; pass<2; pass++){
			for(File file : files){
				boolean isdir = file.isDirectory();
				boolean wanted = (pass == 0) ? isdir : (!isdir && file.getName().toLowerCase().endsWith(mExtension));
				if(wanted){
					filerow row = new filerow(mContext);
					row.setPath(file.getName(), file.getPath(), isdir);
					getItemList().add(row);
				}
			}
		}
		
		notifyDataSetChanged();
	}
}
