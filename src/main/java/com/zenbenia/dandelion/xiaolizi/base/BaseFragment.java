/*
 * Fragment template that inflates getLayoutResID and runs initView, initListener and initData on
 * the view, in that order, before returning it.
 */
package com.zenbenia.dandelion.xiaolizi.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Template fragment: inflates getLayoutResID, then initView, initListener, initData. */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutResID(), container, false);
		initView(view);
		initListener();
		initData();
		return view;
	}

	public abstract int getLayoutResID();

	public abstract void initView(View view);

	public abstract void initListener();

	public abstract void initData();
}
