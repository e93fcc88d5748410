/*
 * Shows the static activity_basicdata layout; its view lookup, listener and data-loading hooks are
 * all empty, so the screen has no controls or requests of its own.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbenia.dandelion.R;

import java.util.HashMap;

public class BasicDataActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity {

    @Override
    protected View onCreateView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_basicdata, null);
        return view;
    }

    @Override
    protected void finView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

}
