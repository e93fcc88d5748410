package com.zenbenia.dandelion.xiaolizi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.xiaolizi.utils.DialogUtil;

public class OneButtonAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	TextView AlertTitle;

	TextView AlertBtn;

	String title;

	View.OnClickListener click;

	/**
	 * The title shown by onCreate comes from the title field, not from the view text set in
	 * setTitle.
	 */
	public OneButtonAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single);

		findView();

		AlertTitle.setText(title);
	}

	public void setTitle(String title) {
		// Stored for onCreate, which shows it when a new dialog is first shown.
		this.title = title;
		// Looks the view up itself so it works before findView has run; before onCreate there is
		// no layout yet to find.
		if (AlertTitle == null) {
			AlertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);
		}
		if (AlertTitle != null) {
			AlertTitle.setText(title);
		}
	}

	private void findView() {
		AlertTitle = (TextView) findViewById(R.id.tv_dialog_single_title);

		AlertBtn = (TextView) findViewById(R.id.tv_settings_quit_cancels);
		// Default to closing the dialog when no external listener is set
		if (click == null) {
			AlertBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_settings_quit_cancels:
			// Closes through DialogUtil by id rather than by calling dismiss() on this instance.
			DialogUtil.dismissDialog(DialogUtil.oneButtonId);
			break;
		}

	}

	/**
	 * AlertBtn is assigned only in onCreate, so call this after the dialog is created. Otherwise
	 * it throws a NullPointerException.
	 */
	public void setOnClick(View.OnClickListener click) {
		this.click = click;
		AlertBtn.setOnClickListener(click);
	}

}
