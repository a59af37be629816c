/*
 * Holds one track's format codes, file identity and an optional waveform scan of per-channel low
 * and high values with averaged copies, and stores them. writeToOutputStream and
 * readFromInputStream mirror each other in a version-1 record. readScan reads a separate scan file
 * read through LittleEndianInputStream whose header version must be 99, and loadMediaInfo opens
 * that file. The public fields are shared state filled by mediareader and by these readers, and
 * mScanned says whether the scan arrays hold data.
 */
package com.alvora.prodj.backend.audio;

import android.media.AudioFormat;
import android.net.Uri;
import android.util.Log;

import com.alvora.util.persistantstorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class mediainfo implements persistantstorage {
	
	//STATIC ENUM
	public static int FILE_NULL = 0;
	/**
	 * Type codes kept in mFileType; getVisualString and the audiointerface players compare against
	 * them.
	 */
	public static int FILE_WAV  = 1;
	public static int FILE_MP3  = 2;
	public static int FILE_OGG  = 3;
	public static int FILE_AAC	= 4;
	public static int FILE_MEDIA= 5;
	
	public boolean mScanned = false;
	
	public int	  mChannels		= 0;
	/**
	 * Bits-per-sample and channels hold AudioFormat's codes, as AudioTrack takes them, not counts.
	 */
	public int	  mBitsPerSample= 1;
	public int	  mFrequency	= 0;
	public int	  mBytesPerSecond = 0;
	
	/**
	 * Size in bytes, taken from File.length by mediareader.
	 */
	public long	  mFileLength;
	
	public int	  mLengthMilli;
	
	public String mTrackName 	= "";
	public String mTrackPath 	= "";
	public Uri mTrackLocation;
	
	public int	  mFileType		= FILE_NULL;
	
	/**
	 * Every scan array holds mScanLength entries; the right-channel arrays are used only when
	 * mScanChannels is 2.
	 */
	public int mScanChannels = 0;
	public int mScanLength 	= 0;
	public int mScanInterval;
	
	public float[] mLeftScanLow;
	public float[] mLeftScanHigh;
	
	public float[] mRightScanLow;
	public float[] mRightScanHigh;
	
	//SMALL AVG SCANS
	public float[] mLeftScanLowAvg;
	/**
	 * The averaged arrays are filled only by readScan; the version-1 record neither writes nor
	 * reads them.
	 */
	public float[] mLeftScanHighAvg;
	
	public float[] mRightScanLowAvg;
	public float[] mRightScanHighAvg;
	
	private void log(String zLog ) {
		Log.v("AlvoRa","mediainfo : "+zLog);
	}
	
	public String toString() {
		return mTrackPath+", "+mTrackName+", "+mChannels+" channels, "+mFrequency+" HZ, "+mBitsPerSample+" bits, "+mBytesPerSecond+"bps, "+mLengthMilli+" milli";
	}
	
	/**
	 * Compressed types return fixed labels; other types build a string from the format codes, e.g.
	 * 16-bit stereo at 44100 gives " 16bit\n STEREO\n 44100Hz".
	 */
	public String getVisualString() {
		if(mFileType==FILE_NULL){
			return "";
		}else if(mFileType==FILE_MP3){
			return "16Bit\nMP3";
		}else if(mFileType==FILE_OGG){
			return "OGG";
		}else if(mFileType==FILE_AAC){
			return "AAC";
		}

		String ret = new String("");
		
		if(mBitsPerSample==AudioFormat.ENCODING_PCM_8BIT){
			ret = ret.concat(" 8bit\n");
		}else if(mBitsPerSample==AudioFormat.ENCODING_PCM_16BIT){
			ret = ret.concat(" 16bit\n");
		}else{
			ret = ret.concat(" errorbit\n");
		}
		
		// A channel code that is neither mono nor stereo adds no line at all.
		if(mChannels == AudioFormat.CHANNEL_CONFIGURATION_MONO){
			ret = ret.concat(" MONO\n");
		}else if(mChannels == AudioFormat.CHANNEL_CONFIGURATION_STEREO){
			ret = ret.concat(" STEREO\n");
		}
		
		ret = ret.concat(" "+mFrequency+"Hz");
		
		return ret;
	}
	
	public boolean isWav() {
		return mFileType == FILE_WAV;
	}
	
	public void readFromInputStream(DataInputStream zInput) throws IOException, ClassNotFoundException {
		
		// Only version 1 is understood; any other value returns with every field unchanged and the
		// rest of the stream unread.
		int version 	= zInput.readInt();
		
		if(version != 1){
			Log.v("AlvoRa", "Invalid version for media info "+version);
			return;
		}
		
		mFileType		= zInput.readInt();
		mChannels 		= zInput.readInt();
		mBitsPerSample  = zInput.readInt();
		mFrequency		= zInput.readInt();
		mBytesPerSecond = zInput.readInt();
		
		mLengthMilli	= zInput.readInt();
		
		mFileLength		= zInput.readLong();
		
		mTrackName 		= zInput.readUTF();
		mTrackPath 		= zInput.readUTF();
		
		// The location is not stored, so it is rebuilt from the saved path.
		mTrackLocation = Uri.fromFile(new File(mTrackPath));
		
		mScanned 		= zInput.readBoolean();
		
		// Scan block order: length, channels, interval, then per entry left low and high and, for
		// two channels, right low and high.
		if(mScanned){
			
			int datalength 			= zInput.readInt();
			int datachannels 		= zInput.readInt();
			int datainterval 		= zInput.readInt();
			
			//Transfer these..
			mScanLength			= datalength;
			mScanInterval		= datainterval;
			mScanChannels		= datachannels;
			
			mLeftScanLow  = new float[ datalength ];
			mLeftScanHigh = new float[ datalength ];
			
			// Right arrays are allocated only for exactly two channels; otherwise earlier right
			// arrays are left as they were.
			if(datachannels == 2){
				mRightScanLow  = new float[ datalength ];
				mRightScanHigh = new float[ datalength ];	
			}
			
			for(int i=0;i<datalength;i++){
				mLeftScanLow[i]  = zInput.readFloat();
				mLeftScanHigh[i] = zInput.readFloat();
				
				if(datachannels == 2){
					mRightScanLow[i]  = zInput.readFloat();
					mRightScanHigh[i] = zInput.readFloat();
				}
			}
		}
	}
	
	//: Read in just the scan portion
	public void readScan(LittleEndianInputStream zInput) throws IOException, ClassNotFoundException, OutOfMemoryError {
		
		// Cleared first so that an exception partway through leaves mScanned false even though the
		// arrays may be partly filled.
		mScanned = false;
		
		int vers		= zInput.readInt();
		int datalength 	= zInput.readInt();
		int datachannels= zInput.readInt();
		
		log("READ SCAN :  "+vers+" "+datalength+" "+datachannels);
		
		// The header is version, length, channels; any version but 99 returns with mScanned false.
		if(vers != 99){
			log("Invalid scan file");
			mScanned 		= false;
			return;
		}
		  
		mScanChannels		= datachannels;
		  
		mScanLength			= datalength;
		// The scan file carries no interval, so a fixed 128 is used.
		mScanInterval		= 128;
		  
		log("Load Scan : "+mScanChannels+" "+mScanLength);
		try {
			//Transfer these..
			mLeftScanLow  		= new float[ mScanLength ];
			mLeftScanHigh 		= new float[ mScanLength ];
			mLeftScanLowAvg  	= new float[ mScanLength ];
			mLeftScanHighAvg 	= new float[ mScanLength ];

			if(mScanChannels == 2){
				mRightScanLow  		= new float[ mScanLength ];
				mRightScanHigh 		= new float[ mScanLength ];
				mRightScanLowAvg  	= new float[ mScanLength ];
				mRightScanHighAvg 	= new float[ mScanLength ];
			}
			
		} catch (OutOfMemoryError zErr){
			// Rethrown with a new message; loadMediaInfo catches it and returns false.
			throw new OutOfMemoryError("Read scan failed..!");
		}
		
		// Each entry holds four floats per channel (low, high, low average, high average), so 1000
		// stereo entries read 8000 floats.
		for(int i=0;i<mScanLength;i++){
			mLeftScanLow[i]  	= zInput.readFloat();
			mLeftScanHigh[i] 	= zInput.readFloat();
			
			mLeftScanLowAvg[i]  	= zInput.readFloat();
			mLeftScanHighAvg[i] 	= zInput.readFloat();
			
			if(mScanChannels == 2){
				mRightScanLow[i]  	= zInput.readFloat();
				mRightScanHigh[i] 	= zInput.readFloat();
				
				mRightScanLowAvg[i] = zInput.readFloat();
				mRightScanHighAvg[i]= zInput.readFloat();
			}
		}
		
		// Set only once every float has been read.
		mScanned = true;
	}
	
	public void writeToOutputStream(DataOutputStream zOutput) throws IOException {
		
		// The write order must match readFromInputStream field for field, or loading shifts every
		// value.
		int vers = 1;
		
		zOutput.writeInt(vers);
		
		zOutput.writeInt(mFileType);
		zOutput.writeInt(mChannels);
		zOutput.writeInt(mBitsPerSample);
		zOutput.writeInt(mFrequency);
		zOutput.writeInt(mBytesPerSecond);
		
		zOutput.writeInt(mLengthMilli);
		
		zOutput.writeLong(mFileLength);
		
		zOutput.writeUTF(mTrackName);
		zOutput.writeUTF(mTrackPath);
		
		// The scan is written without the averaged arrays.
		if(!mScanned){
			zOutput.writeBoolean(false);
		}else{
			zOutput.writeBoolean(true);
			
			int datalength = mScanLength;
			zOutput.writeInt(datalength);
			
			int datachannels = mScanChannels;
			zOutput.writeInt(datachannels);
			
			int datainterval = mScanInterval;
			zOutput.writeInt(datainterval);
			
			for(int i=0;i<datalength;i++){
				zOutput.writeFloat(mLeftScanLow[i]);
				zOutput.writeFloat(mLeftScanHigh[i]);
				
				if(datachannels == 2){
					zOutput.writeFloat(mRightScanLow[i]);
					zOutput.writeFloat(mRightScanHigh[i]);
				}
			}
		}
	}
	
	public boolean saveMediaInfo(String zPath) {
		
		// Write the bytes..
		boolean ret = true;
		FileOutputStream fos = null;
		try {

			// Any existing file is deleted and recreated so the output fully replaces it.
			File ff = new File(zPath);
			if (ff.exists()) {
				ff.delete();
			}

			ff.createNewFile();

			fos = new FileOutputStream(ff);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			DataOutputStream dos = new DataOutputStream(bos);

			// Write out the stuff..
			this.writeToOutputStream(dos);

			// Closing dos closes the wrapped streams; the finally block closes fos again for the
			// path where writing threw.
			dos.flush();
			dos.close();
			fos.close();

		} catch (Exception zE) {
			log(zE.toString());
			ret = false;
		} finally {
			//Closed on a failed write too
			try { if (fos != null) fos.close(); } catch (IOException zE) { }
		}
		return ret;
	}
	
	/**
	 * Loads a scan file through readScan, not the version-1 record; returns true only when
	 * readScan finished and set mScanned.
	 */
	public boolean loadMediaInfo(String zPath) {
		
		boolean ok = false;
		FileInputStream fis = null;
		try {
			
			File ff = new File(zPath);
	
			fis = new FileInputStream(ff);
			BufferedInputStream bis = new BufferedInputStream(fis);
			LittleEndianInputStream dis = new LittleEndianInputStream(bis);

			readScan(dis);
			ok = mScanned;
			
			dis.close();
			fis.close();
			
		} catch (OutOfMemoryError zOOB) {
			// An allocation failure is reported as false instead of propagating.
			ok = false;
		} catch (Exception zE) {
			log("loadMediaInfo "+zPath+" "+zE.toString());
			ok = false;
		} finally {
			//Closed on a failed read too
			try { if (fis != null) fis.close(); } catch (IOException zE) { }
		}

		return ok;
	}
}
