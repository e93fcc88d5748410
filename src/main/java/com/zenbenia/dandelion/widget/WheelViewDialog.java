/*
 * A bottom-anchored modal dialog that shows a string array in a four-row wheel and reports the
 * chosen string to a listener on confirm. The constructor stores the title, data and default index
 * and positions the window. onCreate then inflates the layout, routes both buttons to this
 * dialog's onClick and fills the wheel. Cancel and confirm both dismiss the dialog and then null
 * out the data array. Confirm first passes mDatas[current item] to the listener if one has been
 * set.
 */
package com.zenbenia.dandelion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.old.adapter.ArrayWheelAdapter;
import com.zenbenia.dandelion.wheel.WheelView;

/**
 * <p/>
 * 滚轮控件弹框
 */
public class WheelViewDialog extends Dialog implements
        android.view.View.OnClickListener {
    private WheelView mWheelView;
    private Context mContext;
    private String[] mDatas;
    private TextView mTitleTv;
    private String mTitle; //标题
    private OnWheelViewClickListener mWheelViewClickListener;
    /**
     * -1 means no default position. In initView an index that is not below mDatas.length is also
     * ignored.
     */
    private int mDefIndex = -1;

    public WheelViewDialog(Context context, String title,
                           String[] datas, int defIndex) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
        this.mDatas = datas;
        this.mTitle = title;
        this.mDefIndex = defIndex;
        if (datas == null) {
            this.dismiss();
        }
        initDialog();
    }

    /**
     * With gravity BOTTOM and x 0 the window sits along the bottom edge. onWindowAttributesChanged
     * applies the edited params, and a touch outside the window will not close the dialog.
     */
    private void initDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = View.inflate(mContext, R.layout.dialog_wheel_select, null);
        // An oversized minimum width makes the content stretch to the full width the window
        // allows.
        layout.setMinimumWidth(10000); //设置Dialog的宽度
        setContentView(layout);
        initView(layout);
    }

    private void initView(View layout) {
        layout.findViewById(R.id.cancel).setOnClickListener(WheelViewDialog.this);
        layout.findViewById(R.id.confirm)
                .setOnClickListener(WheelViewDialog.this);
        mTitleTv = (TextView) layout.findViewById(R.id.title);
        mTitleTv.setText(mTitle);
        mWheelView = (WheelView) layout.findViewById(R.id.wheelView);
        mWheelView.setVisibleItems(4);

        // Each array element becomes one wheel row, in array order.
        ArrayWheelAdapter<String> skinAdapter = new ArrayWheelAdapter<String>(
                mContext, mDatas);
        mWheelView.setViewAdapter(skinAdapter);
        // For example, defIndex 5 with three items is skipped, and the wheel stays on its initial
        // item.
        if (mDefIndex != -1 && mDefIndex < mDatas.length) {
            mWheelView.setCurrentItem(mDefIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                release();
                break;

            case R.id.confirm:
                dismiss();
                // The wheel is read after dismiss(). This still works because dismissing hides the
                // dialog without clearing the view.
                int currentItem = mWheelView.getCurrentItem();
                // The length check keeps the array index in range, and a missing listener just
                // means confirm only closes the dialog.
                if (mWheelViewClickListener != null && currentItem < mDatas.length) {
                    mWheelViewClickListener.click(mDatas[currentItem]);
                }
                release();
                break;

            default:
                break;
        }
    }

    /**
     * This runs after either button, so mDatas is null from then on.
     */
    private void release() {
        mDatas = null;
    }

    public void setOnWheelViewClickListener(OnWheelViewClickListener listener) {
        mWheelViewClickListener = listener;
    }

    public interface OnWheelViewClickListener {
        public void click(String data);
    }
}
