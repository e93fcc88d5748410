/*
 * Screen template: onCreate gets the content view from the subclass, then calls finView,
 * setListener and loadData in that order, so views are found before listeners and loading use
 * them.
 */
package com.zenbenia.dandelion.xiaolizi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

/** Template screen: onCreateView builds the content, then finView, setListener, loadData. */
public abstract class BaseActivity extends com.zenbenia.dandelion.old.base.BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = onCreateView(getLayoutInflater(), savedInstanceState);
		if (view != null) {
			setContentView(view);
		}
		finView();
		setListener();
		// The first load passes no parameters and no tag.
		loadData(null, null);
	}

	protected abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void finView();

	protected abstract void setListener();

	protected abstract void loadData(HashMap<String, String> params, String tag);
}
