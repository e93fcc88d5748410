/*
 * Shows one shop's detail page, identified by the "shopId" extra, as a header plus three tabs:
 * home, goods and description. onCreate builds the views and, if the network is available, sends
 * queryShopDetail.do with tag 0. callback then parses the "shopData" object into mShopData, fills
 * the header and passes the same data to each tab fragment. mShopData stays null until that
 * response arrives, and the collect button does nothing before then. Collecting sends
 * addCollect.do with tag 6, whose success raises the shown collect count by one.
 */
package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.adapter.CommonFragmentPagerAdapter;
import com.zenbenia.dandelion.bean.ShopInfoData;
import com.zenbenia.dandelion.fragment.BaseFragment;
import com.zenbenia.dandelion.fragment.ShopDescriptionFragment;
import com.zenbenia.dandelion.fragment.ShopGoodFragment;
import com.zenbenia.dandelion.fragment.ShopHomeFragment;
import com.zenbenia.dandelion.http.HttpRequestManager;
import com.zenbenia.dandelion.http.ResponseData;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.util.ImageLoaderUtil;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {

    private String mShopId;// 商店ID
    /**
     * Null until bindShopDetailData parses a response; onClick and the tag 6 callback both read
     * it.
     */
    private ShopInfoData mShopData;// 商店数据
    private ImageView mShopBackground;// 商店背景
    private ImageView mShopImage;// 商店图片
    private TextView mShopTag;
    private TextView mShopName;// 商店名称
    private TextView mShopCollect;// 收藏
    private TextView mShopCollectCount;// 收藏数量

    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mShopViewPager;
    private ShopHomeFragment mShopHomeFragment;
    private ShopGoodFragment mShopGoodFragment;
    private ShopDescriptionFragment mShopDescriptionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);

        // Without a non-empty shop id nothing can be fetched, so the screen closes; the return
        // skips all view setup after finish().
        mShopId = getIntent().getStringExtra("shopId");
        if (TextUtils.isEmpty(mShopId)) {
            Utils.showToast(R.string.error_params);
            finish();
            return;
        }

        // Both listeners are this activity; onClick passes every click to BaseActivity first, then
        // handles shop_collect itself.
        findViewById(R.id.icon_back).setOnClickListener(this);

        mShopBackground = (ImageView) findViewById(R.id.shop_background);
        mShopImage = (ImageView) findViewById(R.id.shop_image);
        mShopTag = (TextView) findViewById(R.id.shop_tag);
        mShopName = (TextView) findViewById(R.id.shop_name);
        mShopCollect = (TextView) findViewById(R.id.shop_collect);
        mShopCollect.setOnClickListener(this);
        mShopCollectCount = (TextView) findViewById(R.id.shop_collect_count);

        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        mTabStrip.setTextColorResource(R.color.black);
        mTabStrip.setSelectedTextColorResource(R.color.warn_text_color);
        mShopViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is set on the pager inside initViewPager before the strip is attached, so
        // the strip can find the three pages.
        initViewPager();
        mTabStrip.setViewPager(mShopViewPager);

        hiddenActionbar();
        // With no network the activity closes at once; otherwise a progress dialog shows while the
        // detail request runs.
        if (Utils.isNetworkAvailable(true)) {
            startProgressDialog();
            netWorkRequest();
        } else {
            finish();
        }
    }

    /**
     * Tab order is home, goods, description; the fragments are also kept in fields so
     * bindShopDetailData can hand each one the shop data.
     */
    private void initViewPager() {
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        mShopHomeFragment = new ShopHomeFragment();
        fragmentList.add(mShopHomeFragment);
        mShopGoodFragment = new ShopGoodFragment();
        fragmentList.add(mShopGoodFragment);
        mShopDescriptionFragment = new ShopDescriptionFragment();
        fragmentList.add(mShopDescriptionFragment);
        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        mShopViewPager.setAdapter(pagerAdapter);
    }

    /**
     * 获取商店信息
     */
    private void netWorkRequest() {
        RequestParams params = new RequestParams();
        params.add("shopId", mShopId);
        // Anonymous users are sent with a blank userId rather than left out; tag 0 routes the
        // reply to the first case in callback.
        UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
        params.add("userId", userModel == null ? "" : userModel.getUserId());
        HttpRequestManager.sendRequestTask("queryShopDetail.do", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag) {
            case 0:
                // A failed detail load closes the screen, since there is nothing to show.
                if (data.isErrorCaught()) {
                    Utils.showToast(data.getErrorMessage());
                    finish();
                } else {
                    bindShopDetailData(data.getJsonResult());
                }
                break;

            case 6:
                if (data.isErrorCaught()) {
                    Utils.showToast(data.getErrorMessage());
                } else {
                    Utils.showToast("收藏成功");
                    // Counts from the loaded total, not from the text on screen: a total of "12"
                    // shows "13".
                    mShopCollectCount.setText("" + (Integer.parseInt(mShopData.getTotalCollect()) + 1));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 商店信息
     */
    private void bindShopDetailData(JSONObject jsonObject) {
        // If the reply has no "shopData", nothing is bound and mShopData stays null, so collecting
        // stays disabled.
        if (jsonObject.has("shopData")) {
            ShopInfoData data = new ShopInfoData(jsonObject.optJSONObject("shopData"));
            mShopData = data;

            // The drawables are the defaults passed to the loader for the background and the logo.
            ImageLoaderUtil.displayImage(data.getBgm(), mShopBackground, R.drawable.img_banner);
            ImageLoaderUtil.displayImage(data.getLogo(), mShopImage, R.drawable.img_shop_default);
            mShopName.setText(data.getShopName());
            mShopCollectCount.setText(data.getTotalCollect());

            // All three tabs receive the same ShopInfoData instance.
            mShopHomeFragment.bindData(data);
            mShopGoodFragment.bindData(data);
            mShopDescriptionFragment.bindData(data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_collect:
                // Nothing happens if the detail has not loaded yet or the shop is already
                // collected ("true" in any letter case).
                if (mShopData == null || "true".equalsIgnoreCase(mShopData.getHasCollected())) {

                } else {
                    UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
                    String userId = userModel == null ? "" : userModel.getUserId();
                    // A user with no stored id is sent to the login screen and no request is made.
                    if (TextUtils.isEmpty(userId)) {
                        Utils.showToast("请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startProgressDialog();
                        RequestParams params = new RequestParams();
                        // Collect request for this shop, with type SHOP and the shop's list image;
                        // tag 6 routes the reply to the collect case in callback.
                        params.put("userId", userId);
                        params.put("collectId", mShopId);
                        params.put("collectType", "SHOP");
                        params.put("imgUrl", mShopData.getListImg());
                        HttpRequestManager.sendRequestTask("addCollect.do", params, 6, this);
                    }
                }
                break;

            default:
                break;
        }
    }
}
