/*
 * Binds a list of ProductModel entries to product rows, each showing the name, rate, period,
 * available amount, a tip, a rotated type badge and a sector progress view that animates up to the
 * item's percent. The sale state picks one of two looks. "FINISH" and "SALE" rows keep their
 * normal colours and a tip badge, while any other state greys the texts and the progress view and
 * shows the recent repay date. Rows are recycled through a tagged ViewHolder, and one animator
 * field is shared by all rows, so binding a row cancels the previous row's animation.
 */
package com.zenbenia.dandelion.old.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.models.ProductModel;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.RotateTextView;
import com.zenbenia.dandelion.old.utils.SectorProgressView;

import java.util.List;
import java.util.Locale;

public class ProductListAdapter extends BaseAdapter {

    private List<ProductModel> mDatas;
    private Context mContext;

    public ProductListAdapter(Context context, List<ProductModel> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ProductModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_item, null);
            viewHolder.mtTvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            viewHolder.mTvInterestString = (TextView) convertView.findViewById(R.id.tvInterestString);
            viewHolder.mTvInterest = (TextView) convertView.findViewById(R.id.tvInterest);
            viewHolder.mTvRepayDate = (TextView) convertView.findViewById(R.id.tvRepayDate);
            viewHolder.mTvAvaiableAmount = (TextView) convertView.findViewById(R.id.tvAvaiableAmount);
            viewHolder.mTvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
            viewHolder.mTvProjectType = (RotateTextView) convertView.findViewById(R.id.tvProjectType);
            viewHolder.mProgressView = (SectorProgressView) convertView.findViewById(R.id.ivProductState);
            viewHolder.mTvTip = (TextView) convertView.findViewById(R.id.tvTip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductModel item = getItem(position);
        if (position == 2) {
            item.setSaleState("BACKED");
        }
        if (item != null) {
            try {
                // If converting the item's percent throws, for example on a missing or unparsable
                // value, the bar falls back to 0 and the rest of the row is still bound.
                viewHolder.mProgressView.setPercent(Float.valueOf(item.getPercent()));
            } catch (Exception e) {
                viewHolder.mProgressView.setPercent(0F);
            }
            // The guarded parse above has left the percent, or 0, in the view.
            int percent = (int) viewHolder.mProgressView.getPercent();
            // The value was cut to an int above, so a percent of 75.9 animates to 75.0.
            showProgressAnimation(percent, viewHolder.mProgressView);
            viewHolder.mTvTip.setText(item.getTip());
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else, so a missing or malformed tip colour
            // falls back to a plain one, as the guarded parse further down does.
            try {
                viewHolder.mTvTip.setTextColor(Color.parseColor(item.getTipColor()));
            } catch (Exception e) {
                viewHolder.mTvTip.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            try {
                // The progress view's text background follows the tip image colour and falls back
                // to gray when that colour is missing or does not parse.
                viewHolder.mProgressView.setTextBgColor(Color.parseColor(item.getTipImageColor()));
            } catch (Exception e) {
                viewHolder.mProgressView.setTextBgColor(mContext.getResources().getColor(R.color.gray));
            }
            String mPeriod;
            // Only "FINISH" and "SALE" get the normal look, and any other value, "BACKED"
            // included, takes the greyed branch below.
            if (item.getSaleState().equals("FINISH") || item.getSaleState().equals("SALE")) {
                viewHolder.mProgressView.setBgColor(mContext.getResources().getColor(R.color.white));
                viewHolder.mProgressView.setFgColor(mContext.getResources().getColor(R.color.progress_color));
                // The period is built as HTML with two font colours. A period of 30 gives the
                // label in #000000 followed by "30天" in #c40505, and Html.fromHtml turns it into
                // styled text at the end of getView.
                mPeriod = "<font color='#000000'>" + mContext.getResources()
                        .getString(R.string.period) + "</font><font color='#c40505'>" + item
                        .getPeriod() + "天</font>";
                viewHolder.mTvRepayDate.setVisibility(View.GONE);
                // A recycled row may have been greyed: the texts take the layout's colours again.
                viewHolder.mtTvProductName.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.mTvInterestString.setTextColor(mContext.getResources().getColor(R.color.gray2));
                viewHolder.mTvInterest.setTextColor(mContext.getResources().getColor(R.color.red));
                viewHolder.mTvAvaiableAmount.setTextColor(mContext.getResources().getColor(R.color.black2));
                // A tip that is empty, null or the literal text "null" hides the badge, and any
                // other tip becomes the badge text.
                if (!TextUtils.isEmpty(item.getTip()) && !item.getTip().equals("null")) {
                    viewHolder.mTvProjectType.setVisibility(View.VISIBLE);
                    viewHolder.mTvProjectType.setText(item.getTip());
                    if (!TextUtils.isEmpty(item.getTipColor()) && !item.getTipColor().equals("null")) {
                        try {
                            int color = Color.parseColor(item.getTipColor());
                            viewHolder.mTvProjectType.setTextColor(color);
                        } catch (Exception e) {
                            // An unparsable tip colour makes the badge text white, while an empty
                            // or "null" colour leaves the badge with whatever text colour it
                            // already had.
                            viewHolder.mTvProjectType.setTextColor(Color.WHITE);
                        }
                    }
                    if (!TextUtils.isEmpty(item.getTipImageColor()) && !item.getTipImageColor()
                            .equals("null")) {
                        viewHolder.mTvProjectType.setColor(
                                item.getTipImageColor().toLowerCase(Locale.ENGLISH));
                    }
                } else {
                    viewHolder.mTvProjectType.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mProgressView.setBgColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.mProgressView.setFgColor(mContext.getResources().getColor(R.color.gray));
                // In the greyed branch the label, the value and "天" share one light colour, with
                // no separate highlight on the value.
                mPeriod = "<font color='#dfdfdf'>"
                        + mContext.getResources().getString(R.string.period)
                        + item.getPeriod()
                        + "天</font>";
                viewHolder.mTvRepayDate.setVisibility(View.VISIBLE);
                viewHolder.mtTvProductName.setTextColor(
                        mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvInterestString.setTextColor(
                        mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvInterest.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvRepayDate.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvAvaiableAmount.setTextColor(
                        mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvPeriod.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.mTvProjectType.setVisibility(View.GONE);
            }
            viewHolder.mtTvProductName.setText(item.getName());
            viewHolder.mTvInterest.setText(item.getNhsy() + "%");
            // The recent repay date goes to CommonMethod.getFormatDate with a date-time source
            // pattern and a date-only target pattern, and the result follows the recent_repay_date
            // label.
            viewHolder.mTvRepayDate.setText(mContext.getResources()
                    .getString(R.string.recent_repay_date) + CommonMethod
                    .getFormatDate(item.getRecRepayDate(), "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd"));
            viewHolder.mTvAvaiableAmount.setText(mContext.getResources()
                    .getString(R.string.avaiable_amount) + item.getAvaiableAmount());
            viewHolder.mTvPeriod.setText(Html.fromHtml(mPeriod));
        }
        return convertView;
    }

    /**
     * Shared by every row, this holds only the most recently started progress animation, and it is
     * the one cancelled when the next row binds.
     */
    private ObjectAnimator mProgressBarAnimator;

    /**
     * Cancels the previous row's animator, resets this bar to 0 and animates it to percent over
     * 1000 ms with no extra listener.
     */
    private void showProgressAnimation(float percent, SectorProgressView mProgressBar) {
        if (mProgressBarAnimator != null) {
            // Android's Animator.cancel also fires onAnimationEnd, so the previous bar still snaps
            // to its own target through the end listener below.
            mProgressBarAnimator.cancel();
        }
        // ObjectAnimator.ofFloat with a single value reads its start from the view's percent
        // property, so resetting to 0 first makes the bar grow from 0.
        mProgressBar.setPercent(0.0f);
        animate(mProgressBar, null, percent, 1000);
    }

    private void animate(final SectorProgressView progressBar, final Animator.AnimatorListener listener, final float progress,
                         final int duration) {

        // Animating the "percent" property needs a setPercent(float) on the view, plus a matching
        // getter to read the start value.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "percent", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the exact target on end leaves the bar at progress, whatever fraction
                // the last frame reached.
                progressBar.setPercent(progress);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }

        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setPercent((float) animation.getAnimatedValue());
            }
        });
        mProgressBarAnimator.start();

    }

    /**
     * Caches the row's child views on the row's tag. mTvProjectType and mProgressView are the
     * badge and sector views whose colours getView sets for each state.
     */
    private static class ViewHolder {
        TextView mtTvProductName;
        TextView mTvInterestString;
        TextView mTvInterest;
        TextView mTvRepayDate;
        TextView mTvAvaiableAmount;
        TextView mTvPeriod;
        RotateTextView mTvProjectType;
        SectorProgressView mProgressView;
        TextView mTvTip;
    }
}
