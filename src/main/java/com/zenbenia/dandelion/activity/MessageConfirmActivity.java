/*
 * Shows a read-only summary of applicant details passed in from the previous screen and lets the
 * user leave it. onCreateView inflates the layout and takes the map from the "map" extra. finView
 * finds the views and copies five values of that map into them, skipping all of them when the map
 * is null. Back finishes this screen; Next opens MainActivity and finishes it.
 */
package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.util.SerializableMap;

import java.util.HashMap;
import java.util.Map;

public class MessageConfirmActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private Map<String, String> map;
    private EditText mEtSignatures;
    private TextView mTvAddress;
    private TextView mRealName;
    private TextView mTvCard;
    private TextView mTvWork;
    private TextView mTvXueli;
    private TextView mTvContactor;
    private Button mBtnNext;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_message_confirm, null);
        // The "map" extra must hold a SerializableMap; its getMap result is kept in map for
        // finView.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
        map=serializableMap.getMap();
        return view;
    }

    @Override
    protected void finView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mRealName = (TextView) findViewById(R.id.tv_realname);
        mTvCard = (TextView) findViewById(R.id.tv_card);
        mTvWork = (TextView) findViewById(R.id.tv_work);
        mTvXueli = (TextView) findViewById(R.id.tv_xueli);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvContactor = (TextView) findViewById(R.id.tv_contactor);
        mEtSignatures = (EditText) findViewById(R.id.et_signatures);
        mEtSignatures.getText().toString();

        // Keys read are degree, currAddr, linkerName, realName and bankNo; bankNo goes into the
        // card field.
        if (map != null){

            String degree = map.get("degree");
            mTvXueli.setText(degree);
            String currAddr = map.get("currAddr");
            mTvAddress.setText(currAddr);
            String linkerName = map.get("linkerName");
            mTvContactor.setText(linkerName);
            String realname = map.get("realName");
            mRealName.setText(realname);
            String bankNo = map.get("bankNo");
            mTvCard.setText(bankNo);

        }

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_next:
                // A new MainActivity is started and this screen finished, so Back from there does
                // not return here.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
