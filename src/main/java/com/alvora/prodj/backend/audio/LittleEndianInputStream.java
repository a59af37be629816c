/*
 * Reads little-endian ints and floats by taking each big-endian int from a DataInputStream over
 * the same input and swapping its bytes.
 */
package com.alvora.prodj.backend.audio;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian ints and floats of a scan file.
 */
public class LittleEndianInputStream extends FilterInputStream {
	
	DataInputStream mData;
	
	public LittleEndianInputStream(InputStream zInput) {
		super(zInput);
		mData = new DataInputStream(zInput);
	}
	
	public int readInt() throws IOException {
		// The bytes 01 00 00 00 read as 0x01000000 and swap to 1.
		return Integer.reverseBytes(mData.readInt());
	}
	
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}
}
