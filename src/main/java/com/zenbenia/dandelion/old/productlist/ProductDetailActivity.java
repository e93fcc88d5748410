/*
 * Shows one product's detail screen. onCreate reads the product code and a return-target class
 * name from the launching intent, then posts the code to the queryProdDetail.do endpoint: once at
 * start if the network is up, and again on each pull-to-refresh. The success callback parses the
 * JSON reply into a ProductModel, fills the summary views, styles the circular progress gauge by
 * sale state, loads three icon images and builds the attachment list. Tapping a list row opens
 * either the bid-record screen or a web page, and the back and invest taps move to other screens.
 * The code, className and attachmentModels fields link the request, the list clicks and the
 * navigation.
 */
package com.zenbenia.dandelion.old.productlist;

import com.zenbenia.dandelion.old.utils.Const;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.old.account.InputLoginPwdActivity;
import com.zenbenia.dandelion.old.adapter.ProductDetailAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.AttachmentModel;
import com.zenbenia.dandelion.old.models.ProductModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CircularSeekBar;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;
import com.zenbenia.dandelion.old.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {

    @ViewInject(R.id.ivBidState)
    private ImageView mIvBidState;
    @ViewInject(R.id.tvBidState)
    private TextView mTvBidState;
    @ViewInject(R.id.progressBar)
    private CircularSeekBar mProgressBar;
    @ViewInject(R.id.tvFinancingAmount)
    private TextView mTvFinancingAmount;
    @ViewInject(R.id.tvRemainAmount)
    private TextView mTvRemainAmount;
    @ViewInject(R.id.tvInterest)
    private TextView mTvInterest;
    @ViewInject(R.id.tvPeriod)
    private TextView mTvPeriod;
    @ViewInject(R.id.tvInvestAmount)
    private TextView mTvInvestAmount;
    @ViewInject(R.id.ivRepayType)
    private ImageView mIvRepayType;
    @ViewInject(R.id.ivProfitDate)
    private ImageView mIvProfitDate;
    @ViewInject(R.id.ivRepayDate)
    private ImageView mIvRepayDate;
    @ViewInject(R.id.tvRepayType)
    private TextView mTvRepayType;
    @ViewInject(R.id.tvProfitDate)
    private TextView mTvProfitDate;
    @ViewInject(R.id.tvRepayDate)
    private TextView mTvRepayDate;
    @ViewInject(R.id.lv)
    private ListView mLv;
    @ViewInject(R.id.refreshLayout)
    private CustomSwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.tvTitle)
    private TextView mtvTitle;

    /**
     * Keeps the gauge's latest animator so a later reply can cancel it before starting a new one.
     */
    private ObjectAnimator mProgressBarAnimator;

    private String code = null; // 产品编号
    /**
     * Fully qualified name of the screen to return to; when it is null, backEvent falls back to
     * ProductListActivity.
     */
    private String className = null;
    /**
     * Created on the first successful reply and reused on later refreshes; only the display config
     * is rebuilt each time.
     */
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bitmapDisplayConfig;

    /**
     * Replaced with a new list on each reply that carries an attachment array, and null until the
     * first such reply; the row click handler reads its size.
     */
    private List<AttachmentModel> attachmentModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Must run after setContentView so the annotated fields and the @OnClick handler bind to
        // the inflated layout.
        ViewUtils.inject(this);

        // The gauge only displays: touch input is off and the percentage text is drawn inside it.
        mProgressBar.setIsTouchEnabled(false);
        mProgressBar.setIsDrawText(true);

        // The extras are read before the first request because getProduceDetail posts the code
        // field.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            code = bundle.getString("PRODUCTCODE", null);
            className = bundle.getString("CLASSNAME", null);
        }

        // With no network, neither the dialog nor the request runs, and the screen stays empty
        // until the user pulls to refresh.
        if (CommonMethod.isNetworkAvaliable(this)) {
            showLoadingDialog(R.string.loading, this);
            getProduceDetail();
        }

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row at the last index of attachmentModels opens the bid records, and every
                // other row opens its attachment's page. For example, with three attachments,
                // positions 0 and 1 open web pages and position 2 opens BidRecordActivity.
                if (position == attachmentModels.size() - 1) {
                    Intent intent = new Intent(ProductDetailActivity.this, BidRecordActivity.class);
                    intent.putExtra("PRODUCTCODE", code);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    AttachmentModel imageTextModel = (AttachmentModel) parent.getItemAtPosition(position);
                    Intent intent = new Intent(ProductDetailActivity.this, WebViewActivity.class);
                    // Sends this activity's class name and the product code along with the page
                    // URL. Unlike the bid-record branch, this branch then calls finish(), so this
                    // screen leaves the back stack.
                    intent.putExtra("CLASSNAME", ProductDetailActivity.this.getClass().getName());
                    intent.putExtra("url", imageTextModel.getContentUrl());
                    intent.putExtra("PRODUCTCODE", code);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }

            }
        });

        // A refresh reruns the same request without the loading dialog, and both callbacks call
        // refreshComplete to stop the spinner.
        mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProduceDetail();
            }
        });
    }

    // 产品完成进度动画
    private void showProgressAnimation(int progress) {
        // Cancels any animator left from an earlier reply so two animators never drive the gauge
        // at once, then resets the gauge to 0 and animates toward progress over 1500 ms.
        if (mProgressBarAnimator != null) {
            mProgressBarAnimator.cancel();
        }

        mProgressBar.setProgress(0);
        animate(mProgressBar, null, progress, 1500);
    }

    /**
     * Starts a new instance of the return screen, resolved from className through
     * CommonMethod.getClass or set to ProductListActivity when className is null, plays the
     * left-to-right animations and then finishes this screen.
     */
    private void backEvent() {
        Intent intent;
        if (className == null) {
            intent = new Intent(this, ProductListActivity.class);
        } else {
            intent = new Intent(this, CommonMethod.getClass(className));
        }
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish never runs; every
        // other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backEvent();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ViewUtils.inject wires this private method to both views through the annotation, which is
     * the only way it receives clicks.
     */
    @OnClick({R.id.llBack, R.id.btnInvest})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                backEvent();
                break;

            case R.id.btnInvest:
                // 未登录时跳转到登录界面
                UserModel userModel = CommonMethod.getUserModel(this);
                // The user counts as logged out when no model is stored, the user id is empty, or
                // the id is the literal string "null".
                if (userModel == null || TextUtils.isEmpty(userModel.getUserId())
                    || userModel.getUserId().equals("null")) {
                    // A saved phone number selects the password-only login screen, and otherwise
                    // the full login screen opens. In both cases this screen finishes without
                    // passing on the product code.
                    if (CommonMethod.getData("phoneno", null) != null) {
                        startActivity(new Intent(this, InputLoginPwdActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                    return;
                }

                // A logged-in user goes to InvestActivity with the product code, and this screen
                // finishes.
                Intent intent = new Intent(this, InvestActivity.class);
                intent.putExtra("PRODUCTCODE", code);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break;
        }
    }

    // 获取产品详情
    private void getProduceDetail() {
        // Without a code no request is sent, so no callback would ever close the dialog opened in
        // onCreate; it is hidden here instead.
        if (TextUtils.isEmpty(code)) {
            hideLoadingDialog();
            return;
        }

        HttpUtils http = new HttpUtils();
        try {
            // The server reads the product code under the key "prodCore", and
            // CommonMethod.getParams turns this map into the request parameters.
            Map<String, String> map = new HashMap<String, String>();
            map.put("prodCore", code);
            RequestParams params = CommonMethod.getParams(map, this);
            // The send is asynchronous, so the views are filled only when one of the two callbacks
            // runs.
            http.send(HttpRequest.HttpMethod.POST, Const.ADDRESS + "queryProdDetail.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Both loading indicators are cleared first. Only a message containing
                    // "ConnectTimeoutException" produces a toast; any other failure is silent.
                    hideLoadingDialog();
                    mRefreshLayout.refreshComplete();
                    if (msg != null) {
                        if (msg.contains("ConnectTimeoutException")) {
                            Toast.makeText(ProductDetailActivity.this, getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    hideLoadingDialog();
                    mRefreshLayout.refreshComplete();
                    // Any exception while parsing or filling views is only printed, which leaves
                    // the views filled up to the failing step.
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // optBoolean returns false when bizSucc is missing, so such a reply takes
                        // the else branch and shows the server's errMsg.
                        if (jsonObject.optBoolean("bizSucc")) {
                            ProductModel productModel = new ProductModel();
                            productModel.setName(jsonObject.optString("name"));
                            mtvTitle.setText(productModel.getName());
                            String percent = jsonObject.optString("percent");
                            // Removes every percent sign so the value can later be parsed as an
                            // int; for example, "65%" becomes "65".
                            if (percent.contains("%")) {
                                productModel.setPercent(percent.replace("%", ""));
                            } else {
                                productModel.setPercent(percent);
                            }
                            productModel.setCode(jsonObject.optString("code"));
                            productModel.setTotalAmount(jsonObject.optString("totalAmount"));
                            productModel.setAvaiableAmount(jsonObject.optString("avaiableAmount"));
                            productModel.setNhsy(jsonObject.optString("nhsy"));
                            productModel.setPeriod(jsonObject.optString("period"));
                            productModel.setPeriodUnit(jsonObject.optString("periodUnit"));
                            productModel.setMinAmount(jsonObject.optString("minAmount"));
                            productModel.setSaleState(jsonObject.optString("saleState"));
                            productModel.setRepayType(jsonObject.optString("repayType"));
                            productModel.setRepayTypeUrl(jsonObject.optString("repayTypeUrl"));
                            productModel.setProfitDate(jsonObject.optString("profitDate"));
                            productModel.setProfitDateUrl(jsonObject.optString("profitDateUrl"));
                            productModel.setRepayDate(jsonObject.optString("repayDate"));
                            productModel.setRepayDateUrl(jsonObject.optString("repayDateUrl"));

                            // 还款中、已还款的产品不显示表盘指针和进度文字
                            if (productModel.getSaleState().equals("BACKING")) { // 还款中
                                mProgressBar.setPointerColor(Color.TRANSPARENT);
                                mProgressBar.setPointerHaloColor(Color.TRANSPARENT);
                                mProgressBar.setTextColor(Color.TRANSPARENT);
                                mIvBidState.setImageResource(R.drawable.being_repayment);
                                mTvBidState.setText(getResources().getString(R.string.being_repayment));
                            } else if (productModel.getSaleState().equals("BACKED")) {  // 已还款
                                mProgressBar.setTextColor(Color.TRANSPARENT);
                                mProgressBar.setPointerColor(Color.TRANSPARENT);
                                mProgressBar.setPointerHaloColor(Color.TRANSPARENT);
                                mIvBidState.setImageResource(R.drawable.already_repayment);
                                mTvBidState.setText(getResources().getString(R.string.already_repayment));
                            } else {
                                // Any other sale state shows white text and a red pointer, then
                                // sets the gauge to the parsed percent and animates it there. The
                                // colors are set before parseInt, so they still apply when a value
                                // such as "65.5" throws and the exception is caught, but the gauge
                                // is then left unset.
                                try {
                                    mProgressBar.setTextColor(Color.WHITE);
                                    mProgressBar.setPointerColor(getResources().getColor(R.color.red));
                                    mProgressBar.setProgress(Integer.parseInt(productModel.getPercent()));
                                    showProgressAnimation(Integer.parseInt(productModel.getPercent()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The status icon and label are used only for the two repayment
                                // states, so they are hidden here.
                                mIvBidState.setVisibility(View.GONE);
                                mTvBidState.setVisibility(View.GONE);
                            }

                            // Amounts are formatted through CommonMethod.getBigDecimal, and the
                            // remaining amount fills the remain_amount format string.
                            mTvFinancingAmount.setText(CommonMethod.getBigDecimal(productModel.getTotalAmount()));
                            mTvRemainAmount.setText(String.format(getResources().getString(R.string.remain_amount), CommonMethod.getBigDecimal(productModel.getAvaiableAmount())));
                            mTvInterest.setText(productModel.getNhsy() + "%"); // 年化收益
                            // Only the units "M" (months) and "D" (days) are rendered; any other
                            // unit leaves the period text as it was.
                            if (productModel.getPeriodUnit().equals("M")) {
                                mTvPeriod.setText(productModel.getPeriod() + "个月");
                            } else if (productModel.getPeriodUnit().equals("D")) {
                                mTvPeriod.setText(productModel.getPeriod() + "天");
                            }
                            mTvInvestAmount.setText(CommonMethod.getBigDecimal(productModel.getMinAmount()) + "元");

                            if (bitmapUtils == null) {
                                bitmapUtils = new BitmapUtils(ProductDetailActivity.this);
                            }
                            // Each load uses ARGB_8888 and a 30-second (30 * 1000 ms) default read
                            // timeout for all three icons.
                            bitmapDisplayConfig = new BitmapDisplayConfig();
                            bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);
                            bitmapUtils.configDefaultReadTimeout(30 * 1000);
                            bitmapUtils.display(mIvRepayType, productModel.getRepayTypeUrl(), bitmapDisplayConfig);
                            bitmapUtils.display(mIvProfitDate, productModel.getProfitDateUrl(), bitmapDisplayConfig);
                            bitmapUtils.display(mIvRepayDate, productModel.getRepayDateUrl(), bitmapDisplayConfig);

                            mTvRepayType.setText(productModel.getRepayType());
                            mTvProfitDate.setText(productModel.getProfitDate());
                            mTvRepayDate.setText(productModel.getRepayDate());

                            // A reply without an attachment array keeps the previous list and
                            // adapter. Entries that are not objects are skipped, so list positions
                            // can differ from array indices.
                            JSONArray jsonArray = jsonObject.optJSONArray("attachment");
                            if (jsonArray != null) {
                                attachmentModels = new ArrayList<>();
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject temp = jsonArray.optJSONObject(i);
                                    if (temp != null) {
                                        AttachmentModel attachmentModel = new AttachmentModel();
                                        attachmentModel.setDesc(temp.optString("desc"));
                                        attachmentModel.setOrder(temp.optInt("order"));
                                        attachmentModel.setTitle(temp.optString("title"));
                                        attachmentModel.setIconUrl(temp.optString("iconUrl"));
                                        attachmentModel.setContentUrl(temp.optString("contentUrl"));
                                        // Every entry gets the product-level investAmount from the
                                        // outer object rather than a field of its own.
                                        attachmentModel.setNumber(jsonObject.optString("investAmount"));
                                        attachmentModels.add(attachmentModel);
                                    }
                                }
                                initAttachmentView(attachmentModels);
                                productModel.setAttachmentModels(attachmentModels);
                            }
                        } else {
                            Toast.makeText(ProductDetailActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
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

    // lv产品文本/图片
    private void initAttachmentView(List<AttachmentModel> attachmentModels) {
        // A null or empty list leaves the current adapter in place. The ListView height is
        // recomputed from its children only after the new adapter is set.
        if (attachmentModels != null && attachmentModels.size() > 0) {
            ProductDetailAdapter productDetailAdapter = new ProductDetailAdapter(this, attachmentModels);
            mLv.setAdapter(productDetailAdapter);
            CommonMethod.setListViewHeightBasedOnChildren(mLv);
        }
    }

    private void animate(final CircularSeekBar progressBar, final Animator.AnimatorListener listener, final int progress, final int duration) {
        // The animator has a single target value, so ObjectAnimator takes its start value from the
        // gauge's current progress, which is 0 after showProgressAnimation. The field keeps a
        // reference so showProgressAnimation can cancel the animator.
        mProgressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Sets the exact target value when the animation ends, so the gauge rests on
                // progress whatever the last frame held.
                progressBar.setProgress(progress);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        if (listener != null) {
            // An extra listener from the caller is attached only when it is not null;
            // showProgressAnimation passes null.
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Pushes each frame's integer value to the gauge through setProgress so it redraws
                // as the value changes.
                progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        mProgressBarAnimator.start();
    }
}
