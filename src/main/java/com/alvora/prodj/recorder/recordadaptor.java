/*
 * Adapter whose every item reports the recorder_item layout as its view type.
 */
package com.alvora.prodj.recorder;

import com.alvora.prodj.R;
import com.alvora.util.gen_adaptor;

public class recordadaptor extends gen_adaptor{

	@Override
	public int getItemViewType(int position) {
		return R.layout.recorder_item;
	}
}
