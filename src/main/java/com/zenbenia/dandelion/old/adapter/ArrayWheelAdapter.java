/*
 * Feeds a wheel from an array: the item count is the array length and each row's text is the
 * element's toString(), so elements must be non-null.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array; items show their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0, -1, 18, 18);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
