/*
 * Decodes the tone fixtures through the MP3 and Vorbis decoders and checks how many shorts come
 * out and how loud the loudest one is. Both tests drain their decoder through readAll. readAll
 * reuses one direct buffer per call and stops at the first read that returns zero or less.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import com.open.audio.io.MP3Decoder;
import com.open.audio.io.VorbisDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

	static ShortBuffer buffer() {
		// The buffer is 8192 bytes seen as 4096 shorts in native byte order, which gives each
		// decoder room for one read.
		return ByteBuffer.allocateDirect(8192).order(ByteOrder.nativeOrder()).asShortBuffer();
	}

	/** Shorts read to the end, and the loudest of them. */
	static int[] readAll(java.util.function.ToIntFunction<ShortBuffer> zRead) {
		ShortBuffer samples = buffer();
		int total = 0, peak = 0, read;
		// The buffer is not cleared between reads, so only indices 0 to read-1 of each pass are
		// scanned; a result of 0 or below ends the loop.
		while ((read = zRead.applyAsInt(samples)) > 0) {
			for (int i = 0; i < read; i++) {
				peak = Math.max(peak, Math.abs(samples.get(i)));
			}
			total += read;
		}
		return new int[] { total, peak };
	}

	@Test
	public void mp3DecoderReadsTheSamples() throws Exception {
		MP3Decoder mp3 = new MP3Decoder(Decks.fixture("tone.mp3").getPath());
		int[] read = readAll(mp3::readData);
		mp3.close();
		// 1.5 seconds of 44100 Hz stereo
		assertEquals(132300, read[0], 5000);
		// A peak above 10000 out of 32767 shows that signal was decoded, not silence.
		assertTrue(read[1] > 10000);
	}

	@Test
	public void vorbisDecoderReadsTheSamples() throws Exception {
		VorbisDecoder ogg = new VorbisDecoder(Decks.fixture("tone.ogg").getPath());
		assertEquals(44100, ogg.getRate());
		assertEquals(2, ogg.getNumChannels());
		// The length is in seconds, and it is checked before any samples are read.
		assertEquals(1.5f, ogg.getLength(), 0.01f);
		int[] read = readAll(ogg::readSamples);
		ogg.dispose();
		// Unlike the MP3 count above, the Vorbis count must be exactly 132300.
		assertEquals(132300, read[0]);
		assertTrue(read[1] > 10000);
	}
}
