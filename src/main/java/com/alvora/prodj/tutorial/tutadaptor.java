/*
 * Builds the fixed list of seven tutorial chapters, each a tutlistitem holding a title, subtitle,
 * page layout and icon, appended to the list the base adaptor supplies.
 */
package com.alvora.prodj.tutorial;

import android.content.Context;

import com.alvora.prodj.R;
import com.alvora.util.gen_adaptor;

import java.util.Vector;

public class tutadaptor extends gen_adaptor{

	public tutadaptor(Context zContext){
		// Items go straight into the base class's own list, so the order they are added here is
		// the order they are shown.
		Vector items = getItemList();
		
		items.add(new tutlistitem(zContext, "1) Introduction", "A brief overview..", R.layout.tut_intro, R.drawable.minidisc32));
		items.add(new tutlistitem(zContext, "2) The Decks", "Basic deck handling", R.layout.tut_decks, R.drawable.therecord32));
		items.add(new tutlistitem(zContext, "3) The Visual Analyser", "The visual beat spectrum", R.layout.tut_visual, R.drawable.analog32));
		items.add(new tutlistitem(zContext, "4) The Mixer", "The mixer, crossfader, volume etc..", R.layout.tut_mixer, R.drawable.equalizer32));
		items.add(new tutlistitem(zContext, "5) Cue Up", "A very powerful feature..", R.layout.tut_cue, R.drawable.mixing32));
		
		items.add(new tutlistitem(zContext, "6) How To Mix", "An example session..", R.layout.tut_howto, R.drawable.howto32));
		
		items.add(new tutlistitem(zContext, "7) Trouble", "General help, bugs... ", R.layout.tut_personal, R.drawable.user32));
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every position reports the same layout that each chapter row inflates, so there is one
		// view type for all rows.
		return R.layout.tutorial_list;
	}
}
