/*
 * Checks what the deck screen keeps across an end and a restart, and how a start reacts to an
 * earlier instance that was never ended. The first test sets controls for the deck, mixer and
 * visuals, ends the activity with pause, stop and destroy, then starts a new one and reads each
 * value back. The second leaves an instance open with a converted WAV and a deck track in place,
 * so starts show the rescue screen instead of the tab host. Only the rescue's clear button deletes
 * the converted WAV and resets deck 0's track.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import com.alvora.prodj.backend.deckhandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void sessionIsSavedOnPauseAndRestoredOnStart() throws Exception {
		ActivityController<maindecks> controller = Decks.start();
		maindecks md = controller.get();
		md.mDB.clearDeckStates(); // decks reset in the database still keep the session
		File mp3 = Decks.fixture("tone.mp3");
		deckhandler deck = Decks.load(md, 0, mp3);
		deck.setPositionMilli(750);
		deck.setDesiredPitch(1.1f);
		deck.setStereoVolume(0.6f, 0.4f);
		deck.setVolumeLinked(false);
		deck.setMute(true);
		deck.setLooping(true);
		md.setCrossFaderValue(1, 0.5f);
		md.mMixer.mMasterVolume.setMasterVol(0.5f);
		md.mVisuals.mZoomBar.setZoomValue(8f);
		// Clicking deck 0's pitch-mode button turns on pitch mode for the left spectrum, which is
		// checked after the restart.
		md.mVisuals.mPitchMode[0].performClick();
		controller.pause().stop().destroy();

		controller = Decks.start();
		md = controller.get();
		// The track loads again after the start, so the checks wait until deck 0 has finished
		// loading.
		deck = Decks.waitLoaded(md.getDeck(0));
		assertEquals(mp3.getPath(), deck.getRecordPath());
		// The restored position may be off by up to 20 ms from 750.
		assertEquals(750, deck.getPositionMilli(), 20);
		assertEquals(1.1f, deck.getDesiredPitch(), 0.001f);
		assertEquals(0.6f, deck.getLeftVolume(), 0.001f);
		assertEquals(0.4f, deck.getRightVolume(), 0.001f);
		assertFalse(deck.getVolLinked());
		assertTrue(deck.getMutePressed());
		assertTrue(deck.getLoopPressed());
		assertEquals(0.5f, md.getCrossFaderValue(1), 0.001f);
		// The master volume set on the mixer is read back through deck 1.
		assertEquals(0.5f, md.getDeck(1).getMasterVolume(), 0.001f);
		assertEquals(8f, md.mVisuals.mZoomBar.getZoomValue(), 0.001f);
		assertTrue(md.mVisuals.mSpectrums[0].getPitchMode());
		// Deck 1 had no track, so it must not be left loading.
		assertFalse(md.getDeck(1).isLoading());
		controller.pause().stop().destroy();
	}

	@Test
	public void startAfterAnUncleanEndOffersRescue() throws Exception {
		ActivityController<maindecks> crashed = Decks.start();
		File converted = DroidDJStart.getConvertedWavPath(0);
		converted.createNewFile();
		crashed.get().mDB.UpdateDeckTrackURI(0, "/sdcard/track.mp3");

		ActivityController<maindecks> rescue = Decks.start();
		// A missing tab host means the rescue screen was shown instead of the decks.
		assertNull(rescue.get().findViewById(android.R.id.tabhost));
		rescue.get().findViewById(R.id.rescue_normal).performClick();
		assertTrue(rescue.get().isFinishing());
		// The normal choice leaves the converted WAV on disk.
		assertTrue(converted.exists());
		rescue.destroy();

		ActivityController<maindecks> normal = Decks.start();
		assertNotNull(normal.get().findViewById(android.R.id.tabhost));

		rescue = Decks.start();
		rescue.get().findViewById(R.id.rescue_clear).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Data Deleted!"));
		assertTrue(rescue.get().isFinishing());
		assertFalse(converted.exists());
		assertEquals("notrack", rescue.get().mDB.getDeckTrack(0));
		rescue.destroy();

		ActivityController<maindecks> next = Decks.start();
		assertNotNull(next.get().findViewById(android.R.id.tabhost));
		// Every controller still open is ended, so no activity outlives the test.
		for (ActivityController<maindecks> open : java.util.List.of(next, normal, crashed)) {
			open.pause().stop().destroy();
		}
	}
}
