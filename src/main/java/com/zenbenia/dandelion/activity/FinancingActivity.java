/*
 * Shows the financing layout with a back row that closes the activity; nothing is loaded and there
 * are no other controls.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbenia.dandelion.R;

import java.util.HashMap;

public class FinancingActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener{

    private RelativeLayout mRlBack;
    @Override
    protected View onCreateView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_financing, null);
        return view;
    }
    @Override
    protected void finView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
    }
    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
    }
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
    @Override
    public void onClick(View v) {
        // Only the back row is registered, so every other id falls through to the no-op default.
        switch (v.getId()) {
        case R.id.rl_back:
            this.finish();
            break;

        default:
            break;
        }

    }

}
