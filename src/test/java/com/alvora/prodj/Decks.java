package com.alvora.prodj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.alvora.prodj.backend.audio.wavaudio;
import com.alvora.prodj.backend.deckhandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Test helpers: the decks screen as the app starts it (started before each test of a subclass
 * and ended after it), menus picked as a user picks them, and tracks loaded through the file
 * chooser's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Decks {

	ActivityController<maindecks> controller;
	maindecks md;
	deckhandler deck;
	wavaudio wav;

	@Before
	public void startDecks() throws Exception {
		controller = start();
		md = controller.get();
	}

	@After
	public void endDecks() {
		// Runs the full end, so onPause saves the session and onDestroy sets the clean-shutdown
		// flag.
		controller.pause().stop().destroy();
	}

	/** The tone MP3 loaded on deck 0, and the WAV audio it plays through. */
	void loadTone() throws Exception {
		deck = load(md, 0, fixture("tone.mp3"));
		wav = (wavaudio) field(deck, "mAudio");
	}

	static ActivityController<maindecks> start() {
		// setup runs create, start and resume.
		return Robolectric.buildActivity(maindecks.class).setup();
	}

	static void showTab(maindecks zDecks, int zTab) {
		((TabHost) zDecks.findViewById(android.R.id.tabhost)).setCurrentTab(zTab);
		// Lets the tab change run. The layout then gives views real sizes, which touches and drags
		// need.
		idle(10);
		layout(zDecks);
	}

	/** The window laid out at 480x800, as a phone shows it. */
	static View layout(maindecks zDecks) {
		// Without a measure and layout, getWidth is 0 and drag and turn positions collapse.
		View root = zDecks.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** A field of the app's object, for what the app keeps to itself (its audio's state). */
	static Object field(Object zObject, String zName) throws Exception {
		// getDeclaredField sees only a class's own fields, so the search walks up through the
		// superclasses.
		for (Class<?> c = zObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(zName);
				f.setAccessible(true);
				return f.get(zObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(zName);
	}

	static void touch(View zView, int zAction, float zX, float zY, long zTime) {
		// Down time 0 and event time zTime, so gaps between calls read as elapsed time.
		zView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, zTime, zAction, zX, zY, 0));
	}

	/** A finger put down and lifted at that fraction of the bar's width. */
	static void drag(android.widget.SeekBar zBar, float zFraction) {
		// The fraction is taken along the track between the paddings. On a 480-wide bar with 20
		// padding each side, 0.5 gives 20 + 0.5 * 440 = 240.
		float x = zBar.getPaddingLeft() + zFraction * (zBar.getWidth() - zBar.getPaddingLeft() - zBar.getPaddingRight());
		touch(zBar, android.view.MotionEvent.ACTION_DOWN, x, zBar.getHeight() / 2f, 0);
		touch(zBar, android.view.MotionEvent.ACTION_UP, x, zBar.getHeight() / 2f, 10);
	}

	static void idle(long zMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zMillis));
	}

	/** A test fixture copied to external storage, where the file chooser browses. */
	static File fixture(String zName) throws Exception {
		File file = new File(android.os.Environment.getExternalStorageDirectory(), zName);
		file.getParentFile().mkdirs();
		try (InputStream in = Decks.class.getResourceAsStream("/audio/" + file.getName())) {
			// REPLACE_EXISTING lets a test copy the same fixture twice.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** Clicks the view, then the item of the menu or list dialog it opens that starts with zItem. */
	static void choose(View zView, String zItem) {
		zView.performClick();
		idle(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A context menu dialog holds android.R.id.list; any other dialog is taken to be an
		// AlertDialog.
		ListView list = dialog.findViewById(android.R.id.list) != null ? (ListView) dialog.findViewById(android.R.id.list)
				: ((android.app.AlertDialog) dialog).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// A menu item's text is its title, so it matches by prefix.
			if (item.toString().startsWith(zItem)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle(10);
				return;
			}
		}
		fail("no item " + zItem);
	}

	/** Loads the file on the deck as the file chooser's answer does, and waits for the load. */
	static deckhandler load(maindecks zDecks, int zDeck, File zFile) {
		showTab(zDecks, zDeck);
		choose(zDecks.getDeckView(zDeck).mButtonLoad, "Load track");
		// Its request code is the deck, which receiveResult passes on to onActivityResult.
		Intent chooser = shadowOf(zDecks).getNextStartedActivityForResult().intent;
		// Result code 1 with the file's URI is the answer maindecks accepts.
		shadowOf(zDecks).receiveResult(chooser, 1, new Intent().setData(Uri.fromFile(zFile)));
		return waitLoaded(zDecks.getDeck(zDeck));
	}

	/** Waits up to 5 seconds for what the audio threads bring about. */
	static void waitFor(String zWhat, java.util.function.BooleanSupplier zDone) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!zDone.getAsBoolean()) {
			assertTrue(zWhat, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static deckhandler waitLoaded(deckhandler zDeck) {
		// Loading can take long, so this allows 30 s. A timeout or interrupt ends the wait, and
		// the assertion below then fails.
		long end = System.currentTimeMillis() + 30000;
		while (zDeck.isLoading() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertFalse("still loading", zDeck.isLoading());
		return zDeck;
	}
}
