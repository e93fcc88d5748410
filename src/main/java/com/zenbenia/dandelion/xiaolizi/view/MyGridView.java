package com.zenbenia.dandelion.xiaolizi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbenia.dandelion.widget.ScrollViewWithGridView;

/**
 * GridView showing all its rows, for use inside a list row.
 */
public class MyGridView extends ScrollViewWithGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
