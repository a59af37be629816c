/*
 * Static helpers that fill a mediainfo from a file path and read little-endian values from a
 * DataInputStream. getFileDetails sets the name, path, URI and size, applies default format codes,
 * and picks the file type from the extension alone without opening the file. The byte readers
 * swallow I/O errors and return whatever they had assembled.
 */
package com.alvora.prodj.backend.audio;

import android.media.AudioFormat;
import android.net.Uri;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class mediareader {
	
	public static short read2ByteShort(DataInputStream zData) {
		short ret = 0;
		try {
			// Low byte first: bytes 0x34, 0x12 give 0x1234; masking with 0xFF stops sign
			// extension.
			int val = zData.readByte()&0xFF;
			int val2= (zData.readByte()&0xFF);
			
			ret = (short) ((val2<<8) | val);
		} catch (IOException e) {
		}
		return ret;
	}
	
	public static String read4ByteString(DataInputStream zData) {
		char[] cc = new char[4];
		for(int j=0;j<4;j++){
			try {
				int val = zData.readUnsignedByte();
				cc[j]   = (char)val;
			} catch (IOException e) {
				break;
			}
		}
		return new String(cc);
	}
	
	public static int read4ByteInt(DataInputStream zData) {
		int ret = 0;
		int shiftby = 0;
		// Four bytes, least significant first: 0x78, 0x56, 0x34, 0x12 yield 0x12345678; a short
		// stream returns only the bytes read.
		for(int j=0;j<32;j+=8){
			try {
				//Get the next byte..
				int val = zData.readByte() & 0xFF;
				ret |= (val << shiftby);
				
				shiftby += 8;
				
			} catch (IOException e) {
				break;
			}
		}
		return ret;
	}
	
	public static void log(String zLog) {
		Log.v("AlvoRa",zLog);	
	}
	
	public static mediainfo getFileDetails(String zFile ) {
		return getFileDetails(zFile, null);
	}
	
	public static mediainfo getFileDetails(String zFile , mediainfo zInfo ) {
		
		mediainfo ret = null;
		// An existing mediainfo is updated in place; otherwise a new one is made.
		if(zInfo == null){
			ret = new mediainfo();
		}else{
			ret = zInfo;
		}
		
		try{
			
			File ff = new File(zFile);
			String pathl  = zFile.toLowerCase();
			
			String displayname = ff.getName();
			
			//Remove the extension, from a name long enough to have one
			if(displayname.length() > 4)
				displayname = displayname.substring(0, displayname.length() - 4);
			
			ret.mTrackLocation 	= Uri.fromFile(ff);
			ret.mTrackName  	= new String(displayname);
			ret.mTrackPath	= new String(zFile);
			
			//Get the file length..
			ret.mFileLength		= ff.length();
			// The length is not known here and stays 0.
			ret.mLengthMilli		= 0;
			// Defaults: stereo, 16bit, at 44100 Hz.
			ret.mChannels 		= AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			ret.mFrequency 		= 44100;
			ret.mBitsPerSample 	= AudioFormat.ENCODING_PCM_16BIT;
			
			// Matched on the lowercased path, so ".MP3" counts; any other extension leaves
			// mFileType as it was, FILE_NULL for a new object or the earlier value for a reused
			// one.
			if(pathl.endsWith(".ogg") || pathl.endsWith(".oga") ){
				ret.mFileType = mediainfo.FILE_OGG;
				
			}else if(pathl.endsWith(".aac") ){
				ret.mFileType = mediainfo.FILE_AAC;
				
			}else if(pathl.endsWith(".mp3")){
				ret.mFileType = mediainfo.FILE_MP3;	
				
			}
			
		}catch (Exception zE){
			// The error is only logged; the partly filled object is still returned, never null.
			log("media audio error "+zE);
		}
		
		return ret;
	}
}
