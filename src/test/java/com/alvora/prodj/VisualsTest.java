/*
 * Tests the visuals tab after setUp runs loadTone and shows tab 3. The checks cover the drawn
 * waveform, the time texts, the zoom bar, the pitch and speed scrub modes, dragging and flinging,
 * and the play and mute toggles. Touches go to the left spectrum through Decks.touch with event
 * times in milliseconds, and the inherited deck and wav fields show the effect. Native graphics
 * mode makes the pixel counts reflect what each view paints.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.visual.mainvisuals;
import com.alvora.prodj.visual.visualspectrum;
import com.alvora.util.textprogress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualsTest extends Decks {

	/**
	 * visuals is the screen's visuals controller, and left is the spectrum view that drags are
	 * sent to.
	 */
	mainvisuals visuals;
	visualspectrum left;

	@Before
	public void setUp() throws Exception {
		loadTone();
		Decks.showTab(md, 3);
		visuals = md.mVisuals;
		left = md.findViewById(R.id.visual_left);
	}

	/** Pixels of the deck's colour (blue for the left) in the drawn waveform. */
	static int wavePixels(View zView) {
		// The bitmap matches the view's own size, so the view must already be laid out:
		// createBitmap throws on a width or height of 0.
		Bitmap picture = Bitmap.createBitmap(zView.getWidth(), zView.getHeight(), Bitmap.Config.ARGB_8888);
		zView.draw(new Canvas(picture));
		int count = 0;
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				int c = picture.getPixel(x, y);
				// Only dark blue passes this test, with blue above 40 and both red and green under
				// 20.
				if (Color.blue(c) > 40 && Color.red(c) < 20 && Color.green(c) < 20) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void waveformZoomAndText() {
		Decks.idle(300);
		assertTrue(wavePixels(left) > 500);
		// The right deck is empty, so none of its pixels pass the blue test.
		assertEquals(0, wavePixels(md.findViewById(R.id.visual_right)));
		assertTrue(((TextView) md.findViewById(R.id.visual_textL)).getText().toString().startsWith("00:00 / 00:01"));
		assertEquals("No Track", ((TextView) md.findViewById(R.id.visual_textR)).getText().toString());

		Decks.drag(((textprogress) md.findViewById(R.id.visual_zoom)).getSeekBar(), 1f);
		// Dragging the zoom bar to its end sets zoom 10 on both spectrums.
		assertEquals(10f, left.mZoomLevel, 0.01f);
		assertEquals(10f, ((visualspectrum) md.findViewById(R.id.visual_right)).mZoomLevel, 0.01f);
	}

	/**
	 * Presses at zFromY at time 0 and moves to zToY at 20 ms. It lifts at zUpTime only when that
	 * is above 0; otherwise the finger stays down for the caller to end the touch.
	 */
	static void drag(View zView, float zFromY, float zToY, long zUpTime) {
		Decks.touch(zView, MotionEvent.ACTION_DOWN, zView.getWidth() / 2f, zFromY, 0);
		Decks.touch(zView, MotionEvent.ACTION_MOVE, zView.getWidth() / 2f, zToY, 20);
		if (zUpTime > 0) {
			Decks.touch(zView, MotionEvent.ACTION_UP, zView.getWidth() / 2f, zToY, zUpTime);
		}
	}

	@Test
	public void pitchAndSpeedScrubModes() throws Exception {
		float h = left.getHeight();
		md.findViewById(R.id.visual_leftpitch).performClick();
		assertTrue(left.getPitchMode());
		drag(left, h * 0.75f, h * 0.25f, 100);
		// A drag from 75% to 25% of the height moves up half the view and raises the pitch by
		// 0.025, to 1.025.
		assertEquals(1.025f, deck.getDesiredPitch(), 0.001f);

		visuals.mSpeedMode[0].performClick();
		// Turning on speed mode unchecks the pitch button, so only one mode is active at a time.
		assertFalse(visuals.mPitchMode[0].isChecked());
		assertTrue(left.getSpeedMode());
		drag(left, h * 0.75f, h * 0.5f, 0);
		// A drag from 75% to 50% of the height, with the finger still down, scrubs the speed to
		// 87.5%.
		Decks.waitFor("scrubbed speed", () -> Math.abs(deck.getRecordSpeed() - 87.5f) < 0.1f);
		// The lift comes at 1000 ms at point 0,0 and still ends the touch.
		Decks.touch(left, MotionEvent.ACTION_UP, 0, 0, 1000);
		assertFalse(deck.getIsTouchState());
	}

	@Test
	public void dragAndFlingTheWaveform() throws Exception {
		float h = left.getHeight();
		Decks.touch(left, MotionEvent.ACTION_DOWN, 10, h * 0.5f, 0);
		Thread.sleep(30);
		Decks.touch(left, MotionEvent.ACTION_MOVE, 10, h * 0.4f, 20);
		assertTrue(deck.getIsTouchState());
		// An upward move while the finger is held raises the player's desired average speed above
		// 1.
		assertTrue((Float) Decks.field(wav, "mDesiredAvgSpeed") > 1f);
		Decks.touch(left, MotionEvent.ACTION_UP, 10, 0, 25);
		// The lift comes 5 ms after the move and far above it, which leaves a fling with a
		// positive time and a speed above 1.
		assertTrue(wav.mFlingTime > 0);
		assertTrue(wav.mFlingSpeed > 1f);

		// A cancelled drag lets go of the deck, as a lift does
		drag(left, h * 0.5f, h * 0.4f, 0);
		assertTrue(deck.getIsTouchState());
		Decks.touch(left, MotionEvent.ACTION_CANCEL, 10, h * 0.4f, 30);
		assertFalse(deck.getIsTouchState());
	}

	@Test
	public void playAndMuteToggles() throws Exception {
		md.findViewById(R.id.visual_leftplay).performClick();
		// The left play and mute buttons act on deck 0, and mute sets the player's left volume to
		// 0; the right mute acts on deck 1.
		assertTrue(deck.getPlay());
		md.findViewById(R.id.visual_leftmute).performClick();
		assertTrue(deck.getMutePressed());
		assertEquals(0f, (Float) Decks.field(wav, "mLeftVol"), 0);
		md.findViewById(R.id.visual_rightmute).performClick();
		assertTrue(md.getDeck(1).getMutePressed());
	}
}
