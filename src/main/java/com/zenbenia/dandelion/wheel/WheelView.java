/*
 * Keeps 2 * (visibleItems / 2) + 1 rows as children, centered on currentItem. The rows are rebuilt
 * from the adapter whenever the item, the row count or the adapter changes. Dragging scrolls the
 * view by an offset and steps currentItem each time the offset crosses one row height. On release
 * the leftover offset is rounded, any fling is added to pick the final item, and the scroll is
 * reset. Change listeners hear every item step, and scroll listeners hear the gesture start and
 * end.
 */
package com.zenbenia.dandelion.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of the adapter around the current item (drawn on a band),
 * drag or fling moves the current item.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter adapter;
	private int currentItem;
	/**
	 * An even value gives one more row than asked for: 4 makes half = 2 and so 5 rows.
	 */
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint bandPaint = new Paint();
	/**
	 * Obtained on the first touch and recycled on release.
	 */
	private VelocityTracker velocity;
	private float lastY;
	/**
	 * Pixels scrolled past the current row's rest position, positive toward later items.
	 */
	private int offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setWillNotDraw(false);
		bandPaint.setColor(0x22000000);
	}

	public void setVisibleItems(int count) {
		if (count != visibleItems) {
			visibleItems = count;
			rebuild(false);
		}
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		rebuild(false);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Indexes out of range or equal to the current one are ignored and no listener fires.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild(true);
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Rows currentItem - half .. currentItem + half; reuse keeps the adapter's own views. */
	private void rebuild(boolean reuse) {
		// Captures the current rows to reuse as convert views before they are removed.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = reuse ? getChildAt(i) : null;
		}
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		// Builds 2 * half + 1 rows. With currentItem 0 and 5 rows the indexes run -2..2, and the
		// first two become empty items.
		for (int k = 0; k <= 2 * half; k++) {
			int index = currentItem - half + k;
			View convert = k < old.length ? old[k] : null;
			// Positions past either end get the adapter's empty item, which keeps the current row
			// centered.
			View v = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index, convert, this)
					: adapter.getEmptyItem(convert, this);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private int itemHeight() {
		View center = getChildAt(visibleItems / 2);
		// Falls back to 1 before layout so that divisions by the row height cannot divide by zero.
		return center != null && center.getHeight() > 0 ? center.getHeight() : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		View center = getChildAt(visibleItems / 2);
		if (center != null) {
			// Adding the offset cancels the scrollTo shift, so the band stays still while the rows
			// move under it.
			canvas.drawRect(0, center.getTop() + offset, getWidth(), center.getBottom() + offset, bandPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always intercepts, so touches never reach the row views.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Keeps scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// Moving the finger up raises the offset and moves toward later items.
			offset += (int) (lastY - ev.getY());
			lastY = ev.getY();
			int h = itemHeight();
			// Each full row of offset becomes one item step: with h 100 and offset 250, two steps
			// leave an offset of 50.
			while (offset >= h && currentItem < adapter.getItemsCount() - 1) {
				offset -= h;
				setCurrentItem(currentItem + 1);
			}
			while (offset <= -h && currentItem > 0) {
				offset += h;
				setCurrentItem(currentItem - 1);
			}
			// At the first and last items the overscroll is limited to half a row.
			if (currentItem == 0) {
				offset = Math.max(offset, -h / 2);
			}
			if (currentItem == adapter.getItemsCount() - 1) {
				offset = Math.min(offset, h / 2);
			}
			scrollTo(0, offset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int fling = Math.abs(velocity.getYVelocity()) > ViewConfiguration.get(getContext())
					.getScaledMinimumFlingVelocity() * 4 ? (int) (-velocity.getYVelocity() / 4 / itemHeight()) : 0;
			// The leftover offset rounds to the nearest row, so 60 of 100 adds one item.
			int target = currentItem + Math.round((float) offset / itemHeight()) + fling;
			// Clamped into the adapter's range before the item is selected.
			target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
			offset = 0;
			// The offset is cleared before setCurrentItem, so the rebuilt rows are drawn at rest.
			scrollTo(0, 0);
			setCurrentItem(target);
			velocity.recycle();
			velocity = null;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		// Consumes every event so the whole gesture stays with the wheel.
		return true;
	}
}
