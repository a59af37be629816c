package com.open.audio.io;

import java.nio.ShortBuffer;

/**
 * Interface for classes that wrap libraries capable of decoding audio in various
 * formats.
 * 
 */
public interface Decoder
{
	/**
	 * Implementations return the sample rate reported by the underlying decoder for the open
	 * stream.
	 */
	public int getRate( );

	public int getNumChannels( );

	public int readSamples( ShortBuffer samples );

	public float getLength( );

	public int skipSamples( int numSamples );

	public void dispose( );
}
