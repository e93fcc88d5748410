/*
 * Shows a static layout whose only behavior is a back control that closes the activity; it loads
 * no data.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbenia.dandelion.R;

import java.util.HashMap;

public class LocationActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity {


    /**
     * 返回登陆
     */
    private RelativeLayout mBack;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_location, null);

        return view;
    }

    @Override
    protected void finView() {
        // setListener dereferences mBack, so this lookup must already have run by then.
        mBack = (RelativeLayout) findViewById(R.id.rl_fanhui_login);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Left empty because this screen makes no requests.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
