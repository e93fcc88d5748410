/*
 * Confirms a bank card binding and sends it to the server. onCreateView copies the launching
 * Intent's extras into fields, finView shows them, and loadData starts bindCard when the network
 * is up. bindCard POSTs the card number and bank code to ubindCard.do. On a successful reply, the
 * code and className fields pick the next screen: the pay-password screen for the invest flow, or
 * backEvent's return target otherwise.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.account.PayPwdActivity;
import com.zenbenia.dandelion.old.models.CardBinModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankCardDoneActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements View.OnClickListener{
    private RelativeLayout mRlBack;
    private Button mBtnDone;
    private TextView mTvAccount,mTvAuthState,mTvBankRight;
    /**
     * Kept only to read extras in onCreateView; any extra that was not supplied leaves its field
     * null.
     */
    Intent inten;
    private String user_name,realName,cardNumber;
    private String code; // 产品id
    private String className; // 返回类
    /**
     * Comes from the previous screen as a Serializable extra; bindCard sends its bank code
     * together with the card number.
     */
    private CardBinModel cardBinModel;
    @Override
    protected View onCreateView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_bank_card_done, null);
        inten = getIntent();
        user_name = inten.getStringExtra("user_name");
        realName = inten.getStringExtra("realName");
        cardNumber = inten.getStringExtra("cardNumber");

        code = inten.getStringExtra("code");
        className = inten.getStringExtra("className");
        cardBinModel = (CardBinModel) inten.getSerializableExtra("cardBinModel");
        return view;
    }

    @Override
    protected void finView() {
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvAccount = (TextView) findViewById(R.id.tvAccount);
        mTvAuthState = (TextView) findViewById(R.id.tvAuthState);
        mTvBankRight = (TextView) findViewById(R.id.TvBankRight);

        // Card number goes to the right-hand bank view, user_name to tvAuthState and realName to
        // tvAccount, following the fields rather than the view names.
        mTvBankRight.setText(cardNumber);
        mTvAuthState.setText(user_name);
        mTvAccount.setText(realName);
    }

    @Override
    protected void setListener() {
        mBtnDone.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back row acts here; a click on the done button reaches the default branch.
        switch (v.getId()) {
        case R.id.rl_back:
            this.finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // With no network nothing is sent and no loading dialog appears.
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, this);
            bindCard(cardNumber);//绑定银行卡
        }
    }

    /**
     * Sends bankAcc and bankCode, converted by CommonMethod.getParams, only when a stored user
     * model exists. Outer exceptions are printed and otherwise swallowed.
     */
    private void bindCard(String cardNumber) {
        //绑定银行卡
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel != null) {
                // 必传字段
                map.put("bankAcc", cardNumber);
                map.put("bankCode", cardBinModel.getBankCode());

                RequestParams params = CommonMethod.getParams(map,this);
                http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "ubindCard.do", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException exception,
                                    String msg) {
                                hideLoadingDialog();
                                // Only connection timeouts produce a toast; other failures just
                                // close the loading dialog.
                                if (msg != null && msg.contains("ConnectTimeoutException")) {
                                    Toast.makeText(BankCardDoneActivity.this, BankCardDoneActivity.this.getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> resp) {
                                hideLoadingDialog();
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(resp.result);
                                    // The bizSucc flag alone decides success; when it is missing,
                                    // optBoolean yields false and the error branch runs.
                                    if (json.optBoolean("bizSucc")) {
                                        json.optString("url");

                                        // The invest path needs a product code and a className
                                        // containing InvestActivity. For example, className ending
                                        // in InvestActivity with code P1 opens PayPwdActivity with
                                        // PRODUCTCODE P1 and flag 2. Every other case goes through
                                        // backEvent.
                                        if (code != null && className != null && className.contains("InvestActivity")) { // 立即投资插入银行卡（立即投资过来）
                                            Intent intent = new Intent(BankCardDoneActivity.this,
                                                    PayPwdActivity.class);
                                            intent.putExtra("CLASSNAME", className);
                                            intent.putExtra("PRODUCTCODE", code);
                                            intent.putExtra("flag", 2);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.in_from_right,
                                                    R.anim.out_to_left);
                                            BankCardDoneActivity.this.finish();

                                        }else { // 修改银行卡或进入我的账户插入银行卡(插入银行卡)

                                            backEvent();
                                        }

                                    } else {

                                        // optString returns an empty string for a missing errMsg,
                                        // so this comparison cannot throw; FORCE_LOG_OUT logs the
                                        // user out instead of showing a toast.
                                        if (json.optString("errMsg").equals("FORCE_LOG_OUT")) {
                                            logout(BankCardDoneActivity.this);
                                        } else {
                                            Toast.makeText(BankCardDoneActivity.this, json.optString("errMsg"), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                } catch (Exception e) {
                                    // A malformed JSON reply is only printed, and the user stays
                                    // on this screen.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the account center when neither extra was passed. Otherwise it opens the class
     * resolved from className and forwards PRODUCTCODE only when a code exists.
     */
    private void backEvent() {
        Intent intent = null;
        if(className==null&&code==null){
            intent = new Intent(this, AccountCenterActivity.class);
        }else{
            intent = new Intent(this, CommonMethod.getClass(className));
            if (code != null) {
                intent.putExtra("PRODUCTCODE", code);
            }
        }

        startActivity(intent);
        // The left-side slide mirrors a backward move, the opposite of the right-side slide used
        // toward PayPwdActivity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        BankCardDoneActivity.this.finish();
    }
}
