/*
 * Shows the payment-success screen. The boolean extra "isPartPay" (default false, meaning full
 * payment) chooses the title and message and whether the reminder line is visible. The close
 * action returns to MainActivity.
 */
package com.zenbenia.dandelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;

public class PayResultActivity extends BaseActivity {
    private TextView mTitle;
    private ImageView mResultImage;
    private TextView mResultText;
    private TextView mResultRemind;

    private boolean isPartPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // The back icon and close action both use this activity as listener; clicks go through the
        // base class's onClick first.
        findViewById(R.id.icon_back).setOnClickListener(this);
        mResultImage = (ImageView) findViewById(R.id.pay_result_image);
        mResultText = (TextView) findViewById(R.id.pay_result_text);
        mResultRemind = (TextView) findViewById(R.id.pay_result_remind);
        mTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.action_close).setOnClickListener(this);

        hiddenActionbar();

        //判断是全额还款还是部分还款
        isPartPay = getIntent().getBooleanExtra("isPartPay", false);
        // bindData must run after the views are found and isPartPay is read, because it only reads
        // those fields.
        bindData();
    }

    private void bindData() {
        mTitle.setText(isPartPay ? "分期付款" : "全额付款");
        mResultText.setText(isPartPay ? "分期额度支付成功！" : "付款成功");
        // INVISIBLE rather than GONE keeps the reminder's space, so the layout does not shift
        // between the two modes.
        mResultRemind.setVisibility(isPartPay ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first; only action_close is handled here.
        super.onClick(v);
        if (v.getId() == R.id.action_close) {
            // Opens MainActivity and finishes this screen, so back does not return to the result.
            Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
