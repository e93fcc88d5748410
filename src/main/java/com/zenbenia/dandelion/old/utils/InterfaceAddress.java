/*
 * Lists server endpoint names as string constants. Each value is a relative path ending in .do
 * with no leading slash, so appending one to Const.ADDRESS, which ends in a slash, gives a full
 * address. The class has no state and no methods; callers only read its fields. CLIENTCONTACT and
 * CONTACT hold the same value, so both reach one endpoint. REALNAMESTATE here is a path, while
 * Const.REALNAMESTATE is a plain key, so the class qualifier decides which one is meant.
 */
package com.zenbenia.dandelion.old.utils;

/**
 * Every field is public static final String, so each value is a compile-time constant copied into
 * the classes that read it. Changing a value here needs those callers recompiled before they see
 * it. Changing a value alone silently points every caller at a different endpoint, while renaming
 * a field breaks each reference at compile time.
 */
public class InterfaceAddress {

	// 文件上传
	public static final String UPLOAD = "imageUpload.do";

	// 文件上传（第二版）
	public static final String IMAGEUPLOAD = "imageUploadVersion2.do";
	
	// 新增或者修改用户地址
	public static final String CREATEORUPDATEADDRESS="createOrUpdateUserAddress.do";
	
	// 查询收货地址
	public static final String QUERYADDRESS="queryAddressList.do";
	
	// 用户完善收货地址方法
	public static final String ADDRESSJY = "perfectClientAddressJY.do";
	
	// 查询用户收货地址
	public static final String ADDRESSQUERY = "clientAddressQuery.do";
	
	// 查询所有的区域
	public static final String AREAQUERY = "areaQuery.do";

	// 用户存在
	public static final String USEREXIST = "userExist.do";

	// 注册接口
	public static final String LOGIN = "userLogin.do";

	// 短信验证码登录
	public static final String SMSVERIFYCODELOGIN = "smsLogin.do";

	// 实名认证
	public static final String NAMEAUTH = "realNameIdentify.do";

	// 产品推荐
	public static final String PRODRECOMMEND = "prodRecommend.do";

	// 推荐产品详情
	public static final String PRODUCTDETAIL = "queryProdDetail.do";

	// 产品预申购
	public static final String PRESUBMIT = "preSubmit.do";

	// 首页产品列表
	public static final String PRODUCTLIST = "productListForType.do";

	// 购买记录
	public static final String BIDRECORD = "purchaseRecord.do";

	// 支付密码设置
	public static final String PAYPWDSET = "payPwdSet.do";

	// 短信验证上传接口
	public static final String SMSVERIFY = "smsVerify.do";

	// 版本更新接口
	public static final String FORCEUPDATE = "andversion.do";

	// 账户中心首页 / 首页底部Banner
	public static final String BANNER = "banner.do";

	// 消息记录分页列表查询
	public static final String MESSAGELIST = "msgquerypage.do";

	// 消息记录明细查询
	public static final String MESSAGEDETAIL = "msgdetailquery.do";

	// 新消息数量
	public static final String MESSAGECOUNT = "newmsgcount.do";

	// 消息已读
	public static final String MESSAGEREAD = "msgread.do";

	// 账户中心首页
	public static final String ACCOUNTCENTER = "accountCenter.do";

	// 账户中心首页数据查询
	public static final String ACCOUNTINDEX = "accountIndex.do";

	// 产品持有资产列表查询
	public static final String HOLDASSET = "holdAssetTypeQuery.do";

	// 账户总余额查询
	public static final String BALANCEQUERY = "balancequery.do";

	// 充值
	public static final String PREDEPOSIT = "predeposit.do";

	// 充值限额信息
	public static final String DEPOSITLIMIT = "depositLimitMsg.do";

	// 查询支持的充值卡及 卡Bin
	public static final String CARDBINVERIFY = "cardBinVerify.do";

	// 提交充值申请
	public static final String SUBMITDEPOSIT = "submitdeposit.do";

	// 易宝充值确认
	public static final String CONFIRMDEPOSIT = "confirmdeposit.do";
	/**
	 * This entry sits in the deposit group with SUBMITDEPOSIT, CONFIRMDEPOSIT and FETCHDEPOSIT.
	 * Its value is camel case, while neighbours such as confirmdeposit.do are all lower case.
	 * Paths are compared with case, so copying a neighbour's style would produce a different path.
	 */
	public static final String VERIFYDEPOSIT = "verifyDeposit.do";

	// 获取充值信息
	public static final String FETCHDEPOSIT = "fetchdeposit.do";

	// 初始化收银台
	public static final String INITCASHIER = "initCashier.do";

	// 提现
	public static final String WITHDRAWAPPLY = "withdrawapply.do";

	// 获取忘记密码短信验证
	public static final String SMSPWDSEND = "smsPwdSend.do";

	// 获取充值记录
	public static final String RECHARGERECORD = "fetchDepositRds.do";

	// 获取提现记录
	public static final String WITHDRAWRECORD = "withdrawpage.do";

	// 登录密码修改
	public static final String LOGINPWDSET = "loginPwdSet.do";

	// 客户信息查询
	public static final String CLIENTINFOQUERY = "clientInfoQuery.do";

	// 完善客户信息
	public static final String PERFECTCLIENTPERSON = "perfectClientPerson.do";

	// 分期服务协议
	public static final String SERVICEAGREEMENT = "queryInstallmentServiceAgreement.do";

