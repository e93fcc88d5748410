package com.zenbenia.dandelion.old.viewflow;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbenia.dandelion.viewpager.CirclePageIndicatorView;

/**
 * One dot per view of a ViewFlow, the current one filled.
 */
public class CircleFlowIndicator extends CirclePageIndicatorView {

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
