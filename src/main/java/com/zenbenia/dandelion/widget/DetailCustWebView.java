/*
 * A WebView that decides, for each gesture, whether it or its parent handles the moves.
 * Construction hides the zoom buttons. dispatchTouchEvent records the down point and whether the
 * page is at its top, classifies the first clear move as horizontal or vertical, and sets the
 * parent's interception to match.
 */
package com.zenbenia.dandelion.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class DetailCustWebView extends WebView {
  boolean isAtTop = true;

  private ZoomButtonsController zoomController = null;

  private boolean needConsumeTouch = false;

  private static final int MODE_IDLE = 0;

  private static final int MODE_HORIZONTAL = 1;

  private static final int MODE_VERTICAL = 2;

  private int scrollMode;

  private float downX, downY;

  public DetailCustWebView(Context context) {
    this(context, null);
  }

  public DetailCustWebView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailCustWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    disableZoomController();
  }

  @SuppressLint("NewApi")
  private void disableZoomController() {
    // Honeycomb and later keep pinch zoom but hide its buttons; older platforms fetch the zoom
    // controller by reflection, which stays null on failure.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.getSettings().setBuiltInZoomControls(true);
      this.getSettings().setDisplayZoomControls(false);
    } else {
      getControlls();
    }
  }

  /**
   * get zoom controllers.
   */
  private void getControlls() {
    try {
      Class<?> webview = Class.forName("android.webkit.WebView");
      Method method = webview.getMethod("getZoomButtonsController");
      zoomController = (ZoomButtonsController) method.invoke(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result = false;
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      downX = ev.getRawX();
      downY = ev.getRawY();
      needConsumeTouch = true;
      isAtTop = isAtTop();
      scrollMode = MODE_IDLE;
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      // A vertical gesture that began below the page top stays with the web view.
      if (!isAtTop && (scrollMode == MODE_VERTICAL)) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
      } else if (!needConsumeTouch || (scrollMode == MODE_HORIZONTAL)) {
        getParent().requestDisallowInterceptTouchEvent(false);
        return result;
      } else {
        // Pulling down more than 2 raw pixels while at the top releases the gesture to the parent.
        if (isAtTop && (ev.getRawY() - downY > 2)) {
          needConsumeTouch = false;
          getParent().requestDisallowInterceptTouchEvent(false);
          return super.dispatchTouchEvent(ev);
        }
        // The mode is fixed by the first move beyond 4 pixels on its larger axis: a down at (100,
        // 200) and a move to (110, 198) give 10 across and 2 down, so the gesture becomes
        // horizontal.
        if (scrollMode == MODE_IDLE) {
          float xDistance = Math.abs(downX - ev.getRawX());
          float yDistance = Math.abs(downY - ev.getRawY());
          if (xDistance > yDistance && xDistance > 4) {
            scrollMode = MODE_HORIZONTAL;
          } else if (yDistance > xDistance && yDistance > 4) {
            scrollMode = MODE_VERTICAL;
          }
        }
      }
    }
    // Downs, ups and unresolved moves stay with the web view.
    getParent().requestDisallowInterceptTouchEvent(true);
    result = super.dispatchTouchEvent(ev);
    return result;
  }

  /**
   * is at top.
   */
  private boolean isAtTop() {
    return (getScrollY() == 0);
  }
}
