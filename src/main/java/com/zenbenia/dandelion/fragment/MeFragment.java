/*
 * Builds the account page: a credit area (limit, amount spent, a repay button), a tree image that
 * grows with the purchase total, and entries that open other screens. On every resume it reloads
 * the saved user and asks the server whether the session is still valid. Only after that check
 * succeeds does it query the credit state and then the purchase total. The credit state is kept in
 * `state` and, together with the apply button's text, decides what the apply button does. Most
 * navigation helpers reread the saved user and open a login screen when there is none.
 */
package com.zenbenia.dandelion.fragment;

import com.zenbenia.dandelion.old.utils.Const;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.AddressManageActivity;
import com.zenbenia.dandelion.activity.CollectActivity;
import com.zenbenia.dandelion.activity.FinancingActivity;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.activity.LoginOldActivity;
import com.zenbenia.dandelion.activity.OrderListActivity;
import com.zenbenia.dandelion.activity.PIMActivity;
import com.zenbenia.dandelion.activity.PayBackActivity;
import com.zenbenia.dandelion.activity.SetActivity;
import com.zenbenia.dandelion.bean.ClientCreditData;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.mine.MessageListActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.xiaolizi.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private Button mMeApply;
    private ImageView mMeSet;
    private RelativeLayout mRlMeManage;
    private ImageView mMeXinxi;
    private LinearLayout mMeOrder;
    private LinearLayout mMeAddress;
    private LinearLayout mMeCollect;
    private LinearLayout mMeFinancing;
    private RelativeLayout mRlMeImg;
    /**
     * Reloaded from storage by each navigation helper just before use, so it reflects the latest
     * login even if `user` is older.
     */
    private UserModel userModel;
    /**
     * Snapshot of the saved user taken in onResume; isLogout, initDat and toApply treat null as
     * logged out.
     */
    private UserModel user;
    private TextView mTvGrownMoney;
    private TextView tv_surplus;
    private TextView tv_usedlimit;
    private LinearLayout mLlAwait;
    private ImageView mIvTreeImg;
    private Button mBtnHuankuan;
    private TextView mTvYuan;
    private TextView mTvSurplusLeft;
    private TextView mTvSurplusYuan;
    /**
     * Credit application state from the last successful credit query. It stays null until then,
     * holds the server's text for an existing application, and holds "免息申请" when the server
     * returns no application.
     */
    private String state;
    /**
     * Only showExitDialog reads it; it dismisses and clears this dialog before showing the exit
     * prompt.
     */
    public ProgressDialog mProgressDialog;


    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutResID() {
        // The base fragment inflates this layout and then passes the root view to initView.
        return R.layout.fragment_me;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView(View view) {

        mMeApply = (Button) view.findViewById(R.id.btn_me_apply);//申请
        mMeSet = (ImageView) view.findViewById(R.id.iv_me_set);//设置

        // The ids below must exist in fragment_me; any view not found here would make the matching
        // setOnClickListener in initListener throw.
        mRlMeManage = (RelativeLayout) view.findViewById(R.id.rl_me_manage);
        mMeXinxi = (ImageView) view.findViewById(R.id.iv_me_xinxi);
        mMeOrder = (LinearLayout) view.findViewById(R.id.ll_me_order);
        mMeAddress = (LinearLayout) view.findViewById(R.id.ll_me_address);
        mMeCollect = (LinearLayout) view.findViewById(R.id.ll_me_collect);
        mMeFinancing = (LinearLayout) view.findViewById(R.id.ll_me_financing);
        mRlMeImg = (RelativeLayout) view.findViewById(R.id.rl_me_img);

        // The rows from here down are the credit area, whose visibility and text initDat switches
        // between the approved, applying, refused and not-applied layouts.
        mTvGrownMoney = (TextView) view.findViewById(R.id.tv_grown_money);//额度
        tv_usedlimit = (TextView) view.findViewById(R.id.tv_usedlimit);
        tv_surplus = (TextView) view.findViewById(R.id.tv_surplus);
        mIvTreeImg = (ImageView) view.findViewById(R.id.iv_tree_img);//树
        mBtnHuankuan = (Button) view.findViewById(R.id.btn_huankuan);
        mTvYuan = (TextView) view.findViewById(R.id.tv_yuan);
        mTvSurplusLeft = (TextView) view.findViewById(R.id.tv_surplus_left);
        mTvSurplusYuan = (TextView) view.findViewById(R.id.tv_surplus_yuan);
        mLlAwait = (LinearLayout) view.findViewById(R.id.ll_await);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        mMeApply.setOnClickListener(this);
        mMeSet.setOnClickListener(this);
        mRlMeManage.setOnClickListener(this);
        mMeXinxi.setOnClickListener(this);
        mMeOrder.setOnClickListener(this);
        mMeAddress.setOnClickListener(this);
        mMeCollect.setOnClickListener(this);
        mMeFinancing.setOnClickListener(this);
        mRlMeImg.setOnClickListener(this);
        mLlAwait.setOnClickListener(this);
        mBtnHuankuan.setOnClickListener(this);
    }

    /**
     * Loading runs here and not in initData, so the page refreshes each time the user comes back,
     * for example after logging in on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The user is reread on every resume so that a login or logout done elsewhere is picked up
        // before the session check.
        user = (UserModel) CommonMethod.getObject(getActivity(), UserModel.class, "USERMODEL");
        isLogout();
    }

    //查看是否在别的设备登录
    private void isLogout() {
        // With no saved user, no request is sent and the credit area keeps whatever it last
        // showed.
        if (user != null) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = CommonMethod.getParams(null, getActivity());
            httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "accountIndex.do", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    JSONObject jsonObject = null;
                    try {
                        // A reply that isn't valid JSON is dropped silently, with no toast and no
                        // reload.
                        jsonObject = new JSONObject(result);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        // Only a successful session check leads on to the credit and purchase
                        // queries in initDat.
                        if (jsonObject.optBoolean("bizSucc")) {
                            //不是别的地方登录
                            initDat();
                        } else {
                            // Only this exact error text opens the forced logout dialog. Any other
                            // failure message just shows a generic network toast.
                            if ("账号已在其他设备上登录，为了账号安全，请重新登录".equals(jsonObject.optString("errMsg"))) {
                                //是别的地方登录
                                logout(getActivity());
                            } else {
                                Utils.showToast("网络异常，请稍后重试");
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // A transport failure only shows a toast. The credit area is not reloaded, so it
                // keeps its previous values.
                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showToast("网络连接失败，请稍后重试");
                }
            });
        }
    }

    /**
     * Left empty: all loading happens in onResume through isLogout, so it repeats on every return
     * to the page.
     */
    @Override
    public void initData() {
    }

    /**
     * 控件点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_me_xinxi: //消息
                messageManage();
                break;
            case R.id.iv_me_set: //设置
                set();
                break;
            case R.id.rl_me_manage: //账号管理
                accountManage();
                break;
            case R.id.btn_me_apply: //申请
                toApply();
                break;
            // The repay explanation dialog. show() comes before setContentView because an
            // AlertDialog sets up its own content while showing, which would replace a layout set
            // earlier.
            case R.id.btn_huankuan:
                final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
                mDialog.show();
                mDialog.getWindow().setContentView(R.layout.huankuan_dialog);
                mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_me_img:
                showDialog();
                break;
            // This entry only shows a "please wait" message and opens no screen.
            case R.id.ll_await:
                Toast.makeText(getActivity(), getResources().getString(R.string.please_await), Toast.LENGTH_SHORT).show();

                break;
            case R.id.ll_me_financing:
                financing();
                break;
            case R.id.ll_me_order:
                order();
                break;
            case R.id.ll_me_collect:
                toCollect();
                break;
            case R.id.ll_me_address:
                toAddress();
                break;
        }
    }
    private void payBack() {
        Intent hkIntent = new Intent(getActivity(),PayBackActivity.class);
        startActivity(hkIntent);
    }

    /**
     * Opens without checking for a saved user, unlike order, toCollect and toAddress.
     */
    private void financing() { //理财中心
        Intent financingIntent = new Intent(getActivity(), FinancingActivity.class);
        startActivity(financingIntent);
    }

    private void order() {
        // Tapping orders while logged out sends the user to toLogin instead.
        userModel = (UserModel) CommonMethod.getObject(getActivity(), UserModel.class, "USERMODEL");
        if (userModel != null) {
            Intent orderIntent = new Intent(getActivity(), OrderListActivity.class);
            startActivity(orderIntent);
        } else {
            toLogin();
        }
    }

    //**********( 前往消息中心)**********
    private void messageManage() {
        Intent intent = new Intent(getActivity(), MessageListActivity.class);
        startActivity(intent);
    }

    //**********( 前往账号管理)**********
    private void accountManage() {
        // Like order, this gates the account screen on a saved user.
        userModel = (UserModel) CommonMethod.getObject(getActivity(), UserModel.class, "USERMODEL");
        if (userModel != null) {
            Intent acIntent = new Intent(getActivity(), AccountCenterActivity.class);
            startActivity(acIntent);
        } else {
            toLogin();
        }
    }

    //**********( 前往设置)**********
    private void set() {
        //前往设置页面
        Intent settingsIntent = new Intent(getActivity(), SetActivity.class);
        // onActivityResult reacts only to request 111, so the result from settings is ignored. The
        // page still refreshes through onResume.
        startActivityForResult(settingsIntent, 100);
    }

    //**********( 前往申请)**********
    private void toApply() {
        // Null state means no credit query has succeeded yet. The button text is then checked
        // instead, and it is only "免息申请" if the layout or an earlier query set it so.
        if (state != null) {
            //申请中
            if ("申请中".equals(state)) {
                // While an application is pending, only a toast is shown, whether or not a user is
                // saved.
                Toast.makeText(getActivity(), getResources().getString(R.string.applying), Toast.LENGTH_SHORT).show();
            } else if ("申请拒绝".equals(state)) {
                if (user != null) {
                    // After a refusal, the application screen opens with the "apply_jujue" extra,
                    // and a result of 1234 on request 111 reloads credit data.
                    Intent intent = new Intent(getActivity(), PIMActivity.class);
                    intent.putExtra
                            ("apply_jujue", "OK");
                    startActivityForResult(intent, 111);
                } else {
                    toLogin();
                }
            } else {
                // Any other state, such as "免息申请", opens the application screen only when the
                // button reads "免息申请". Once approved, the button is hidden, so this path isn't
                // reached from a click.
                String meApply = mMeApply.getText().toString();
                if (user != null) {
                    if (meApply.equals("免息申请")) {
                        Intent intent = new Intent(getActivity(), PIMActivity.class);
                        startActivityForResult(intent, 111);
                    }
                } else {
                    toLogin();
                }
            }
        } else {
            String meApply = mMeApply.getText().toString();
            if (user != null) {
                if (meApply.equals("免息申请")) {
                    Intent intent = new Intent(getActivity(), PIMActivity.class);
                    startActivityForResult(intent, 111);
                }
            } else {
                toLogin();
            }
        }

    }

    //**********( 前往管理地址)**********
    private void toAddress() {
        userModel = (UserModel) CommonMethod.getObject
                (getActivity(), UserModel.class, "USERMODEL");
        if (userModel != null) {
            Intent addressManageIntent = new Intent(getActivity(), AddressManageActivity.class);
            // putExtra accepts the user object, so UserModel must be Serializable or Parcelable;
            // the address screen receives a copy as "user_data".
            addressManageIntent.putExtra("user_data", userModel);
            startActivity(addressManageIntent);
        } else {
            toLogin();
        }
    }

    //**********( 前往我的收藏)**********
    private void toCollect() {
        userModel = (UserModel) CommonMethod.getObject(getActivity(), UserModel.class, "USERMODEL");
        if (userModel != null) {
            Intent collectIntent = new Intent(getActivity(), CollectActivity.class);
            startActivity(collectIntent);
        } else {
            toLogin();
        }
    }

    //**********( 前往登录)**********
    private void toLogin() {
        // A phone number saved from an earlier login selects the login screen that takes that
        // number. An empty or missing number ("" default) opens the full login screen.
        String phone = CommonMethod.getData("user_phone", "");
        if ("".equals(phone)) {
            Intent laIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(laIntent);
        } else {
            Intent laIntent = new Intent(getActivity(), LoginOldActivity.class);
            laIntent.putExtra("phone", phone);
            startActivity(laIntent);
        }
    }

    /**
     * Same show-then-setContentView order as the repay dialog. Tapping ll_tree closes it.
     */
    private void showDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();
        mDialog.getWindow().setContentView(
                R.layout.dialog_tree);
        mDialog.getWindow().findViewById(R.id.ll_tree).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Fetches the total purchase amount, shows it as "N元", and picks a tree image by band.
     */
    private void PurchaseAmount() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = CommonMethod.getParams(null, getActivity());
        // This request is sent right after the credit query without waiting for it. Whichever
        // reply arrives last decides tv_usedlimit and the tree image, since initDat's non-approved
        // branches also set both.
        httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryPurchaseAmount.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optBoolean("bizSucc")) {
                        // A missing field reads as 0 and gives the bare tree, icon_0_wode.
                        int purchaseAmount = jsonObject.optInt("purchaseAmount");
                        if (purchaseAmount <= 0) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_0_wode);
                        } else if (purchaseAmount >= 1000 && purchaseAmount < 3000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v1_wode);
                        } else if (purchaseAmount >= 3000 && purchaseAmount < 5000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v2_wode);
                        } else if (purchaseAmount >= 5000 && purchaseAmount < 7000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v3_wode);
                        } else if (purchaseAmount >= 7000 && purchaseAmount < 10000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v4_wode);
                        } else if (purchaseAmount >= 10000 && purchaseAmount < 11000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v5_wode);
                        } else if (purchaseAmount >= 11000 && purchaseAmount < 13000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v6_wode);
                        } else if (purchaseAmount >= 13000 && purchaseAmount < 15000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v7_wode);
                        } else if (purchaseAmount >= 15000 && purchaseAmount < 17000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v8_wode);
                        } else if (purchaseAmount >= 17000 && purchaseAmount < 19000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v9_wode);
                        } else if (purchaseAmount >= 19000) {
                            mIvTreeImg.setBackgroundResource(R.drawable.icon_v10_wode);
                        }
                        tv_usedlimit.setText(purchaseAmount + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // A failed request is ignored, so the image and amount keep their previous values.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * Shared by the credit callbacks to turn the "info" JSON into ClientCreditData.
     */
    Gson gson = new Gson();

    /**
     * Queries the credit state and rearranges the credit area to match, then always starts
     * PurchaseAmount, even when user is null and no credit request was sent.
     */
    public void initDat() {

        if (user != null) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = CommonMethod.getParams(null, getActivity());
            httpUtils.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "clientCreditLimitQuery.do", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String result = responseInfo.result;
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("bizSucc")) {
                            String inf = jsonObject.optString("info");
                            // A JSON null "info" comes back from optString as the text "null",
                            // which selects the not-applied branch below.
                            if (inf != null && !"null".equals(inf)) {
                                ClientCreditData creditData = gson.fromJson(jsonObject.optString("info"), ClientCreditData.class);
                                state = creditData.state;
                                if (state != null) {
                                    if ("申请通过".equals(state)) {
                                        // Approved: the remaining limit is shown as a double, so
                                        // 1200 shows as "1200.0", and the apply button is hidden.
                                        double surplus = creditData.surplus.amount;
                                        mTvGrownMoney.setText(surplus + "");//额度
                                        mTvYuan.setText("元");
                                        tv_surplus.setVisibility(View.VISIBLE);
                                        mTvSurplusLeft.setVisibility(View.VISIBLE);
                                        mTvSurplusYuan.setVisibility(View.VISIBLE);
                                        mTvGrownMoney.setVisibility(View.VISIBLE);
                                        mTvYuan.setVisibility(View.VISIBLE);
                                        mMeApply.setVisibility(View.GONE);

                                        // The repay button is hidden first and shown again only
                                        // when something has been spent, so an approved account
                                        // with nothing spent never shows it.
                                        mBtnHuankuan.setVisibility(View.GONE);

                                        double used = creditData.usedLimit.amount;
                                        // With spending, the surplus row is relabelled to show the
                                        // amount spent. For example, used 250 shows "消费金额 250.0
                                        // 元".
                                        if (used > 0) {
                                            mTvSurplusLeft.setText("消费金额");
                                            tv_surplus.setText(used + "");
                                            mTvSurplusYuan.setText("元");

                                            mBtnHuankuan.setVisibility(View.VISIBLE);
                                        }

                                    } else if ("申请中".equals(state)) {
                                        mMeApply.setVisibility(View.VISIBLE);
                                        mMeApply.setEnabled(true);
                                        tv_surplus.setVisibility(View.GONE);
                                        mTvSurplusLeft.setVisibility(View.GONE);
                                        mTvSurplusYuan.setVisibility(View.GONE);

                                        mBtnHuankuan.setVisibility(View.GONE);
                                        mTvGrownMoney.setVisibility(View.GONE);
                                        mTvYuan.setVisibility(View.GONE);
                                        tv_usedlimit.setText("0元");
                                        mIvTreeImg.setBackgroundResource(R.drawable.icon_0_wode);
                                        // Any state other than these three is stored in `state`
                                        // but leaves the layout as it was.
                                        mMeApply.setText(creditData.state);


                                    } else if ("申请拒绝".equals(state)) {
                                        mMeApply.setVisibility(View.VISIBLE);
                                        mMeApply.setEnabled(true);
                                        tv_surplus.setVisibility(View.GONE);
                                        mTvSurplusLeft.setVisibility(View.GONE);
                                        mTvSurplusYuan.setVisibility(View.GONE);

                                        mBtnHuankuan.setVisibility(View.GONE);
                                        mTvGrownMoney.setVisibility(View.GONE);
                                        mTvYuan.setVisibility(View.GONE);
                                        tv_usedlimit.setText("0元");
                                        mIvTreeImg.setBackgroundResource(R.drawable.icon_0_wode);
                                        mMeApply.setText(creditData.state);


                                    }

                                }

                            } else {
                                // No application on record. Both `state` and the button text are
                                // set to "免息申请", which is what toApply needs in order to open the
                                // application screen.
                                state = "免息申请";
                                mMeApply.setVisibility(View.VISIBLE);
                                mMeApply.setEnabled(true);
                                tv_surplus.setVisibility(View.GONE);
                                mTvSurplusLeft.setVisibility(View.GONE);
                                mTvSurplusYuan.setVisibility(View.GONE);

                                mBtnHuankuan.setVisibility(View.GONE);
                                mTvGrownMoney.setVisibility(View.GONE);
                                mTvYuan.setVisibility(View.GONE);
                                tv_usedlimit.setText("0元");
                                mIvTreeImg.setBackgroundResource(R.drawable.icon_0_wode);
                                mMeApply.setText("免息申请");
                            }
                        } else {
                            // A failed query toasts the server's message, except for
                            // "FORCE_LOG_OUT".
                            if (!jsonObject.optString("errMsg").equals("FORCE_LOG_OUT")) {
                                Toast.makeText(getActivity(), jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                            }


                        }
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showToast(R.string.net_timeout);

                }
            });
        }
        PurchaseAmount();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 is the request code used by toApply, and 1234 is the result that triggers a credit
        // reload. The purchase total is refetched too.
        if (requestCode == 111 && resultCode == 1234) {

            initDat();

        }
    }

    /**
     * Asks whether to leave and finishes the given context when the user confirms, so that context
     * must be an Activity or the cast fails. Any progress dialog still showing is dismissed first
     * so the two don't stack.
     */
    public void showExitDialog(final Context context) {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Exceptions while building or showing the dialog are only printed, so a failure here
        // leaves the user with no prompt.
        try {
            AlertDialog dialog = new AlertDialog.Builder(
                    getActivity()).setTitle(R.string.app_name)
                    .setMessage(R.string.exit_dialog_content)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity) context).finish();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user that the account is signed in elsewhere. Confirming sets "realNameState" to
     * true, clears the saved user, opens login and finishes the host activity.
     */
    public void logout(final Context context) {

        try {
            // There is no cancel button, but the builder keeps the default cancelable setting, so
            // Back can close the dialog without logging out.
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.app_name)
                    .setMessage(R.string.account_logged_on_other_device)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonMethod.saveBoolData("realNameState", true);
                                    // Saving null under "USERMODEL" clears the stored user, so the
                                    // next onResume, order, toCollect, toAddress and accountManage
                                    // all treat the user as logged out.
                                    CommonMethod.saveObject(getActivity(), null, "USERMODEL");
                                    //前往登录
                                    toLogin();
                                    // finish() runs after startActivity, so login is already
                                    // queued and the host activity is removed from the back stack.
                                    getActivity().finish();
                                }
                            }).create();

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
