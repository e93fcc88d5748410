/*
 * Lists the user's held investments as hold_assets_item rows and lets each row open its repayment
 * plan or contract. getView caches twelve views in a ViewHolder and fills title, yearly rate,
 * amount and state text. It then picks a layout by the model's state: "ENABLED" shows the two
 * buttons and hides the date and pending-amount lines, while any other state, null included, does
 * the reverse. Both buttons use the adapter as click listener and carry the row's HoldAssetsModel
 * as their tag. onClick tells the buttons apart by view id and passes the model's fund code and
 * invest number to the chosen activity.
 */
package com.zenbenia.dandelion.old.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.mine.PaymentPlanActivity;
import com.zenbenia.dandelion.old.mine.ViewContractActivity;
import com.zenbenia.dandelion.old.models.HoldAssetsModel;

import java.util.List;

public class HoldAssetsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Kept by reference; getCount and getItem read it on every call.
     */
    private List<HoldAssetsModel> mDatas;
    private Context mContext;

    public HoldAssetsAdapter(Context context, List<HoldAssetsModel> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HoldAssetsModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hold_assets_item, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.mTvProfitDate = (TextView) convertView.findViewById(R.id.tvProfitDate);
            viewHolder.mTvRepayDate = (TextView) convertView.findViewById(R.id.tvRepayDate);
            viewHolder.mTvExpectedAnnual = (TextView) convertView.findViewById(R.id.tvExpectedAnnual);
            viewHolder.mTvInvestAmout = (TextView) convertView.findViewById(R.id.tvInvestAmout);
            viewHolder.mTvIncomeNotSettled = (TextView) convertView.findViewById(R.id.tvIncomeNotSettled);
            viewHolder.mTvWaitPrincipal = (TextView) convertView.findViewById(R.id.tvWaitPrincipal);
            viewHolder.mTvState = (TextView) convertView.findViewById(R.id.tvState);
            viewHolder.mTvIncomeNotSettledString = (TextView) convertView.findViewById(R.id.tvIncomeNotSettledString);
            viewHolder.mTvWaitPrincipalString = (TextView) convertView.findViewById(R.id.tvWaitPrincipalString);
            viewHolder.mBtnPaymentPlan = (Button) convertView.findViewById(R.id.btnPaymentPlan);
            viewHolder.mBtnViewContract = (Button) convertView.findViewById(R.id.btnViewContract);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HoldAssetsModel holdAssetsModel = getItem(position);
        if (holdAssetsModel != null) {
            viewHolder.mTvName.setText(holdAssetsModel.getProdTitle());
            // The rate is shown as a percent by appending "%", so a rate of "8.5" reads "8.5%".
            viewHolder.mTvExpectedAnnual.setText(holdAssetsModel.getProdYearRate() + "%");
            viewHolder.mTvInvestAmout.setText(holdAssetsModel.getAmount());

            viewHolder.mTvState.setText(holdAssetsModel.getStateStr());

            // Listener and tags are reset on each bind; otherwise the buttons of a recycled row
            // would still point at the model of the row they last showed.
            viewHolder.mBtnPaymentPlan.setOnClickListener(this);
            viewHolder.mBtnViewContract.setOnClickListener(this);
            viewHolder.mBtnPaymentPlan.setTag(holdAssetsModel);
            viewHolder.mBtnViewContract.setTag(holdAssetsModel);

            //判断还款在途状态
            if (!"ENABLED".equals(holdAssetsModel.getState())) {
                viewHolder.mTvProfitDate.setVisibility(View.VISIBLE);
                viewHolder.mTvRepayDate.setVisibility(View.VISIBLE);
                viewHolder.mTvIncomeNotSettledString.setVisibility(View.VISIBLE);
                viewHolder.mTvWaitPrincipalString.setVisibility(View.VISIBLE);

                // Each line joins a label from string resources with the raw value, for example
                // the profit_date label followed by the effect start time string.
                viewHolder.mTvProfitDate.setText(mContext.getResources().getString(R.string.profit_date) + holdAssetsModel.getEffectStartTime());
                viewHolder.mTvRepayDate.setText(mContext.getResources().getString(R.string.recent_repay_date2) + holdAssetsModel.getRecentReturnDate());
                viewHolder.mTvIncomeNotSettled.setText(holdAssetsModel.getUnSettlementProfit());
                viewHolder.mTvWaitPrincipal.setText(holdAssetsModel.getWaitReturn());
                // In this state the buttons are hidden, so payment plan and contract can be opened
                // only for rows whose state is "ENABLED".
                viewHolder.mBtnPaymentPlan.setVisibility(View.GONE);
                viewHolder.mBtnViewContract.setVisibility(View.GONE);
            } else {
                // Every visibility is set in both branches, so a recycled row coming from the
                // other state is fully switched.
                viewHolder.mBtnPaymentPlan.setVisibility(View.VISIBLE);
                viewHolder.mBtnViewContract.setVisibility(View.VISIBLE);

                viewHolder.mTvProfitDate.setVisibility(View.GONE);
                viewHolder.mTvRepayDate.setVisibility(View.GONE);
                viewHolder.mTvIncomeNotSettledString.setVisibility(View.GONE);
                viewHolder.mTvWaitPrincipalString.setVisibility(View.GONE);
                // Their values are cleared too, or a recycled row would show them unlabelled.
                viewHolder.mTvIncomeNotSettled.setText("");
                viewHolder.mTvWaitPrincipal.setText("");
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every row uses the same button ids, so the id says which action was pressed and the tag
        // says which row. A break follows each case block so the cases do not fall through.
        switch (v.getId()) {
            case R.id.btnPaymentPlan: {
                try {
                    // The tag was set in getView for this button. A null or foreign tag ends in an
                    // exception, which is caught and printed.
                    HoldAssetsModel holdAssetsModel = (HoldAssetsModel) v.getTag();
                    Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                    // FUNDCODE and INVESTNO together identify the holding; the contract case sends
                    // the same pair to ViewContractActivity.
                    intent.putExtra("FUNDCODE", holdAssetsModel.getFundCode());
                    intent.putExtra("INVESTNO", holdAssetsModel.getInvestNo());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.btnViewContract: {
                try {
                    HoldAssetsModel holdAssetsModel = (HoldAssetsModel) v.getTag();
                    Intent intent = new Intent(mContext, ViewContractActivity.class);
                    intent.putExtra("FUNDCODE", holdAssetsModel.getFundCode());
                    intent.putExtra("INVESTNO", holdAssetsModel.getInvestNo());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    /**
     * Built once per inflated row and stored as its tag, so findViewById runs only when a row is
     * created.
     */
    private static class ViewHolder {
        TextView mTvName;
        TextView mTvProfitDate;
        TextView mTvRepayDate;
        TextView mTvExpectedAnnual;
        TextView mTvInvestAmout;
        TextView mTvIncomeNotSettled; // 待结收益
        TextView mTvWaitPrincipal; // 待收本金
        TextView mTvState; //还款在途状态
        TextView mTvIncomeNotSettledString;
        TextView mTvWaitPrincipalString;

        Button mBtnPaymentPlan;
        Button mBtnViewContract;

    }

}
