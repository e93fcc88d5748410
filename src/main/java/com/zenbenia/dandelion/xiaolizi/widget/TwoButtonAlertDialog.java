/*
 * Shows a title with two buttons: onCreate inflates the layout, binds the three views, sends
 * right-button clicks to the listener given to the constructor and left-button clicks to this
 * class's onClick, which closes the dialog. setContent needs those views, so it must run after
 * onCreate, which happens when the dialog is first shown.
 */
package com.zenbenia.dandelion.xiaolizi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.xiaolizi.utils.DialogUtil;

public class TwoButtonAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	TextView AlertTitle;
	TextView AlertLeftBtn;
	TextView AlertRightBtn;

	String title;
	String dismiss;
	String confirm;

	android.view.View.OnClickListener onClickListener;

	public TwoButtonAlertDialog(Context context, int theme,
			View.OnClickListener onClickListener) {
		super(context, theme);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_double);

		AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
		AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
		AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);

		AlertRightBtn.setOnClickListener(onClickListener);
		AlertLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settings_quit_cancel:
			this.dismiss();
			DialogUtil.dismissDialog(10001);
			break;
		}

	}

	/**
	 * The views are still null before onCreate, so calling this earlier throws a
	 * NullPointerException.
	 */
	public void setContent(String title, String dismiss, String confirm) {
		AlertTitle.setText(title);
		AlertLeftBtn.setText(dismiss);
		AlertRightBtn.setText(confirm);
	}

}
