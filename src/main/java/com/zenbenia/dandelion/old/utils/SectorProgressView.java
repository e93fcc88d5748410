/*
 * Draws percent as a pie: a background disc, a foreground wedge from the top clockwise, a smaller
 * middle disc that hides the wedge's centre so it reads as a ring, and the whole-number percentage
 * on it in white.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie showing percent 0..100 as a sector (fg) over a disc (bg), with the percentage on a middle
 * disc (text background).
 */
public class SectorProgressView extends View {
	private float mPercent;
	private int mBgColor = 0xFFEEEEEE;
	private int mFgColor = 0xFFE53935;
	private int mTextBgColor = 0xFF999999;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public SectorProgressView(Context context) {
		super(context);
	}

	public SectorProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getPercent() {
		return mPercent;
	}

	public void setPercent(float percent) {
		// Not clamped; the sweep is percent times 3.6 degrees and the text shows the value as
		// given.
		mPercent = percent;
		invalidate();
	}

	public void setBgColor(int color) {
		mBgColor = color;
		invalidate();
	}

	public void setFgColor(int color) {
		mFgColor = color;
		invalidate();
	}

	public void setTextBgColor(int color) {
		mTextBgColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the smaller side, so the pie fills that side.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setColor(mBgColor);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(mFgColor);
		// useCenter true draws a wedge, e.g. 25 fills the quarter from the top to the right side.
		canvas.drawArc(mOval, -90, mPercent * 3.6f, true, mPaint);
		mPaint.setColor(mTextBgColor);
		canvas.drawCircle(cx, cy, r * 0.7f, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextSize(r * 0.5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The cast drops the fraction, so 99.9 shows as "99%".
		canvas.drawText((int) mPercent + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
