/*
 * Shows a product's details for the prodId passed in the Intent. Two stacked fragments sit inside
 * a DetailDragLayout. onCreate requests queryMallProdDetail.do with tag 0, and callback binds the
 * parsed data to both fragments and sets the collect icon. The loaded mGoodDetailData gates the
 * collect and buy buttons; collecting sends addCollect.do with tag 6. The phone button places a
 * call only when CALL_PHONE is granted.
 */
package com.zenbenia.dandelion.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.GoodDetailData;
import com.zenbenia.dandelion.fragment.DetailVerticalFragment1;
import com.zenbenia.dandelion.fragment.DetailVerticalFragment2;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.DataCache;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.widget.DetailDragLayout;

public class GoodDetailActivity extends BaseActivity {

    /**
     * Required: an empty or missing value shows an error toast and closes the screen before any
     * view wiring.
     */
    private String mProdId;

    private DetailDragLayout mDragLayout;
    private GoodDetailData mGoodDetailData;
    private DetailVerticalFragment1 mFragment1;
    private DetailVerticalFragment2 mFragment2;

    private ImageView mCollectImage;

    /**
     * Set from the server's hasCollected value and after a successful add; while true, the collect
     * button sends nothing.
     */
    private boolean isCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        mProdId = getIntent().getStringExtra("prodId");
        if (TextUtils.isEmpty(mProdId)) {
            Utils.showToast(R.string.error_params);
            finish();
        } else {
            findViewById(R.id.detail_collect).setOnClickListener(this);
            mCollectImage = (ImageView) findViewById(R.id.detail_collect_image);

            findViewById(R.id.detail_kefu).setOnClickListener(this);
            findViewById(R.id.action_buy).setOnClickListener(this);
            hiddenActionbar();
            initDetailFragment();
            // Without network the page closes rather than showing empty fragments.
            if (Utils.isNetworkAvailable(true)) {
                startProgressDialog();
                netWorkRequest();
            } else {
                finish();
            }
        }
    }

    protected void initDetailFragment() {
        mDragLayout = (DetailDragLayout) findViewById(R.id.drag_container);

        mFragment1 = new DetailVerticalFragment1();
        mFragment2 = new DetailVerticalFragment2();

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
        // state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.first, mFragment1).add(R.id.second,
                mFragment2).commitAllowingStateLoss();

        // One listener is shared by both fragments and the drag layout. A request for the bottom
        // page first sets the lower fragment's pager to index, then forces the layout to animate
        // to page 1. Page-switch notices are ignored.
        DetailSwitchListener detailSwitchListener = new DetailSwitchListener() {
            @Override
            public void onPageSwitch(int index) {
            }

            @Override
            public void requireSwitchBottomPage(int index) {
                mFragment2.setViewPagerCurrentItem(index);
                mDragLayout.forceAnimToShow(1);
            }
        };
        mFragment1.setDetailSwitchListener(detailSwitchListener);
        mFragment2.setDetailSwitchListener(detailSwitchListener);
        mDragLayout.setLayoutSwitchIntf(detailSwitchListener);
        mDragLayout.setAllowDrag(true);
    }

    private void netWorkRequest() {
        RequestParams params = new RequestParams();
        params.add("prodId", mProdId);
        UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class,
                "USERMODEL");
        // An empty userId is sent when no user is stored, so the detail request still goes out for
        // guests.
        params.add("userId", userModel == null ? "" : userModel.getUserId());
        // Tag 0 routes the reply to the detail branch in callback; tag 6 is reserved for the
        // collect reply.
        HttpRequestManager.sendRequestTask("queryMallProdDetail.do", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (tag == 0) {
            // A failed detail load closes the page, since neither fragment has data to show.
            if (data.isErrorCaught()) {
                Utils.showToast(data.getErrorMessage());
                finish();
            } else {
                GoodDetailData detailData = new GoodDetailData(data.getJsonResult());
                // The comparison ignores case, so TRUE also counts; null or any other value leaves
                // the item uncollected.
                isCollected = "true".equalsIgnoreCase(detailData.getProdData().getHasCollected());
                mCollectImage.setImageResource(
                        isCollected ? R.drawable.icon_shoucang_selected : R.drawable.icon_shoucang_selector);
                mGoodDetailData = detailData;
                mFragment1.bindData(detailData);
                mFragment2.bindData(detailData);
            }
        } else if (tag == 6) {
            // On failure isCollected stays false and the icon is unchanged, so the user can tap
            // collect again.
            if (data.isErrorCaught()) {
                Utils.showToast(data.getErrorMessage());
            } else {
                Utils.showToast("收藏成功");
                mCollectImage.setImageResource(R.drawable.icon_shoucang_selected);
                isCollected = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_kefu: {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:000-0000000");
                intent.setData(data);
                // Only checks the runtime permission and never requests it; without it, a toast
                // tells the user to enable it in system settings.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utils.showToast("请授予应用拨打电话的权限，步骤：设置->应用->找到该应用->权限");
                } else {
                    startActivity(intent);
                }
            }
            break;
            case R.id.detail_collect:
                // Ignored until the detail has loaded, and once the item is collected; there is no
                // un-collect path here.
                if (mGoodDetailData != null && !isCollected) {
                    UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class,
                            "USERMODEL");
                    String userId = userModel == null ? "" : userModel.getUserId();
                    // An empty userId counts as logged out: the login screen opens, and the
                    // collect request is not resent afterwards.
                    if (TextUtils.isEmpty(userId)) {
                        Utils.showToast("请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startProgressDialog();
                        RequestParams params = new RequestParams();
                        params.put("userId", userId);
                        params.put("collectId", mProdId);
                        params.put("collectType", "PROD");
                        params.put("imgUrl", mGoodDetailData.getProdData().getCollectImg());
                        HttpRequestManager.sendRequestTask("addCollect.do", params, 6, this);
                    }
                }
                break;
            case R.id.action_buy:
                if (mGoodDetailData != null) {
                    Intent sku = new Intent(this, SkuActivity.class);
                    // The product data is handed over through DataCache under the key prodData
                    // rather than as an Intent extra, so the reading side must use the same key.
                    DataCache.newInstance().put("prodData", mGoodDetailData.getProdData());
                    //打开sku选择页面
                    startActivity(sku);
                }
                break;
        }
    }

    /**
     * Links the detail fragments with the drag layout: onPageSwitch reports a page change, and
     * requireSwitchBottomPage asks to show the lower page at a given tab index.
     */
    public interface DetailSwitchListener {
        void onPageSwitch(int index);

        void requireSwitchBottomPage(int index);
    }
}
