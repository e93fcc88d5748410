/*
 * Shows the credit authorization layout; its one control, the next button, simply closes the
 * screen, and no data is loaded.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zenbenia.dandelion.R;

import java.util.HashMap;

public class CretidAuthorizationActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener{
    private Button mBtnNext;
    @Override
    protected View onCreateView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_cretid_authorization, null);
        return view;
    }

    @Override
    protected void finView() {
        mBtnNext = (Button) findViewById(R.id.btnNext);
    }

    @Override
    protected void setListener() {
        mBtnNext.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View v) {
        // Next ends this activity without sending anything, revealing whatever activity lies
        // beneath it.
        switch (v.getId()) {
        case R.id.btnNext:
            this.finish();
            break;

        default:
            break;
        }

    }

}
