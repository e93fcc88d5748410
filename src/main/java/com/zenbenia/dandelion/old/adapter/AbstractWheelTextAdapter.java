/*
 * Base for wheel adapters. Subclasses supply only getItemText, and this class builds or reuses
 * item views, sets their text and size, and keeps every text view it has created. Item views come
 * from itemResource, or are plain centered TextViews when it is 0. The text view inside is found
 * by itemTextResource, or is the item view itself when that is 0. Data set observers are accepted
 * but not stored.
 */
package com.zenbenia.dandelion.old.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenia.dandelion.wheel.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Wheel adapter showing item texts: the current item in maxsize, the others in minsize.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int currentItem;
	private int maxsize;
	private int minsize;
	/**
	 * The list grows by one for each newly made view and never shrinks; reused convertViews are
	 * not added again.
	 */
	private ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentItem, int maxsize, int minsize) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** The text views made so far, for the caller to resize. */
	public ArrayList<View> getTextViews() {
		return textViews;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = getView(convertView, parent);
		TextView text = getTextView(view);
		text.setText(getItemText(index));
		// currentItem is fixed at construction, so only that index gets maxsize. For example, with
		// currentItem 2, maxsize 24 and minsize 14, index 2 is drawn at 24 and every other index
		// at 14, in sp as setTextSize takes them.
		text.setTextSize(index == currentItem ? maxsize : minsize);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = getView(convertView, parent);
		// An empty slot reuses the same kind of view with its text cleared; its size is left as it
		// was.
		getTextView(view).setText("");
		return view;
	}

	private View getView(View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		View view;
		if (itemResource == 0) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 12, 0, 12);
			view = text;
		} else {
			// The false argument leaves attaching to the caller, while parent still supplies the
			// layout params.
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		textViews.add(getTextView(view));
		return view;
	}

	private TextView getTextView(View view) {
		return (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
