// Stand-in for handmark PullToRefresh's PullToRefreshBase: a vertical wrapper that calls its listener when pulled at the start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mShowViewWhileRefreshing = true;
    private boolean mRefreshing;
    private String mSubText;
    private float mDownY;
    private int mPull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        mRefreshableView = createRefreshableView(context);
        addView(mHeader);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter);
        updateLabels();
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setShowViewWhileRefreshing(boolean show) {
        mShowViewWhileRefreshing = show;
    }

    public void setSubText(String text) {
        mSubText = text;
        updateLabels();
    }

    /**
     * Hides both labels at once, with no scroll-back animation as in the library.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mRefreshing && mPull == 0) {
                    // Any drag past the touch slop arms a refresh on release; the library
                    // refreshes only when released after pulling past its header height.
                    if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        mPull = 1;
                    } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        mPull = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPull != 0) {
                    refresh(mPull > 0);
                }
                mPull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                break;
        }
        return mPull != 0;
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        // The label just becomes visible, while the library scrolls its loading view in with an
        // animation.
        if (mShowViewWhileRefreshing) {
            (fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
        }
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void updateLabels() {
        String sub = mSubText == null ? "" : "\n" + mSubText;
        mHeader.setText("正在刷新..." + sub);
        mFooter.setText("正在加载..." + sub);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }
}
