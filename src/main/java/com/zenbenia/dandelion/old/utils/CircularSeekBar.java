/*
 * Draws a grey ring, a coloured arc from the top clockwise for progress 0 to 100, a pointer dot
 * with a halo at the arc's end and the percentage in the middle. setProgress clamps and redraws,
 * and touch turns the finger's angle around the centre into progress through the same call.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ring showing progress 0..100 from the top clockwise, with a pointer at its end and the percentage
 * in the middle; when touch is enabled a drag sets the progress.
 */
public class CircularSeekBar extends View {
	private int mProgress;
	private boolean mDrawText = true;
	private boolean mTouchEnabled = true;
	private int mPointerColor = 0xFFE53935;
	private int mPointerHaloColor = 0x55E53935;
	private int mTextColor = 0xFF333333;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircularSeekBar(Context context) {
		super(context);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		// Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setIsDrawText(boolean drawText) {
		mDrawText = drawText;
		invalidate();
	}

	public void setIsTouchEnabled(boolean touchEnabled) {
		mTouchEnabled = touchEnabled;
	}

	public void setPointerColor(int color) {
		mPointerColor = color;
		invalidate();
	}

	public void setPointerHaloColor(int color) {
		mPointerHaloColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float stroke = 4 * d;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// A margin of four strokes keeps the halo, three strokes in radius, inside the view.
		float r = Math.min(cx, cy) - 4 * stroke;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(mPointerColor);
		// -90 degrees starts at the top; each percent sweeps 3.6 degrees, e.g. 25 sweeps 90 to the
		// right side.
		canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
		double a = Math.toRadians(mProgress * 3.6 - 90);
		float px = cx + (float) (r * Math.cos(a)), py = cy + (float) (r * Math.sin(a));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mPointerHaloColor);
		canvas.drawCircle(px, py, 3 * stroke, mPaint);
		mPaint.setColor(mPointerColor);
		canvas.drawCircle(px, py, 1.5f * stroke, mPaint);
		if (mDrawText) {
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(r / 2);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// Moving the baseline by half of ascent plus descent centres the text vertically.
			canvas.drawText(mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		// atan2 of (dx, -dy) measures clockwise from the top, e.g. a touch right of centre gives
		// 90 and left gives -90.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		// Adding 360 maps -90 to 270, giving 75; distance from the centre and the event action are
		// not checked, and 359 rounds to 100.
		setProgress((int) Math.round((angle + 360) % 360 / 3.6));
		return true;
	}
}
