/*
 * Collects a person's name and ID number, checks that both are filled in, and posts them to
 * realNameIdentify.do through xUtils HttpUtils, with parameters built by CommonMethod.getParams.
 * onCreate wires the back area and the next button to onClick and reads the optional CLASSNAME and
 * PRODUCTCODE extras. next validates the input and calls nameAuth, whose asynchronous callback
 * decides where to go. A bizSucc reply hands the entered certNo and name back to the caller with
 * result code 10011, first opening AddBankActivity when the extras name an InvestActivity. A
 * forceLogOut reply logs the user out, and any other reply shows the server's errMsg.
 */
package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NameAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * UTF-8 URL-encoded form of name. It is what the server receives, while finishWithResult hands
     * back the raw name.
     */
    private String encodedName;
    private String name;
    private String id;
    private String className;
    private String code;
    private EditText mEtName;
    private EditText mEtId;
    private Button mBtnNext;
    private RelativeLayout mIvBack;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_auth);
        mEtName = (EditText) findViewById(R.id.etName);
        mEtId = (EditText) findViewById(R.id.etId);
        mBtnNext = (Button) findViewById(R.id.btnNext);
        mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
        
        mIvBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        
        if(getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Both stay null when the activity is started without extras, and the AddBankActivity
            // hop after a successful reply needs both to be non-null.
            className = bundle.getString("CLASSNAME", null);
            code = bundle.getString("PRODUCTCODE", null);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
        backEvent();
            break;

        case R.id.btnNext:
        next();
            break;
            
        default:
            break;
        }
    }
    
    private void next() {
        // Trimming makes whitespace-only input count as empty in the checks below.
        name = mEtName.getText().toString().trim();
        id = mEtId.getText().toString().trim();
        try {
            encodedName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded name is tested because an empty trimmed name encodes to an empty string. For
        // example, "  " trims to "", encodes to "", and the name prompt is shown. The ID is only
        // checked after the name passes.
        if("".equals(encodedName)) {
            Toast.makeText(this, getResources().getString(R.string.please_input_name), Toast.LENGTH_SHORT).show();
        } else if("".equals(id)) {
            Toast.makeText(this, getResources().getString(R.string.please_input_id_number), Toast.LENGTH_SHORT).show();
        } else if(CommonMethod.isNetworkAvaliable(this)) {
            nameAuth();
        }
    }
    
    private void finishWithResult() {
        Intent intent = new Intent();
        // The extra keys "certNo" and "name" match the request fields, so the caller reads the
        // same values that were sent.
        intent.putExtra("certNo", id);
        intent.putExtra("name", name);
        // The caller must test for result code 10011 to pick up these extras.
        setResult(10011, intent);
        finish();
    }
    
    private void backEvent() {
        finish();
    }
    
    /**
     * 返回按钮重写方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through backEvent and consumed by returning true, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    
    //实名认证
    private void nameAuth() {
            HttpUtils http = new HttpUtils();
            try {
                Map<String, String> map = new HashMap<String, String>();
                UserModel userModel = CommonMethod.getUserModel(this);
                // Without a user model no request is sent and nothing is shown.
                if(userModel != null) {
                    map.put("certNo", id);
                    map.put("name", encodedName);
                    RequestParams params = CommonMethod.getParams(map, this);
                    http.send(HttpRequest.HttpMethod.POST,
                            Const.ADDRESS + "realNameIdentify.do", params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException error,
                                        String msg) {
                                    // Only connection timeouts reach the user; every other failure
                                    // ends silently.
                                    if(msg != null && msg.contains("ConnectTimeoutException")) {
                                        Toast.makeText(NameAuthActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> resultInfo) {

                                    try {
                                        JSONObject jo = new JSONObject(resultInfo.result);

                                        // optBoolean yields false when the key is absent, so a
                                        // reply lacking bizSucc falls through to the forceLogOut
                                        // test and then to the errMsg toast.
                                        if(jo.optBoolean("bizSucc")) {
                                            if(code != null && className != null) {
                                                // A substring test, so any class name containing
                                                // InvestActivity takes this route. finishWithResult
                                                // below still runs in every bizSucc case.
                                                if(className.contains("InvestActivity")) {
                                                    Intent intent = new Intent(NameAuthActivity.this, AddBankActivity.class);
                                                    intent.putExtra("CLASSNAME", className);
                                                    intent.putExtra("PRODUCTCODE", code);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                    NameAuthActivity.this.finish();
                                                }
                                            } 
                                            finishWithResult();
                                        } else if(jo.optBoolean("forceLogOut")) {
                                            logout(NameAuthActivity.this);
                                        } else {
                                            Toast.makeText(NameAuthActivity.this, jo.optString("errMsg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        // A reply that is not valid JSON is only logged, and the
                                        // screen stays as it is.
                                        e.printStackTrace();
                                    }
                                }

                            });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

}
