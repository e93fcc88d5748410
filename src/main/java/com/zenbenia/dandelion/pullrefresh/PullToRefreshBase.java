/*
 * Stacks a collapsed header, the subclass's scrolling view and a collapsed footer in a vertical
 * LinearLayout; the scrolling view takes all the height left over. onInterceptTouchEvent watches a
 * drag and claims it once it passes the touch slop in a direction where the subclass reports the
 * content is at that edge. onTouchEvent then grows the chosen loading layout. A release past the
 * layout's full size sets it refreshing and calls the listener. The owner calls
 * onPullDownRefreshComplete or onPullUpRefreshComplete to collapse it again.
 */
package com.zenbenia.dandelion.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Header, refreshable view, footer: a pull down at the top (or up at the bottom, when enabled)
 * past the header's size asks the listener to refresh (or load).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	protected final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private OnRefreshListener mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled;
	private final int mTouchSlop;
	private float mDownY;
	/**
	 * The layout being pulled in the current gesture, or null while no pull is in progress.
	 */
	private LoadingLayout mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// Called from the base constructor, before the subclass's own field initializers run, so
		// implementations must not depend on their fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at zero height; LoadingLayout resizes them through these params.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Zero height with weight 1 lets the refreshable view fill whatever space the header and
		// footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		mHeader.setState(ILoadingLayout.State.RESET);
	}

	public void onPullUpRefreshComplete() {
		mFooter.setState(ILoadingLayout.State.RESET);
	}

	protected OnRefreshListener getOnRefreshListener() {
		return mListener;
	}

	/**
	 * While either side is refreshing, no new pull can start.
	 */
	private boolean busy() {
		return mHeader.getState() == ILoadingLayout.State.REFRESHING
				|| mFooter.getState() == ILoadingLayout.State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// Each new touch clears the direction chosen in the previous gesture.
			mPulling = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPulling == null && !busy()) {
			float dy = ev.getY() - mDownY;
			// A pull down needs a downward move past the slop, for example a 30 px drag against a
			// 24 px slop. The subclass must also report that the content is at its top.
			if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
				mPulling = mHeader;
			} else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				mPulling = mFooter;
			}
		}
		// Once a side is chosen, the gesture is taken from the child and later events go to
		// onTouchEvent.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// Accepts the down only if some kind of pull is enabled, so that later moves reach
			// this view when no child took them.
			return mPullRefreshEnabled || mPullLoadEnabled;
		}
		if (mPulling == null) {
			// Moves that reach this view directly run the same direction check until a side is
			// chosen.
			return onInterceptTouchEvent(ev);
		}
		// Half of the finger's travel, so the layout grows at half speed: a 200 px drag gives 100
		// px of pull.
		float pull = Math.abs(ev.getY() - mDownY) / 2;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			mPulling.onPull(pull / mPulling.getContentSize());
			// Past the full content size a release will refresh. With content 180 px, for example,
			// 100 px of pull stays in PULL_TO_REFRESH.
			mPulling.setState(pull > mPulling.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A release short of the threshold collapses the layout instead of refreshing.
			if (mPulling.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				mPulling.setState(ILoadingLayout.State.REFRESHING);
				if (mListener != null) {
					if (mPulling == mHeader) {
						mListener.onPullDownToRefresh();
					} else {
						mListener.onPullUpToRefresh();
					}
				}
			} else {
				mPulling.setState(ILoadingLayout.State.RESET);
			}
			// Ends the gesture so the next one chooses its direction again.
			mPulling = null;
		}
		return true;
	}
}
