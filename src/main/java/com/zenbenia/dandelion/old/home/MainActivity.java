/*
 * Shows the home screen. On creation it injects its views and, if the network is reachable, shows
 * a loading dialog and sends three independent POST requests for repayment categories, banners and
 * a recommended product. Their responses fill the four stage tiles, the auto-scrolling banner and
 * the product card with its animated circular progress bar. Pull-to-refresh repeats the same three
 * requests. The parsed category list and product model are kept in fields and read later by the
 * tile and invest click handlers, so those clicks do nothing until the matching response has
 * arrived.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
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
import com.zenbenia.dandelion.old.adapter.AdvertImagePagerAdapter;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.mine.MineActivity;
import com.zenbenia.dandelion.old.models.BannerModel;
import com.zenbenia.dandelion.old.models.ProductModel;
import com.zenbenia.dandelion.old.models.StageCategoryModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.more.MoreActivity;
import com.zenbenia.dandelion.old.productlist.ProductDetailActivity;
import com.zenbenia.dandelion.old.productlist.ProductListActivity;
import com.zenbenia.dandelion.old.utils.CircularSeekBar;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CustomSwipeRefreshLayout;
import com.zenbenia.dandelion.old.utils.DpAndPx;
import com.zenbenia.dandelion.old.utils.ResizableImageView;
import com.zenbenia.dandelion.old.utils.RotateTextView;
import com.zenbenia.dandelion.old.viewflow.CircleFlowIndicator;
import com.zenbenia.dandelion.old.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tile clicks come to this class through View.OnClickListener, while tab and invest clicks go
 * through the annotated clickEvent method bound by view injection.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The banner carousel views are static fields; view injection in onCreate fills them and
	 * initViewPager drives them.
	 */
	@ViewInject(R.id.viewflow)
	public static ViewFlow mViewFlow;
	@ViewInject(R.id.viewflowindic)
	public static CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.ivDefaultBanner)
	public static ResizableImageView mIvDefaultBanner;
	@ViewInject(R.id.ivHome)
	private ImageView mIvHome;
	@ViewInject(R.id.tvHome)
	private TextView mTvHome;
	@ViewInject(R.id.ivProductList)
	private ImageView mIvProductList;
	@ViewInject(R.id.tvProductList)
	private TextView mTvProductList;
	@ViewInject(R.id.ivMine)
	private ImageView mIvMine;
	@ViewInject(R.id.tvMine)
	private TextView mTvMine;
	@ViewInject(R.id.ivMore)
	private ImageView mIvMore;
	@ViewInject(R.id.tvMore)
	private TextView mTvMore;
	/**
	 * This bar is the one animated to the recommended product's percent.
	 */
	@ViewInject(R.id.progressBar2)
	private CircularSeekBar mProgressBar;
	/**
	 * This bar only has touch and text drawing switched off in onCreate and is not animated here.
	 */
	@ViewInject(R.id.progressBar)
	private CircularSeekBar progressBar;
	@ViewInject(R.id.tvExpectedInterestRate)
	private TextView mTvExpectedInterestRate;
	@ViewInject(R.id.tvSubjectRule)
	private TextView mTvSubjectRule;
	@ViewInject(R.id.tvProjectType)
	private RotateTextView mTvProjectType;
	@ViewInject(R.id.tvGuarantee)
	private TextView mTvGuarantee;
	@ViewInject(R.id.tvPercent)
	private TextView mTvPercent;
	@ViewInject(R.id.tv_home_stage_title1)
	private TextView mTvTitle1;
	@ViewInject(R.id.tv_home_stage_title2)
	private TextView mTvTitle2;
	@ViewInject(R.id.tv_home_stage_title3)
	private TextView mTvTitle3;
	@ViewInject(R.id.tv_home_stage_title4)
	private TextView mTvTitle4;
	@ViewInject(R.id.tv_home_stage_desc1)
	private TextView mTvDesc1;
	@ViewInject(R.id.tv_home_stage_desc2)
	private TextView mTvDesc2;
	@ViewInject(R.id.tv_home_stage_desc3)
	private TextView mTvDesc3;
	@ViewInject(R.id.tv_home_stage_desc4)
	private TextView mTvDesc4;
	@ViewInject(R.id.layout1)
	private LinearLayout mLayout1;
	@ViewInject(R.id.layout2)
	private LinearLayout mLayout2;
	@ViewInject(R.id.layout3)
	private LinearLayout mLayout3;
	@ViewInject(R.id.layout4)
	private LinearLayout mLayout4;
	@ViewInject(R.id.refreshLayout)
	private CustomSwipeRefreshLayout mRefreshLayout;
	@ViewInject(R.id.tvProjectName)
	private TextView mTvProjectName;
	
	/**
	 * Keeps the last started progress animation so that a new recommend response can cancel it
	 * before starting another.
	 */
	private ObjectAnimator mProgressBarAnimator;
	/**
	 * Stage categories in server order. Indexes 0 to 3 map to layout1 to layout4 in onClick, so a
	 * tile does nothing until the list holds at least its position plus one entries.
	 */
	private ArrayList<StageCategoryModel.StageItemModel> mListStageItemModels=new ArrayList<StageCategoryModel.StageItemModel>();
	/**
	 * Null until prodRecommend.do first succeeds; btnInvest is ignored while it is null.
	 */
	private ProductModel projectModel;//产品model
	
	/**
	 * 设置监听
	 */
	private void setView() {
		// The tiles route to onClick(View) through this activity because they are not in the
		// @OnClick id set.
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
		mLayout4.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window feature can no
		// longer be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_home);
		// Fills the @ViewInject fields and binds clickEvent; every view access below depends on
		// this running first.
		ViewUtils.inject(this);
		new DpAndPx(this);
		
		// Both bars are display-only: touch input and their built-in text are switched off.
		mProgressBar.setIsTouchEnabled(false);
		progressBar.setIsTouchEnabled(false);
		progressBar.setIsDrawText(false);
		mProgressBar.setIsDrawText(false);
		
		initView();
		setView();
		
		// Offline, no request is sent, so the loading dialog never appears and the views keep
		// their layout defaults.
		if(CommonMethod.isNetworkAvaliable(MainActivity.this)){
			// The banner and recommend callbacks hide this dialog, whichever finishes first; the
			// category callback never touches it.
			showLoadingDialog(R.string.loading,MainActivity.this);
			getStageCategory();
			getBanner();
			getRecommend();
		}
		
		//设置下拉刷新的监听事件
		mRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline refreshes end the spinner at once. Online, all three callbacks call
				// refreshComplete, so the first response to arrive ends it.
				if(CommonMethod.isNetworkAvaliable(MainActivity.this)){
					getStageCategory();
					getBanner();
					getRecommend();
				}else{
					mRefreshLayout.refreshComplete();
				}
			}
		});
	}

	private void initView(){
		// Marks the home tab as selected with its selected drawable and red text, and draws the
		// other three tabs with plain drawables and black text.
		mIvHome.setImageDrawable(getResources().getDrawable(
				R.drawable.home_select));
		mTvHome.setTextColor(getResources().getColor(R.color.red));
		mIvProductList.setImageDrawable(getResources().getDrawable(
				R.drawable.product_list));
		mTvProductList.setTextColor(getResources().getColor(
				R.color.black));
		mIvMine.setImageDrawable(getResources().getDrawable(
				R.drawable.mine));
		mTvMine.setTextColor(getResources().getColor(R.color.black));
		mIvMore.setImageDrawable(getResources().getDrawable(
				R.drawable.more));
		mTvMore.setTextColor(getResources().getColor(R.color.black));
	}
	
	// 监听Android系统的返回键,捕捉后退  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed here and replaced by the exit dialog, so the default back handling
		// never closes this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//---弹出退出dialog---
			showExitDialog(MainActivity.this);
			return true;
		}
	  return super.onKeyDown(keyCode, event);
	}
	
	@OnClick(value={R.id.llHome,R.id.llProductList,R.id.llMore,R.id.llMine,R.id.btnInvest})
	private void clickEvent(View v){
		// Each tab switch starts the next screen and then calls finish, so this activity is
		// replaced rather than stacked.
		switch (v.getId()) {
		case R.id.llProductList:
			startActivity(new Intent(MainActivity.this, ProductListActivity.class));
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			finish();
			break;
		case R.id.llMore:
			startActivity(new Intent(MainActivity.this, MoreActivity.class));
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			finish();
			break;
		case R.id.llMine:
			// Logged in means a non-null user model whose user id is neither empty nor the literal
			// string null.
			UserModel userModel=CommonMethod.getUserModel(MainActivity.this);
			if(userModel!=null&&!TextUtils.isEmpty(userModel.getUserId())&&!userModel.getUserId().equals("null")){
				startActivity(new Intent(MainActivity.this, MineActivity.class));
			}else{
				// When not logged in, a saved phone number with isSetLoginPwd true leads to
				// password entry. A saved number without that flag, or no saved number, leads to
				// LoginActivity.
				if(CommonMethod.getData("phoneno", null)!=null){
					if(!CommonMethod.getBoolData("isSetLoginPwd", false)){
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}else{
						startActivity(new Intent(MainActivity.this, InputLoginPwdActivity.class));
					}
				}else{
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			}
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			finish();
			break;
		case R.id.btnInvest:
			// With no recommended product yet, because the request is pending or failed, the
			// invest button does nothing.
			if(projectModel==null){
				break;
			}
			Intent intent=new Intent(MainActivity.this,ProductDetailActivity.class);
			// Sends this class's name under CLASSNAME and the product code under PRODUCTCODE to
			// the detail screen.
			intent.putExtra("CLASSNAME", MainActivity.this.getClass().getName());
			intent.putExtra("PRODUCTCODE", projectModel.getCode());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initViewPager(final List<BannerModel> list) {
		// The indicator becomes visible only once banners exist. The adapter is rebuilt on every
		// successful non-empty banner response, and then auto-scroll runs with a 3000 ms span.
		mFlowIndicator.setVisibility(View.VISIBLE);
		mViewFlow.setAdapter(new AdvertImagePagerAdapter(list, MainActivity.this));
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(3000);
		mViewFlow.startAutoFlowTimer();
	}
	
	private void showProgressAnimation(int progress) {
			// Cancelling the previous animator keeps two animations from writing to the same bar
			// when a refresh arrives mid-animation.
			if (mProgressBarAnimator != null) {
				mProgressBarAnimator.cancel();
			}
			// The bar is set to 0 before animating to the product percent over 1000 ms.
			mProgressBar.setProgress(0);
			animate(mProgressBar, null, progress, 1000);
	}
	
	private void getStageCategory() {
		HttpUtils http = new HttpUtils();
		try {
			RequestParams params = CommonMethod.getParams(null,
					MainActivity.this);
			// Response parsing runs inside the callback; the outer try only catches errors thrown
			// while building the params or sending.
			http.send(HttpRequest.HttpMethod.POST,Const.ADDRESS + "queryRepaymentCategory.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failure only ends the refresh spinner and logs the message; the
							// tile titles and the stored category list stay as they were.
							mRefreshLayout.refreshComplete();
							Log.i("TagTTT", String.valueOf(msg));
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mRefreshLayout.refreshComplete();
							Log.i("Tag", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// A false or missing bizSucc leaves everything unchanged and shows
								// no message, because optBoolean returns false for a missing key.
								if (jsonObject.optBoolean("bizSucc")) {
									JSONArray jsonArray = jsonObject
											.optJSONArray("repaymentCategorysList");
									// When bizSucc is true but the array is absent, errMsg decides
									// between a forced logout for FORCE_LOG_OUT and a toast of the
									// message.
									if (jsonArray != null) {
										List<StageCategoryModel.StageItemModel> stageItemModels = new ArrayList<StageCategoryModel.StageItemModel>();
										// Missing keys fall back to the org.json opt defaults: an
										// empty string for optString, 0 for optInt and NaN for
										// optDouble.
										for (int i = 0; i < jsonArray.length(); i++) {
											StageCategoryModel.StageItemModel stageItemModel = new StageCategoryModel.StageItemModel();
											JSONObject tempJsonObject = jsonArray
													.getJSONObject(i);
											stageItemModel
													.setTempletCode(tempJsonObject
															.optString("templetCode"));
											stageItemModel
													.setTempletName(tempJsonObject
															.optString("templetName"));
											stageItemModel
													.setTempletDes(tempJsonObject
															.optString("templetDes"));
											stageItemModel
													.setIconImg(tempJsonObject
															.optString("iconImg"));
											stageItemModel
													.setAmountMinimum(tempJsonObject
															.optInt("amountMinimum"));
											stageItemModel
													.setAmountLimit(tempJsonObject
															.optInt("amountLimit"));
											stageItemModel
													.setServiceRate(tempJsonObject
															.optDouble("serviceRate"));
											stageItemModel
													.setRepayType(tempJsonObject
															.optString("repayType"));
											stageItemModels.add(stageItemModel);
											// The shared list is replaced with the entries parsed
											// so far on each pass, so after the loop it matches
											// the response. An empty array skips the loop and
											// leaves the old list in place.
											mListStageItemModels.clear();
											mListStageItemModels
													.addAll(stageItemModels);
										}
										// Titles are set only as far as both lengths allow. For
										// example, with 2 categories, tiles 3 and 4 keep their
										// current text.
										TextView[] titles={mTvTitle1,mTvTitle2,mTvTitle3,mTvTitle4};
										for(int i=0;i<titles.length&&i<stageItemModels.size();i++){
											titles[i].setText(stageItemModels.get(i).templetName);
										}
									} else {
										if (jsonObject.optString("errMsg")
												.equals("FORCE_LOG_OUT")) {
											logout(MainActivity.this);
										} else {
											Toast.makeText(
													MainActivity.this,
													jsonObject.optString("errMsg"), Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getBanner() {
		HttpUtils http = new HttpUtils();
		try {
			RequestParams params = CommonMethod.getParams(null, this);
			http.send(HttpRequest.HttpMethod.POST,Const.ADDRESS + "banner.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// The dialog and spinner are closed on failure. A timeout toast
							// appears only when the failure text contains ConnectTimeoutException;
							// other failures are silent.
							hideLoadingDialog();
							mRefreshLayout.refreshComplete();
							if(msg!=null&&msg.contains("ConnectTimeoutException")){
								Toast.makeText(MainActivity.this,
										getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mRefreshLayout.refreshComplete();
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// Here the errMsg branch runs when bizSucc is false, unlike the
								// category request.
								if (jsonObject.optBoolean("bizSucc")) {
									JSONArray jsonArray = jsonObject
											.optJSONArray("listObject");
									if (jsonArray != null) {
										List<BannerModel> bannerModels = new ArrayList<BannerModel>();
										int l = jsonArray.length();
										for (int i = 0; i < l; i++) {
											BannerModel bannerModel = new BannerModel();
											JSONObject tempJsonObject = jsonArray
													.getJSONObject(i);
											bannerModel.setTitle(tempJsonObject.optString("title"));
											bannerModel.setOrderNum(tempJsonObject.optString("orderNum"));
											bannerModel.setContentUrl(tempJsonObject.optString("contentUrl"));
											bannerModel.setImageUrl(tempJsonObject.optString("imageUrl"));
											bannerModels.add(bannerModel);
										}
										// The pager is rebuilt only for a non-empty list, so an
										// empty banner response leaves the carousel as it was.
										if(bannerModels!=null&&bannerModels.size()>0){
											initViewPager(bannerModels);
										}
									}
								} else {
									if (jsonObject.optString("errMsg")
											.equals("FORCE_LOG_OUT")) {
										logout(MainActivity.this);
									} else {
										Toast.makeText(
												MainActivity.this,
												jsonObject.optString("errMsg"), Toast.LENGTH_SHORT)
												.show();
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
	
	private void getRecommend() {
		HttpUtils http = new HttpUtils();
		try {
			RequestParams params = CommonMethod.getParams(null, this);
			http.send(HttpRequest.HttpMethod.POST,Const.ADDRESS + "prodRecommend.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							mRefreshLayout.refreshComplete();
							hideLoadingDialog();
							// Same failure handling as the banner request: the dialog and spinner
							// are closed, with a toast only for connect timeouts.
							if(msg!=null&&msg.contains("ConnectTimeoutException")){
								Toast.makeText(MainActivity.this,
										getResources().getString(R.string.net_timeout), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mRefreshLayout.refreshComplete();
							hideLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								if (jsonObject.optBoolean("bizSucc")) {
									// Each success creates a new model, so btnInvest always sends
									// the latest product code.
									projectModel=new ProductModel();
									projectModel.setName(jsonObject.optString("name"));
									projectModel.setState(jsonObject.optString("state"));
									// The percent is stored without a percent sign so it can be
									// parsed as an int below. For example, 45% becomes 45, is
									// shown as 45 and animates the bar to 45.
									String percent=jsonObject.optString("percent");
									if(percent.contains("%")){
										percent=percent.replace("%", "");
									}
									projectModel.setPercent(percent);
									projectModel.setCode(jsonObject.optString("code"));
									projectModel.setSgbz(jsonObject.optString("sgbz"));
									projectModel.setNhsy(jsonObject.optString("nhsy"));
									projectModel.setTip(jsonObject.optString("tip"));
									projectModel.setPeriod(jsonObject.optString("period"));
									projectModel.setMinAmount(jsonObject.optString("minAmount"));
									projectModel.setTipColor(jsonObject.optString("tipColor"));
									projectModel.setDescValue(jsonObject.optString("descValue"));
									projectModel.setSecurityDesc(jsonObject.optString("securityDesc"));
									projectModel.setPeriodUnit(jsonObject.optString("periodUnit"));
									projectModel.setTipImageColor(jsonObject.optString("tipImageColor"));
									
									mTvProjectName.setText(projectModel.getName());
									mTvPercent.setText(projectModel.getPercent());
									// Html.fromHtml builds styled text: the expected-annual label
									// in black, followed by nhsy and a percent sign in the second
									// colour.
									String mTvExpectedInterestRateContent="<font color='#000000'><big>"+getResources().getString(R.string.expected_annual)+"</big></font>"
										+"<font color='#c40505'><big>"+projectModel.getNhsy()+"%</big></font>";
									mTvExpectedInterestRate.setText(Html.fromHtml(mTvExpectedInterestRateContent));
									
									// Period, minimum amount and fixed label text are joined into
									// three font spans, so the labels still appear when the fields
									// are empty.
									String mTvSubjectRuleContent="<font color='#000000'><big>限"+projectModel.getPeriod()+"天</big></font>"
											+"<font color='#c40505'><big>"+projectModel.getMinAmount()+"</big></font>"
											+"<font color='#000000'><big>元起购</big></font>";
									mTvSubjectRule.setText(Html.fromHtml(mTvSubjectRuleContent));
									
									// An empty tip, or the literal string null, hides the corner
									// label. A tip colour is applied only when non-empty, and a
									// value Color.parseColor cannot read throws into the outer
									// catch, which skips the guarantee text and the animation.
									if(TextUtils.isEmpty(projectModel.getTip())||projectModel.getTip().equals("null")){
										mTvProjectType.setVisibility(View.GONE);
									}else{
										mTvProjectType.setText(projectModel.getTip());
										if(!TextUtils.isEmpty(projectModel.getTipColor())){
											mTvProjectType.setTextColor(Color.parseColor(projectModel.getTipColor()));
										}
									}
									
									// A security description that is empty or the literal null
									// hides the guarantee line; otherwise the line shows the text.
									if(TextUtils.isEmpty(projectModel.getSecurityDesc())||projectModel.getSecurityDesc().equals("null")){
										mTvGuarantee.setVisibility(View.GONE);
									}else{
										mTvGuarantee.setText(projectModel.getSecurityDesc());
									}
									
									// A percent that is not an integer, such as 45.5 or an empty
									// string, throws NumberFormatException here, and only the
									// animation is skipped.
									try {
										showProgressAnimation(Integer.parseInt(projectModel.getPercent()));
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								} else {
									if (jsonObject.optString("errMsg")
											.equals("FORCE_LOG_OUT")) {
											logout(MainActivity.this);
									} else {
										Toast.makeText(
												MainActivity.this,
												jsonObject.optString("errMsg"), Toast.LENGTH_SHORT)
												.show();
									}
								}
							} catch (Exception e) {
								// Parse errors still close the dialog and the spinner, so the
								// screen does not stay in its loading state.
								hideLoadingDialog();
								mRefreshLayout.refreshComplete();
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			// Errors while building or sending the request close the dialog and the spinner in the
			// same way.
			hideLoadingDialog();
			mRefreshLayout.refreshComplete();
			e.printStackTrace();
		}
	}
	
	/*
	 * Animates the given progress bar to the given progress value
	 */
	private void animate(final CircularSeekBar progressBar, final Animator.AnimatorListener listener, final int progress,
			final int duration) {
		// Only the end value is given, so ObjectAnimator reads the start value from the bar's
		// progress property when the animation starts.
		mProgressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the exact target is set again, so the bar settles on the requested
				// value whatever the last frame wrote.
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		// An optional caller listener is added after the internal one; showProgressAnimation
		// passes null.
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}

		mProgressBarAnimator.reverse();
		// On every frame the animated int is copied into the bar through setProgress.
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				progressBar.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		mProgressBarAnimator.start();
	}
	
	@Override
	public void onClick(View v) {
		// The user model is read once per click. While offline, every tile click is ignored with
		// no message.
		UserModel userModel=CommonMethod.getUserModel(MainActivity.this);
		if(CommonMethod.isNetworkAvaliable(MainActivity.this)){
			switch (v.getId()) {
			case R.id.layout1:
				if(userModel!=null&&!TextUtils.isEmpty(userModel.getUserId())&&!userModel.getUserId().equals("null")){
					// Tile N needs at least N categories. layout1 reads index 0 and sends
					// templetCode as TYPE, serviceRate as SERTYPE and repayType as REPTYPE.
					if(mListStageItemModels.size()<1){
						break;
					}
					Intent intent=new Intent(MainActivity.this,StageActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("TYPE",mListStageItemModels.get(0).templetCode);
					bundle.putDouble("SERTYPE", mListStageItemModels.get(0).serviceRate);
					bundle.putString("REPTYPE", mListStageItemModels.get(0).repayType);
					intent.putExtras(bundle);
					startActivity(intent);
					// Logged-in users keep this activity on the back stack, while the login route
					// below finishes it.
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else{
					if(CommonMethod.getData("phoneno", null)!=null){
						if(!CommonMethod.getBoolData("isSetLoginPwd", false)){
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}else{
							startActivity(new Intent(MainActivity.this, InputLoginPwdActivity.class));
						}
					}else{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					finish();
				}
				break;
				
			case R.id.layout2:
				if(userModel!=null&&!TextUtils.isEmpty(userModel.getUserId())&&!userModel.getUserId().equals("null")){
					// The second tile needs two categories and reads index 1 with the same three
					// extras.
					if(mListStageItemModels.size()<2){
						break;
					}
					Intent intent2=new Intent(MainActivity.this,StageActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("TYPE",mListStageItemModels.get(1).templetCode);
					bundle.putDouble("SERTYPE", mListStageItemModels.get(1).serviceRate);
					bundle.putString("REPTYPE", mListStageItemModels.get(1).repayType);
					intent2.putExtras(bundle);
					startActivity(intent2);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else{
					if(CommonMethod.getData("phoneno", null)!=null){
						if(!CommonMethod.getBoolData("isSetLoginPwd", false)){
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}else{
							startActivity(new Intent(MainActivity.this, InputLoginPwdActivity.class));
						}
					}else{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					finish();
				}
				break;
				
			case R.id.layout3:
				if(userModel!=null&&!TextUtils.isEmpty(userModel.getUserId())&&!userModel.getUserId().equals("null")){
					// The third tile needs three categories and reads index 2.
					if(mListStageItemModels.size()<3){
						break;
					}
					Intent intent3=new Intent(MainActivity.this,StageActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("TYPE",mListStageItemModels.get(2).templetCode);
					bundle.putDouble("SERTYPE", mListStageItemModels.get(2).serviceRate);
					bundle.putString("REPTYPE", mListStageItemModels.get(2).repayType);
					intent3.putExtras(bundle);
					startActivity(intent3);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else{
					if(CommonMethod.getData("phoneno", null)!=null){
						if(!CommonMethod.getBoolData("isSetLoginPwd", false)){
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}else{
							startActivity(new Intent(MainActivity.this, InputLoginPwdActivity.class));
						}
					}else{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					finish();
				}
				break;
				
			case R.id.layout4:
				if(userModel!=null&&!TextUtils.isEmpty(userModel.getUserId())&&!userModel.getUserId().equals("null")){
					// The fourth tile needs four categories and reads index 3; with fewer, the
					// click does nothing.
					if(mListStageItemModels.size()<4){
						break;
					}
					Intent intent4=new Intent(MainActivity.this,StageActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("TYPE",mListStageItemModels.get(3).templetCode);
					bundle.putDouble("SERTYPE", mListStageItemModels.get(3).serviceRate);
					bundle.putString("REPTYPE", mListStageItemModels.get(3).repayType);
					intent4.putExtras(bundle);
					startActivity(intent4);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else{
					if(CommonMethod.getData("phoneno", null)!=null){
						if(!CommonMethod.getBoolData("isSetLoginPwd", false)){
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}else{
							startActivity(new Intent(MainActivity.this, InputLoginPwdActivity.class));
						}
					}else{
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					finish();
				}
				break;
	
			default:
				break;
			}
		}
		
	}
}
