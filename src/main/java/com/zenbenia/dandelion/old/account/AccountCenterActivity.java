/*
 * Shows the signed-in user's account screen. On creation it posts to accountCenter.do, fills in
 * the phone number and the two password labels, and keeps the real-name, pay-password,
 * login-password and bound-card flags in fields. Taps on the rows read those cached flags to pick
 * a target screen and its "flag" extra. Some taps instead post securityPreCheck.do with a request
 * type, and the reply's pageCode chooses between name verification, adding a bank card, a contact
 * dialog and the pay-password screen. Both requests run asynchronously through xUtils HttpUtils;
 * each callback hides the loading dialog shown before the request and hands the errMsg
 * FORCE_LOG_OUT to logout.
 */
package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginOldActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed with startActivityForResult when opening AddBankActivity;
     * onActivityResult matches it to draw the card that comes back.
     */
    private static final int BANKCARD = 111;
    private RelativeLayout mIvBack;
    private RelativeLayout mRlAccount;
    private TextView mTvAccount;
    private Button mBtnLogout;
    private RelativeLayout mRlNameAuth;
    private RelativeLayout mRlAddBankCard;
    private RelativeLayout mRlLoginPwd;
    private TextView mTvLoginPwd;
    private TextView mTvAuthState;
    private ImageView mIvRightImg;
    private TextView mTvAuthInfo;
    private TextView mTvBankCard;
    private TextView mTvRightIcon;
    private RelativeLayout mRlPayPwd;
    private TextView mTvPayPwd;
    private TextView mIvBankRight;
    private ImageView mIvBankLogo;
    private TextView mTvBankCardNo;
    /**
     * Shared by toLoginPwd, toPayPwd and the logout confirm button; each assigns a fresh Intent
     * before using it.
     */
    private Intent intent;
    /**
     * These four flags stay false until accountCenter's success callback sets them, so taps made
     * before the reply arrives, or after a failed request, behave as if nothing is set up.
     */
    private boolean realNameState;
    private boolean payPwdState;
    private boolean bindCardState;
    private boolean loginPwdState;
    /**
     * Assigned once when the activity object is built, before onCreate. accountCenter sends
     * nothing when it is null, and the logout confirm reads its phone number.
     */
    UserModel userModel = CommonMethod.getUserModel(this);
    private BitmapDisplayConfig bitmapDisplayConfig;
    private BitmapUtils bitmapUtils;
    /**
     * Filled from the accountCenter reply and passed on to AddBankActivity; null until that reply
     * arrives.
     */
    private String realName;
    private String user_name;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);

        mRlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
        mTvAccount = (TextView) findViewById(R.id.tvAccount);
        mRlNameAuth = (RelativeLayout) findViewById(R.id.rlNameAuth);
        mTvAuthState = (TextView) findViewById(R.id.tvAuthState);
        mTvAuthInfo = (TextView) findViewById(R.id.tvAuthInfo);
        mRlAddBankCard = (RelativeLayout) findViewById(R.id.rlAddBankCard);
        mTvBankCard = (TextView) findViewById(R.id.tvBankCard);
        mRlLoginPwd = (RelativeLayout) findViewById(R.id.rlLoginPwd);
        mTvLoginPwd = (TextView) findViewById(R.id.tvLoginPwd);
        mRlPayPwd = (RelativeLayout) findViewById(R.id.rlPayPwd);
        mTvPayPwd = (TextView) findViewById(R.id.tvPayPwd);
        mIvBankLogo = (ImageView) findViewById(R.id.ivBankLogo);
        mTvBankCardNo = (TextView) findViewById(R.id.tvBankCardNo);
        mIvBack = (RelativeLayout) findViewById(R.id.ivBack);
        mIvBack.setOnClickListener(this);
        mRlPayPwd.setOnClickListener(this);
        mRlLoginPwd.setOnClickListener(this);
        mRlNameAuth.setOnClickListener(this);
        mRlAddBankCard.setOnClickListener(this);
        // Lazily creates the loader that onActivityResult later uses to show the bank logo.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        bitmapDisplayConfig = new BitmapDisplayConfig();
        // The display config and the 30000 ms (30 s) read timeout apply to the logo that
        // onActivityResult loads.
        bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configDefaultReadTimeout(30000);
        // The loading dialog is shown only when a request is actually sent; accountCenter and its
        // callbacks are responsible for hiding it. When offline, only a toast appears and the
        // labels keep their layout defaults.
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, this);
            accountCenter();
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches by view id across the five rows given this listener in onCreate; any other id
     * falls to default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                backEvent();
                break;
            case R.id.rlLoginPwd:
                toLoginPwd();
                break;
            case R.id.rlPayPwd:
                toPayPwd();
                break;
            case R.id.rlNameAuth:
                toNameAuth();
                break;
            case R.id.rlAddBankCard:
                toAddBankCard();
                break;
            default:
                break;
        }
    }


    /**
     * Always asks the server first with reqType 1. When the reply has bizSucc set,
     * NameAuthActivity opens whatever pageCode says. When there is no network, nothing happens and
     * no toast is shown.
     */
    private void toNameAuth() {
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, this);
            securityPreCheck(1);
        }
    }

    /**
     * Acts only while the last accountCenter reply said no card is bound; once bindCardState is
     * true, the tap is ignored.
     */
    private void toAddBankCard() {
        if (!bindCardState) {
            if (CommonMethod.isNetworkAvaliable(this)) {
                showLoadingDialog(R.string.loading, this);
                securityPreCheck(2);
            } else {
                Toast.makeText(this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends flag 1 when a login password already exists, together with the real-name state, and
     * flag 2 when none is set, in which case no "realname" extra is added. It also finishes this
     * screen, so leaving LoginPwdActivity does not come back here.
     */
    private void toLoginPwd() {
        intent = new Intent(this, LoginPwdActivity.class);
        if (loginPwdState) {
            intent.putExtra("flag", 1);
            // Equivalent to putting realNameState itself as the "realname" extra.
            if (realNameState) {
                intent.putExtra("realname", true);
            } else {
                intent.putExtra("realname", false);
            }
        } else {
            intent.putExtra("flag", 2);
        }
        // The empty-string concatenation turns a still-null user_name into the text "null", which
        // is what gets sent if the row is tapped before accountCenter replies.
        intent.putExtra("phone", user_name + "");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();

    }

    /**
     * Real-name verification must be done first. After that, flag 1 (password already set) opens
     * at once, while flag 2 (set a new one) also requires network. Unlike toLoginPwd, this screen
     * stays open underneath.
     */
    private void toPayPwd() {
        intent = new Intent(this, PayPwdActivity.class);
        if (realNameState) {
            if (payPwdState) {
                intent.putExtra("flag", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            } else {
                if (CommonMethod.isNetworkAvaliable(this)) {
                    Intent modifyIntent = new Intent(this, PayPwdActivity.class);
                    modifyIntent.putExtra("flag", 2);
                    startActivity(modifyIntent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.network_can_not_use), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Fixed text asking the user to complete real-name verification.
            Toast.makeText(this, "请实名认证!", Toast.LENGTH_SHORT).show();
        }

    }


    private void backEvent() {
        finish();
    }


    /**
     * Consumes the back key by returning true after backEvent; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backEvent();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel only dismisses the dialog. Confirm copies a few user facts into storage, removes
     * USERMODEL, and opens LoginOldActivity with type 3 and the phone number.
     */
    private void showLogoutDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(AccountCenterActivity.this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.logout_dialog);
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reads the stored model afresh. If it is null, the copying steps are skipped, but
                // USERMODEL is still removed below.
                UserModel model = CommonMethod.getUserModel(AccountCenterActivity.this);
                if (model != null) {
                    CommonMethod.saveData("phoneno", model.getCell());
                    // is set login pwd or not
                    CommonMethod.saveBoolData("isSetLoginPwd", model.isLoginPwd());
                    CommonMethod.saveData("userId", model.getUserId());
                    // Both an empty real name and the literal text "null" are stored as
                    // realNameState false.
                    if (TextUtils.isEmpty(model.getRealName()) || model.getRealName().equals("null")) {
                        CommonMethod.saveBoolData("realNameState", false);
                    } else {
                        CommonMethod.saveBoolData("realNameState", true);
                    }
                }
                CommonMethod.removeData("USERMODEL");
                intent = new Intent(AccountCenterActivity.this, LoginOldActivity.class);
                intent.putExtra("type", 3);
                // Takes the phone number from the construction-time userModel field, not from the
                // model read above, so that field must be non-null at this point.
                intent.putExtra("phone", userModel.getCell());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                mDialog.dismiss();
                finish();

            }
        });
    }


    /**
     * "Later" just dismisses. "Now" starts an ACTION_CALL to the fixed number; any exception it
     * throws, such as a SecurityException when call permission is missing, is printed, and the
     * dialog is dismissed either way.
     */
    private void showAuthDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(AccountCenterActivity.this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.bank_auth_dialog);
        mDialog.getWindow().findViewById(R.id.btnContactLater).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        mDialog.getWindow().findViewById(R.id.btnContactNow).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Intent nowIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "123456"));
                    startActivity(nowIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Posts the type as reqType and routes on the reply. Type 1 always opens NameAuthActivity.
     * Type 2 opens NameAuthActivity when pageCode is "2" and otherwise AddBankActivity for a
     * result. Type 3 opens NameAuthActivity for "2", the contact dialog for "3", and otherwise
     * PayPwdActivity with flag 2.
     */
    private void securityPreCheck(final int type) {
        HttpUtils http = new HttpUtils();
        try {
            // This local model shadows the field and is read fresh from storage. When it is null,
            // the dialog is hidden and no request is made.
            UserModel userModel = CommonMethod.getUserModel(this);
            if (userModel == null) {
                hideLoadingDialog();
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("reqType", String.valueOf(type));
            RequestParams params = CommonMethod.getParams(map,AccountCenterActivity.this);

            http.send(HttpRequest.HttpMethod.POST,
                    Const.ADDRESS + "securityPreCheck.do",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoadingDialog();
                            // Only connection timeouts produce a message; any other failure just
                            // hides the dialog silently.
                            if (msg != null && msg.contains("ConnectTimeoutException")) {
                                Toast.makeText(AccountCenterActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            hideLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.optBoolean("bizSucc")) {
                                    // optString yields an empty string when pageCode is absent, so
                                    // the equals checks below never hit null and that case takes
                                    // the final else branch; for type 2, for example, it opens
                                    // AddBankActivity.
                                    String pageCode = jsonObject.optString("pageCode");
                                    if (type == 1) {
                                        startActivity(new Intent(
                                                AccountCenterActivity.this,
                                                NameAuthActivity.class));
                                        overridePendingTransition(
                                                R.anim.in_from_right,
                                                R.anim.out_to_left);
                                    } else if (type == 2) {
                                        if (pageCode.equals("2")) {
                                            startActivity(new Intent(AccountCenterActivity.this, NameAuthActivity.class));
                                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        } else {
                                            // Passes the realName and user_name cached from
                                            // accountCenter; both are still null if that reply
                                            // never arrived.
                                            Intent intent = new Intent(AccountCenterActivity.this, AddBankActivity.class);
                                            intent.putExtra("realName", realName);
                                            intent.putExtra("user_name", user_name);
                                            startActivityForResult(intent, BANKCARD);
                                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        }
                                    } else if (type == 3) {
                                        if (pageCode.equals("2")) {
                                            startActivity(new Intent(
                                                    AccountCenterActivity.this,
                                                    NameAuthActivity.class));
                                            overridePendingTransition(
                                                    R.anim.in_from_right,
                                                    R.anim.out_to_left);
                                        } else if (pageCode.equals("3")) {
                                            showAuthDialog();
                                        } else {
                                            Intent intent = new Intent(
                                                    AccountCenterActivity.this,
                                                    PayPwdActivity.class);
                                            intent.putExtra("flag", 2);
                                            startActivity(intent);
                                            overridePendingTransition(
                                                    R.anim.in_from_right,
                                                    R.anim.out_to_left);
                                        }
                                    }
                                } else {

                                    // FORCE_LOG_OUT is handed to the inherited logout. Any other
                                    // errMsg, including an empty one, is shown as a toast.
                                    if (jsonObject.optString("errMsg").equals(
                                            "FORCE_LOG_OUT")) {
                                        logout(AccountCenterActivity.this);
                                    } else {
                                        Toast.makeText(
                                                AccountCenterActivity.this,
                                                jsonObject.optString("errMsg"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // JSON parse errors are only printed; the dialog has already been
                                // hidden, so the screen simply stays as it was.
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the account summary that drives the labels and the state flags. It passes a null map,
     * so only what CommonMethod.getParams adds on its own is sent.
     */
    private void accountCenter() {

        HttpUtils http = new HttpUtils();
        try {
            // Checks the construction-time field. When it is null, the dialog shown in onCreate is
            // hidden and no request is made.
            if (userModel == null) {
                hideLoadingDialog();
                return;
            }
            RequestParams params = CommonMethod.getParams(null,AccountCenterActivity.this);

            http.send(HttpRequest.HttpMethod.POST,
                    Const.ADDRESS + "accountCenter.do",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoadingDialog();
                            // Same handling as in securityPreCheck: only timeouts produce a
                            // message.
                            if (msg != null && msg.contains("ConnectTimeoutException")) {
                                Toast.makeText(AccountCenterActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            hideLoadingDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.optBoolean("bizSucc")) {
                                    // Missing keys read as an empty string or as false, so a
                                    // sparse reply leaves every flag false and the phone label
                                    // blank.
                                    user_name = jsonObject.optString("cell");
                                    realName = jsonObject.optString("realName");
                                    mTvAccount.setText(user_name);
                                    realNameState = jsonObject.optBoolean("realNameState");
                                    payPwdState = jsonObject.optBoolean("payPwdState");
                                    loginPwdState = jsonObject.optBoolean("loginPwdState");
                                    bindCardState = jsonObject.optBoolean("bindCardState");
                                    // Each label shows the "modify" wording when its password
                                    // exists and the "set" wording when it does not.
                                    if (loginPwdState) {
                                        mTvLoginPwd.setText(getResources().getString(R.string.modify_login_pwd));
                                    } else {
                                        mTvLoginPwd.setText(getResources().getString(R.string.set_Login_pwd));
                                    }
                                    if (payPwdState) {
                                        mTvPayPwd.setText(getResources().getString(R.string.modify_pay_pwd));
                                    } else {
                                        mTvPayPwd.setText(getResources().getString(R.string.set_pay_pwd));
                                    }
                                } else {
                                    // Same error routing as in securityPreCheck: FORCE_LOG_OUT
                                    // triggers logout, and anything else is shown as a toast.
                                    if (jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
                                        logout(AccountCenterActivity.this);
                                    } else {
                                        Toast.makeText(AccountCenterActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A result of 200 from the bank-card request must carry data holding bankUrl, bankName and
     * cardNumber; data is read without a null check. The logo loads asynchronously with the
     * ARGB_8888 config set in onCreate.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BANKCARD && resultCode == 200) {
            bitmapUtils.display(mIvBankLogo, data.getStringExtra("bankUrl"), bitmapDisplayConfig);
            mTvBankCard.setText(data.getStringExtra("bankName"));
            mTvBankCardNo.setText(data.getStringExtra("cardNumber"));
        } else if (requestCode == 11 && resultCode == 20) {
            finish();
        }
    }
}
