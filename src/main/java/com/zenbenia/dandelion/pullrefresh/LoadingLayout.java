/*
 * A TextView used as the pull-to-refresh header or footer. setState picks the text for the state
 * and for the header or footer role, and sets the height. onPull stretches the height in
 * proportion to the drag. Heights are changed through the layout params the parent assigned, so
 * nothing resizes until the view is in a layout.
 */
package com.zenbenia.dandelion.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbenia.dandelion.R;

/**
 * Header/footer of the pull-to-refresh views: a text telling the state; its height follows the pull.
 */
public class LoadingLayout extends TextView implements ILoadingLayout {
	/**
	 * True for the top header and false for a footer; this picks refresh wording or load wording.
	 */
	private final boolean mHeader;
	private State mState = State.NONE;
	private CharSequence mLastUpdated;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		setGravity(Gravity.CENTER);
		setTextColor(0xFF666666);
		setTextSize(13);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		int text;
		switch (state) {
		case RELEASE_TO_REFRESH:
			text = mHeader ? R.string.pull_to_refresh_release : R.string.pull_to_load_release;
			break;
		case REFRESHING:
		case LOADING:
			text = R.string.pull_to_refresh_loading;
			break;
		case NO_MORE_DATA:
			text = R.string.pull_to_load_no_more;
			break;
		default:
			text = mHeader ? R.string.pull_to_refresh_pull : R.string.pull_to_load_pull;
		}
		String label = getResources().getString(text);
		// Only the header shows the last-updated line, and only after a label has been set.
		setText(mHeader && !TextUtils.isEmpty(mLastUpdated)
				? label + "\n" + getResources().getString(R.string.pull_to_refresh_updated, mLastUpdated) : label);
		// RESET and NONE collapse the view. The two pull states keep the height onPull gave.
		// REFRESHING, LOADING and NO_MORE_DATA hold the full content size.
		if (state == State.RESET || state == State.NONE) {
			setPullHeight(0);
		} else if (state != State.PULL_TO_REFRESH && state != State.RELEASE_TO_REFRESH) {
			setPullHeight(getContentSize());
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
		// Applies the current state again so the new label shows at once.
		setState(mState);
	}

	@Override
	public void onPull(float scale) {
		// The scale is pull distance over content size, so a scale of 0.5 gives half the height:
		// 30 dp of 60.
		setPullHeight((int) (scale * getContentSize()));
	}

	@Override
	public int getContentSize() {
		// Fixed at 60 dp, which is 180 px at density 3.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	private void setPullHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Skips requestLayout when the height has not changed, because onPull calls this on every
		// move.
		if (lp != null && lp.height != height) {
			lp.height = height;
			requestLayout();
		}
	}
}
