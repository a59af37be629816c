/*
 * Robolectric tests of BPM tapping and cue points on deck 0, driven through the same menus and
 * buttons a user presses. Each test starts from the tone MP3 loaded by loadTone and checks the
 * deck, the database copy under the track's path and what the screen shows.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.decks.bpmdialog;
import com.alvora.prodj.decks.deckview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CueTest extends Decks {

	File mp3;
	deckview view;

	@Before
	public void setUp() throws Exception {
		loadTone();
		mp3 = new File(deck.getRecordPath());
		view = md.getDeckView(0);
	}

	@Test
	public void tappedBpmIsStoredForTheTrack() throws Exception {
		Decks.choose(view.mButtonBPM, "Tap BPM");
		bpmdialog dialog = (bpmdialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bpm_setbmp).performClick();
		// Setting without any tap stores a BPM of 0.
		assertEquals(0f, deck.getTrackBPM(), 0);
		assertEquals(0f, md.mDB.getTrackBPM(mp3.getPath()), 0);

		Decks.choose(view.mButtonBPM, "Tap BPM");
		dialog = (bpmdialog) ShadowDialog.getLatestDialog();
		View pad = dialog.findViewById(R.id.bpm_touchpad);
		// Three taps at least 200 ms apart; the pad counts each tap.
		for (int tap = 0; tap < 3; tap++) {
			Decks.touch(pad, MotionEvent.ACTION_DOWN, 5, 5, 0);
			Decks.touch(pad, MotionEvent.ACTION_UP, 5, 5, 10);
			Thread.sleep(tap < 2 ? 200 : 0);
		}
		assertEquals("3", ((TextView) dialog.findViewById(R.id.bpm_count)).getText().toString());
		dialog.findViewById(R.id.bpm_setbmp).performClick();
		float bpm = deck.getTrackBPM();
		// Three taps at least 200 ms apart: 300 beats a minute at the most
		assertTrue(bpm > 200f && bpm <= 300.5f);
		assertEquals(bpm, md.mDB.getTrackBPM(mp3.getPath()), 0);
		// 300 ms covers one full UI refresh of the ticker, which updates the button's checked
		// state.
		Decks.idle(300);
		assertTrue(view.mButtonBPM.isChecked());

		// Loading the same file again reads its BPM back from the database.
		assertEquals(bpm, Decks.load(md, 0, mp3).getTrackBPM(), 0);
	}

	@Test
	public void cuePointsAreSetAndJumpedTo() throws Exception {
		deck.setPositionMilli(750);
		Decks.choose(view.mButtonMark, "Cue 3");
		// 10 ms of tolerance for the audio position moving between calls.
		assertEquals(750f, md.mDB.getTrackCues(mp3.getPath())[3], 10f);
		assertEquals(750f, md.getDeckCues(0)[3], 10f);
		// A track whose path differs only in punctuation keeps cues of its own
		assertEquals(0f, md.mDB.getTrackCues(new File(mp3.getParent(), "to-ne.mp3").getPath())[3], 0);

		deck.setPositionMilli(0);
		Decks.choose(view.mButtonCue, "Cue 3");
		// Only cue 3 is set, so the jump menu lists one item.
		assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
		assertEquals(750, deck.getPositionMilli(), 10);
	}

	@Test
	public void cueUpWaitsAtTheCueUntilPlay() throws Exception {
		deck.setPositionMilli(750);
		Decks.choose(view.mButtonMark, "Cue 3");
		deck.setPositionMilli(0);
		// Tab 3 is Visuals, which holds the cue-up views.
		Decks.showTab(md, 3);
		View cueUp = md.findViewById(R.id.visual_leftbringin);
		Decks.choose(cueUp, "Cue 3");
		assertTrue(deck.isCueUP());
		assertFalse(deck.getPlay());
		assertEquals(750, deck.getPositionMilli(), 10);
		Decks.idle(300);
		assertTrue(((TextView) md.findViewById(R.id.visual_textL)).getText().toString().startsWith("Cueing Up.."));
		assertTrue(md.mVisuals.mCueUp[0].isChecked());

		// Pressing play ends the cue-up and plays on from the cue.
		md.findViewById(R.id.visual_leftplay).performClick();
		assertFalse(deck.isCueUP());
		assertTrue(deck.getPositionMilli() >= 740);

		Decks.choose(cueUp, "Cue 3");
		Decks.idle(300);
		// Clicking the cue-up view again releases it.
		cueUp.performClick();
		assertFalse(deck.isCueUP());
	}
}
