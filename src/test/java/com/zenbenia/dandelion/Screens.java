package com.zenbenia.dandelion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenbenia.dandelion.bean.HomePopularCourseData;
import com.zenbenia.dandelion.bean.ProdInfoData;
import com.zenbenia.dandelion.pullrefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** What the browsing tests read off the screens and how they touch them. */
final class Screens {

	/** The product names a list shows, in order. */
	static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof HomePopularCourseData) {
				o = ((HomePopularCourseData) o).getProdInfoData();
			}
			if (o instanceof ProdInfoData) {
				names.add(((ProdInfoData) o).getProdName());
			}
		}
		return names;
	}

	/** Holds once the list shows n products. */
	static Callable<Boolean> rows(final AdapterView<?> list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && names(list).size() == n;
			}
		};
	}

	/** Holds once the list shows exactly these products, in this order. */
	static Callable<Boolean> shows(final AdapterView<?> list, final String... names) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && Arrays.asList(names).equals(names(list));
			}
		};
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The page of the tab host that is not hidden. */
	static Fragment shown(FragmentActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** The filter popup a list fragment has open. */
	static PopupWindow popup(Fragment f) throws Exception {
		Field field = f.getClass().getDeclaredField("mSearchPopupWindow");
		field.setAccessible(true);
		return (PopupWindow) field.get(f);
	}

	static Callable<Boolean> popupOpen(final Fragment f) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return popup(f) != null && popup(f).isShowing();
			}
		};
	}

	/** A finger dragging the list down from its top and letting go. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 200, 400, 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	private Screens() {
	}
}
