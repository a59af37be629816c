package com.open.audio.io;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Native wrapper for an mp3 decoder.
 */
public class MP3Decoder
{
	/**
	 * The native methods below fail with UnsatisfiedLinkError unless this library is loaded before
	 * first use.
	 */
	static
	{
		System.loadLibrary("spartacus");
	}

	public long mHandle;
	
	public MP3Decoder() {
		
	}
	
	public MP3Decoder( String zFile ) {
		// Stays at the handle returned by openFile; unlike VorbisDecoder, a zero result is not
		// checked here.
		mHandle = openFile( zFile );
	}
	
	//Convenience function (as we have a buffer in Java)
	public int readData( ShortBuffer zBuffer ) {
		// Asks for the buffer's full capacity in shorts, ignoring its current position and limit.
		int res = readSBSamples(mHandle, zBuffer, zBuffer.capacity());	
		// Rewinds so the caller reads from index 0; only the returned count of entries is
		// meaningful.
		zBuffer.position(0);
		return res;
	}
	
	//Convenience
	public void close() {
		closeFile( mHandle );
	}

	private native long openFile(String file);

	//We assume FLOAT .. 
	private native int readFBSamples(long handle, FloatBuffer samples, int numFloats);

	private native int readSBSamples(long handle, ShortBuffer samples, int numShorts);

	private native void closeFile(long handle);

	//True when the WAV and its scan file were written
	public boolean ConvertMP3toWAV( String zMP3, String zWAV ) {
		return convertFile(zMP3, zWAV) == 0;
	}
	
	private native int convertFile(String file, String wav);
}
