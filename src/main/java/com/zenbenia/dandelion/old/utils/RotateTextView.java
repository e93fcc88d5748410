/*
 * Draws a square text view with a filled triangle over its upper-right half and the text rotated
 * about the view's center. The angle and triangle color come from XML attributes or from the
 * setters. Each draw clears and rebuilds the shared path, fills the triangle, then transforms the
 * canvas before TextView draws the text.
 */
package com.zenbenia.dandelion.old.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenbenia.dandelion.R;

public class RotateTextView extends TextView {

	private static final int DEFAULT_DEGREES = 0;
	private Paint paint = new Paint();
	private Path path = new Path();
	private int mDegrees;
	private int color;

	/**
	 * This constructor skips attribute reading, leaving the angle at 0 and the color at 0, which
	 * is fully transparent, until a setter changes them.
	 */
	public RotateTextView(Context context) {
		super(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		setGravity(Gravity.CENTER);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);

		// Read with getDimensionPixelSize, so a dp value is scaled by screen density before it
		// becomes the angle. For example, 45dp at density 2 gives 90.
		mDegrees = ta.getDimensionPixelSize(R.styleable.RotateTextView_degrees, DEFAULT_DEGREES);

		try {
			// A missing attribute yields null. Null or an unparseable string both throw, so either
			// case falls back to red.
			color = Color.parseColor(ta.getString(R.styleable.RotateTextView_triangleColor));
		} catch (Exception e) {
			color = Color.RED;
		}
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to the measured width, keeping the view square, so the triangle's two
		// sides along the top and right edges are equal.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(3);
		// 每次绘制前清空路径，避免三角形累积
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();

		// These transforms come after restore, so they apply to the text drawn by super.onDraw.
		// The text is rotated by mDegrees about the center and then moved 30 pixels along the
		// rotated upward axis.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		canvas.rotate(mDegrees, getWidth() / 2.0F, getHeight() / 2.0F);
		canvas.translate(0, -30);

		super.onDraw(canvas);
	}

	/**
	 * Only stores the angle; the change appears when the view is next drawn.
	 */
	public void setDegrees(int d) {
		this.mDegrees = d;
	}

	public void setColor(String colorString) {
		try {
			color = Color.parseColor(colorString);
		} catch (Exception e) {
			color = Color.RED;
		}
	}
}
