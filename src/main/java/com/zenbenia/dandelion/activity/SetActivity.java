/*
 * Settings screen: shows the cache size, checks for a newer version when online, and routes row
 * taps to about, feedback, cache clearing, the version dialog and logout. andversion stores
 * update, forceUpdate, content and url in fields that toCurrentVersion and showUpdateDialog read
 * later. Until that response arrives, update is false and the version row shows the no-update
 * toast. Logout copies the user's identity into saved preferences, clears the stored user model,
 * and opens login with the phone prefilled when one is saved.
 */
package com.zenbenia.dandelion.activity;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.more.AboutActivity;
import com.zenbenia.dandelion.old.more.FeedbackActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.DataCleanManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetActivity extends com.zenbenia.dandelion.xiaolizi.base.BaseActivity implements OnClickListener {
    private RelativeLayout mRlBack;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlFeedBack;
    private RelativeLayout mRlClearCache;
    private Button mBtnBack;
    private TextView mTvCache;
    private RelativeLayout mRlCurrentVersion;
    /**
     * Read once in finView from the stored "USERMODEL" object and may be null; toLogoutAccount
     * relies on it.
     */
    private UserModel user;

    /**
     * These four fields are written only by a successful version check with bizSucc true;
     * forceUpdate is stored but not read in this class.
     */
    private boolean update;
    private boolean forceUpdate;
    private String content;
    private String url;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_set, null);
        return view;
    }

    @Override
    protected void finView() {
        user = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRlFeedBack = (RelativeLayout) findViewById(R.id.rl_feed_back);
        mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mRlCurrentVersion = (RelativeLayout) findViewById(R.id.rlCurrentVersion);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        try {
            // getTotalCacheSize can throw; the catch lets the screen open with the label's layout
            // default.
            String totalCache = DataCleanManager.getTotalCacheSize(SetActivity.this);
            if (totalCache != null) {
                mTvCache.setText(totalCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version check runs only with a network. The loading dialog shown here is hidden in
        // both callbacks, so it cannot stay up after a response or failure.
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, SetActivity.this);
            andversion();

        }
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlFeedBack.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mRlCurrentVersion.setOnClickListener(this);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onClick(View v) {
        // Used only in the feedback case; the other branches leave it null.
        Intent feedBackIntent = null;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rlCurrentVersion:
                toCurrentVersion();
                break;
            case R.id.rl_clear_cache:
                toClearCache();
                break;
            case R.id.rl_feed_back:
                feedBackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedBackIntent);
                break;
            case R.id.rl_about:
                about();
                break;
            case R.id.btn_back:
                toLogoutAccount();
                break;
            default:
                break;
        }
    }

    private void about() {
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutIntent);
    }

    /**
     * 当前版本
     */
    private void toCurrentVersion() {
        // Depends on andversion having finished; a tap before the response, or offline, always
        // shows the no-update toast.
        if (update) {
            showUpdateDialog();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_update_version), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出当前账户
     */
    private void toLogoutAccount() {
        //退出账户时。保存USERMODEL中的信息
        if (user != null) {
            // The real-name flag is set only for a non-empty name and is never cleared here, so it
            // persists across later logins.
            if (user.getRealName() != null && !"".equals(user.getRealName())) {
                //已经实名认证过
                CommonMethod.saveBoolData("realNameState", true);
            }
            // Phone and user id are saved before the model is cleared below, because they cannot
            // be read from it afterwards.
            CommonMethod.saveData("user_phone", user.getCell());
            CommonMethod.saveData("userId", user.getUserId());
        }
        // Overwriting "USERMODEL" with null is how the stored session is removed.
        CommonMethod.saveObject(this, null, "USERMODEL");
        //将信息保存之后跳转到登录界面
        String cell = CommonMethod.getData("user_phone", "");
        // Login opens only with a saved phone; otherwise the screen just finishes.
        if (!"".equals(cell)) {
            Intent laIntent = new Intent(SetActivity.this, LoginOldActivity.class);
            laIntent.putExtra("phone", cell);
            startActivity(laIntent);
        }
        finish();
    }

    /**
     * 清除缓存
     */
    private void toClearCache() {
        // When the label reads "0K" the row is disabled instead of opening the dialog. Any other
        // text, including the layout default, asks for confirmation.
        if ("0K".equals(mTvCache.getText().toString())) {
            mRlClearCache.setEnabled(false);
        } else {
            showLogoutDialog();
        }
    }

    /**
     * 清除缓存dialog
     */
    private void showLogoutDialog() {
        // Despite its name, this dialog confirms clearing the cache; Cancel only dismisses it.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.logout_dialog);
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
                // The cache is cleared, then the size is re-read so the label reflects what
                // remains.
                DataCleanManager.clearAllCache(SetActivity.this);
                try {
                    String totalCache = DataCleanManager.getTotalCacheSize(SetActivity.this);
                    if (totalCache != null) {
                        mTvCache.setText(totalCache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUpdateDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.update_dialog);
        Button mBtnForceUpdate = (Button) mDialog.getWindow().findViewById(R.id.btnForceUpdate);
        Button mBtnCancel = (Button) mDialog.getWindow().findViewById(R.id.btnCancel);
        Button btnOK = (Button) mDialog.getWindow().findViewById(R.id.btnOK);
        RelativeLayout rlButton = (RelativeLayout) mDialog.getWindow().findViewById(R.id.rlButton);
        TextView mTvContent = (TextView) mDialog.getWindow().findViewById(R.id.tvContent);
        // content is the "msg" text from the last successful version check, or null before one.
        mTvContent.setText(content);

        mBtnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        // Only this button and Cancel get listeners here; btnOK and rlButton are looked up but not
        // wired.
        mBtnForceUpdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(!url.contains("http://") ? "http://" + url : url);
                    intent.setData(content_url);
                    // Any exception, such as no app handling the intent, is swallowed, and the
                    // dialog stays open.
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 检查版本号
     */
    private void andversion() {
        HttpUtils http = new HttpUtils();
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The current app version goes out under the key "verison", alongside the common
            // parameters.
            map.put("verison", CommonMethod.getVersionInfo(this));
            RequestParams params = CommonMethod.getParams(map, this);
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "andversion.do",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception,
                                              String msg) {
                            hideLoadingDialog();
                            // Only connect timeouts produce a toast; other failures just close the
                            // loading dialog.
                            if (msg != null && msg.contains("ConnectTimeoutException")) {
                                Toast.makeText(SetActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            hideLoadingDialog();
                            try {
                                JSONObject obj = new JSONObject(info.result);
                                // When bizSucc is false, the server's errMsg is shown and the
                                // update fields keep their previous values.
                                if (obj.optBoolean("bizSucc")) {
                                    update = obj.optBoolean("update");
                                    forceUpdate = obj.optBoolean("forceUpdate");
                                    content = obj.optString("msg");
                                    url = obj.optString("url");
                                } else {
                                    String errMsg = obj.optString("errMsg");
                                    Toast.makeText(SetActivity.this, errMsg, Toast.LENGTH_SHORT).show();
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
}
