/*
 * Loads MP3 fixtures and checks the results. Each MP3 must be turned into a converted WAV with a
 * scan file beside it, and the deck must then play it. The tests also cover a mono MP3, the same
 * MP3 loaded twice, and an MP3 that is missing or cannot be read. Converted files are named by
 * deck number, so a second load on the same deck finds, reuses or misses the earlier WAV.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import android.media.AudioFormat;

import com.alvora.prodj.backend.audio.mediainfo;
import com.alvora.prodj.backend.audio.wavreader;
import com.alvora.prodj.backend.deckhandler;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class Mp3Test extends Decks {


	@Test
	public void mp3IsConvertedScannedAndPlays() throws Exception {
		deckhandler deck = Decks.load(md, 1, Decks.fixture("tone.mp3"));
		File wav = DroidDJStart.getConvertedWavPath(1);
		// The converted WAV is named by deck number, "1.djwav", and its scan file sits beside it
		// with ".djscan" added to the name.
		assertEquals("1.djwav", wav.getName());
		assertTrue(new File(wav.getPath() + ".djscan").isFile());
		assertTrue(deck.isValid());
		assertEquals(mediainfo.FILE_WAV, deck.getFullScan().mFileType);
		assertEquals(1500, deck.getDurationMilli(), 100);
		mediainfo scan = deck.getFullScan();
		assertTrue(scan.mScanned);
		assertEquals(2, scan.mScanChannels);
		// 128000 is 1000 ms times 128 frames, so there is one scan entry per 128 frames. For
		// example, 1.5 s at 44100 Hz is 66150 frames, or about 517 entries.
		assertEquals(deck.getDurationMilli() * scan.mFrequency / 128000f, scan.mScanLength, 1);

		deck.setPlay(true);
		// A real 300 ms sleep, not a looper idle, gives playback time to move the position and the
		// output volume.
		Thread.sleep(300);
		assertTrue(deck.getPositionMilli() > 0);
		assertTrue(deck.getLeftOutputVolume() > 0.2f);
	}

	@Test
	public void monoMp3ConvertsToStereoAndPlaysOnBothChannels() throws Exception {
		deckhandler deck = Decks.load(md, 1, Decks.fixture("mono.mp3"));
		mediainfo header = wavreader.getWaveFileDetails(DroidDJStart.getConvertedWavPath(1).getPath());
		// The mono source is written out as a stereo WAV, so both output channels carry sound.
		assertEquals(AudioFormat.CHANNEL_CONFIGURATION_STEREO, header.mChannels);
		assertEquals(2, deck.getFullScan().mScanChannels);
		assertEquals(1000, deck.getDurationMilli(), 100); // the fixture's own second, not half of it

		deck.setPlay(true);
		Thread.sleep(300);
		assertTrue(deck.getLeftOutputVolume() > 0);
		assertTrue(deck.getRightOutputVolume() > 0);
	}

	@Test
	public void sameMp3AgainReusesTheWav() throws Exception {
		File mp3 = Decks.fixture("tone.mp3");
		Decks.load(md, 0, mp3);
		File wav = DroidDJStart.getConvertedWavPath(0);
		// The WAV is stamped with an old modified time. Finding the same time after the second
		// load shows the file was reused, not written again.
		assertTrue(wav.setLastModified(1000000L));
		deckhandler deck = Decks.load(md, 0, mp3);
		assertEquals(1000000L, wav.lastModified());
		assertEquals(1500, deck.getDurationMilli(), 100);
		assertTrue(deck.getFullScan().mScanned);

		// The reused WAV gone: the deck is left empty, not with audio that never started
		assertTrue(wav.delete());
		deck = Decks.load(md, 0, mp3);
		// A duration of 0 and pitch turned off are how an empty deck shows.
		assertEquals(0, deck.getDurationMilli());
		assertFalse(deck.isPitchEnabled());
	}

	@Test
	public void missingOrCorruptMp3LeavesNullAudio() throws Exception {
		File corrupt = new File(Decks.fixture("tone.mp3").getParentFile(), "corrupt.mp3");
		Files.write(corrupt.toPath(), "this is not an mp3 file at all".getBytes());
		// Neither a path that does not exist nor a file of plain text may leave a scan or a
		// duration. Pressing play and idling 500 ms afterwards must pass without an exception.
		for (File mp3 : new File[] { new File(corrupt.getParentFile(), "missing.mp3"), corrupt }) {
			deckhandler deck = Decks.load(md, 0, mp3);
			assertEquals(0, deck.getDurationMilli());
			assertFalse(deck.isPitchEnabled());
			assertFalse(deck.getFullScan().mScanned);
			deck.setPlay(true);
			Decks.idle(500);
		}
	}
}
