/*
 * Inflates the dual-turntable layout into this LinearLayout and gives its two spinners deck
 * numbers 0 and 1.
 */
package com.alvora.prodj.dual;

import android.view.View;
import android.widget.LinearLayout;

import com.alvora.prodj.R;
import com.alvora.prodj.decks.deckspinner;
import com.alvora.prodj.maindecks;

public class dualdeck extends LinearLayout
{
	maindecks mMainDecks;
	
	public dualdeck(maindecks zMainDecks)
	{
		super(zMainDecks);
		mMainDecks = zMainDecks;
		
        // Passing this as root attaches the inflated views as children, which lets findViewById
        // below find the spinners.
        View.inflate(zMainDecks, R.layout.duel_deck, this);
        
        deckspinner oned = (deckspinner) findViewById(R.id.dual_turntable1);
        oned.setDeckNumber(0);
        
        deckspinner twod = (deckspinner) findViewById(R.id.dual_turntable2);
        twod.setDeckNumber(1);
	}
	
}
