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

import com.alvora.prodj.backend.deckhandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Test helpers: the decks screen as the app starts it, menus picked as a user picks them, and
 * tracks loaded through the file chooser's answer.
 */
class Decks {

	static ActivityController<maindecks> start() {
		return Robolectric.buildActivity(maindecks.class).setup();
	}

	static void showTab(maindecks zDecks, int zTab) {
		((TabHost) zDecks.findViewById(android.R.id.tabhost)).setCurrentTab(zTab);
		idle(10);
	}

	static void idle(long zMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(zMillis));
	}

	/** A test fixture copied to external storage, where the file chooser browses. */
	static File fixture(String zName) throws Exception {
		File file = new File(android.os.Environment.getExternalStorageDirectory(), zName);
		file.getParentFile().mkdirs();
		try (InputStream in = Decks.class.getResourceAsStream("/audio/" + zName)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** Clicks the view, then the item of the menu or list dialog it opens that starts with zItem. */
	static void choose(View zView, String zItem) {
		zView.performClick();
		idle(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(android.R.id.list) != null ? (ListView) dialog.findViewById(android.R.id.list)
				: ((android.app.AlertDialog) dialog).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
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
		Intent chooser = shadowOf(zDecks).getNextStartedActivityForResult().intent;
		shadowOf(zDecks).receiveResult(chooser, 1, new Intent().setData(Uri.fromFile(zFile)));
		return waitLoaded(zDecks.getDeck(zDeck));
	}

	static deckhandler waitLoaded(deckhandler zDeck) {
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
