/*
 * A BaseAdapter over a Vector of prebuilt row views; positions double as ids.
 */
package com.alvora.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

/**
 * A list adaptor over ready-made item views; subclasses fill getItemList().
 */
public class gen_adaptor extends BaseAdapter {

	Vector<View> mItems = new Vector<View>();

	public Vector<View> getItemList() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int zPosition) {
		return mItems.get(zPosition);
	}

	@Override
	public long getItemId(int zPosition) {
		return zPosition;
	}

	@Override
	public View getView(int zPosition, View zConvertView, ViewGroup zParent) {
		// Returns the stored view and ignores zConvertView, so each row keeps its own view object.
		return mItems.get(zPosition);
	}
}
