/*
 * Shows the recharge-success screen and sends both the hardware back key and the btnBack button to
 * one exit. That exit opens the account center and closes this screen, so the screen is not left
 * on the back stack.
 */
package com.zenbenia.dandelion.old.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.account.AccountCenterActivity;
import com.zenbenia.dandelion.old.base.BaseActivity;

public class RechargeSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		// This binds the @OnClick method below. It runs after setContentView, so btnBack exists
		// when taps are wired to clickEvent.
		ViewUtils.inject(this);
	}

	// 返回
	private void backEvent() {
		Intent intent = new Intent(this, AccountCenterActivity.class);
		startActivity(intent);
		finish();
	}

	// KEYCODE_BACK
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backEvent();
			// Returning true consumes the back key, so the default back handling does not also run
			// after backEvent.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.btnBack})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			backEvent();
			break;
		default:
			break;
		}
	}

}
