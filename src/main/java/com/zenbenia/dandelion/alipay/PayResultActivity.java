/*
 * Returns null from onCreateView and leaves finView, setListener and loadData empty, so it adds no
 * layout, listeners or data loading of its own.
 */
package com.zenbenia.dandelion.alipay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.util.HashMap;

public class PayResultActivity extends BaseActivity {
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void finView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void loadData(HashMap<String, String> apiArgs, String task) {

	}
}
