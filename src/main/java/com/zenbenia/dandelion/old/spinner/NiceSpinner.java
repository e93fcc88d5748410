/*
 * Text view that shows the chosen entry of a String list and opens a modal popup list anchored to
 * it on tap; picking a row shows it, closes the popup and passes the pick on to the listener.
 */
package com.zenbenia.dandelion.old.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the chosen entry; a tap opens the list, a pick shows it and tells the listener.
 */
public class NiceSpinner extends TextView {
	private List<String> mItems;
	private AdapterView.OnItemSelectedListener mListener;
	private final ListPopupWindow mPopup;

	public NiceSpinner(Context context) {
		this(context, null);
	}

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPopup = new ListPopupWindow(context);
		mPopup.setAnchorView(this);
		mPopup.setModal(true);
		mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mItems directly, so it must be the same list the adapter was
				// built from.
				setText(mItems.get(position));
				mPopup.dismiss();
				if (mListener != null) {
					mListener.onItemSelected(parent, view, position, id);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before attachDataSource do nothing.
				if (mItems != null) {
					mPopup.show();
				}
			}
		});
	}

	public void attachDataSource(List<String> items) {
		mItems = items;
		mPopup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		// Shows the first item, or nothing for an empty list, without calling the listener.
		setText(items.isEmpty() ? "" : items.get(0));
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListener = listener;
	}
}
