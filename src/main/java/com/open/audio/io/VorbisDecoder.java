/*
 * Each Decoder call is forwarded to a native function in the spartacus library, along with the
 * handle that openFile returned. The static block loads the library when the class initializes,
 * before any native method runs. The constructor throws if the returned handle is 0.
 */
package com.open.audio.io;

import java.nio.ShortBuffer;

public class VorbisDecoder implements Decoder {
	static {
		System.loadLibrary("spartacus");
	}

	private final long handle;

	public VorbisDecoder(String filename) {
		handle = openFile(filename);
		if (handle == 0)
			throw new IllegalArgumentException("couldn't open file '" + filename
					+ "'");
	}

	@Override
	public void dispose() {
		closeFile(handle);
	}

	@Override
	public float getLength() {
		return getLength(handle);
	}

	@Override
	public int getNumChannels() {
		return getNumChannels(handle);
	}

	@Override
	public int getRate() {
		return getRate(handle);
	}

	@Override
	public int readSamples(ShortBuffer samples) {
		// The buffer's full capacity is passed as the request size. The position is then reset to
		// 0, so the caller reads from the start whatever count is returned.
		int res = readSamples(handle, samples, samples.capacity());
		samples.position(0);
		return res;
	}

	@Override
	public int skipSamples(int numSamples) {
		return skipSamples(handle, numSamples);
	}

	private native long openFile(String filename);

	private native int getNumChannels(long handle);

	private native int getRate(long handle);

	private native float getLength(long handle);

	private native int readSamples(long handle, ShortBuffer samples,
			int numSamples);

	private native int skipSamples(long handle, int numSamples);

	private native void closeFile(long handle);
}
