/*
 * Shows the More tab: three rows open event centre, feedback and about, and the bottom bar
 * switches to the other tabs, with this tab's icon and label marked as chosen. One click listener
 * handles all six views. Feedback and about open above this screen, while every other choice opens
 * its screen and then closes this one. The Mine tab picks between the user screen, password entry
 * and full login from the stored user and preferences.
 */
package com.zenbenia.dandelion.old.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.activity.LoginActivity;
import com.zenbenia.dandelion.old.account.InputLoginPwdActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.home.MainActivity;
import com.zenbenia.dandelion.old.mine.MineActivity;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.productlist.ProductListActivity;
import com.zenbenia.dandelion.old.utils.CommonMethod;

/**
 * 更多: entries to the event centre, feedback and about, above the bottom tabs.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// No listener goes on the More tab itself, so tapping the current tab does nothing.
		int[] ids = {R.id.rlEventCenter, R.id.rlFeedback, R.id.rlAbout, R.id.llMainPage, R.id.llProductList, R.id.llMine};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		((ImageView) findViewById(R.id.ivHome)).setImageResource(R.drawable.home);
		((ImageView) findViewById(R.id.ivProductList)).setImageResource(R.drawable.product_list);
		((ImageView) findViewById(R.id.ivMine)).setImageResource(R.drawable.mine);
		((ImageView) findViewById(R.id.ivMore)).setImageResource(R.drawable.more_select);
		((TextView) findViewById(R.id.tvMore)).setTextColor(getResources().getColor(R.color.red));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog instead of closing; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Feedback and About return early, keeping this screen in the stack so back comes here.
		case R.id.rlFeedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
		case R.id.rlAbout:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return;
		case R.id.rlEventCenter:
			startActivity(new Intent(this, EventCenterActivity.class));
			break;
		case R.id.llMainPage:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.llProductList:
			startActivity(new Intent(this, ProductListActivity.class));
			break;
		case R.id.llMine:
			// Logged in means a non-empty id other than the text "null"; otherwise a stored phone
			// with a login password set goes to password entry, and anything else to full login.
			UserModel userModel = CommonMethod.getUserModel(this);
			if (userModel != null && !TextUtils.isEmpty(userModel.getUserId()) && !userModel.getUserId().equals("null")) {
				startActivity(new Intent(this, MineActivity.class));
			} else if (CommonMethod.getData("phoneno", null) != null && CommonMethod.getBoolData("isSetLoginPwd", false)) {
				startActivity(new Intent(this, InputLoginPwdActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
		// Shared by the cases that break; finish() closes this screen so tab switches do not stack
		// up.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}
}
