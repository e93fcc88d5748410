/*
 * Screen for the activity_login_pwd layout. The Done button and the back row both just finish the
 * activity; no input is read or sent in the shown code.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenbenia.dandelion.R;

import java.util.HashMap;

public class SetPwdActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity {

    private Button mBtnDone;
    private RelativeLayout mBack;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_login_pwd, null);
        return view;
    }

    @Override
    protected void finView() {
        // Only the two buttons are looked up, because nothing else in the layout is read.
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mBack = (RelativeLayout) findViewById(R.id.rl_fanhui_login);
    }

    @Override
    protected void setListener() {
        // Done finishes the activity without saving or validating anything.
        mBtnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Left empty; this screen makes no requests.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }


}
