/*
 * Loads tracks into deck 0 in three ways and checks what the screen and the deck report each time:
 * through the file chooser activity, directly with a file that goes to the MediaPlayer, and not at
 * all. The chooser test drives the round trip by hand. It takes the intent the deck screen
 * started, builds the chooser from it and clicks rows. It then hands the chooser's result back to
 * the deck screen and waits for the load.
 */
package com.alvora.prodj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvora.filechoose.filechooser;
import com.alvora.filechoose.filerow;
import com.alvora.prodj.backend.deckhandler;
import com.alvora.prodj.decks.positionbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class LoadTest extends Decks {


	/**
	 * Reads the text of the TextView with the given id inside one chooser row.
	 */
	static String text(filerow zRow, int zId) {
		return ((TextView) zRow.findViewById(zId)).getText().toString();
	}

	/**
	 * Returns the resource id that the row's icon drawable was created from, read through its
	 * Robolectric shadow; this tells folder, document and music rows apart.
	 */
	static int icon(filerow zRow) {
		return shadowOf(((ImageView) zRow.findViewById(R.id.rowimage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loadThroughTheFileChooser() throws Exception {
		File mp3 = Decks.fixture("music/tone.mp3");
		// The 1536 bytes of notes.txt are 1.5 KB, and the row shows them as " 1 Kb", so sizes are
		// cut down to whole kilobytes.
		Files.write(new File(mp3.getParentFile(), "notes.txt").toPath(), new byte[1536]);
		Decks.showTab(md, 0);
		Decks.choose(md.getDeckView(0).mButtonLoad, "Load track");
		Intent request = shadowOf(md).getNextStartedActivityForResult().intent;
		assertEquals("", request.getStringExtra("com.alvora.prodj.extension"));

		filechooser chooser = Robolectric.buildActivity(filechooser.class, request).setup().get();
		ListView list = chooser.getListView();
		// In the starting folder the music folder sits at row 1, and every row text carries a
		// leading space.
		filerow folder = (filerow) list.getAdapter().getItem(1);
		assertEquals(" music", text(folder, R.id.rowtext));
		assertEquals(" 1 files", text(folder, R.id.rowtext_lo));
		// Clicking a folder row replaces the list with that folder's contents, with the way back
		// up at row 0.
		list.performItemClick(folder, 1, 1);

		filerow parent = (filerow) list.getAdapter().getItem(0);
		filerow notes = (filerow) list.getAdapter().getItem(1);
		filerow track = (filerow) list.getAdapter().getItem(2);
		assertEquals(" Parent folder..", text(parent, R.id.rowtext));
		assertEquals(R.drawable.up32, icon(parent));
		assertEquals(" 1 Kb", text(notes, R.id.rowtext_lo));
		assertEquals(R.drawable.docs32, icon(notes));
		assertEquals(" tone.mp3", text(track, R.id.rowtext));
		assertEquals(R.drawable.music32, icon(track));
		list.performItemClick(track, 2, 2);
		assertEquals(1, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());

		// Robolectric does not deliver the result on its own, so the test passes it back with the
		// same request intent and result code 1.
		shadowOf(md).receiveResult(request, 1, shadowOf(chooser).getResultIntent());
		Decks.idle(300);
		TextView position = ((positionbar) md.findViewById(R.id.deck_position)).getPositionSeeker().getTextView();
		// Just after the result arrives, the position bar shows the loading text before the track
		// is ready.
		assertTrue(position.getText().toString().startsWith(" Loading.. "));
		deckhandler deck = Decks.waitLoaded(md.getDeck(0));
		Decks.idle(300);
		// The 1.5 s tone shows as 00:01, so seconds are cut, not rounded up.
		assertEquals(" 00:00 / 00:01 ", position.getText().toString());
		// The deck records the file name without its extension, while the database keeps the full
		// path for deck 0.
		assertEquals("tone", deck.getRecordTrack());
		assertEquals(mp3.getPath(), md.mDB.getDeckTrack(0));
	}

	@Test
	public void otherFilesPlayThroughTheMediaPlayer() throws Exception {
		File ogg = Decks.fixture("tone.ogg");
		// Registers a 1500 ms duration with no preparation delay for this file's data source, so
		// the shadowed MediaPlayer can prepare the OGG and report that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(md, Uri.fromFile(ogg)), new ShadowMediaPlayer.MediaInfo(1500, 0));
		deckhandler deck = Decks.load(md, 0, ogg);
		assertEquals(1500, deck.getDurationMilli());
		assertFalse(deck.isPitchEnabled());

		md.getDeckView(0).mButtonPlay.performClick();
		Decks.idle(500);
		// Speed is in percent, 100 while playing. After 500 ms of idle time the position may be
		// off by up to 60 ms.
		assertEquals(100f, deck.getRecordSpeed(), 0);
		assertEquals(500, deck.getPositionMilli(), 60);
		md.getDeckView(0).mButtonPlay.performClick();
		assertEquals(0f, deck.getRecordSpeed(), 0);
		TextView pitch = md.findViewById(R.id.deck_pitch).findViewById(R.id.crossfader_text);
		// The fader text on the pitch tab tells why pitch is off for this file.
		assertEquals(" Not MP3 or WAV ", pitch.getText().toString());
	}

	@Test
	public void cueOrSetOnAnEmptyDeckAsksForATrack() {
		Decks.showTab(md, 0);
		md.getDeckView(0).mButtonCue.performClick();
		assertEquals("You need to load a track!", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so that the mark button's check cannot pass on the cue
		// button's toast.
		ShadowToast.reset();
		md.getDeckView(0).mButtonMark.performClick();
		assertEquals("You need to load a track!", ShadowToast.getTextOfLatestToast());
	}
}
