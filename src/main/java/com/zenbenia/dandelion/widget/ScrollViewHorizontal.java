/*
 * A ScrollView that intercepts a touch stream only while ScrollView itself would and the gesture
 * detector sees a mostly vertical scroll, so sideways drags reach its children.
 */
package com.zenbenia.dandelion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * scroll view horizontal.
 */
public class ScrollViewHorizontal extends ScrollView {

  class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Once a scroll is judged mostly horizontal, canScroll stays false until an up resets it.
      if (canScroll) {
        if (Math.abs(distanceY) >= Math.abs(distanceX)) {
          canScroll = true;
        } else {
          canScroll = false;
        }
      }
      return canScroll;
    }
  };

  View.OnTouchListener mGestureListener;

  private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

  private boolean canScroll = true;

  public ScrollViewHorizontal(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      canScroll = true;
    }
    // Because of the short-circuit, the detector only sees events that the ScrollView itself would
    // intercept.
    if (super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev)) {
      return true;
    }
    return false;
  }
}
