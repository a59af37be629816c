/*
 * Works the options menu of the deck screen. Choosing a theme rebuilds the activity in that look,
 * and choosing Original switches it back. Hi-res is switched off and stays off after a restart. A
 * tutorial chapter opens its own page with its text.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvora.prodj.tutorial.tutview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OptionsTest extends Decks {


	@Test
	public void themeIsKeptAndTheScreenRebuiltInIt() {
		assertEquals("Original", md.getCurrentTheme());
		shadowOf(md).clickMenuItem(maindecks.OPTION_FUTURE_METAL);
		Decks.idle(100);
		// The theme change recreates the activity, so the controller now holds a new instance and
		// md is stale.
		maindecks rebuilt = controller.get();
		assertNotSame(md, rebuilt);
		assertEquals("Future Metal", rebuilt.getCurrentTheme());
		// The zoom bar's rail and the mixer's background switch to the theme's green drawables.
		assertEquals(R.drawable.green_zoom_rail,
				shadowOf(rebuilt.mVisuals.mZoomBar.getSeekBar().getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.green_background, shadowOf(rebuilt.mMixer.getBackground()).getCreatedFromResId());

		shadowOf(rebuilt).clickMenuItem(maindecks.OPTION_ORIGINAL);
		Decks.idle(100);
		assertEquals("Original", controller.get().getCurrentTheme());
	}

	@Test
	public void hiResIsSwitchedAndKept() {
		assertTrue(md.isHiResDeck());
		shadowOf(md).clickMenuItem(maindecks.OPTION_HIRES);
		assertFalse(md.isHiRes());
		assertFalse(md.isHiResDeck());
		// A full teardown followed by a fresh start shows that the setting outlives the activity
		// instance.
		controller.pause().stop().destroy();
		controller = Decks.start();
		assertFalse(controller.get().isHiRes());
	}

	@Test
	public void tutorialChapterOpensItsPage() {
		shadowOf(md).clickMenuItem(maindecks.OPTION_TUTORIAL);
		ListView chapters = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The dialog lists seven chapters. Item 2 sends the tut_visual layout id to the page as an
		// int extra.
		assertEquals(7, chapters.getAdapter().getCount());
		chapters.performItemClick(chapters.getAdapter().getView(2, null, chapters), 2, 2);
		Intent page = shadowOf(md).getNextStartedActivity();
		assertEquals(R.layout.tut_visual, page.getIntExtra("com.alvora.prodj.tutorial", 0));
		tutview view = Robolectric.buildActivity(tutview.class, page).setup().get();
		// The page's text is the first child of the content frame.
		TextView text = (TextView) ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("waveform"));
	}
}
