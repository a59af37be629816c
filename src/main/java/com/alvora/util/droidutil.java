package com.alvora.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class droidutil
{
	/**
	 * Convert a number of milliseconds to a : delimited time
	 * @param zMilli
	 */
	public static String convertTime(int zMilli)
	{
		return convertTime(zMilli, false);
	}

	/**
	 * To show or not to show hours..
	 * @param zMilli
	 * @param zShowHours
	 */
	public static String convertTime(int zMilli, boolean zShowHours)
	{
		float zSecs = zMilli / 1000f;

		// Hours are truncated, never rounded, and are not capped, so 90000000 ms gives "25" hours.
		int hrs 	= (int)(zSecs/3600f);
		String shrs = Integer.toString(hrs);
		if(hrs<10){
			shrs = "0"+shrs;
		}

		// Without hours shown, minutes past 59 are still dropped into the hour field, so 3661000
		// ms prints "01:01".
		int mins  	= (int)((zSecs  - (hrs*3600))/60f);
		String smins = Integer.toString(mins);
		if(mins<10){
			smins = "0"+smins;
		}

		// Seconds are what remains after whole hours and minutes, truncated: 61500 ms gives 1 min
		// 1 sec, shown as "01:01".
		int secs  	= (int)(zSecs - (mins*60) - (hrs*3600));
		String ssecs = Integer.toString(secs);
		if(secs<10){
			ssecs = "0"+ssecs;
		}

		String text = "";
		if(zShowHours){
			text = shrs+":"+smins+":"+ssecs;
		}else{
			text = smins+":"+ssecs;
		}

		return text;
	}

	/**
	 * Return a 1 decimal place String for a number
	 * @param zNum
	 */
	 static public String get1dFloatString(float zNum) {
		// Rounds half up to one place, e.g. 2.45 becomes 24.5, then 25, then "2.5"; Float.toString
		// may still print exponent form for large or tiny values.
		float rnum = zNum*10;
		int irnum  = Math.round(rnum);
		float nrnum = irnum/10f;
		return Float.toString(nrnum);
	}

	/**
	 *  Return a 2 decimal place String for a number
	  * @param zNum
	 */
	 static public String get2dFloatString(float zNum) {
		// Same rounding to two places: 1.005 times 100 rounds to 100 or 101 depending on float
		// error.
		float rnum = zNum*100;
		int irnum  = Math.round(rnum);
		float nrnum = irnum/100f;
		return Float.toString(nrnum);
	}

	/**
	 * Progress reporting for CopyFile
	 *
	 */
	public interface UpdateListener
	{
		public void update(float zComplete);
		public void updateText(String zText);
	}

	/**
	 * File Copy routine with reporting
	 * @param zOrigFile
	 * @param zNewFile
	 * @param zOverWrite
	 * @param zListener
	 * @return true if the copy finished
	 */
	public static boolean CopyFile(File zOrigFile, File zNewFile, boolean zOverWrite, final UpdateListener zListener)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			byte[] bytes = new byte[4096];

			zListener.update(0f);
			zListener.updateText("Copy action started..");

			//check for orig
			if(!zOrigFile.exists()){
				zListener.update(1f);
				zListener.updateText("Original File missing "+zOrigFile.getPath());
				return false;
			}

			// Size in bytes, used to turn bytes copied into a 0..1 fraction.
			long size    = zOrigFile.length();
			// A zero-length source never enters the loop body, so no division by zero occurs here.
			float fsize  = (float)size;

			//check for new
			if(!zNewFile.exists()){
				//create..
				zNewFile.createNewFile();
			}else if(!zOverWrite){
				zListener.update(1f);
				zListener.updateText("New File Allready exists "+zNewFile.getPath());
				return false;
			}

			fis = new FileInputStream(zOrigFile);
			fos = new FileOutputStream(zNewFile);

			int count 		 = 0;
			zListener.updateText("Copying..");

			while(true)
			{
				int ret;
				ret = fis.read(bytes);

				// Stops on end of stream (-1) as well as on a zero-length read.
				if(ret <=0){
					break;
				}

				fos.write(bytes,0,ret);

				count+=ret;
				float perc = (float)count/fsize;

				zListener.update(perc);
			}

			fis.close();
			fos.close();

		}catch(IOException e){
			Log.v("ProDJ","droidutil - Copy File "+e);
			// An IOException mid-copy closes whatever streams are open
			try{
				if(fis!=null) fis.close();
				if(fos!=null) fos.close();
			}catch(IOException e2){
			}
			return false;
		}

		// The listener always ends at 1f with a finished message only on success; failures report
		// through the early returns or the log.
		zListener.update(1f);
		zListener.updateText("Copy action Finished");

		return true;
	}

	/**
	 * Remove all symbols from a filename.. for disp only
	 * @param zOriginalPath
	 */
	public static String removeAllSymbols(String zOriginalPath)
	{
		// Keeps only letters, digits, underscore and space, so "a.b-c" becomes "abc"; output is
		// not a usable path.
		return zOriginalPath.replaceAll("[^a-zA-Z0-9_ ]", "");
	}

	/**
	 * General file size Formatting to text using Kb, Mb,Gb,Tb
	 * @param zBytes
	 */
	public static String getFileSizeAsText(long zBytes) {
		String size	 = null;
		long len	 = zBytes;
		long kb 	 = 1024;
		long mb 	 = kb * 1024;
		long gb 	 = mb * 1024;
		long tb 	 = gb * 1024;
		// Units use powers of 1024: 1536 bytes shows "1 Kb" because kilobytes are truncated by
		// integer division.
		if(len < kb){
			size 	 = new String(len + " bytes");
		}else if(len <  mb){
			size 	 = new String((len / kb) + " Kb");
		}else if(len < gb){
			String ssize 	= Double.toString((double)len / mb);
			if(ssize.indexOf(".")!=-1){
				// Cuts to one decimal without rounding: 1.99 MB shows "1.9 MB"; exponent-form
				// strings would be cut at the dot too.
				ssize = ssize.substring(0,ssize.indexOf(".")+2);
			}
			size 	 = new String(ssize + " MB");
		}else if(len < tb){
			String ssize 	= Double.toString((double)len / gb);
			if(ssize.indexOf(".")!=-1){
				ssize = ssize.substring(0,ssize.indexOf(".")+2);
			}
			size 	 = new String(ssize + " GB");
		}else{
			String ssize 	= Double.toString((double)len / tb);
			if(ssize.indexOf(".")!=-1){
				ssize = ssize.substring(0,ssize.indexOf(".")+2);
			}
			size 	 = new String(ssize + " TB");
		}
		return size;
	}

	/**
	 * Recurse delete a folder
	 * @param zFolder
	 */
	public static void deleteFolder(File zFolder)
	{
		File[] files = zFolder.listFiles();
		if (files != null){
			for (int i = 0; i < files.length; i++){
				File file = files[i];
				// Entries without read and write permission are skipped, so their folder's final
				// delete will fail silently.
				boolean isself = (file.getName().equals(".") || file.getName().equals(".."));
				if(!isself && file.canRead() && file.canWrite()){
					if (file.isDirectory()){
						deleteFolder(file);
					}else if (file.isFile()){
						file.delete();
					}
				}
			}
		}
		// Deletes the folder itself last, after its contents; the boolean result is ignored.
		zFolder.delete();
	}
}
