/*
 * Collects work, education, home address and two contact persons on one screen, then submits them
 * as four chained POST requests. Picks made in bottom dialogs store an integer code next to the
 * visible label, and the requests send those codes for the chosen options. toNext validates every
 * field and calls getPerfectClientPerson, which sends the work data. Each success callback starts
 * the next step: education, then address, then contacts. The final success opens ImgUploadActivity
 * for a result. When started with the extra apply_jujue equal to "OK", the screen first queries
 * stored client data and fills the form through changeUI.
 */
package com.zenbenia.dandelion.old.home;

import com.zenbenia.dandelion.old.utils.Const;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.ImgUploadActivity;
import com.zenbenia.dandelion.activity.PIMActivity;
import com.zenbenia.dandelion.bean.ClientAddressModel;
import com.zenbenia.dandelion.bean.ContactTongxunBean;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.LoadDialog;
import com.zenbenia.dandelion.util.Utils;
import com.zenbenia.dandelion.wheel.AddressModel;
import com.zenbenia.dandelion.wheel.ChangeAddressDialog;
import com.zenbenia.dandelion.wheel.ChangeAddressDialog.OnAddressCListener;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息补全
 */
public class InformationActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout back;
	private TextView tv_education;
	/**
	 * Shows the picked home province, city and area joined together. Tapping it opens the address
	 * wheel, and toNext blocks submission while it is empty.
	 */
	private TextView tv_address;
	private EditText et_detailedAddress, mEtFirmName;
	private Button btn_next;
	/**
	 * Reused handle that each option dialog rebinds to an item of the layout it just set. Which
	 * choice it stands for depends on the dialog that is currently open.
	 */
	private TextView tv_degree_college;
	private TextView tv_degree_bachelor;
	private TextView tv_degree_master;
	private TextView tv_degree_doctor, tv_degree_other, mSmallSchool,
			mMiddleSchool;
	/**
	 * Holds the option dialog most recently shown. Every option listener dismisses through this
	 * field, so it must still point at the same dialog when the option is clicked.
	 */
	private LoadDialog loadDialog;
	private Context mContext;
	private RelativeLayout mRlWork;
	private LinearLayout mLlWork;
	private RelativeLayout mRlXueli;
	private LinearLayout mLlXueli;
	private RelativeLayout mRlZhuzhi;
	private LinearLayout mLlZhuzhi;
	private RelativeLayout mRlContact;
	private LinearLayout mLlContact;
	/**
	 * Expanded state of the four collapsible sections. Only the work flag starts true, so the
	 * first tap on the work header collapses that section, while a first tap on the others expands
	 * them.
	 */
	boolean ll_work_show = true;
	boolean ll_xueli_show = false;
	boolean ll_zhuzhi_show = false;
	boolean ll_contact_show = false;
	private ImageView mIvWorkBtn;
	private ImageView mXueliBtn;
	private ImageView mIvContactBtn;
	private ImageView mIvZhuzhiBtn;
	private TextView mWorkTypeContent;
	private EditText mEtFirmAddr;
	private EditText mEtFirmTel;
	private Intent intent;
	/**
	 * Launch extra. The exact value "OK" triggers the prefill query in finView. Any non-null value
	 * is forwarded, together with model, to ImgUploadActivity after the contact upload.
	 */
	private String apply_jujue;
	private EditText mEtLinkName;
	private EditText mEtMobile;
	private EditText mEtLinkerName2;
	private EditText mEtMobile2;
	/**
	 * Snapshots of the edit texts taken in toNext. The work request reads firmName, firmTel and
	 * firmAddr from these fields rather than from the views.
	 */
	private String firmName;
	private String firmAddr;
	private String firmTel;
	private String linkName;
	private String mobile;
	private String linkName2;
	private String mobile2;
	/**
	 * Whole-string match: a listed three-digit mobile prefix followed by exactly 8 digits, 11
	 * digits in total. For example "13812345678" matches, and "154…" is excluded by the character
	 * class.
	 */
	private static final Pattern phone = Pattern
			.compile("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
	private TextView mTvZhiwei;
	private TextView mTvYuexin;
	private TextView mTvZfleixing;
	private TextView mEtGuanxi;
	private TextView mEtGuanxi2;
	/**
	 * Label texts captured by toNext. guanxi and guanxi2 are later converted to codes in
	 * getPerfectClientPerson4, so toNext must run before the submit chain.
	 */
	private String zhiwei;
	private String yuexin;
	private String zfleixing;
	private String guanxi;
	private String guanxi2;
	/**
	 * Parameter maps for the work, address and contact requests. They are fields, so a repeated
	 * submit overwrites the same keys instead of starting from an empty map.
	 */
	final Map<String, String> map = new HashMap<String, String>();
	final Map<String, String> map3 = new HashMap<String, String>();
	final Map<String, String> map4 = new HashMap<String, String>();
	/**
	 * Read once when the activity object is constructed. If it is null, every submit step skips
	 * its request and does nothing.
	 */
	private UserModel userModel = CommonMethod.getUserModel(InformationActivity.this);
	private String detailedAddress;
	Gson gson = new Gson();
	/**
	 * Client data parsed by Gson from clientInfoQuery.do. It is passed to ImgUploadActivity as the
	 * "img" extra when apply_jujue is set.
	 */
	private ClientAddressModel model;
	private TextView mTvWorkSize;
	private TextView mTvWorkCity;
	private String tvWorkCity;
	/**
	 * Recreated on every address pick by addressDialog, so the pick listener must be attached
	 * after that call.
	 */
	private ChangeAddressDialog mAddressDialog;
	/**
	 * Home address from tvAddressDialog or restored by changeUI. getPerfectClientPerson3 reads the
	 * code and name of all three.
	 */
	AddressModel addressProvice;
	AddressModel addressCity;
	AddressModel addressArea;
	/**
	 * Work address from workCityDialog or changeUI. getPerfectClientPerson sends the code and name
	 * of all three.
	 */
	AddressModel workProvice;
	AddressModel workCity;
	AddressModel workArea;
	//设置默认房租类型
	private int zufang=3;
	//设置默认最高学历类型
	private int educationType=-1;
	//设置默认工作规模类型
	private int workGuimo=-1;
	//设置默认月薪类型
	private int yuexinType=-1;
	//设置默认工作职位类型
	private int zhiweiType=-1;
	//设置默认工作行业类型
	private int work=-1;
	private String workType;
	private TextView mTvYiyao;
	//prpvince
	private AddressModel prpvinceModel;
	//city
	private AddressModel cityModel;
	//area
	private AddressModel arayModel;

	/**
	 * Inflates the form and records the apply_jujue extra. The views are looked up later in
	 * finView, not here.
	 */
	@Override
	protected View onCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {

		View view = View.inflate(this, R.layout.activity_information,
				null);
		intent = getIntent();
		apply_jujue = intent.getStringExtra("apply_jujue");

		mContext = this;
		return view;
	}

	/**
	 * Binds every form view first, and only then may start the prefill query, because changeUI
	 * writes into these views from the query callback.
	 */
	@Override
	protected void finView() {
		back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_detailedAddress = (EditText) findViewById(R.id.et_detailedAddress);
		btn_next = (Button) findViewById(R.id.btn_next);
		mRlWork = (RelativeLayout) findViewById(R.id.rl_work);
		mLlWork = (LinearLayout) findViewById(R.id.ll_work);
		mRlXueli = (RelativeLayout) findViewById(R.id.rl_xueli);
		mLlXueli = (LinearLayout) findViewById(R.id.ll_xueli);
		mRlZhuzhi = (RelativeLayout) findViewById(R.id.rl_zhuzhi);
		mLlZhuzhi = (LinearLayout) findViewById(R.id.ll_zhuzhi);
		mRlContact = (RelativeLayout) findViewById(R.id.rl_contact);
		mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
		mIvWorkBtn = (ImageView) findViewById(R.id.iv_work_btn);
		mXueliBtn = (ImageView) findViewById(R.id.iv_xueli_btn);
		mIvContactBtn = (ImageView) findViewById(R.id.iv_contact_btn);
		mIvZhuzhiBtn = (ImageView) findViewById(R.id.iv_zhuzhi_btn);
		mWorkTypeContent = (TextView) findViewById(R.id.tv_work_type_content);
		mEtFirmName = (EditText) findViewById(R.id.et_firmName);
		mEtFirmAddr = (EditText) findViewById(R.id.et_firmAddr);
		mEtFirmTel = (EditText) findViewById(R.id.et_firmTel);
		mEtLinkName = (EditText) findViewById(R.id.et_linkerName);
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mEtLinkerName2 = (EditText) findViewById(R.id.et_linkerName2);
		mEtMobile2 = (EditText) findViewById(R.id.et_mobile2);
		mTvWorkSize = (TextView) findViewById(R.id.tv_work_size);
		mTvZhiwei = (TextView) findViewById(R.id.et_zhiwei);
		mTvYuexin = (TextView) findViewById(R.id.et_yuexin);
		mTvZfleixing = (TextView) findViewById(R.id.et_zhufangleixing);
		mEtGuanxi = (TextView) findViewById(R.id.et_guanxi);
		mEtGuanxi2 = (TextView) findViewById(R.id.et_guanxi2);
		mTvWorkCity = (TextView) findViewById(R.id.tv_work_city);
		// The intent and its extras must both be present before the extra is read, and only the
		// exact string "OK" starts the query.
		if (getIntent() != null && getIntent().getExtras() != null) {
			apply_jujue = getIntent().getStringExtra("apply_jujue");
			if (apply_jujue!=null&&"OK".equals(apply_jujue)) {
				reQuestData();
			}
		}
	}

	/**
	 * Routes every section header and selector text to onClick. The option items inside the
	 * dialogs get their own listeners when each dialog opens.
	 */
	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		mRlWork.setOnClickListener(this);
		mRlXueli.setOnClickListener(this);
		mRlZhuzhi.setOnClickListener(this);
		mRlContact.setOnClickListener(this);
		tv_education.setOnClickListener(this);
		mTvWorkSize.setOnClickListener(this);
		mTvWorkCity.setOnClickListener(this);
		mEtGuanxi.setOnClickListener(this);
		mEtGuanxi2.setOnClickListener(this);
		mTvYuexin.setOnClickListener(this);
		mTvZhiwei.setOnClickListener(this);
		mTvZfleixing.setOnClickListener(this);
		mWorkTypeContent.setOnClickListener(this);
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {

	}

	/**
	 * Dispatches by view id: section headers toggle visibility, selector texts open option
	 * dialogs, and btn_next starts validation and then the submit chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			// Back starts PIMActivity and then finishes this screen, so anything typed into the
			// form is discarded.
			Intent intn = new Intent(this, PIMActivity.class);
			this.startActivity(intn);
			this.finish();
			break;
		case R.id.tv_address:
			tvAddressDialog();
			break;
		case R.id.btn_next: // 下一步验证资料完整性
			toNext();
			break;
		case R.id.rl_work: // 工作
			showWork();
			break;
		case R.id.tv_work_type_content: // 工作行业选择
			showWorkType();
			break;
		case R.id.tv_work_city: // 工作地址
			workCityDialog();
			break;
		case R.id.tv_work_size: // 工作规模
			workSizeDialog();
			break;
		case R.id.et_zhiwei: // 工作职位
			showZhiwei();
			break;
		case R.id.et_yuexin: // 月薪
			showYuexin();
			break;
		case R.id.rl_xueli: // 学历
			showXueli();
			break;
		case R.id.tv_education: // 学历
			educationDialog();
			break;
		case R.id.rl_zhuzhi: // 家庭现居住地址
			showAddress();
			break;
		case R.id.et_zhufangleixing: // 现住房类型
			showHouseType();
			break;
		case R.id.rl_contact: // 联系人
			showContact();
			break;
		case R.id.et_guanxi: // 联系人关系
			guanxiDialog();
			break;
		case R.id.et_guanxi2: // 联系人关系
			guanxi2Dialog();
			break;

		default:
			break;
		}

	}
	/**
	 * 工作行业类型获取
	 */
	private void showWorkType() {
		// Each option writes its label to mWorkTypeContent and a code from 0 to 5 into work.
		// getPerfectClientPerson sends that code as firmScale, and changeUI maps the same codes
		// back to labels, so the order of options must match in both places.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_work_type);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);
		tv_degree_other = (TextView) loadDialog
				.findViewById(R.id.tv_degree_other);
		// mTvYiyao is bound only in this dialog and carries code 4, while tv_degree_other carries
		// code 5.
		mTvYiyao = (TextView) loadDialog
				.findViewById(R.id.tv_yiyao);

		tv_degree_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWorkTypeContent.setText("政府机构组织");
				work = 0;
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mWorkTypeContent.setText("金融商务");
				work = 1;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mWorkTypeContent.setText("互联网IT");
				work = 2;
				loadDialog.dismiss();
			}
		});
		tv_degree_doctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWorkTypeContent.setText("建筑建材");
				work = 3;
				loadDialog.dismiss();
			}
		});
		mTvYiyao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWorkTypeContent.setText("医药健康");
				work = 4;
				loadDialog.dismiss();
			}
		});
		tv_degree_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWorkTypeContent.setText("其他");
				work = 5;
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * 住房类型
	 */
	private void showHouseType() {
		// The options set codes 0 to 2 in zufang, which getPerfectClientPerson3 sends as
		// housingType. Until a pick or a prefill happens, zufang keeps its field default of 3,
		// which no option here produces.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_house_type);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);

		tv_degree_college.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvZfleixing.setText("租房");
				zufang=0;
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvZfleixing.setText("自住房");
				zufang=1;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvZfleixing.setText("集体宿舍");
				zufang=2;
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * 职位
	 */
	private void showZhiwei() {
		// The four options put codes 0 to 3 into zhiweiType, which the work request sends as
		// firmDuty.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_zhiwei);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);

		tv_degree_college.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvZhiwei.setText("员工");
				zhiweiType=0;
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvZhiwei.setText("工人");
				zhiweiType=1;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvZhiwei.setText("经理");
				zhiweiType=2;
				loadDialog.dismiss();
			}
		});
		tv_degree_doctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvZhiwei.setText("主任");
				zhiweiType=3;
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * 月薪范围
	 */
	private void showYuexin() {
		// The five options put codes 0 to 4 into yuexinType, which is sent as incomeScope.
		// changeUI restores the same five labels from the code.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_yuexin);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);
		tv_degree_other = (TextView) loadDialog
				.findViewById(R.id.tv_degree_other);

		tv_degree_college.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvYuexin.setText("2k~3k");
				yuexinType = 0;
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvYuexin.setText("3k~5k");
				yuexinType = 1;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvYuexin.setText("5k~10k");
				yuexinType = 2;
				loadDialog.dismiss();
			}
		});
		tv_degree_doctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvYuexin.setText("10k~15k");
				yuexinType = 3;
				loadDialog.dismiss();
			}
		});
		tv_degree_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvYuexin.setText("其他");
				yuexinType = 4;
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * 联系人
	 */
	private void showContact() {
		// Flips the flag, hides or shows the block and swaps the arrow icon. showAddress,
		// showXueli and showWork repeat this pattern, each with its own flag and views.
		if (ll_contact_show) {
			ll_contact_show = false;
			mLlContact.setVisibility(View.GONE);
			mIvContactBtn.setBackgroundResource(R.drawable.icon_down_xinxi);
		} else {
			ll_contact_show = true;
			mLlContact.setVisibility(View.VISIBLE);
			mIvContactBtn.setBackgroundResource(R.drawable.icon_up_xinxi);
		}
	}
	/**
	 * 家庭现居住地址
	 */
	private void showAddress() {
		if (ll_zhuzhi_show) {
			ll_zhuzhi_show = false;
			mLlZhuzhi.setVisibility(View.GONE);
			mIvZhuzhiBtn.setBackgroundResource(R.drawable.icon_down_xinxi);
		} else {
			ll_zhuzhi_show = true;
			mLlZhuzhi.setVisibility(View.VISIBLE);
			mIvZhuzhiBtn.setBackgroundResource(R.drawable.icon_up_xinxi);
		}
	}
	/**
	 * 学历
	 */
	private void showXueli() {
		if (ll_xueli_show) {
			ll_xueli_show = false;
			mLlXueli.setVisibility(View.GONE);
			mXueliBtn.setBackgroundResource(R.drawable.icon_down_xinxi);
		} else {
			ll_xueli_show = true;
			mLlXueli.setVisibility(View.VISIBLE);
			mXueliBtn.setBackgroundResource(R.drawable.icon_up_xinxi);
		}
	}
	/**
	 * 工作
	 */
	private void showWork() {
		if (ll_work_show) {
			ll_work_show = false;
			mLlWork.setVisibility(View.GONE);
			mIvWorkBtn.setBackgroundResource(R.drawable.icon_down_xinxi);
		} else {
			ll_work_show = true;
			mLlWork.setVisibility(View.VISIBLE);
			mIvWorkBtn.setBackgroundResource(R.drawable.icon_up_xinxi);
		}
	}
	/**
	 * 联系人2
	 */
	private void guanxi2Dialog() {
		// Relation picks here set only the label text on mEtGuanxi2 and store no code.
		// getPerfectClientPerson4 later converts the text through guanxi(), so these labels must
		// match the cases in that switch.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_relation);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);

		tv_degree_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtGuanxi2.setText("父亲");
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mEtGuanxi2.setText("母亲");
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mEtGuanxi2.setText("配偶");
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * 当前地址选择
	 */
	private void tvAddressDialog() {
		// addressDialog has already shown a fresh dialog. The listener attached next stores the
		// pick in the home address fields and joins the three names for display.
		addressDialog();
		
		mAddressDialog.setAddresskListener(new OnAddressCListener() {
			@Override
			public void onClick(AddressModel province, AddressModel city,
					AddressModel area) {
				addressProvice = province;
				addressCity = city;
				addressArea = area;
				tv_address.setText(province.name + city.name + area.name);
			}
		});
	}
	/**
	 * 工作地址选择
	 */
	private void workCityDialog() {
		// Same flow as tvAddressDialog, but it writes the separate work address fields, so home
		// and work picks never overwrite each other.
		addressDialog();
		mAddressDialog
		.setAddresskListener(new OnAddressCListener() {
			private String mTvWorkCityencode;
			@Override
			public void onClick(AddressModel province, AddressModel city,
					AddressModel area) {
			workProvice = province;
			workCity = city;
			workArea = area;
			mTvWorkCity.setText(province.name + city.name + area.name);
			}
		});
	}
	/**
	 * 地址选择
	 */
	private void addressDialog() {
		// A fixed province, city and area are preset as the wheel's starting selection on every
		// call, whatever was picked before.
		prpvinceModel = new AddressModel();
		prpvinceModel.code = "03";
		prpvinceModel.name = "山西省";

		cityModel = new AddressModel();
		cityModel.code = "310000";
		cityModel.name = "晋城市";
		
		arayModel = new AddressModel();
		arayModel.code = "3100003052";
		arayModel.name = "城区";
		
		// A new dialog is built on each call, so a listener from an earlier call never receives
		// later picks.
		mAddressDialog = new ChangeAddressDialog(this);
		mAddressDialog.setAddress(prpvinceModel, cityModel, arayModel);
		Window window = mAddressDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		mAddressDialog.show();
	}
	/**
	 * 教育程度
	 */
	private void educationDialog() {
		// Seven options map to educationType 0 to 6, which getPerfectClientPerson2 sends as
		// degree. The first two items have their own fields, and the shared tv_degree_* handles
		// take codes 2 to 6.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_education);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		mSmallSchool = (TextView) loadDialog.findViewById(R.id.tv_small_school);
		mMiddleSchool = (TextView) loadDialog.findViewById(R.id.tv_middle_school);
		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);
		tv_degree_other = (TextView) loadDialog
				.findViewById(R.id.tv_degree_other);

		mSmallSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_education.setText("小学");
				educationType = 0;
				loadDialog.dismiss();
			}
		});
		mMiddleSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_education.setText("中学");
				educationType = 1;
				loadDialog.dismiss();
			}
		});
		tv_degree_college.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_education.setText("高中");
				educationType = 2;
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_education.setText("大专");
				educationType = 3;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_education.setText("本科");
				educationType = 4;
				loadDialog.dismiss();
			}
		});
		tv_degree_doctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_education.setText("研究生");
				educationType = 5;
				loadDialog.dismiss();
			}
		});
		tv_degree_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_education.setText("博士");
				educationType = 6;
				loadDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * 联系人关系
	 */
	private void guanxiDialog() {
		// Counterpart of guanxi2Dialog for the first contact, writing only mEtGuanxi. The work
		// request sends this label text as relationType, while the contact upload converts it
		// through guanxi().
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_relation);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);

		tv_degree_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtGuanxi.setText("父亲");
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mEtGuanxi.setText("母亲");
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mEtGuanxi.setText("配偶");
				loadDialog.dismiss();
			}
		});
	}
	
	/**
	 * 工作规模
	 */
	private void workSizeDialog() {
		// The four options put codes 0 to 3 into workGuimo, sent as firmSize. changeUI compares
		// the stored firmSize as the strings "0" to "3" to restore the label.
		loadDialog = LoadDialog.getInstance(this);
		loadDialog.setContentView(R.layout.dialog_worksize);
		loadDialog.getWindow().setGravity(Gravity.BOTTOM);
		loadDialog.show();

		tv_degree_college = (TextView) loadDialog
				.findViewById(R.id.tv_degree_college);
		tv_degree_bachelor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_bachelor);
		tv_degree_master = (TextView) loadDialog
				.findViewById(R.id.tv_degree_master);
		tv_degree_doctor = (TextView) loadDialog
				.findViewById(R.id.tv_degree_doctor);

		tv_degree_college.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				workGuimo=0;
				mTvWorkSize.setText("0~50人");
				loadDialog.dismiss();
			}
		});
		tv_degree_bachelor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvWorkSize.setText("51~100人");
				workGuimo=1;
				loadDialog.dismiss();
			}
		});
		tv_degree_master.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvWorkSize.setText("101~150人");
				workGuimo=2;
				loadDialog.dismiss();
			}
		});
		tv_degree_doctor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTvWorkSize.setText("151~500人");
				workGuimo=3;
				loadDialog.dismiss();
			}
		});
	}
	
	
	
	
	/**
	 * Second step. It posts the education code to perfectClientEducationJY.do. A response with
	 * success true moves on to the address step. Success false shows errMsg, and a network failure
	 * ends the chain with no message.
	 */
	private void getPerfectClientPerson2() {
		// This local map shadows the field map, so the request carries only degree plus whatever
		// CommonMethod.getParams adds.
		final Map<String, String> map = new HashMap<String, String>();
		HttpUtils httpUtils = new HttpUtils();
		if(userModel != null) {
			try{
				// Example: picking the fourth education option sets educationType to 3, and degree
				// is sent as "3".
				map.put("degree", educationType+"");
				RequestParams params = CommonMethod.getParams(map, this);
				httpUtils.send(HttpMethod.POST, Const.ADDRESS + "perfectClientEducationJY.do", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if(jsonObject.optBoolean("success")) {
								getPerfectClientPerson3();
							} else {
								Toast.makeText(InformationActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Third step. It sends housingType, the detailed address captured by toNext, and the home
	 * province, city and area. addressProvice, addressCity and addressArea are read directly, so a
	 * pick or changeUI must have set them beforehand.
	 */
	private void getPerfectClientPerson3() {
		if(userModel != null) {
			map3.put("housingType", zufang+"");
			map3.put("currAddr", detailedAddress);
			map3.put("provinceCode", addressProvice.code);
			map3.put("cityCode", addressCity.code);
			map3.put("provinceName", addressProvice.name);
			map3.put("cityName", addressCity.name);
			map3.put("areaCode", addressArea.code);
			map3.put("areaName", addressArea.name);
			RequestParams params = CommonMethod.getParams(map3, this);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, Const.ADDRESS + "perfectClientAddressJY.do", params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Only success true continues to the contact upload. Otherwise errMsg is
						// shown and the chain stops.
						if(jsonObject.optBoolean("success")) {
							getPerfectClientPerson4();
						} else {
							Toast.makeText(InformationActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
		}
	}
	
	/**
	 * Final step. It re-reads both contacts from the inputs, builds two ContactTongxunBean entries
	 * with their relation codes and posts them as one JSON parameter.
	 */
	private void getPerfectClientPerson4() {
		if(userModel != null) {
			linkName = mEtLinkName.getText().toString();
			mobile = mEtMobile.getText().toString();
			linkName2 = mEtLinkerName2.getText().toString();
			mobile2 = mEtMobile2.getText().toString();
			ContactTongxunBean tongxun1 = new ContactTongxunBean();
			tongxun1.linkerName = linkName;
			tongxun1.mobile = mobile;
			// guanxi holds the relation label captured by toNext. Index 1 of the returned array is
			// the code that gets sent.
			String[] link = guanxi(guanxi);
			tongxun1.linkType = link[1];
			ContactTongxunBean tongxun2 = new ContactTongxunBean();
			tongxun2.linkerName = linkName2;
			tongxun2.mobile = mobile2;
			String[] link2 = guanxi(guanxi2);
			tongxun2.linkType = link2[1];
			List<ContactTongxunBean> cons = new ArrayList<ContactTongxunBean>();
			cons.add(tongxun1);
			cons.add(tongxun2);
			// Gson serializes this as {"tongxunlu":[first, second]}, with each bean's fields, into
			// the single clientContactJson parameter.
			HashMap<String, List<ContactTongxunBean>> contactMap = new HashMap<String, List<ContactTongxunBean>>();
			contactMap.put("tongxunlu", cons);
			map4.put("clientContactJson", gson.toJson(contactMap));
			
			RequestParams params = CommonMethod.getParams(map4, this);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, Const.ADDRESS + "uploadClientContact.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String s) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// This endpoint's reply is checked on the key bizSucc, unlike the earlier
						// steps, which check success.
						if(jsonObject.optBoolean("bizSucc")) {
							// The extras are added only when apply_jujue is non-null, so a
							// first-time fill opens the upload screen without model.
							Intent intent = new Intent(InformationActivity.this, ImgUploadActivity.class);
							if (apply_jujue!=null) {
								intent.putExtra("apply_jujue", apply_jujue);
								intent.putExtra("img", model);
								
							}
							// onActivityResult matches request code 10010 to decide whether to
							// close this screen.
							startActivityForResult(intent, 10010);
						} else {
							Toast.makeText(InformationActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Maps a relation label to a two-element array. Index 0 is always an empty string. Index 1 is
	 * "0", "1" or "2" for the three labels offered in the relation dialogs, or "" for any other
	 * text. Example: the second label returns {"", "1"}.
	 */
	private String[] guanxi(String relation) {
		String[] link = new String[2];
		String relationType = "";
		String linkType = "";
		switch (relation) {
		case "父亲":
			linkType = "0";
			break;
		case "母亲":
			linkType = "1";
			break;
		case "配偶":
			linkType = "2";
			break;
		default:
			break;
		}
		link[0] = relationType;
		link[1] = linkType;
		return link;
	}

	/**
	 * Rejects null or blank input first, then requires the untrimmed string to match the pattern.
	 * Example: "13812345678" passes, while " 13812345678" with a leading space and any 10-digit
	 * string fail.
	 */
	public static boolean isPhone(String phoneNum) {
		if (phoneNum == null || phoneNum.trim().length() == 0)
			return false;
		return phone.matcher(phoneNum).matches();
	}

	/**
	 * 工作
	 */
	private void getPerfectClientPerson() {
		// First step, started only by toNext after validation passes. It sends the work codes,
		// firm details, work address, home detailed address text and contact 1 to
		// perfectClientWorkJY.do. A response with success true starts getPerfectClientPerson2.
		HttpUtils httpUtils = new HttpUtils();
		if(userModel != null) {
			try{
				map.put("userId", userModel.getUserId());
				map.put("firmScale", work+"");
				map.put("firmSize", workGuimo+"");
				map.put("firmDuty", zhiweiType+"");
				map.put("incomeScope", yuexinType+"");
				// These entries are constants and are not taken from any input on this screen.
				map.put("maritalStatus", "NO");
				map.put("currAddr", et_detailedAddress.getText().toString());
				map.put("car", "NO");
				map.put("house", "NO");
				map.put("specificPlaceVisa", "NO");
				map.put("clientNo", "001");
				map.put("provinceCode", workProvice.code);
				map.put("cityCode", workCity.code);
				map.put("provinceName", workProvice.name);
				map.put("cityName", workCity.name);
				map.put("areaCode", workArea.code);
				map.put("areaName", workArea.name);
				map.put("firmName", firmName);
				map.put("firmTel", firmTel);
				map.put("firmAddr", firmAddr);
				map.put("linkerName", mEtLinkName.getText().toString());
				map.put("mobile", mEtMobile.getText().toString());
				// relationType carries the label text, not the numeric code that guanxi() produces
				// for the contact upload.
				map.put("relationType", mEtGuanxi.getText().toString());
				RequestParams params = CommonMethod.getParams(map, this);
				httpUtils.send(HttpMethod.POST, Const.ADDRESS + "perfectClientWorkJY.do", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						// A network failure is only logged, so the chain ends here with nothing
						// shown to the user.
						Log.i("PerfectClientPerson", s);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("PerfectClientPerson", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Unlike the later steps, a response with success false shows no
							// errMsg here.
							if(jsonObject.optBoolean("success")) {
								getPerfectClientPerson2();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Closes this screen with result 1234 only when the upload screen, started with request code
	 * 10010, returns 10086. Any other result leaves the form open for another submit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10010: {
				if (resultCode == 10086) {
					setResult(1234);
					finish();
				}
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Captures every input into fields, then checks them in on-screen order, and the first empty
	 * field shows its toast and stops. Both mobile numbers are format-checked only after every
	 * field is present, and only a fully valid form starts the submit chain.
	 */
	private void toNext() {
		detailedAddress = et_detailedAddress.getText().toString();
		firmName = mEtFirmName.getText().toString();
		firmAddr = mEtFirmAddr.getText().toString();
		firmTel = mEtFirmTel.getText().toString();
		String tvWorkSize = mTvWorkSize.getText().toString();

		String tvEducation = tv_education.getText().toString();
		String tvAddress = tv_address.getText().toString();

		linkName = mEtLinkName.getText().toString();
		mobile = mEtMobile.getText().toString();
		// This local boolean shadows the static Pattern named phone for the rest of this method.
		// isPhone is a separate method, so it still uses the Pattern.
		boolean phone = isPhone(mobile);

		linkName2 = mEtLinkerName2.getText().toString();
		mobile2 = mEtMobile2.getText().toString();
		boolean phone2 = isPhone(mobile2);
		
		zhiwei = mTvZhiwei.getText().toString();
		yuexin = mTvYuexin.getText().toString();
		zfleixing = mTvZfleixing.getText().toString();
		guanxi = mEtGuanxi.getText().toString();
		guanxi2 = mEtGuanxi2.getText().toString();
		tvWorkCity = mTvWorkCity.getText().toString();
		workType = mWorkTypeContent.getText().toString();

		// A selector counts as filled once any label text is set, whether by a dialog pick or by
		// changeUI.
		if (TextUtils.isEmpty(workType)) {
			Utils.showToast("请选择行业类别");
		} else if (TextUtils.isEmpty(firmName)) {
			Utils.showToast("请输入单位全称");
		} else if(TextUtils.isEmpty(tvWorkCity)) {
			Utils.showToast("请选择单位地址");
		} else if (TextUtils.isEmpty(firmAddr)) {
			Utils.showToast("请输入单位详细地址");
		} else if (TextUtils.isEmpty(firmTel)) {
			Utils.showToast("请输入单位电话");
		} else if (TextUtils.isEmpty(tvWorkSize)) {
			Utils.showToast("请选择企业规模");
		} else if (TextUtils.isEmpty(zhiwei)) {
			Utils.showToast("请选择工作职位");
		} else if(TextUtils.isEmpty(yuexin)) {
			Utils.showToast("请选择月薪范围");
		} else if (TextUtils.isEmpty(tvEducation)) {
			Utils.showToast("请选择最高学历");
		}else if (TextUtils.isEmpty(zfleixing)) {
			Utils.showToast("请选择住房类型");
		} else if (TextUtils.isEmpty(tvAddress)) {
			Utils.showToast("请选择当前地址");
		} else if (TextUtils.isEmpty(detailedAddress)) {
			Utils.showToast("请输入详细地址");
		} else if (TextUtils.isEmpty(guanxi)) {
			Utils.showToast("请选择联系人1 关系");
		} else if (TextUtils.isEmpty(linkName)) {
			Utils.showToast("请输入联系人1 姓名");
		} else if (TextUtils.isEmpty(mobile)) {
			Utils.showToast("请输入联系人1 手机号码");
		} else if (TextUtils.isEmpty(guanxi2)) {
			Utils.showToast("请选择联系人2 关系");
		} else if (TextUtils.isEmpty(linkName2)) {
			Utils.showToast("请输入联系人2 姓名");
		} else if (TextUtils.isEmpty(mobile2)) {
			Utils.showToast("请输入联系人2 手机号码");
		} else if (!phone||!phone2) {
			Toast.makeText(InformationActivity.this,getResources().getString(R.string.write_right_cell),
					Toast.LENGTH_SHORT).show();
		}else {
			getPerfectClientPerson();
		}
	}
	
	
	
	/**
	 * Posts clientInfoQuery.do with only what getParams supplies and parses the whole response
	 * into ClientAddressModel. If that yields an object, it fills the form. A network failure
	 * leaves the form as it is.
	 */
	private void reQuestData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = CommonMethod.getParams(null, this);
		http.send(HttpMethod.POST, Const.ADDRESS + "clientInfoQuery.do",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				 
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				model = gson.fromJson(responseInfo.result, ClientAddressModel.class);
				// The second check compares the model with a String, so in practice only the null
				// check decides whether the form is filled.
				if (model != null&&!"".equals(model)) {
					changeUI(model);
				}
			}
		});
	}
	/**
	 * 用查询到的数据填充界面
	 */
	private void changeUI(ClientAddressModel model) {
		// Fills the form only when the address, work, education and contact parts are all present;
		// otherwise nothing changes. Stored codes go through Integer.parseInt, so a non-numeric
		// value throws NumberFormatException. A code outside the known range still sets the code
		// field but leaves the label as it was.
		if (model != null) {
			ClientAddressModel.ClientAddressInfo clientAddressData = model.clientAddressInfo;
			ClientAddressModel.ClientAddressInfo clientWorkData = model.clientWorkInfo;
			ClientAddressModel.ClientAddressInfo clientEducationData = model.clientEducationInfo;
			List<ClientAddressModel.ContactInfo> contactinfosData = model.contactinfos;
			//数据初始化
			if (clientAddressData!=null&&clientWorkData!=null&&clientEducationData!=null&&contactinfosData!=null) {
				//家庭现住址
				et_detailedAddress.setText(clientAddressData.currAddr);
				// Example: housingType "1" sets zufang to 1 and shows the second housing label.
				zufang = Integer.parseInt(clientAddressData.housingType);
				if (zufang==0) {
					mTvZfleixing.setText("租房");
				}else if (zufang==1) {
					mTvZfleixing.setText("自住房");
					
				}else if(zufang==2){
					
					mTvZfleixing.setText("集体宿舍房");
				}
				// Rebuilding these models lets a resubmit send the stored codes even if the
				// address wheel is never reopened.
				addressProvice = new AddressModel();
				addressProvice.code = clientAddressData.provinceCode;
				addressProvice.name = clientAddressData.provinceName;
				
				addressCity = new AddressModel();
				addressCity.code = clientAddressData.cityCode;
				addressCity.name = clientAddressData.cityName;
				
				addressArea = new AddressModel();
				addressArea.code = clientAddressData.areaCode;
				addressArea.name = clientAddressData.areaName;
				
				// The display text is the three names concatenated, matching what tvAddressDialog
				// shows after a pick.
				tv_address.setText(clientAddressData.provinceName + clientAddressData.cityName  + clientAddressData.areaName );
				//最高教育程度
				educationType = Integer.parseInt(clientEducationData.degree);
				if (educationType==0) {
					tv_education.setText("小学");
				}else if (educationType==1) {
					tv_education.setText("中学");
				}else if (educationType==2) {
					tv_education.setText("高中");
				}else if(educationType==3){
					tv_education.setText("大专");
				}else if(educationType==4){
					tv_education.setText("本科");
				}else if(educationType==5){
					tv_education.setText("研究生");
				}else if(educationType==6){
					tv_education.setText("博士");
				}
				//行业类别
				work = Integer.parseInt(clientWorkData.firmScale);
				if (work==0) {
					mWorkTypeContent.setText("政府机构组织");
				}else if (work==1) {
					mWorkTypeContent.setText("金融商务");
				}else if (work==2) {
					mWorkTypeContent.setText("互联网IT");
				}else if(work==3){
					mWorkTypeContent.setText("建筑建材");
				}else if(work==4){
					mWorkTypeContent.setText("医药健康");
				}else if(work==5){
					mWorkTypeContent.setText("其他");
				}
				//工作单位名称
				mEtFirmName.setText(clientWorkData.firmName);
				
				// Same restoration for the work address, which getPerfectClientPerson reads when
				// the form is submitted.
				workProvice = new AddressModel();
				workProvice.code = clientWorkData.provinceCode;
				workProvice.name = clientWorkData.provinceName;
				
				workCity = new AddressModel();
				workCity.code = clientWorkData.cityCode;
				workCity.name = clientWorkData.cityName;
				
				workArea = new AddressModel();
				workArea.code = clientWorkData.areaCode;
				workArea.name = clientWorkData.areaName;
				
				mTvWorkCity.setText(clientWorkData.provinceName + model.clientWorkInfo.cityName +model.clientWorkInfo.areaName);
				
				//工作单位地址
				mEtFirmAddr.setText(clientWorkData.firmAddr);
				//工作单位电话
				mEtFirmTel.setText(clientWorkData.firmTel);
				//工作规模
				String firmsize = clientWorkData.firmSize;
				if ("0".equals(firmsize)) {
					mTvWorkSize.setText("0~50人");
				} else if ("1".equals(firmsize)) {
					mTvWorkSize.setText("51~100人");
				} else if ("2".equals(firmsize)) {
					mTvWorkSize.setText("101~150人");
				} else if ("3".equals(firmsize)) {
					mTvWorkSize.setText("151~500人");
				}
				// The label is chosen by comparing strings first, and the parse afterwards sets
				// the numeric code sent as firmSize.
				workGuimo = Integer.parseInt(firmsize);
				//工作职位
				zhiweiType = Integer.parseInt(clientWorkData.firmDuty);
				if (zhiweiType==0) {
					mTvZhiwei.setText("员工");
				}else if (zhiweiType==1) {
					mTvZhiwei.setText("工人");
					
				}else if(zhiweiType==2){
					
					mTvZhiwei.setText("经理");
				}else if (zhiweiType==3) {
					mTvZhiwei.setText("主任");
				}
				
				//月薪
				yuexinType = Integer.parseInt(clientWorkData.incomeScope);
				if (yuexinType==0) {
					mTvYuexin.setText("2k~3k");
				}else if (yuexinType==1) {
					mTvYuexin.setText("3k~5k");
				}else if (yuexinType==2) {
					mTvYuexin.setText("5k~10k");
				}else if(yuexinType==3){
					mTvYuexin.setText("10k~15k");
				}else if(yuexinType==4){
					mTvYuexin.setText("其他");
				}
				//联系人一
				if (contactinfosData.size()==1) {
					
					// With one stored contact, only the first row is filled. With two, both rows
					// are filled. Zero or more than two contacts leave both contact rows empty.
					int linkType0 = Integer.parseInt(contactinfosData.get(0).linkType);
					if (linkType0==0) {
						mEtGuanxi.setText("父亲");
					}else if (linkType0==1) {
						mEtGuanxi.setText("母亲");
						
					}else if(linkType0==2){
						mEtGuanxi.setText("配偶");
					}
					mEtLinkName.setText(contactinfosData.get(0).linkerName);
					mEtMobile.setText(contactinfosData.get(0).mobile);
				}else if(contactinfosData.size()==2){//联系人二
					int linkType0 = Integer.parseInt(contactinfosData.get(0).linkType);
					if (linkType0==0) {
						mEtGuanxi.setText("父亲");
					}else if (linkType0==1) {
						mEtGuanxi.setText("母亲");
						
					}else if(linkType0==2){
						mEtGuanxi.setText("配偶");
					}
					mEtLinkName.setText(contactinfosData.get(0).linkerName);
					mEtMobile.setText(contactinfosData.get(0).mobile);
					// The second contact's relation code drives mEtGuanxi2 the same way the first
					// one drives mEtGuanxi, so toNext sees both relations as filled.
					int linkType1 = Integer.parseInt(contactinfosData.get(1).linkType);
					if (linkType1==0) {
						mEtGuanxi2.setText("父亲");
					}else if (linkType1==1) {
						mEtGuanxi2.setText("母亲");
						
					}else if(linkType1==2){
						mEtGuanxi2.setText("配偶");
					}
					mEtLinkerName2.setText(contactinfosData.get(1).linkerName);
					mEtMobile2.setText(contactinfosData.get(1).mobile);
				} 
			}
		}
	}
}
