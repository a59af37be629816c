/*
 * Drives the first strip and the master controls of the mixer tab, and checks the values the deck
 * and its WAV player end up with. Before each test, setUp runs loadTone and shows tab 2, and strip
 * is the view the checks act on. Playback speed and meter levels change asynchronously, so those
 * checks poll with waitFor instead of asserting at once.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.mixer.minimix;
import com.alvora.prodj.mixer.volumemeter;
import com.alvora.util.textprogress;

import org.junit.Before;
import org.junit.Test;

public class MixerTest extends Decks {

	minimix strip;

	@Before
	public void setUp() throws Exception {
		loadTone();
		Decks.showTab(md, 2);
		strip = md.findViewById(R.id.mixer_deck_1);
	}

	@Test
	public void stripVolumesLinkPlayAndMute() throws Exception {
		// While the volumes are linked, dragging the left slider to half sets both sides to 0.5.
		Decks.drag((SeekBar) strip.findViewById(R.id.mixerdeck_volumeL), 0.5f);
		assertEquals(0.5f, deck.getLeftVolume(), 0.01f);
		assertEquals(0.5f, deck.getRightVolume(), 0.01f);
		// Once unlinked, the right slider moves only the right side, which is read from the
		// player's private field.
		strip.mLinkButton.performClick();
		assertFalse(deck.getVolLinked());
		Decks.drag((SeekBar) strip.findViewById(R.id.mixerdeck_volumeR), 0.2f);
		assertEquals(0.5f, deck.getLeftVolume(), 0.01f);
		assertEquals(0.2f, (Float) Decks.field(wav, "mRightVol"), 0.01f);

		strip.mMuteButton.performClick();
		// Mute shows in the player's right volume field, which drops to 0.
		assertEquals(0f, (Float) Decks.field(wav, "mRightVol"), 0);
		strip.mPlayButton.performClick();
		assertTrue(deck.getPlay());
		Decks.waitFor("playing", () -> deck.getRecordSpeed() == 100f);
	}

	@Test
	public void speedBarSpeedsTheDeckWhileHeld() throws Exception {
		SeekBar speed = ((textprogress) strip.findViewById(R.id.minimix_speedbar)).getSeekBar();
		// x lies 60% of the way along the bar's track between its paddings. Holding the bar there
		// drives the deck to 90% speed.
		float x = speed.getPaddingLeft() + 0.6f * (speed.getWidth() - speed.getPaddingLeft() - speed.getPaddingRight());
		Decks.touch(speed, MotionEvent.ACTION_DOWN, x, speed.getHeight() / 2f, 0);
		Decks.waitFor("held at 90%", () -> Math.abs(deck.getRecordSpeed() - 90f) < 0.5f);
		// A lift 10 ms later ends the touch state, and the speed falls back to 0 because nothing
		// else plays the deck.
		Decks.touch(speed, MotionEvent.ACTION_UP, x, speed.getHeight() / 2f, 10);
		assertFalse(deck.getIsTouchState());
		Decks.waitFor("released", () -> deck.getRecordSpeed() == 0f);
	}

	@Test
	public void metersAndMasterVolume() throws Exception {
		volumemeter master = md.findViewById(R.id.mixer_mastermeter);
		// Looping keeps the 1.5 s tone playing long enough for both meters to rise.
		deck.setLooping(true);
		deck.setPlay(true);
		Decks.waitFor("strip meter", () -> strip.getVolumeMeter().mLastLeft > 0.2f);
		Decks.waitFor("master meter", () -> master.mLastLeft > 0.2f);

		Decks.drag(((textprogress) md.findViewById(R.id.mixer_mastervol)).getSeekBar(), 0.5f);
		assertEquals(0.5f, deck.getMasterVolume(), 0.01f);
		// With the master at 0.5, the player's left volume becomes 0.375, so the master value
		// feeds into the player's gain.
		assertEquals(0.375f, (Float) Decks.field(wav, "mLeftVol"), 0.01f);
		float strip0 = strip.getVolumeMeter().mLastLeft;
		// strip0 is read after the change. The master meter must fall below 60% of it, which shows
		// that the master volume acts after the strip meter.
		Decks.waitFor("master meter follows the master volume", () -> master.mLastLeft < strip0 * 0.6f);
	}
}
