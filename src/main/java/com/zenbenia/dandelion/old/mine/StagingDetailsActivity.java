/*
 * Fills the detail screen from the MineStageItemModel passed as the Serializable "detail" extra;
 * without that extra every text view keeps its layout text.
 */
package com.zenbenia.dandelion.old.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.base.BaseActivity;
import com.zenbenia.dandelion.old.models.MineStageModel.MineStageItemModel;
import com.zenbenia.dandelion.old.utils.Const;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分期详情: one instalment of the user (extra "detail").
 */
public class StagingDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staging_details);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MineStageItemModel detail = (MineStageItemModel) getIntent().getSerializableExtra("detail");
		if (detail != null) {
			setText(R.id.tv_req_no, detail.getReqNo());
			setText(R.id.tv_purpose, detail.getLoanPurpose());
			// Units are appended by string concatenation, so a loan amount of 5000 shows as
			// "5000元" and a limit of 12 as "12期".
			setText(R.id.tv_amount, detail.getLoanAmt() + "元");
			setText(R.id.tv_limit, detail.getLoanLimit() + "期");
			setText(R.id.tv_current, detail.getCurrentLoan() + "期");
			// gmtCreated is read as milliseconds since the epoch and formatted with
			// Const.DATE_FORMAT2 in the device's default time zone.
			setText(R.id.tv_date, new SimpleDateFormat(Const.DATE_FORMAT2).format(new Date((long) detail.getGmtCreated())));
			setText(R.id.tv_state, detail.getState());
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
