/*
 * Robolectric tests of deck 0's controls reaching its audio: play, mute, loop and the position
 * bar, the pitch slider and hold buttons, turntable touches in different bands, the crossfader and
 * the Dual tab's two turntables. Gestures are sent as raw touch events at computed points. Results
 * are checked on the deck or read by reflection from its wavaudio; audio-thread effects are polled
 * with waitFor.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.decks.deckview;
import com.alvora.prodj.decks.positionbar;
import com.alvora.util.textprogress;

import org.junit.Before;
import org.junit.Test;

public class DeckControlsTest extends Decks {

	deckview view;

	@Before
	public void setUp() throws Exception {
		loadTone();
		view = md.getDeckView(0);
	}

	@Test
	public void deckButtonsReachTheAudio() throws Exception {
		view.mButtonPlay.performClick();
		// The record speed changes on an audio thread, so it is polled rather than asserted at
		// once.
		Decks.waitFor("playing", () -> deck.getRecordSpeed() == 100f);
		view.mButtonPlay.performClick();
		Decks.waitFor("stopped", () -> deck.getRecordSpeed() == 0f);
		assertFalse(deck.getPlay());

		view.mButtonMute.performClick();
		assertEquals(0f, (Float) Decks.field(wav, "mLeftVol"), 0);
		view.mButtonMute.performClick();
		assertEquals(0.75f, (Float) Decks.field(wav, "mLeftVol"), 0.001f);

		view.mButtonLoop.performClick();
		assertTrue((Boolean) Decks.field(wav, "mLoop"));

		deck.setPositionMilli(0);
		// Half the bar seeks to 750 ms, so the tone lasts about 1.5 s.
		Decks.drag(((positionbar) view.findViewById(R.id.deck_position)).getPositionSeeker().getSeekBar(), 0.5f);
		assertEquals(750, deck.getPositionMilli(), 20);
	}

	@Test
	public void pitchBarHoldButtonsAndHundredPercent() throws Exception {
		SeekBar slider = ((textprogress) view.findViewById(R.id.pitchbar_pitch)).getSeekBar();
		View down = view.findViewById(R.id.pitchbar_pitch_down);
		Decks.drag(slider, 1f);
		// The slider runs from 0.75 at the left to 1.25 at the right.
		assertEquals(1.25f, deck.getDesiredPitch(), 0.001f);
		Decks.drag(slider, 0f);
		assertEquals(0.75f, deck.getDesiredPitch(), 0.001f);
		Decks.touch(down, MotionEvent.ACTION_DOWN, 5, 5, 0);
		Decks.idle(10);
		Decks.touch(down, MotionEvent.ACTION_UP, 5, 5, 10);
		// At the bottom of the range, a step down leaves the pitch at 0.75.
		assertEquals(0.75f, deck.getDesiredPitch(), 0.001f);

		view.findViewById(R.id.deck_100percent).performClick();
		assertEquals(1f, deck.getDesiredPitch(), 0);
		Decks.touch(down, MotionEvent.ACTION_DOWN, 5, 5, 0);
		Decks.idle(10);
		Decks.touch(down, MotionEvent.ACTION_UP, 5, 5, 10);
		// One short hold steps the pitch by 0.01, from 1 to 0.99, and the audio gets the same
		// value.
		assertEquals(0.99f, deck.getDesiredPitch(), 0.001f);
		assertEquals(0.99f, (Float) Decks.field(wav, "mDesiredPitch"), 0.001f);

		// A cancelled hold stops repeating, as a release does
		Decks.touch(down, MotionEvent.ACTION_DOWN, 5, 5, 0);
		Decks.idle(10);
		Decks.touch(down, MotionEvent.ACTION_CANCEL, 5, 5, 10);
		Thread.sleep(1300);
		Decks.idle(10);
		// After 1300 ms with the hold cancelled, only one more step (0.99 to 0.98) has been taken.
		assertEquals(0.98f, deck.getDesiredPitch(), 0.001f);
	}

	/** Touches the turntable at the angle (degrees, clockwise from the right) and turns it by zTurn. */
	static void turn(View zTable, float zAngle, float zTurn, long zUpAfter) throws Exception {
		// The touch lands on a circle at 80% of half the smaller side; with y growing downward,
		// larger angles go clockwise.
		float cx = zTable.getWidth() / 2f, cy = zTable.getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
		double a = Math.toRadians(zAngle), b = Math.toRadians(zAngle + zTurn);
		Decks.touch(zTable, MotionEvent.ACTION_DOWN, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 0);
		Thread.sleep(30);
		Decks.touch(zTable, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(b), cy + r * (float) Math.sin(b), 20);
		if (zUpAfter > 0) {
			Decks.touch(zTable, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(b), cy + r * (float) Math.sin(b), zUpAfter);
		}
	}

	@Test
	public void turntableBandsScratchAndFling() throws Exception {
		View table = view.findViewById(R.id.deck_turntable);
		view.mButtonPlay.performClick();
		// Holding at 160 degrees without turning falls in the band that stops the record.
		turn(table, 160, 0, 0);
		assertTrue(deck.getIsTouchState());
		Decks.waitFor("stopped by the stop band", () -> deck.getRecordSpeed() == 0f);
		Decks.touch(table, MotionEvent.ACTION_UP, 0, 0, 50);
		Decks.waitFor("playing again", () -> deck.getRecordSpeed() == 100f);
		view.mButtonPlay.performClick();

		turn(table, 215, 90, 100);
		// A quarter turn from 215 degrees, lifted after 100 ms, nudges the pitch by 0.005.
		assertEquals(1.005f, deck.getDesiredPitch(), 0.0001f);

		turn(table, 270, 90, 0);
		// From 270 degrees the turn falls in the band that slows the record to 87.5.
		Decks.waitFor("speed band", () -> Math.abs(deck.getRecordSpeed() - 87.5f) < 0.1f);
		Decks.touch(table, MotionEvent.ACTION_UP, 0, 0, 50);

		turn(table, 0, 90, 0);
		assertTrue((Float) Decks.field(wav, "mDesiredAvgSpeed") > 1f);
		// Lifting 25 ms after the move starts a fling and lets go of the record.
		Decks.touch(table, MotionEvent.ACTION_UP, 0, table.getHeight() / 2f, 25);
		assertTrue(wav.mFlingTime > 0);
		assertFalse(deck.getIsTouchState());

		// A cancelled touch lets go of the record, as a lift does
		turn(table, 0, 90, 0);
		Decks.touch(table, MotionEvent.ACTION_CANCEL, 0, 0, 50);
		assertFalse(deck.getIsTouchState());
	}

	@Test
	public void deckCrossfaderSetsBothDecksGain() throws Exception {
		Decks.drag(view.mCrossFader.getSeekBar(), 0.75f);
		// At 0.75 of the bar, deck 0 drops to half gain while deck 1 stays at 1, so deck 0's left
		// volume becomes 0.75 × 0.5 = 0.375.
		assertEquals(0.5f, md.getCrossFaderValue(0), 0.01f);
		assertEquals(1f, md.getCrossFaderValue(1), 0);
		assertEquals(0.375f, (Float) Decks.field(wav, "mLeftVol"), 0.01f);
	}

	@Test
	public void dualTabTurntablesTouchTheirOwnDeck() throws Exception {
		deckhandler second = Decks.load(md, 1, Decks.fixture("tone.mp3"));
		// Tab 4 is Dual, with a turntable for each deck.
		Decks.showTab(md, 4);
		View one = md.findViewById(R.id.dual_turntable1), two = md.findViewById(R.id.dual_turntable2);
		turn(two, 160, 0, 0);
		assertTrue(second.getIsTouchState());
		assertFalse(deck.getIsTouchState());
		Decks.touch(two, MotionEvent.ACTION_UP, 0, 0, 50);
		turn(one, 160, 0, 0);
		assertTrue(deck.getIsTouchState());
		assertFalse(second.getIsTouchState());
	}
}
