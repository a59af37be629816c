/*
 * Follows the app from its launcher intent through Free Play into the deck screen. For each of the
 * five tabs it checks that two key views are laid out with a size, then draws the screen into a
 * 480 by 800 PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: the launcher's screen, Free Play, and each tab of the decks screen, drawn to
 * target/screens/tabN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void freePlayShowsEachTab() throws Exception {
		// The intent comes from the package manager, so the test starts whichever activity the
		// manifest names for launch.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvora.prodj");
		DroidDJStart start = Robolectric.buildActivity(DroidDJStart.class, launch).setup().get();
		start.findViewById(R.id.start_freeplay).performClick();
		// The intent that Free Play started is used to build the deck screen, so the screen gets
		// the same extras.
		Intent decks = shadowOf(start).getNextStartedActivity();
		assertEquals(maindecks.class.getName(), decks.getComponent().getClassName());

		ActivityController<maindecks> controller = Robolectric.buildActivity(maindecks.class, decks).setup();
		maindecks md = controller.get();
		TabHost tabs = md.findViewById(android.R.id.tabhost);
		// Row n holds the two views that must be visible on tab n.
		int[][] shown = { { R.id.deck_turntable, R.id.deck_pitch }, { R.id.deck_turntable, R.id.deck_position },
				{ R.id.mixer_deck_1, R.id.mixer_mastermeter }, { R.id.visual_left, R.id.visual_right },
				{ R.id.dual_turntable1, R.id.dual_turntable2 } };
		new File("target/screens").mkdirs();
		for (int tab = 0; tab < 5; tab++) {
			tabs.setCurrentTab(tab);
			// 300 ms of main-looper time lets the tab switch settle before layout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			View root = Decks.layout(md);
			View content = tabs.getCurrentView();
			for (int id : shown[tab]) {
				View view = content.findViewById(id);
				// isShown also requires every parent to be visible, and the size check rules out
				// views that were never laid out.
				assertTrue("tab " + tab, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
			}
			// The bitmap is fixed at 480 by 800, whatever the root view's own size.
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			// try-with-resources closes the file even if compression fails; PNG ignores the
			// quality value of 100.
			try (FileOutputStream out = new FileOutputStream("target/screens/tab" + tab + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		controller.pause().stop().destroy();
	}
}