	// 逾期服务协议
	public static final String OVERSERVICEAGREEMENT = "queryOverdueServiceAgreement.do";

	// 查询用户投资的所有标分期
	public static final String INVESTREPAIDQUERY = "investRepaidQuery.do";

	// 快捷充值绑定卡POST
	public static final String BINDCARD = "ubindCard.do";

	// 回款计划
	public static final String PAYMENTPLAN = "queryOrdFundRepayInvest.do";

	// 各完成度查询
	public static final String DATACOMPLETIONRATE = "queryDataCompletionRate.do";

	// 完善客户额度
	public static final String PERFECTCLIENT = "perfectClientCreditLimit.do";

	// 我要申请借款
	public static final String APPLYLOAN = "applyLoan.do";

	// 客户工作信息新增
	public static final String PERFECTCLIENTWORK = "perfectClientWork.do";

	// 客户工作信息查询
	public static final String CLIENTWORK = "queryClientWork.do";

	// 客户联系人信息
	public static final String CLIENTCONTACT = "uploadClientContact.do";

	// 上传客户联系人信息
	public static final String CONTACT = "uploadClientContact.do";

	// 图片协议回调提交
	public static final String CALLBACKIMAGE = "callBackImageUploadd.do";

	// 完善客户工作信息
	public static final String CLIENTWORKJY = "perfectClientWorkJY.do";

	// 查询客户可用的信用额度
	public static final String CLIENTCREDITLIMIT = "clientCreditLimitQuery.do";
	
	// 查询客户工作紧急联系人信息
	public static final String CONTACTQUERY = "clientContactQuery.do";
	
	// 查询客户教育人信息
	public static final String EDUCATIONQUERY = "clientEducationQuery.do";
	
	// 用户完善学习信息
	public static final String EDUCATIONJY = "perfectClientEducationJY.do";
	
	// 查询客户所有借款申请
	public static final String GETORDER_FENQILIST = "clientLoanMoneyQuery.do";
	
	// 查询订单
	public static final String QUREYORDER = "queryOrder.do";
	
	// 下单接口
	public static final String ORDERPRECHECK = "orderPreCheck.do";
	
	// 购买周期查询
	public static final String PURCHASEAMOUNT = "queryPurchaseAmount.do";
	
	// 下单界面数据获取
	public static final String INITUSERORDER = "initUserOrder.do";
	
	// 查询还款类型
	public static final String QUERYREPAYMENTCATEGORY = "queryRepaymentCategory.do";
	
	// 查询分期
	public static final String QUERYINSTALEMNT = "queryInstalment.do";
	
	// 下单预检单
	public static final String PREDISPATCH = "preDispatch.do";
	
	// 查询客户借款申请
	public static final String QUERYLOANREQUEST = "queryLoanRequest.do";
	
	// 下单安全调用预检
	public static final String SECURITYPRECHECK = "securityPreCheck.do";
	
	// 提交下单
	public static final String SUBMITTRADE = "submitTrade.do";
	
	// 下单最终接口
	public static final String TRADEDISPATCH = "tradeDispatch.do";
	
	// 查询协议
	public static final String VIEWCONTRACT = "queryContract.do";
	
	// 验证交易密码
	public static final String VERIFYRECHARGEPASS = "verifyPass.do";
	
	// 查询银行处理结果
	public static final String TRADERESULT = "tradeResult.do";
	
	// 统一预下单接口
	public static final String UNIFIEDORDER = "unifiedorder.do";
	
	// 查询商户信息
	public static final String QUERYMERCHANT = "queryMerchant.do";	

	// 查询渠道配置信息
	public static final String PAYCONFIG = "getPayConfig.do";
	
	// 下单提交订单
	public static final String PAYORDER = "payOrder.do";
	
	// 下单支付回调
	public static final String PAYCALLBACK = "payCallBack.do";
	
	// 修改借款申请执行日期
	public static final String MODIFYLOADREQUESTEXPECTDATE = "modifyLoanRequestExpectDate.do";
	
	// 交易预检接口
	public static final String TRADEPRECHECK = "tradePreCheck.do";
	
	// 查询用户某产品收益信息
	public static final String USERPROFIT = "queryUserProfitPerDay.do";
	
	// 查询帮助列表信息
	public static final String HELPCENTER = "helpQuery.do";
	
	/**
	 * This field has no description of its own. Its value, payBack.do, differs from PAYCALLBACK's
	 * payCallBack.do, so the two names reach different endpoints despite their similar spelling.
	 */
	public static final String PAYBACK = "payBack.do";
	
	// 用户意见反馈
	public static final String FEEDBACK = "feedBack.do";
	
	// 关于我们
	public static final String ABOUTUS = "contactUs.do";
	
	// 获取当前帐户活动信息
	public static final String EVENTCENTER = "activeInfoQuery.do";
	
	// 查询是否实名认证
	public static final String REALNAMESTATE = "realNameState.do";
	
	/**
	 * This field also has no description; only its value nextPage.do is fixed here, and what it
	 * serves is decided by the code that reads it.
	 */
	public static final String NEXTPAGE = "nextPage.do";
	
	// 查询可转账余额
	public static final String ACCOUNTBALANCE = "balanceTransPage.do";
	
	// 提现确认
	public static final String WIITHDRAWCONFIRM = "withdrawConfirm.do";

	// 提现检验
	public static final String WITHDRAWCHECK = "withdrawCheck.do";
	
}
