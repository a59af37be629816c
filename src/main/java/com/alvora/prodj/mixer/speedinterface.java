/*
 * Contract shared by the speed controls: attach a deck, refresh from it, and toggle enabled.
 */
package com.alvora.prodj.mixer;

import com.alvora.prodj.backend.deckhandler;

public interface speedinterface {

	public void setDeck(deckhandler zDeck);
	public void setCurrentValues();
	public void setEnabled(boolean zEnable);
	public boolean getEnabled();
}
